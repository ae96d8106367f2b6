/*
 * Packs files into zip archives and unpacks them with the standard java.util.zip classes. Two zip
 * overloads archive a single file or a whole directory tree through a recursive helper that
 * mirrors the tree in entry paths. A third overload stores a list of files flat, by name. unZip
 * reads the archive in sequence with ZipInputStream and creates directories and files under the
 * output directory after entryFile confirms each path stays inside it. The static DEBUG and
 * BUFFER_SIZE fields are shared by all methods.
 */
package eins.framework.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * <p>
 * Title : zip压缩和解压缩
 * </p>
 */
public class ZipUtil {
	/**
	 * 对一个目标文件按指定的型态进行压缩(可创建其子目录)
	 * 
	 * @param srcFileName
	 *            源文件名(名+路径)
	 * @param destFileZipName
	 *            目的zip文件名
	 * @param zipBasePath
	 *            目的文件的基路径(可以为null或"")
	 * @throws IOException
	 */
	public static void zip(String srcFileName, String destFileZipName,
			String zipBasePath) throws IOException {
		zip(new File(srcFileName), new File(destFileZipName), zipBasePath);
	}

	/**
	 * 对一个目标文件按指定的型态进行压缩(可创建其子目录)
	 * 
	 * @param srcFile
	 *            源文件
	 * @param destZipFile
	 *            目的zip文件
	 * @param zipBasePath
	 *            目的文件的基路径(可以为null或"")
	 * @throws IOException
	 */
	public static void zip(File srcFile, File destZipFile, String zipBasePath)
			throws IOException {
		ZipOutputStream zipos = null; // 声明压缩数据输出通道
		
		try {
			// 构造目的文件
			if (destZipFile.getName().toLowerCase().lastIndexOf(".zip") < 0) 
				destZipFile = new File(destZipFile.getAbsolutePath() + ".zip");
			
			// Entry names use this stream's default charset, UTF-8, unlike the GBK names of
			// ZipCNUtil, so non-ASCII names may not read back the same across the two classes.
			zipos = new ZipOutputStream(new BufferedOutputStream(
					new CheckedOutputStream(new FileOutputStream(destZipFile),
							new CRC32())));
			if (DEBUG)
				System.out.println("开始递归压缩...");
			
			// With base "ss", a directory 20071122 holding x.xml gives entries "ss/" and
			// "ss/x.xml". A single file with a null base is stored under its own name.
			if (zipBasePath == null)
				zip(srcFile, zipos, srcFile.getName());
			else
				zip(srcFile, zipos, zipBasePath.trim());
			
			// This close writes the central directory. The close in the finally block handles the
			// exception paths.
			zipos.close();
			
			if (DEBUG)
				System.out.println("结束递归压缩...");
			
		} catch (FileNotFoundException fe) {
			throw fe;
		} catch (IOException ie) {
			throw ie;
		} finally {
			// Closes the archive that an exception left open; a second close does nothing.
			if (zipos != null) try { zipos.close(); } catch (IOException ex) {}
		}
		
		if (DEBUG)
			System.out.println("生成压缩文件ZIP存放路径"
					+ destZipFile.getAbsolutePath());
	}

