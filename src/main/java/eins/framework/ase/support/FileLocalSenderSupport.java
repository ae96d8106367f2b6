/*
 * Runs one local send cycle: a "data" folder is ensured under sourceDirectory (resolved beneath
 * aseHome), the subclass's process is given that folder, files in it matching filenameMatch are
 * saved as packets, and each pending packet's file is then copied into targetDirectory. process
 * never sees packets; its only link to the copy step is the files present in the data folder.
 * Configuration problems are logged and end the run. Failures in process, saving or copying are
 * logged and mailed, and only the copy loop marks packets as failure.
 */
package eins.framework.ase.support;

import eins.framework.ase.AbstractAse;
import eins.framework.ase.AseContext;
import eins.framework.ase.AseException;
import eins.framework.ase.AseHelper;
import eins.framework.ase.AseMessage;
import eins.framework.ase.orm.hibernate.AsePacket;
import eins.framework.util.FileUtils;
import eins.framework.util.StringUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * File Local Sender support; must be implements process(dataFileDirectory).<br>
 * this class support local sender procedure.
 * 
 * @see AseHelper
 * @see AbstractAse
 * @see MailService
 * @see AseService
 * @see FileUtils
 * @see StringUtils
 */
public abstract class FileLocalSenderSupport extends AbstractAse {

	/**
	 * Taken relative to aseHome; converted to platform separators and stored with each saved
	 * packet.
	 */
	private String sourceDirectory;
	/**
	 * Used as given, with no separator conversion and no resolving under aseHome; each copy lands
	 * here under the packet's getPackerName().
	 */
	private String targetDirectory;
	private String[] filenameMatch;

	@Override
	public void service(AseContext aseContext) throws AseException {

		// Guards write only an ERROR log and return; nothing is thrown to the caller.
		if(partner == null || identify == null) {

			AseHelper.writeLog(logger, "ERROR", partner, identify, "file local sender must set partner and identify property", null);
			return;
		}

		String separatedSourceDirectory = StringUtils.replace(sourceDirectory, File.separator.equals("/") ? "\\" : "/", File.separator);
		String cleanSourceDirectory = FileUtils.mkDirTree(aseContext.getAseHome(), StringUtils.split(separatedSourceDirectory, File.separator));
		String actualSourceDirectory = aseContext.getAseHome() + cleanSourceDirectory;
		File actualSourceFile = new File(actualSourceDirectory);

		if(!actualSourceFile.exists()) {

			AseHelper.writeLog(logger, "ERROR", partner, identify, "file local sender source directory [" + actualSourceDirectory + "] not exists", null);
			return;
		}

		// Built from the absolute path, so process receives an absolute folder of the form
		// aseHome, source path, then data.
		File dataFileDirectory = new File(actualSourceFile.getAbsolutePath() + File.separator + "data");

		if(!dataFileDirectory.exists()) {

			// Only this one level is made; its parent was confirmed to exist just above.
			dataFileDirectory.mkdir();
		}

		File targetFile = new File(targetDirectory);

		if(!targetFile.exists()) {

			AseHelper.writeLog(logger, "ERROR", partner, identify, "file local sender target directory [" + targetDirectory + "] not exists", null);
			return;
		}

		try {

			// An exception from process is logged and mailed but does not end the run, so files
			// already in the data folder are still saved and sent.
			process(dataFileDirectory);

		} catch(Exception ex) {

			AseHelper.writeLog(logger, "ERROR", partner, identify, "process error", ex);

			StringWriter writer = new StringWriter();
			ex.printStackTrace(new PrintWriter(writer));
			AseHelper.senderEmail(mailService, logger, partner, identify, null, emailAddressList, writer.getBuffer().toString());
		}

		// Checked only after process has run, so a missing filenameMatch still lets process run
		// and skips just the packet and copy steps.
		if(filenameMatch == null || filenameMatch.length <= 0) {

			AseHelper.writeLog(logger, "ERROR", partner, identify, "file local sender must set filenameMatch property", null);
			return;
		}

		for(File dataFile : FileUtils.getListFiles(dataFileDirectory, filenameMatch)) {

			try {

				// The packet records the configured sourceDirectory with the platform's separators,
				// not the resolved absolute path.
				aseService.savePacket(partner, identify, dataFile, aseContext.getAseHome(), separatedSourceDirectory);

			} catch(Throwable ex) {

				AseHelper.writeLog(logger, "ERROR", partner, identify, ex.getMessage(), ex);

				StringWriter writer = new StringWriter();
				ex.printStackTrace(new PrintWriter(writer));
				AseHelper.senderEmail(mailService, logger, partner, identify, null, emailAddressList, writer.getBuffer().toString());
			}
		}

		// Includes packets left from earlier runs, as selected by getPacketList with the inherited
		// retry, retryInterval and retryCount.
		for(AsePacket asePacket : aseService.getPacketList(partner, identify, retry, retryInterval, retryCount)) {

			AseMessage aseMessage = new AseMessage(aseContext.getAseHome());

			try {

				File dataFile = new File(aseContext.getAseHome() + File.separator + asePacket.getFilePath());

				if(dataFile.exists()) {

					aseMessage.setDataFile(dataFile);
					aseMessage.setBeginDate(new Date());
					aseService.updatePacketStatusToProcess(asePacket, aseMessage);

					// The destination name comes from getPackerName(), not from the local file
					// name; for example targetDirectory /out and packer name a.txt give
					// /out/a.txt. The begin and end dates bracket only this copy.
					FileUtils.fileCopy(dataFile, new File(targetDirectory + File.separator + asePacket.getPackerName()));
					aseMessage.setEndDate(new Date());
					aseService.updatePacketStatusToFinal(asePacket, aseMessage, "success");
					aseService.savePacketLog(asePacket, aseMessage, "INFO", "success");

				} else {

					// A vanished local file is still finalized as success, with a WARN log and no
					// email.
					aseService.updatePacketStatusToFinal(asePacket, "success");
					aseService.savePacketLog(asePacket, aseMessage, "WARN", "disk file lost");
				}

			} catch(Throwable ex) {

				// Throwable is caught per packet, so a failed copy marks only this packet as
				// failure, mails the stack trace with its id, and the loop goes on.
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
	public abstract void process(File dataFileDirectory) throws AseException;

	public String getSourceDirectory() {

		return sourceDirectory;
	}

	public void setSourceDirectory(String sourceDirectory) {

		this.sourceDirectory = sourceDirectory;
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
