/*
 * Runs one local receive cycle: files matching filenameMatch in sourceDirectory are registered as
 * packets through aseService, then each pending packet returned by getPacketList is passed to the
 * subclass's process and given a final status. The two loops share only the packet store, so a
 * file saved in the first loop reaches the second only if getPacketList returns its packet.
 * Settings come from the setters below plus partner, identify, the retry fields, aseService,
 * mailService, logger and emailAddressList inherited from AbstractAse. Configuration problems are
 * logged and end the run; errors inside either loop are logged and mailed, and the loop goes on.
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
 * File Local Receiver support; must be implements process(aseContext, aseMessage).<br>
 * this class support local receiver procedure.
 * 
 * @see AseHelper
 * @see AbstractAse
 * @see MailService
 * @see AseService
 * @see FileUtils
 * @see StringUtils
 */
public abstract class FileLocalReceiverSupport extends AbstractAse {

	/**
	 * Read directly with new File, so a relative value resolves against the process working
	 * directory, not aseHome; it must be non-null, since new File(null) throws
	 * NullPointerException.
	 */
	private String sourceDirectory;
	/**
	 * Taken relative to aseHome; its separator-converted form is stored with each saved packet.
	 */
	private String targetDirectory;
	/**
	 * Name patterns passed to FileUtils.getListFiles; a null or empty array ends the run before
	 * any file is read.
	 */
	private String[] filenameMatch;

	@Override
	public void service(AseContext aseContext) throws AseException {

		// Each guard logs at ERROR and returns without throwing, so a misconfigured instance does
		// nothing else.
		if(partner == null || identify == null) {

			AseHelper.writeLog(logger, "ERROR", partner, identify, "file local receiver must set partner and identify property", null);
			return;
		}

		File sourceFile = new File(sourceDirectory);

		if(!sourceFile.exists()) {

			AseHelper.writeLog(logger, "ERROR", partner, identify, "file local receiver source directory [" + sourceDirectory + "] not exists", null);
			return;
		}

		// Converts separators to the platform's: "\\" becomes "/" on Unix, otherwise "/" becomes
		// "\\". The path is then split and the tree is created under aseHome; "in\\a" on Unix
		// gives ["in","a"]. The packets take the converted path too.
		String separatedTargetDirectory = StringUtils.replace(targetDirectory, File.separator.equals("/") ? "\\" : "/", File.separator);
		String cleanTargetDirectory = FileUtils.mkDirTree(aseContext.getAseHome(), StringUtils.split(separatedTargetDirectory, File.separator));
		// The result of mkDirTree is appended to aseHome as is, with no separator added between
		// them.
		String actualTargetDirectory = aseContext.getAseHome() + cleanTargetDirectory;
		File actualTargetFile = new File(actualTargetDirectory);

		if(!actualTargetFile.exists()) {

			AseHelper.writeLog(logger, "ERROR", partner, identify, "file local receiver target directory [" + actualTargetDirectory + "] not exists", null);
			return;
		}

		if(filenameMatch == null || filenameMatch.length <= 0) {

			AseHelper.writeLog(logger, "ERROR", partner, identify, "file local receiver must set filenameMatch property", null);
			return;
		}

		// Each file is saved inside its own try, so one failing file is logged and mailed with no
		// packet id while the rest are still saved.
		for(File dataFile : FileUtils.getListFiles(sourceFile, filenameMatch)) {

			try {

				aseService.savePacket(partner, identify, dataFile, aseContext.getAseHome(), separatedTargetDirectory);

			} catch(Throwable ex) {

				AseHelper.writeLog(logger, "ERROR", partner, identify, ex.getMessage(), ex);

				StringWriter writer = new StringWriter();
				ex.printStackTrace(new PrintWriter(writer));
				AseHelper.senderEmail(mailService, logger, partner, identify, null, emailAddressList, writer.getBuffer().toString());
			}
		}

		// Runs even when no new files were found, so packets from earlier runs are handled too;
		// which packets come back is decided by getPacketList with the inherited retry,
		// retryInterval and retryCount.
		for(AsePacket asePacket : aseService.getPacketList(partner, identify, retry, retryInterval, retryCount)) {

			AseMessage aseMessage = new AseMessage(aseContext.getAseHome());

			try {

				File dataFile = new File(aseContext.getAseHome() + File.separator + asePacket.getFilePath());

				if(dataFile.exists()) {

					aseMessage.setDataFile(dataFile);
					aseMessage.setBeginDate(new Date());
					// Status is set to process before the subclass runs and to final only
					// afterwards, so an exception from process or writeMessage skips the success
					// path and reaches the catch, which sets failure.
					aseService.updatePacketStatusToProcess(asePacket, aseMessage);

					process(aseContext, aseMessage);

					aseMessage.setEndDate(new Date());
					AseHelper.writeMessage(dataFile, aseMessage);

					aseService.updatePacketStatusToFinal(asePacket, aseMessage, "success");

					// Status is already success here; this branch only picks the log. Example:
					// msgLevel WARN with two messages gives a WARN "message" log and an email
					// carrying the AseMessage, while msgLevel INFO, or any level with an empty
					// list, gives an INFO "success" log.
					if(!aseMessage.getMsgLevel().equals("INFO") && aseMessage.getMsgList().size() > 0) {

						aseService.savePacketLog(asePacket, aseMessage, aseMessage.getMsgLevel(), "message");
						AseHelper.senderEmail(mailService, logger, partner, identify, asePacket.getId(), emailAddressList, aseMessage);

					} else {

						aseService.savePacketLog(asePacket, aseMessage, "INFO", "success");
					}

				} else {

					// A packet whose file is gone is still finalized as success, with only a WARN
					// log and no email.
					aseService.updatePacketStatusToFinal(asePacket, "success");
					aseService.savePacketLog(asePacket, aseMessage, "WARN", "disk file lost");
				}

			} catch(Throwable ex) {

				// Throwable is caught, so even an Error marks only this packet as failure, mails
				// its stack trace with the packet id, and lets the loop move on to the next
				// packet.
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