	/**
	 * 对一个目标文件按指定的型态进行压缩
	 */
	private static void zip(File srcFile, ZipOutputStream zipos,
			String zipBasePath) throws IOException {
		int count = 0; // 执行读取操作的字节数
		File[] f; // 目录下的文件和子目录
		
		if (srcFile.isDirectory()) { // 若参数为一个目录
			if (DEBUG)
				System.out.println("压缩文件夹" + srcFile.getName());
			
			f = srcFile.listFiles(); // 列出该路径下的所有文件和子目录
			zipos.putNextEntry(new ZipEntry(zipBasePath + "/"));
			
			// Only a non-empty base gets the trailing slash, so an empty base puts children at the
			// top level with no leading slash.
			zipBasePath = zipBasePath.equals("") ? "" : zipBasePath + "/";
			
			for (int i = 0; i < f.length; i++)
				// 递归调用该方法压缩指定目录中的所有文件，并且包含层次
				zip(f[i], zipos, zipBasePath + f[i].getName()); // 递归调用该方法本身
			
		} else {// 若为文件，则创建ZipEntry对象，并用它包装此目标文件
			if (DEBUG)
				System.out.println("压缩文件" + zipBasePath);
			
			if (zipBasePath.equals(""))
				zipos.putNextEntry(new ZipEntry(srcFile.getName()));
			else
				zipos.putNextEntry(new ZipEntry(zipBasePath));
			
			// 创建一个文件输入流对象，将源文件的数据内容读入输入缓冲区中
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(srcFile), BUFFER_SIZE);
			
			// BUFFER_SIZE is read per file, so a setBuffer call takes effect on the next file. A
			// size of zero or less makes the BufferedInputStream constructor throw
			// IllegalArgumentException.
			byte[] data = new byte[BUFFER_SIZE];
			try {
				while ((count = bis.read(data, 0, BUFFER_SIZE)) != -1)
					zipos.write(data, 0, count);
			} finally {
				bis.close();
			}
		}
	}

	/**
	 * 压缩一个文件列表到指定的zip文件
	 * 
	 * @param srcFileList
	 *            源文件(File)列表，只压缩存在的普通文件
	 * @param destZipPath
	 *            目的zip文件路径
	 * @throws IOException
	 */
	public static void zip(List srcFileList, String destZipPath)
			throws IOException {
		ZipOutputStream zipos = null; // 声明压缩数据输出通道
		File file = null;
		
		try {
			zipos = new ZipOutputStream(new BufferedOutputStream(
					new CheckedOutputStream(new FileOutputStream(destZipPath),
							new CRC32())));
			// Elements must be File objects. Missing files and directories are skipped without a
			// message. Entries take only the file name, so two files named a.txt from different
			// folders make putNextEntry throw ZipException. destZipPath is used as given, with no
			// .zip suffix added.
			for (int i = 0; i < srcFileList.size(); i++) {
				file = (File) srcFileList.get(i);
				if (file.exists() && file.isFile()) {
					zipos.putNextEntry(new ZipEntry(file.getName()));
					BufferedInputStream bis = new BufferedInputStream(
							new FileInputStream(file), BUFFER_SIZE);
					
					int count = 0;
					byte[] data = new byte[BUFFER_SIZE];
					try {
						while ((count = bis.read(data, 0, BUFFER_SIZE)) != -1)
							zipos.write(data, 0, count);
					} finally {
						bis.close();
					}
				}
			}
			
			zipos.close();
		} catch (IOException ie) {
			throw ie;
		} finally {
			if (zipos != null) try { zipos.close(); } catch (IOException ex) {}
		}
	}

	/**
	 * 对压缩文件进行解压缩
	 * 
	 * @param srcZipFileName
	 *            源zip文件名
	 * @param outputDirectory
	 *            解压后目标文件的基路径
	 * @throws IOException
	 */
	public static void unZip(String srcZipFileName, String outputDirectory)
			throws IOException {
		ZipInputStream in = null;
		BufferedOutputStream bos = null;

		try {
			int count = 0; // 声明一个于读取数据的计数器
			File f = new File(outputDirectory); // 创建输出参数指定的目录
			// mkdir makes only the last level, and later entries create any missing parents
			// themselves.
			f.mkdir();
			
			// 为当前zip文件创建输入流
			in = new ZipInputStream(new BufferedInputStream(new FileInputStream(
					srcZipFileName)));

			ZipEntry entry = null;
			// 将zip文件中的所有文件通过ZipInputStream提供的分解条目的接口一一输出
			while ((entry = in.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					// 获取压缩文件中的目录名称(去掉最后一个目录分隔符)
					String name = entry.getName();
					// Directory entry names end with "/", so "SDA/sub/" becomes "SDA/sub" before
					// the path check.
					name = name.substring(0, name.length() - 1);
					f = entryFile(outputDirectory, name);
					f.mkdirs();
					
					if (DEBUG)
						System.out.println("解压目录" + outputDirectory
								+ File.separator + name);
					
					continue; // 继续下一个条目的分析
				}
				
				if (DEBUG)
					System.out.println("解压文件" + outputDirectory + File.separator
							+ entry.getName());
				// 创建文件，并且创建目标文件输出流
				f = entryFile(outputDirectory, entry.getName());
				// The parent directories are made here, as other tools may write no directory
				// entries.
				f.getParentFile().mkdirs();
				// createNewFile does nothing for an existing file. The FileOutputStream below then
				// truncates it, so existing files are overwritten.
				f.createNewFile();
				bos = new BufferedOutputStream(new FileOutputStream(f),
						BUFFER_SIZE);

				byte[] data = new byte[BUFFER_SIZE];
				// 读取ZipEntry输入流中的数据，并且通过BufferedOutputStream流输出
				while ((count = in.read(data, 0, BUFFER_SIZE)) != -1)
					bos.write(data, 0, count);

				// Only the output is closed per entry. The same ZipInputStream carries on to the
				// next entry.
				bos.close();
			}
			
			in.close(); // 关闭输入流，释放资源
		} catch (IOException ie) {
			throw ie;
		} finally {
			// Closes what an exception left open; a second close does nothing.
			if (bos != null) try { bos.close(); } catch (IOException ex) {}
			if (in != null) try { in.close(); } catch (IOException ex) {}
		}
	}

	private static File entryFile(String outputDirectory, String name)
			throws IOException {
		// Both paths are canonicalized before comparing, so ".." segments and links are resolved.
		// The separator on the prefix rejects a sibling such as "out2" next to "out", and the
		// directory itself is allowed.
		String basePath = new File(outputDirectory + File.separator)
				.getCanonicalPath();
		File target = new File(outputDirectory + File.separator + name);
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix))
			throw new IOException("Entry is outside of the target directory: "
					+ name);
		return target;
	}

	/**
	 * Applies to every later call in this class, from any thread, since the field is static.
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
		zip("D:\\新建文件夹\\20071122", "D:\\新建文件夹\\20071122", "ss");
		unZip("D:\\新建文件夹\\20071122.zip", "D:\\新建文件夹\\20071122_BAK");
		zip("D:\\新建文件夹\\NBH010073101153471-20071122-0001-0001.xml",
				"D:\\新建文件夹\\NBH010073101153471-20071122-0001.zip", null);
		unZip("D:\\新建文件夹\\NBH010073101153471-20071122-0001.zip",
				"D:\\新建文件夹\\xml");
		zip("D:\\新建文件夹\\SDA", "D:\\新建文件夹\\SDA.zip", null);
		unZip("D:\\新建文件夹\\SDA.zip", "D:\\新建文件夹\\SDA_BAK");
	}

	private static boolean DEBUG = false;
	private static int BUFFER_SIZE = 2 * 1024;

}
