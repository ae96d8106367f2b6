/*
 * Runs one remote receive cycle over FTP and then processes packets the same way as the local
 * receiver. Matching files in remoteDirectory are first renamed into a DATA subfolder; each
 * matching file in DATA is then downloaded into a per-day folder under targetDirectory, renamed on
 * the server into DATA/BACKUP/yyyyMMdd, and saved as a packet. The FTP session is closed in
 * finally, and the packet loop runs even if the FTP stage failed, so packets saved earlier are
 * still passed to process. A file that cannot be fetched stays in DATA and is listed again on the
 * next run.
 */
package eins.framework.ase.support;

import eins.framework.ase.AbstractAse;
import eins.framework.ase.AseContext;
import eins.framework.ase.AseException;
import eins.framework.ase.AseHelper;
import eins.framework.ase.AseMessage;
import eins.framework.ase.orm.hibernate.AsePacket;
import eins.framework.ftp.FTP;
import eins.framework.util.DateUtils;
import eins.framework.util.FileUtils;
import eins.framework.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * File Remote Receiver support; must be implements process(aseContext, aseMessage).<br>
 * this class support remote receiver procedure.
 *
 * @see AseHelper
 * @see AbstractAse
 * @see MailService
 * @see AseService
 * @see FTP
 * @see FileUtils
 * @see DateUtils
 * @see StringUtils
 */
public abstract class FileRemoteReceiverSupport extends AbstractAse {

	/**
	 * Must be set before service runs; connect, cd, mkdir, ls, rename, get and disconnect are all
	 * called on it within a single run.
	 */
	private FTP ftp;
	/**
	 * Overwritten on every run with the path returned by ftp.cleanDirectory, so after the first
	 * run the getter returns that value rather than the configured one.
	 */
	private String remoteDirectory;
	/**
	 * Taken relative to aseHome; the day folder and every packet path are built from its mkDirTree
	 * result.
	 */
	private String targetDirectory;
	private String[] filenameMatch;

