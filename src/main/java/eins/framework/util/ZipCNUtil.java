/*
 * Packs a file or directory tree into a zip archive and unpacks an archive into a directory, using
 * the de.schlichtherle zip classes with GBK as the charset for entry names. The public zip
 * overloads fix the destination name and the root entry path. A private recursive zip then adds
 * one entry per directory and per file. unZip3 walks the archive's entries and creates directories
 * and copies file data under the output directory, checking each path with entryFile first. DEBUG
 * and BUFFER_SIZE are static, so their setters change every later call.
 */
package eins.framework.util;

import de.schlichtherle.util.zip.ZipEntry;
import de.schlichtherle.util.zip.ZipFile;
import de.schlichtherle.util.zip.ZipOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

/*
 * 实现中文zip压缩和解压缩
 */
public class ZipCNUtil {
	/**
	 * 用压缩后目标文件名、目录名或要压缩的文件或文件名创建File对象做参数
	 * 对一个目标文件按指定的型态进行压缩(可创建其子目录)
	 * @param srcFileName      源文件名(名+路径)
	 * @param destFileZipName  目的zip文件名
	 * @param zipBasePath      目的文件的基路径(可以为null或"")
	 * @throws IOException
	 */
	public static void zip(String srcFileName, String destFileZipName, String zipBasePath) throws IOException {
		zip(new File(srcFileName), new File(destFileZipName), zipBasePath);
	}

	/**
	 * 用压缩后目标文件名、目录名或要压缩的文件或文件名创建File对象做参数
	 * 对一个目标文件按指定的型态进行压缩(可创建其子目录)
	 * @param srcFile      源文件
	 * @param destZipFile  目的zip文件
	 * @param zipBasePath  目的文件的基路径(可以为null或"")
	 * @throws IOException
	 */
	public static void zip(File srcFile, File destZipFile, String zipBasePath) throws IOException {
		ZipOutputStream zipos = null; // 声明压缩数据输出通道
		try {
			// 构造目的文件
			if (destZipFile.getName().toLowerCase().lastIndexOf(".zip") < 0) {
				destZipFile = new File(destZipFile.getAbsolutePath() + ".zip");
			}
			zipos = new ZipOutputStream(new BufferedOutputStream(new CheckedOutputStream(new FileOutputStream(destZipFile), new CRC32())), "GBK");
			if (DEBUG) {
				System.out.println("开始递归压缩...");
			}
			// A null base names the root entry after the source, so a directory SDA holding a.txt
			// gives "SDA/" and "SDA/a.txt". A base of "ss" gives "ss/" and "ss/a.txt", and ""
			// gives "/" then "a.txt".
			if (zipBasePath == null) {
				zip(srcFile, zipos, srcFile.getName());
			} else {
				zip(srcFile, zipos, zipBasePath.trim());
			}
			// This close writes out the archive's central directory. The close in the finally
			// block covers the exception paths.
			zipos.close();
			if (DEBUG) {
				System.out.println("结束递归压缩...");
			}
		} catch (FileNotFoundException fe) {
			throw fe;
		} catch (IOException ie) {
			throw ie;
		} finally {
			// Closes the archive that an exception left open; a second close does nothing.
			if (zipos != null) try { zipos.close(); } catch (IOException ex) {}
		}
		if (DEBUG) {
			System.out.println("生成压缩文件ZIP存放路径" + destZipFile.getAbsolutePath());
		}
	}

