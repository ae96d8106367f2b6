package eins.framework.excel;

import eins.framework.util.DateUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import jxl.Sheet;

/**
 * Base class for Excel upload handling. Subclasses check, insert and back up the data; this class
 * supplies the file-copy helpers.
 */
public abstract class ExcelAbstract {
	
	// 缓冲区大小
	public static final int BUFFER_SIZE = 8192;
	
	/**
	 * 处理EXCEL方法
	 * 
	 * @param uploadDir -- 上传数据目录
	 * @param uploadfile -- 上传数据文件
	 * @param uploadFileName -- 上传数据文件名称
	 * @return
	 * @throws Exception
	 */
	public abstract List<String> process(String uploadDir, File uploadfile, String uploadFileName) throws Exception;
	
	/**
	 * 检测EXCEL数据
	 * 
	 * @param inputFile -- 输入文件
	 * @param dataList -- 处理后数据列表
	 * @param errorList -- 错误信息列表
	 * 
	 * @return
	 */
	public abstract boolean check( File inputFile, List dataList, List<String> errorList ) throws Exception;
	
	/**
	 * 检测EXCEL数据
	 * 
	 * @param sheet -- 工作表
	 * @param dataList -- 处理后数据列表
	 * @param errorList -- 错误信息列表
	 * @return
	 * @throws Exception
	 */
	public abstract boolean checkDateRow( Sheet[] sheet, List dataList, 
			List<String> errorList ) throws Exception;
	
	/**
	 * 判断是否存在待上传数据
	 * 
	 * @return
	 * @throws Exception
	 */
	public abstract boolean isExistsUploadData() throws Exception;
	
	/**
	 * 删除待上传数据
	 * 
	 * @throws Exception
	 */
	public abstract void deleteData() throws Exception;


	/**
	 * 将数据插入DB表中
	 * @param dataList
	 */
	public abstract void insertData(List dataList) throws Exception;

	
	/**
	 * 备份已上传数据
	 * 
	 * @throws Exception
	 */
	public abstract void backupData() throws Exception;

	
	/**
	 * 将上传文件写入到服务器目录中
	 * 
	 * @param uploadDir 上传目录
	 * @param uploadfile 上传文件
	 * @param uploadFileName 上传文件名
	 * @return 写入后的文件
	 * @throws Exception
	 */
	public File writeUploadFileToServer( String uploadDir, File uploadfile,
			String uploadFileName ) throws Exception {
		// uploadFileName is appended to uploadDir. The canonical-path check rejects a name that
		// resolves outside uploadDir, such as one containing "..", before any stream is opened.
		File file = new File( uploadDir + File.separator + uploadFileName );
		if ( !isInsideDir( new File( uploadDir + File.separator ), file ) ) {
			throw new IOException( "Invalid upload file name: " + uploadFileName );
		}
		// Both streams are closed on every path; closing flushes the buffered output, so the
		// file is complete only after the try.
		try ( InputStream is = new BufferedInputStream( new FileInputStream(
				uploadfile ), BUFFER_SIZE );
				OutputStream os = new BufferedOutputStream( new FileOutputStream(
				file ), BUFFER_SIZE ) ) {
	
			int b;
			byte[] buffer = new byte[BUFFER_SIZE];
			// read may return fewer bytes than the buffer holds, so only b bytes are written. -1
			// marks the end of the input.
			while ( (b = is.read( buffer, 0, buffer.length )) != -1 ) {
				os.write( buffer, 0, b );
			}
		}
	
		return file;
	}

	/**
	 * A separator is appended so that base "/up" does not match a sibling path like "/upload2/x"
	 * as a plain string prefix.
	 */
	private static boolean isInsideDir( File dir, File file ) throws IOException {
		String base = dir.getCanonicalPath();
		if ( !base.endsWith( File.separator ) ) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith( base );
	}

	
	/**
	 * 将上传目录下上传数据文件备份到Backup子目录
	 * 
	 * @param origFile 原始文件
	 * @param destFile Backup文件
	 * @throws Exception
	 */
	public void backupUploadFileToServer( File origFile, File destFile ) throws Exception {
		// FileOutputStream truncates destFile if it already exists.
		try ( InputStream is = new BufferedInputStream( new FileInputStream(
				origFile ), BUFFER_SIZE );
				OutputStream os = new BufferedOutputStream( new FileOutputStream(
				destFile ), BUFFER_SIZE ) ) {
	
			int b;
			byte[] buffer = new byte[BUFFER_SIZE];
			while ( (b = is.read( buffer, 0, buffer.length )) != -1 ) {
				os.write( buffer, 0, b );
			}
		}
	}

	
	/**
	 * 备份已存在的上传文件到BACKUP子目录后删除原文件
	 * 
	 * @param dir -- 上传文件路径
	 * @param destFile -- 待备份文件
	 * @throws Exception
	 */
	public void backupExistsFile( String dir, File destFile ) throws Exception {
		// The timestamp has second resolution, so two backups of the same name within one second
		// get the same backup name.
		String backupSeq = DateUtils.formatDate( new Date(), "yyyyMMddHHmmss" );
		// Does nothing when destFile does not exist.
		if ( destFile.exists() ) {
			File backupDirFile = new File( dir + File.separator + "BACKUP" );
			if ( !backupDirFile.exists() ) {
				// mkdir creates only the last level, so dir itself must already exist.
				backupDirFile.mkdir();
			}
			// The extension is replaced with a timestamp suffix and ".xls", for example report.xls
			// becomes report_<yyyyMMddHHmmss>.xls. A name without a dot makes substring throw.
			File backupFile = new File( dir + File.separator + "BACKUP" +
					File.separator + destFile.getName().substring( 0, destFile.getName().lastIndexOf( "." ) ) + "_" + backupSeq + ".xls" );

			try ( InputStream is = new BufferedInputStream( new FileInputStream(
					destFile ), BUFFER_SIZE );
					OutputStream os = new BufferedOutputStream( new FileOutputStream(
					backupFile ), BUFFER_SIZE ) ) {
				byte[] buffer = new byte[BUFFER_SIZE];
				int b;
				while ( (b = is.read( buffer, 0, buffer.length )) != -1 ) {
					os.write( buffer, 0, b );
				}
			}

			// The original is deleted only after both streams are closed. If the copy throws, the
			// original stays.
			destFile.delete();
		}
	}
}
