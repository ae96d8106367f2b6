/*
 * Talks to one FTP server through a single FTPClient that connect creates from the host, port,
 * user and password set beforehand. connect must run before any other command, and disconnect ends
 * the session; each connect replaces the client, so one instance holds one session at a time.
 * cleanDirectory is pure path arithmetic and needs no connection. get reports failure by returning
 * null, while rename and delete return the server's verdict as a boolean.
 */
package eins.framework.ftp;

import eins.framework.exception.ServiceException;
import eins.framework.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP implementation on Apache Commons Net, configured through its setters as a Spring bean.
 * Transfers are binary, in passive mode. Failures of connect, put and of the listing and
 * directory commands are thrown as ServiceException.
 */
public class FTPImpl implements FTP {

	private Log logger = LogFactory.getLog(this.getClass());

	private String host;
	private int port = 21;
	private String username;
	private String password;
	/*控制连接编码(文件名)*/
	private String encoding = "UTF-8";

	private FTPClient client;

	public void connect() {
		client = new FTPClient();
		// The control encoding is set before connecting so file names in commands and listings use
		// it from the first reply.
		client.setControlEncoding(encoding);
		try {
			client.connect(host, port);
			// A negative greeting or a failed login both throw with the server's last reply text;
			// thanks to short-circuiting, login is tried only after a positive greeting.
			if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(username, password)) {
				throw new ServiceException(new StringBuilder("ftp [").append(host).append(":").append(port)
						.append("] refused: ").append(client.getReplyString()).toString());
			}
			// Passive mode and binary type are set only once login succeeds; binary keeps file
			// bytes unchanged in both directions.
			client.enterLocalPassiveMode();
			client.setFileType(FTPClient.BINARY_FILE_TYPE);
		} catch (IOException ex) {
			throw new ServiceException(ex);
		}
	}

	/**
	 * "\\" is taken as "/"; a relative dirName is resolved from base. "." and ".." are resolved,
	 * so the result is absolute with no doubled or trailing "/".
	 */
	public String cleanDirectory(String base, String dirName) {
		// Example: base "/home" and dirName "a/../b/./c" give "/home/a/../b/./c", which splits to
		// home, a, .., b, ., c and yields "/home/b/c". A null dirName yields base itself,
		// normalized.
		String path = StringUtils.replace(dirName == null ? "" : dirName, "\\", "/");
		if (!path.startsWith("/")) {
			path = StringUtils.replace(base, "\\", "/") + "/" + path;
		}
		List<String> dirs = new ArrayList<String>();
		// split drops empty pieces, which removes doubled, leading and trailing slashes; a ".."
		// with nothing left to remove is dropped, so "/.." gives "/".
		for (String dir : StringUtils.split(path, "/")) {
			if (dir.equals("..")) {
				if (!dirs.isEmpty()) {
					dirs.remove(dirs.size() - 1);
				}
			} else if (!dir.equals(".")) {
				dirs.add(dir);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String dir : dirs) {
			sb.append("/").append(dir);
		}
		return sb.length() == 0 ? "/" : sb.toString();
	}

	public String cd(String dir) {
		try {
			// A null dir skips the change and only reports the current directory; a refused change
			// throws instead of returning false.
			if (dir != null && !client.changeWorkingDirectory(dir)) {
				throw new ServiceException(new StringBuilder("ftp can not change to [").append(dir).append("]").toString());
			}
			return client.printWorkingDirectory();
		} catch (IOException ex) {
			throw new ServiceException(ex);
		}
	}

	public String[] ls(String pattern) {
		return ls(null, new String[] { pattern });
	}

	/**
	 * Names of the plain files in path (the current directory when null) that match any of the
	 * regular expressions, as FileUtils.getListFiles matches local files.
	 */
	public String[] ls(String path, String[] patterns) {
		try {
			List<String> names = new ArrayList<String>();
			for (FTPFile file : path == null ? client.listFiles() : client.listFiles(path)) {
				// Directories and links are skipped, as are null entries in the listing.
				if (file != null && file.isFile()) {
					for (String pattern : patterns) {
						// Patterns are regular expressions matched against the whole name, so
						// ".*\\.xml" takes a.xml but not a.xml.bak; break adds each name at most
						// once even when several patterns match.
						if (file.getName().matches(pattern)) {
							names.add(file.getName());
							break;
						}
					}
				}
			}
			return names.toArray(new String[names.size()]);
		} catch (IOException ex) {
			throw new ServiceException(ex);
		}
	}

	public void put(String localPath, String remotePath) {
		InputStream is = null;
		try {
			is = new FileInputStream(localPath);
			// storeFile returns false on a negative reply, which is turned into an exception
			// carrying that reply.
			if (!client.storeFile(remotePath, is)) {
				throw new ServiceException(new StringBuilder("ftp put [").append(remotePath).append("] fail: ").append(client.getReplyString()).toString());
			}
		} catch (IOException ex) {
			throw new ServiceException(ex);
		} finally {
			// The stream is closed whatever happened; a close failure is ignored so it cannot hide
			// the transfer's outcome.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ex) {}
		}
	}

	/**
	 * Returns the downloaded file, or null when the download fails; no partial file is left.
	 */
	public File get(String remotePath, String localPath) {
		File localFile = new File(localPath);
		OutputStream os = null;
		boolean done = false;
		try {
			os = new FileOutputStream(localFile);
			// done stays false when the local file cannot be opened or retrieveFile throws; it is
			// the only success signal.
			done = client.retrieveFile(remotePath, os);
		} catch (IOException ex) {
			logger.error(new StringBuilder("ftp get [").append(remotePath).append("] fail").toString(), ex);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException ex) {
				// A failed close means the written bytes are in doubt, so the download is treated
				// as failed.
				done = false;
			}
		}
		if (!done) {
			// Removes the empty or partly written file that opening the FileOutputStream created.
			localFile.delete();
			return null;
		}
		return localFile;
	}

	/**
	 * Creates remotePath/dirs[0], then remotePath/dirs[0]/dirs[1] and so on where missing, and
	 * returns the last one.
	 */
	public String mkdir(String remotePath, String[] dirs) {
		// Only one trailing "/" is removed. Example: "/outbox/" with {"DATA", "BACKUP"} creates
		// /outbox/DATA, then /outbox/DATA/BACKUP, and returns "/outbox/DATA/BACKUP"; an empty dirs
		// returns "/outbox".
		String path = remotePath.endsWith("/") ? remotePath.substring(0, remotePath.length() - 1) : remotePath;
		try {
			for (String dir : dirs) {
				path = path + "/" + dir;
				// makeDirectory is tried only for missing directories, so existing ones are kept
				// and reused.
				if (!isExistDir(path) && !client.makeDirectory(path)) {
					throw new ServiceException(new StringBuilder("ftp can not make [").append(path).append("]").toString());
				}
			}
			return path;
		} catch (IOException ex) {
			throw new ServiceException(ex);
		}
	}

	public boolean isExistDir(String path) {
		try {
			// Probes by changing into path and back to the saved directory, so the working
			// directory is unchanged afterwards; a refused change counts as missing.
			String current = client.printWorkingDirectory();
			boolean exist = client.changeWorkingDirectory(path);
			client.changeWorkingDirectory(current);
			return exist;
		} catch (IOException ex) {
			throw new ServiceException(ex);
		}
	}

	public boolean rename(String srcPath, String desPath) {
		try {
			// Only an I/O failure throws; a refused rename returns false.
			return client.rename(srcPath, desPath);
		} catch (IOException ex) {
			throw new ServiceException(ex);
		}
	}

	public boolean delete(String remotePath) {
		try {
			return client.deleteFile(remotePath);
		} catch (IOException ex) {
			throw new ServiceException(ex);
		}
	}

	/**
	 * Never throws; safe after a failed or no connect.
	 */
	public void disconnect() {
		try {
			// Logout errors are swallowed and the finally block still closes the socket, so a dead
			// connection cannot stop the close.
			if (client != null && client.isConnected()) {
				client.logout();
			}
		} catch (IOException ex) {
		} finally {
			try {
				if (client != null && client.isConnected()) {
					client.disconnect();
				}
			} catch (IOException ex) {}
		}
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
