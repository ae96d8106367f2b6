package eins.framework.ase;

import eins.framework.mail.MailAttachmentBean;
import eins.framework.mail.MailBean;
import eins.framework.mail.MailService;
import eins.framework.mail.MailServiceThread;
import eins.framework.util.DateUtils;
import eins.framework.util.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;

public class AseHelper {
	
	/**
	 * 写文件传输日志
	 * @param logger 日志记录器
	 * @param logLevel 日志记录级别
	 * @param partner 伙伴
	 * @param identify 业务标识
	 * @param message 日志信息
	 * @param ex 异常
	 */
	public static void writeLog(Logger logger, String logLevel, String partner, String identify, String message, Throwable ex) {
		// A null partner or identify prints as empty, giving "[partner=][identify=] - ".
		String prefix = new StringBuilder("[partner=")
				.append(partner != null ? partner : "").append("]")
				.append("[identify=")
				.append(identify != null ? identify : "").append("]")
				.append(" - ").toString();
		// The level is compared case-sensitively, so any value other than INFO, WARN or ERROR logs
		// nothing. ex may be null.
		if ("INFO".equals(logLevel)) {
			logger.info(new StringBuilder().append(prefix).append(message).toString(), ex);
		} else if ("WARN".equals(logLevel)) {
			logger.warn(new StringBuilder().append(prefix).append(message).toString(), ex);
		} else if ("ERROR".equals(logLevel)) {
			logger.error(new StringBuilder().append(prefix).append(message).toString(), ex);
		}
	}
	
	/**
	 * 写消息日志
	 * <p>每个包处理中遇到的警告和错误信息记录到一个独立的消息日志中</p>
	 * @param dataFile 数据文件
	 * @param aseMessage 消息日志
	 */
	public static void writeMessage(File dataFile, AseMessage aseMessage) {
		// An empty message list writes no file and leaves msgName and msgPath unset.
		if (aseMessage.getMsgList().size() > 0) {
			// Messages go to a "message" folder beside the data file. mkdir creates only that last
			// directory.
			File msgHomePath = new File(new StringBuilder().append(dataFile.getParent()).append(File.separator).append("message").toString());
			if (!msgHomePath.exists()) {
				msgHomePath.mkdir();
			}
			// The base name is cut at the first dot, so "a.b.txt" gives "a.log". A name with no
			// dot is used whole, so "readme" gives "readme.log".
			int dotIndex = dataFile.getName().indexOf(".");
			String msgName = new StringBuilder().append(dotIndex < 0 ? dataFile.getName() : dataFile.getName().substring(0, dotIndex)).append(".log").toString();
			if (new File(msgHomePath + File.separator + msgName).exists()) {
				// If that log already exists, a timestamp is inserted before ".log", giving
				// "a-<yyyyMMddHHmmssSSS>.log".
				msgName = new StringBuilder().append(msgName.substring(0, msgName.lastIndexOf("."))).append("-")
						.append(DateUtils.formatDate(new Date(), "yyyyMMddHHmmssSSS")).append(msgName.substring(msgName.lastIndexOf("."))).toString();
			}
			aseMessage.setMsgName(msgName);
			String msgAbsolutePath = msgHomePath + File.separator + msgName;
			// msgPath is stored relative to aseHome, so the data file must lie under aseHome. With
			// aseHome "/data/ase", "/data/ase/in/message/a.log" becomes "in/message/a.log".
			aseMessage.setMsgPath(msgAbsolutePath.substring(new StringBuilder().append(aseMessage.getAseHome()).append(File.separator).toString().length()));
			
			FileWriter fw = null;
			File messageFile = new File(msgAbsolutePath);
			try {
				fw = new FileWriter(messageFile);
				for (String message : aseMessage.getMsgList()) {
					// Lines end in CRLF on every platform. FileWriter uses the platform default
					// charset.
					fw.write(new StringBuilder().append(message).append("\r\n").toString());
				}
				// Closing flushes the buffered lines, so a failure here is a write failure too.
				fw.close();
			} catch (Exception ex) {
				throw new AseException(ex);
			} finally {
				// Releases the file after a failed write; failures of this second close are
				// ignored. A write failure is still rethrown as AseException.
				try {
					if (fw != null) {
						fw.close();
					}
				} catch (Exception ex2) {}
			}
		}
	}
	
	/**
	 * 报警发送电子邮件
	 * @param logger 日志记录器
	 * @param emailAddressList 电子邮件收件人地址列表
	 * @param content 电子邮件文本
	 */
	public static void senderEmail(MailService mailService, Logger logger, List<MailBean> emailAddressList, String content) {
		try {
			// Mail is sent on a new thread so the caller does not wait. Only failures to build or
			// start that thread are logged here. Content is HTML-encoded and wrapped in <pre> to
			// keep its line breaks.
			new Thread(new MailServiceThread(mailService, emailAddressList, "ASE", new StringBuilder().append("<pre>").append(StringUtils.encodeHTML(content)).append("</pre>").toString())).start();
		} catch (Throwable ex) {
			logger.error("send email exception", ex);
		}
	}
	
	/**
	 * 报警发送电子邮件
	 * @param logger 日志记录器
	 * @param emailAddressList 电子邮件收件人地址列表
	 * @param partner 伙伴
	 * @param identify 业务标识
	 * @param packetId 主键
	 * @param content 电子邮件文本
	 */
	public static void senderEmail(MailService mailService, Logger logger, String partner, String identify, Integer packetId, List<MailBean> emailAddressList, String content) {
		try {
			// The subject carries partner, identify and packetId, with nulls shown as empty.
			new Thread(new MailServiceThread(mailService, emailAddressList, 
					new StringBuilder().append("ASE-[partner=").append(partner != null ? partner : "").append("]").append("[identify=")
							.append(identify != null ? identify : "").append("]")
							.append("[packetId=").append(packetId != null ? packetId : "").append("]")
							.toString(), new StringBuilder().append("<pre>").append(StringUtils.encodeHTML(content)).append("</pre>").toString())).start();
		} catch (Throwable ex) {
			logger.error("send email exception", ex);
		}
	}
	
	/**
	 * Attaches the message file, rebuilding its path from aseHome and the relative msgPath, so
	 * writeMessage must have set both first. The body holds only the relative path.
	 */
	public static void senderEmail(MailService mailService, Logger logger, String partner, String identify, Integer packetId, List<MailBean> emailAddressList, AseMessage aseMessage) {
		try {
			List<MailAttachmentBean> mailAttachmentList = new ArrayList<MailAttachmentBean>();
			mailAttachmentList.add(new MailAttachmentBean(MailAttachmentBean.ATTACHMENT_FILE, new StringBuilder().append(aseMessage.getAseHome()).append(File.separator).append(aseMessage.getMsgPath()).toString(), aseMessage.getMsgName()));
			new Thread(new MailServiceThread(mailService, emailAddressList, 
					new StringBuilder().append("ASE-[").append(aseMessage.getMsgLevel()).append("]")
							.append("[partner=").append(partner != null ? partner : "").append("]")
							.append("[identify=").append(identify != null ? identify : "").append("]")
							.append("[packetId=").append(packetId != null ? packetId : "").append("]")
							.toString(), mailAttachmentList, 
							new StringBuilder().append("<pre>").append(StringUtils.encodeHTML(aseMessage.getMsgPath())).append("</pre>").toString())).start();
		} catch (Throwable ex) {
			logger.error("send email exception", ex);
		}
	}

}
