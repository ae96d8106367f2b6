/*
 * Static helpers that move file bytes between disk, servlet responses and upload directories. Each
 * transfer copies through a buffered pair of streams in 2048-byte chunks. A finally block closes
 * both streams, input first. The upload methods build a dated directory chain under a home
 * directory with mkDirTree and name the stored file from a time stamp taken through uploadTime.
 * They return the path relative to that home directory. Every download overload ends in the stream
 * version, which sets the attachment headers before writing the body.
 */
package eins.framework.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

/**
 * 
 * FileUtils. 文件，下载相关工具类
 */

public class FileUtils {

	/**
	 * 下载文件公共方法(流作为参数)
	 * 
	 * @param response
	 * @param inputStream
	 * @param downFileName
	 * @param inputEncoding
	 */
	public static final void download(HttpServletResponse response, InputStream inputStream, String downFileName, String inputEncoding) {
		InputStream is = null;
		OutputStream os = null;
		try {
			if (inputEncoding != null) {
				// The name's characters are encoded into bytes of inputEncoding, and each byte is
				// read back as one ISO-8859-1 character, so the header carries those bytes
				// unchanged. With GBK, each Chinese character becomes two such characters. A null
				// encoding leaves the name as given.
				downFileName = new String(downFileName.getBytes(inputEncoding), "ISO8859-1");
			}
			// Headers are set before the first body byte, because once the response is committed,
			// later header changes have no effect.
			response.setHeader("Content-disposition", "attachment; filename=" + downFileName);
			response.setHeader("Content-Type", "application/octet-stream");
			is = new BufferedInputStream(inputStream);
			os = new BufferedOutputStream(response.getOutputStream());
			int bytesRead = 0;
			byte[] buffer = new byte[2048];
			while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
				// Only bytesRead bytes are written, since the last chunk is usually shorter than
				// 2048.
				os.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			// The IOException is printed rather than rethrown, so callers of any download overload
			// get no exception when a transfer fails.
			System.out.println("&sup3;&ouml;&Iuml;&Ouml;IOException. " + e);
		} finally {
			try {
				// Closing the buffered wrapper also closes the caller's stream. Each close has its
				// own try, so a failure on one still lets the other run.
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				// Closing os flushes what is left in its buffer to the response, including the
				// final partial chunk.
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 下载文件公共方法(流作为参数)
	 * 
	 * @param response
	 * @param is
	 * @param downFileName
	 */
	public static final void download(HttpServletResponse response, InputStream is, String downFileName) {
		download(response, is, downFileName, null);
	}

	/**
	 * 下载文件公共方法(文件作为参数)
	 * 
	 * @param response
	 * @param file
	 * @param downFileName
	 * @param inputEncoding
	 */
	public static final void download(HttpServletResponse response, File file, String downFileName, String inputEncoding) {
		try {
			// FileNotFoundException is an IOException, so a missing file becomes a
			// RuntimeException here. Once the stream is opened, the stream overload closes it.
			InputStream is = new FileInputStream(file);
			download(response, is, downFileName, inputEncoding);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 下载文件公共方法(文件作为参数)
	 * 
	 * @param response
	 * @param file
	 * @param downFileName
	 */
	public static final void download(HttpServletResponse response, File file, String downFileName) {
		download(response, file, downFileName, null);
	}

	/**
	 * 下载文件公共方法(文件作为参数)
	 * 
	 * @param response
	 * @param file
	 */
	public static final void download(HttpServletResponse response, File file) {
		try {
			InputStream is = new FileInputStream(file);
			// Sends the file under its own name, re-encoded from GBK.
			download(response, is, file.getName(), "GBK");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 文件上传公共方法
	 * 
	 * @param homeDir
	 * @param appHome
	 * @param typeDir
	 * @param src
	 * @param fileName
	 * @return
	 */
	public static final String upload(String homeDir, String appHome, String typeDir, File src, String fileName) {
		InputStream is = null;
		OutputStream os = null;
		String dirPath = null;
		try {
			// One time stamp feeds both the dated folder and the file name, so the two always
			// agree.
			Date now = uploadTime();
			// mkDirTree skips null or blank entries, so a null appHome gives
			// "/upload/<typeDir>/<yyyyMMdd>".
			String[] dirNameArr = new String[] { appHome, "upload", typeDir, DateUtils.formatDate(now, "yyyyMMdd") };
			// back path 是一个相对路径，文件服务器根目录的相对路径
			String backPath = mkDirTree(homeDir, dirNameArr);
			// Example: typeDir "img" and fileName "a.b.png" give
			// "<backPath>/img_<yyyyMMddHHmmssS>.png". A name without a dot gets no extension. The
			// original name itself is not kept.
			dirPath = backPath + File.separator + typeDir + "_" + DateUtils.formatDate(now, "yyyyMMddHHmmssS")
					+ (fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf(".")));
			is = new BufferedInputStream(new FileInputStream(src));
			// backPath starts with a separator, so appending it to homeDir joins them inside the
			// tree mkDirTree just made.
			os = new BufferedOutputStream(new FileOutputStream(new File(homeDir + dirPath)));
			int bytesRead = 0;
			byte[] buffer = new byte[2048];
			while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			// Any failure, including an interrupted uploadTime, is rethrown unchecked after the
			// finally block closes whatever was opened.
			throw new RuntimeException(e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
			}
		}
		return dirPath;
	}

	/**
	 * 文件上传公共方法
	 * 
	 * @param homeDir
	 * @param typeDir
	 * @param src
	 * @param fileName
	 * @return
	 */
	public static final String upload(String homeDir, String typeDir, File src, String fileName) {
		InputStream is = null;
		OutputStream os = null;
		String backPath = null;
		try {
			is = new BufferedInputStream(new FileInputStream(src));
			String[] dirNameArr = new String[] { "bd", typeDir, new SimpleDateFormat("yyyyMMdd").format(new Date()) };
			// back path 是一个相对路径，文件服务器根目录的相对路径
			backPath = mkDirTree(homeDir, dirNameArr);
			String name = new SimpleDateFormat("yyyyMMddHHmmssS").format(uploadTime());
			// The fileName argument is replaced: the stored name is always typeDir, an underscore,
			// the time stamp and ".xls".
			fileName = typeDir + "_" + name + ".xls";
			os = new BufferedOutputStream(new FileOutputStream(new File(homeDir + backPath + File.separator + fileName)));
			int bytesRead = 0;
			byte[] buffer = new byte[2048];
			while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
			}
		}
		return backPath + File.separator + fileName;
	}

	/**
	 * 文件上传公共方法
	 * 
	 * @param uploadDir
	 * @param srcInputStream
	 * @param fileName
	 */
	public static final void upload(String uploadDir, InputStream srcInputStream, String fileName) {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new BufferedInputStream(srcInputStream);
			// 目录不存在时创建
			File file = new File(uploadDir);
			if (!file.exists()) {
				// mkdirs also creates missing parents. Its result is not checked, so a failure
				// shows up when the output file is opened.
				file.mkdirs();
			}
			File target = new File(uploadDir + File.separator + fileName);
			// This rejects names that resolve outside uploadDir, such as "../a.txt", before any
			// output file is created.
			if (!isInsideDir(new File(uploadDir + File.separator), target)) {
				throw new IOException("Invalid file name: " + fileName);
			}
			os = new BufferedOutputStream(new FileOutputStream(target));
			int bytesRead = 0;
			byte[] buffer = new byte[2048];
			while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			// The caller's stream is closed in the finally block on every path.
			throw new RuntimeException(e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
			}
		}

	}

	/**
	 * One caller at a time waits a millisecond, so no two uploads get the same time stamp.
	 */
	private static synchronized Date uploadTime() throws InterruptedException {
		Thread.sleep(1);
		return new Date();
	}

	/**
	 * Canonical paths resolve ".", ".." and symbolic links first, so the comparison is on where
	 * the file really lands.
	 */
	private static boolean isInsideDir(File dir, File target) throws IOException {
		String base = dir.getCanonicalPath();
		// The trailing separator stops a sibling such as "/data/up2/x" from passing for the base
		// "/data/up". It also rejects the directory itself as a target.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}

	/**
	 * 目录新建公共方法
	 * 
	 * @param homeDir
	 * @param dirNameArr
	 * @return
	 */
	public static String mkDirTree(String homeDir, String[] dirNameArr) {
		// Example: homeDir "/data" and names {"app", " ", "img"} create /data/app and
		// /data/app/img and return "/app/img". A null array or all-blank names return "".
		String backPath = "";
		File childFile = null;
		if (dirNameArr != null) {
			for (String dirName : dirNameArr) {
				if (dirName != null && !dirName.trim().equals("")) {
					backPath = backPath + File.separator + dirName;
					childFile = new File(homeDir + backPath);
					if (!childFile.exists()) {
						// mkdir makes one level only, which works because the parent was handled
						// on the previous pass. homeDir itself must already exist, and a failed
						// mkdir is not reported.
						childFile.mkdir();
					}
				}
			}
		}
		return backPath;
	}

	/**
	 * 文件COPY公共方法
	 * 
	 * @param sourcefile
	 * @param targetFile
	 * @throws IOException
	 */
	public static void fileCopy(File sourcefile, File targetFile) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new BufferedInputStream(new FileInputStream(sourcefile));
			// FileOutputStream truncates an existing target, so the copy replaces it.
			os = new BufferedOutputStream(new FileOutputStream(targetFile));
			byte[] buffer = new byte[2048];
			int len = 0;
			while ((len = is.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, len);
			}
		} catch (IOException ex) {
			// The exception is rethrown as is, after the finally block closes both streams.
			throw ex;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
			}
		}

	}

	/**
	 * 文件大小公共方法
	 * 
	 * @param sourcefile
	 * @return
	 * @throws IOException
	 */
	public static int getFileSize(File sourcefile) throws IOException {
		int size = 0;
		InputStream is = null;
		try {
			is = new FileInputStream(sourcefile);
			// The size is available() on a freshly opened stream. Being an int, it cannot exceed
			// Integer.MAX_VALUE.
			size = is.available();
		} catch (IOException ex) {
			throw ex;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
		return size;
	}

	/**
	 * 文件类型公共方法
	 * 
	 * @param sourceFile
	 * @param filenameMatchArr
	 *            :正则表达式
	 * @return
	 */
	public static File[] getListFiles(File sourceFile, final String[] filenameMatchArr) {
		File[] listFiles = null;
		if (sourceFile != null) {
			// File.listFiles returns null when sourceFile is not a readable directory, and that
			// null is passed back unchanged.
			listFiles = sourceFile.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					for (String filenameMatch : filenameMatchArr) {
						// String.matches tests the whole name, so ".*\\.xls" accepts "a.xls" but
						// not "a.xlsx". The first matching pattern accepts the file.
						if (pathname.getName().matches(filenameMatch)) {
							return true;
						}
					}
					return false;
				}
			});
		} else {
			// A null directory yields an empty array rather than null.
			listFiles = new File[0];
		}
		return listFiles;
	}
}
