package eins.framework.mail;

import java.io.File;
import java.util.List;

/**
 * Class Name  : MailSenderThread
 * Description : 多线程邮件发送服务
 */
public class MailSenderThread implements Runnable{

	private MailSender mailSender;
	private List<MailBean> toAddressList;
	private List<MailBean> ccAddressList;
	private List<MailBean> bccAddressList;
	private String subject;
	private List<File> attachmentFiles;
	private String content;
	
	/**
	 * @param mailSender
	 * @param toAddressList
	 * @param subject
	 * @param content
	 */
	public MailSenderThread(MailSender mailSender, List<MailBean> toAddressList, String subject,
			String content) {
		// With no cc, bcc or attachments; the other constructors also pass null for whatever they
		// omit.
		this(mailSender, toAddressList, null, null, subject, null, content);
	}
	
	/**
	 * @param mailSender
	 * @param toAddressList
	 * @param subject
	 * @param attachmentFiles
	 * @param content
	 */
	public MailSenderThread(MailSender mailSender, List<MailBean> toAddressList, String subject,
			List<File> attachmentFiles, String content) {
		this(mailSender, toAddressList, null, null, subject, attachmentFiles, content);
	}
	
	/**
	 * @param mailSender
	 * @param toAddressList
	 * @param ccAddressList
	 * @param subject
	 * @param content
	 */
	public MailSenderThread(MailSender mailSender, List<MailBean> toAddressList, List<MailBean> ccAddressList, String subject,
			String content) {
		this(mailSender, toAddressList, ccAddressList, null, subject, null, content);
	}
	
	/**
	 * @param mailSender
	 * @param toAddressList
	 * @param ccAddressList
	 * @param bccAddressList
	 * @param subject
	 * @param content
	 */
	public MailSenderThread(MailSender mailSender, List<MailBean> toAddressList, List<MailBean> ccAddressList, 
			List<MailBean> bccAddressList, String subject, String content) {
		this(mailSender, toAddressList, ccAddressList, bccAddressList, subject, null, content);
	}
	
	/**
	 * @param mailSender
	 * @param toAddressList
	 * @param ccAddressList
	 * @param bccAddressList
	 * @param subject
	 * @param attachmentFiles
	 * @param content
	 */
	public MailSenderThread(MailSender mailSender, List<MailBean> toAddressList, List<MailBean> ccAddressList, 
			List<MailBean> bccAddressList, String subject, List<File> attachmentFiles, String content) {
		// Lists are stored as given, so caller changes made before run() appear in the mail.
		this.mailSender = mailSender;
		this.toAddressList = toAddressList;
		this.ccAddressList = ccAddressList;
		this.bccAddressList = bccAddressList;
		this.subject = subject;
		this.attachmentFiles = attachmentFiles;
		this.content = content;
	}
	
	@Override
	public void run() {
		// Always uses the default HTML template. A ServiceException from a failed send ends this
		// thread and reaches no caller.
		this.mailSender.sender(this.toAddressList, this.ccAddressList, this.bccAddressList, 
				this.subject, this.attachmentFiles, this.content);
	}

}