	/**
	 * 对一个目标文件按指定的型态进行压缩
	 */
	private static void zip(File srcFile, ZipOutputStream zipos, String zipBasePath) throws IOException {
		int count = 0; // 执行读取操作的字节数
		File[] f; // 目录下的文件和子目录
		if (srcFile.isDirectory()) { // 若参数为一个目录
			if (DEBUG) {
				System.out.println("压缩文件夹" + srcFile.getName());
			}
			f = srcFile.listFiles(); // 列出该路径下的所有文件和子目录
			zipos.putNextEntry(new ZipEntry(zipBasePath + "/"));
			// Only a non-empty base gets the trailing slash, which keeps children of an empty base
			// at the top level with no leading slash.
			zipBasePath = zipBasePath.equals("") ? "" : zipBasePath + "/";
			for (int i = 0; i < f.length; i++) { // 递归调用该方法压缩指定目录中的所有文件，并且包含层次
				zip(f[i], zipos, zipBasePath + f[i].getName()); // 递归调用该方法本身
			}
		} else {// 若为文件，则创建ZipEntry对象，并用它包装此目标文件
			if (DEBUG) {
				System.out.println("压缩文件" + zipBasePath);
			}
			if (zipBasePath.equals("")) {
				zipos.putNextEntry(new ZipEntry(srcFile.getName()));
			} else {
				zipos.putNextEntry(new ZipEntry(zipBasePath));
			}
			// 创建一个文件输入流对象，将源文件的数据内容读入输入缓冲区中
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(srcFile), BUFFER_SIZE);
			byte[] data = new byte[BUFFER_SIZE];
			try {
				while ((count = bis.read(data, 0, BUFFER_SIZE)) != -1) {
					zipos.write(data, 0, count);
				}
			} finally {
				bis.close();
			}
		}
	}

	/**
	 * 对压缩文件进行解压
	 * @param srcZipFileName	源压缩文件
	 * @param outputDirectory	保存文件
	 * @throws IOException
	 */
	public static void unZip3(String srcZipFileName, String outputDirectory) throws IOException {
		File f = null;
		ZipFile zipFile = null;
		ZipEntry entry = null;
		InputStream in = null;
		BufferedOutputStream bos = null;
		try {
			int count = 0; // 声明一个于读取数据的计数器
			f = new File(outputDirectory); // 创建输出参数指定的目录
			f.mkdir();
			zipFile = new ZipFile(srcZipFileName, "GBK"); // 创建ZipFile对象
			Enumeration e = zipFile.entries();
			while (e.hasMoreElements()) {
				entry = (ZipEntry) e.nextElement();
				if (entry.isDirectory()) {
					// 获取压缩文件中的目录名称(去掉最后一个目录分隔符)
					String name = entry.getName();
					// Directory entry names end with "/", so dropping the last character turns
					// "SDA/sub/" into "SDA/sub" before the path check.
					name = name.substring(0, name.length() - 1);
					f = new File(outputDirectory + File.separator);
					f.mkdir();
					f = entryFile(outputDirectory, name);
					f.mkdirs();
					if (DEBUG) {
						System.out.println("解压目录" + outputDirectory + File.separator + name);
					}
					continue; // 继续下一个条目的分析
				}
				if (DEBUG) {
					System.out.println("解压文件" + outputDirectory + File.separator + entry.getName());
				}
				// 创建文件，并且创建目标文件输出流
				f = entryFile(outputDirectory, entry.getName());
				// The parent directories are made here, as other tools may write no directory
				// entries.
				f.getParentFile().mkdirs();
				// createNewFile does nothing for an existing file. The FileOutputStream below then
				// truncates it, so existing files are overwritten.
				f.createNewFile();
				in = zipFile.getInputStream(entry); // 获取ZipEntry的输入流
				bos = new BufferedOutputStream(new FileOutputStream(f), BUFFER_SIZE);
				byte[] data = new byte[BUFFER_SIZE];
				// 读取ZipEntry输入流中的数据，并且通过BufferedOutputStream流输出
				while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
					// 将读取到的数据写入到指定文件中
					bos.write(data, 0, count);
				}
				// Streams are closed per entry. If an entry fails, the finally block closes the
				// last pair that was opened.
				bos.close();
				in.close();
			}
			zipFile.close(); // 关闭zipFile，释放资源
		} catch (IOException ie) {
			throw ie;
		} finally {
			// Closes what an exception left open; a second close does nothing.
			if (bos != null) try { bos.close(); } catch (IOException ex) {}
			if (in != null) try { in.close(); } catch (IOException ex) {}
			if (zipFile != null) try { zipFile.close(); } catch (IOException ex) {}
		}
	}

	private static File entryFile(String outputDirectory, String name) throws IOException {
		// Both paths are canonicalized, so ".." segments and symbolic links are resolved before
		// comparing. The trailing separator on the prefix stops an output "out" from accepting a
		// sibling "out2". A name that resolves to the directory itself is allowed.
		String basePath = new File(outputDirectory + File.separator).getCanonicalPath();
		File target = new File(outputDirectory + File.separator + name);
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target directory: " + name);
		}
		return target;
	}

	/**
	 * Applies to every later zip and unzip call in this class, from any thread.
	 */
	public static void setBuffer(int size) {
		BUFFER_SIZE = size;
	}

	public static void setEncoding(String encoding) {
	}

	public static void setDebug(boolean debug) {
		DEBUG = debug;
	}

	public static void main(String[] args) throws IOException {
		ZipCNUtil.setDebug(true);
		ZipCNUtil.unZip3("D:\\新建文件夹\\SDA.zip", "D:\\新建文件夹\\SDA_BAK");
	}

	private static boolean DEBUG = false;
	private static int BUFFER_SIZE = 2 * 1024;
}
