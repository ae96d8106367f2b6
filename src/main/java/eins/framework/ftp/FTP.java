/*
 * Declares the operations of a remote file session: connecting and disconnecting, changing and
 * listing directories by pattern, uploading and downloading files, and creating, checking,
 * renaming, deleting or clearing remote entries. Callers depend on an implementation for how each
 * of these behaves.
 */
package eins.framework.ftp;

import java.io.File;

public interface FTP {

	public abstract void connect();

	public abstract String cleanDirectory(String base, String dirName);

	public abstract String cd(String dir);

	public abstract String[] ls(String pattern);
	
	public abstract String[] ls(String path, String[] patterns);

	public abstract void put(String localPath, String remotePath);

	public abstract File get(String remotePath, String localPath);

	public abstract String mkdir(String remotePath, String[] dirs);

	public abstract boolean isExistDir(String path);

	public abstract boolean rename(String srcPath, String desPath);

	public abstract boolean delete(String remotePath);

	public abstract void disconnect();

}