	@Override
	public void service(AseContext aseContext) throws AseException {

		if(partner == null || identify == null) {

			AseHelper.writeLog(logger, "ERROR", partner, identify, "file local receiver must set partner and identify property", null);
			return;
		}

		// Unlike the local receiver, the separator-converted path is not kept; packets store
		// dateTargetDirectory plus the local file name instead.
		String cleanTargetDirectory = FileUtils.mkDirTree(aseContext.getAseHome(), StringUtils.split(StringUtils.replace(targetDirectory, File.separator.equals("/") ? "\\" : "/", File.separator), File.separator));
		String actualTargetDirectory = aseContext.getAseHome() + cleanTargetDirectory;
		File actualTargetFile = new File(actualTargetDirectory);

		if(!actualTargetFile.exists()) {

			AseHelper.writeLog(logger, "ERROR", partner, identify, "file local receiver target directory [" + actualTargetDirectory + "] not exists", null);
			return;
		}

		// The day folder is named by today's date in yyyyMMdd form; only this one level is made
		// here, since its parent passed the check above.
		String dateTargetDirectory = cleanTargetDirectory + File.separator + DateUtils.formatDate(new Date(), "yyyyMMdd");
		File targetDateFile = new File(aseContext.getAseHome() + dateTargetDirectory);

		if(!targetDateFile.exists()) {

			targetDateFile.mkdir();
		}

		// These checks come after the local folders are made, so a missing ftp or filenameMatch
		// still leaves the day folder on disk.
		if(ftp == null) {

			AseHelper.writeLog(logger, "ERROR", partner, identify, "ftp object is empty", null);
			return;
		}

		if(filenameMatch == null || filenameMatch.length <= 0) {

			AseHelper.writeLog(logger, "ERROR", partner, identify, "file local receiver must set filenameMatch property", null);
			return;
		}

		try {

			// If connect throws, the outer catch logs and mails "option ftp fail", finally still
			// calls disconnect, and the packet loop below still runs.
			ftp.connect();
			AseHelper.writeLog(logger, "INFO", partner, identify, "ftp connect success", null);

			// The current remote directory from cd(null) and the configured value go to
			// cleanDirectory, and its result replaces the field.
			remoteDirectory = ftp.cleanDirectory(ftp.cd(null), remoteDirectory);
			String remoteDataDir = ftp.mkdir(remoteDirectory, new String[] { "DATA" });

			// move matching remote files into remoteDataDir
			for(String filename : ftp.ls(remoteDirectory, filenameMatch)) {

				ftp.rename(
					// source filename
					remoteDirectory + "/" + filename,
					// target filename
					remoteDataDir + "/" + filename
				);
			}

			File dataFile = null;
			String localFilename = null;
			String remoteBackupDir = ftp.mkdir(remoteDataDir, new String[] { "BACKUP", DateUtils.formatDate(new Date(), "yyyyMMdd") });

			// Lists DATA rather than remoteDirectory, so files left in DATA by an earlier failed
			// download are tried again here.
			for(String filename : ftp.ls(remoteDataDir, filenameMatch)) {

				try {

					// Reset for every file, because the suffix below renames only the file that
					// clashed.
					localFilename = filename;

					// Only a clash with an existing local file triggers renaming; the remote name
					// stays unchanged for the backup rename and the packet.
					if(new File(targetDateFile.getAbsolutePath() + File.separator + localFilename).exists()) {

						// local name already taken: add a timestamp before the extension
						int dotIndex = localFilename.lastIndexOf(".");

						// Splits at the last dot: a.txt becomes a-<yyyyMMddHHmmssSSS>.txt and
						// a.b.txt becomes a.b-<timestamp>.txt, while a name with no dot such as
						// readme becomes readme-<timestamp>.
						if(dotIndex < 0) {

							localFilename = localFilename + "-" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmssSSS");

						} else {

							localFilename = localFilename.substring(0, dotIndex)
							+ "-" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmssSSS")
							+ localFilename.substring(dotIndex);
						}
					}

					// The check uses the final local name. A remote name such as ../x.txt resolves
					// to the parent of the day folder and fails; the IOException is logged and
					// mailed like any other per-file error, and the file stays in DATA.
					if(!isInsideDirectory(targetDateFile, new File(targetDateFile.getAbsolutePath() + File.separator + localFilename))) {

						throw new IOException("remote filename [" + filename + "] resolves outside target directory");
					}

					dataFile = ftp.get(
						// source filename
						remoteDataDir + "/" + filename,
						// target filename
						targetDateFile.getAbsolutePath() + File.separator + localFilename
					);

					// The backup rename and the packet save happen only after get returns a file,
					// so a null result leaves the remote file in DATA; the packet stores the
					// original remote name and the local path under dateTargetDirectory.
					if(dataFile != null) {

						// move to remoteBackupDir
						ftp.rename(
							// source filename
							remoteDataDir + "/" + filename,
							// target filename
							remoteBackupDir + "/" + filename
						);

						// new packet
						aseService.savePacket(partner, identify, filename, dateTargetDirectory  + File.separator + localFilename, dataFile);
					}

				} catch(Throwable ex) {

					// Per-file catch: one failed file is logged and mailed with no packet id, and
					// the loop continues with the next name.
					AseHelper.writeLog(logger, "ERROR", partner, identify, ex.getMessage(), ex);

					StringWriter writer = new StringWriter();
					ex.printStackTrace(new PrintWriter(writer));
					AseHelper.senderEmail(mailService, logger, partner, identify, null, emailAddressList, writer.getBuffer().toString());
				}
			}

			AseHelper.writeLog(logger, "INFO", partner, identify, "option ftp done", null);

		} catch(Exception ex) {

			AseHelper.writeLog(logger, "ERROR", partner, identify, "option ftp fail", ex);

			StringWriter writer = new StringWriter();
			ex.printStackTrace(new PrintWriter(writer));
			AseHelper.senderEmail(mailService, logger, partner, identify, null, emailAddressList, writer.getBuffer().toString());

		} finally {

			ftp.disconnect();
		}

		// Runs whether or not the FTP stage succeeded; which packets come back is decided by
		// getPacketList with the inherited retry settings.
		for(AsePacket asePacket : aseService.getPacketList(partner, identify, retry, retryInterval, retryCount)) {

			AseMessage aseMessage = new AseMessage(aseContext.getAseHome());

			try {

				File dataFile = new File(aseContext.getAseHome() + File.separator + asePacket.getFilePath());

				if(dataFile.exists()) {

					aseMessage.setDataFile(dataFile);
					aseMessage.setBeginDate(new Date());
					aseService.updatePacketStatusToProcess(asePacket, aseMessage);

					// Runs after the status is set to process; any exception from it or from
					// writeMessage reaches the catch, which sets failure.
					process(aseContext, aseMessage);

					aseMessage.setEndDate(new Date());
					AseHelper.writeMessage(dataFile, aseMessage);

					aseService.updatePacketStatusToFinal(asePacket, aseMessage, "success");

					// Status is already success; this only picks the log. A non-INFO level with at
					// least one message is logged at that level and mailed with the AseMessage;
					// otherwise an INFO "success" log is written.
					if(!aseMessage.getMsgLevel().equals("INFO") && aseMessage.getMsgList().size() > 0) {

						aseService.savePacketLog(asePacket, aseMessage, aseMessage.getMsgLevel(), "message");
						AseHelper.senderEmail(mailService, logger, partner, identify, asePacket.getId(), emailAddressList, aseMessage);

					} else {

						aseService.savePacketLog(asePacket, aseMessage, "INFO", "success");
					}

				} else {

					// A missing file still counts as success, logged at WARN with no email.
					aseService.updatePacketStatusToFinal(asePacket, "success");
					aseService.savePacketLog(asePacket, aseMessage, "WARN", "disk file lost");
				}

			} catch(Throwable ex) {

				AseHelper.writeLog(logger, "ERROR", partner, identify, ex.getMessage(), ex);

				aseService.updatePacketStatusToFinal(asePacket, aseMessage, "failure");
				aseService.savePacketLog(asePacket, aseMessage, "ERROR", ex.getMessage());

				StringWriter writer = new StringWriter();
				ex.printStackTrace(new PrintWriter(writer));
				AseHelper.senderEmail(mailService, logger, partner, identify, asePacket.getId(), emailAddressList, writer.getBuffer().toString());
			}
		}
	}

	/**
	 * must be implements!
	 */
	public abstract void process(AseContext aseContext, AseMessage aseMessage) throws AseException;

	/**
	 * Compares canonical paths, which resolve "..", so base /h/t/D and file /h/t/D/../x give
	 * /h/t/x, which does not start with /h/t/D/ and is rejected. The appended separator keeps a
	 * sibling such as /h/t/D2 from matching /h/t/D. The base folder itself is also rejected.
	 * getCanonicalPath may throw IOException, which the per-file catch handles.
	 */
	private static boolean isInsideDirectory(File directory, File file) throws IOException {

		String basePath = directory.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

		return filePath.startsWith(basePrefix);
	}

	public FTP getFtp() {

		return ftp;
	}

	public void setFtp(FTP ftp) {

		this.ftp = ftp;
	}

	public String getRemoteDirectory() {

		return remoteDirectory;
	}

	public void setRemoteDirectory(String remoteDirectory) {

		this.remoteDirectory = remoteDirectory;
	}

	public String getTargetDirectory() {

		return targetDirectory;
	}

	public void setTargetDirectory(String targetDirectory) {

		this.targetDirectory = targetDirectory;
	}

	public String[] getFilenameMatch() {

		return filenameMatch;
	}

	public void setFilenameMatch(String[] filenameMatch) {

		this.filenameMatch = filenameMatch;
	}
}
