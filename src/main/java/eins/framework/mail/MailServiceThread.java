/*
 * Wraps one call to MailService's full sender in a Runnable, so the send can be handed to a thread
 * or executor. Each constructor captures the same arguments as the matching MailService overload,
 * and the shorter ones fill the gaps with the same defaults: null lists, the template on and no
 * inline resources. run performs the send once with the stored values.
 */
package eins.framework.mail;

import java.util.List;

public class MailServiceThread implements Runnable {

	private MailService mailService;

	/**
	 * The lists are stored as references, not copies, so changes made to them before run executes
	 * are included in the send.
	 */
	private List<MailBean> toAddressList;
	private List<MailBean> ccAddressList;
	private List<MailBean> bccAddressList;

	private String subject;
	private List<MailAttachmentBean> mailAttachmentList;
	private boolean defaultTemplate;
	private String content;

	private List<MailInlineBean> inlineList;

	public MailServiceThread(MailService mailService, List<MailBean> toAddressList, String subject, String content) {
		this(mailService, toAddressList, null, null, subject, null, content);
	}

	public MailServiceThread(MailService mailService, List<MailBean> toAddressList, String subject, List<MailAttachmentBean> mailAttachmentList, String content) {
		this(mailService, toAddressList, null, null, subject, mailAttachmentList, content);
	}

	public MailServiceThread(MailService mailService, List<MailBean> toAddressList, List<MailBean> ccAddressList, String subject, String content) {
		this(mailService, toAddressList, ccAddressList, null, subject, null, content);
	}

	public MailServiceThread(MailService mailService, List<MailBean> toAddressList, List<MailBean> ccAddressList, List<MailBean> bccAddressList, String subject, String content) {
		this(mailService, toAddressList, ccAddressList, bccAddressList, subject, null, content);
	}

	public MailServiceThread(MailService mailService, List<MailBean> toAddressList, List<MailBean> ccAddressList, List<MailBean> bccAddressList, String subject, List<MailAttachmentBean> mailAttachmentList, String content) {
		this(mailService, toAddressList, ccAddressList, bccAddressList, subject, mailAttachmentList, true, content);
	}

	public MailServiceThread(MailService mailService, List<MailBean> toAddressList, List<MailBean> ccAddressList, List<MailBean> bccAddressList, String subject, List<MailAttachmentBean> mailAttachmentList, boolean defaultTemplate, String content) {
		this(mailService, toAddressList, ccAddressList, bccAddressList, subject, mailAttachmentList, defaultTemplate, content, null);
	}

	/**
	 * No argument is checked here; a null mailService only fails when run is called.
	 */
	public MailServiceThread(MailService mailService, List<MailBean> toAddressList, List<MailBean> ccAddressList, List<MailBean> bccAddressList, String subject, List<MailAttachmentBean> mailAttachmentList, boolean defaultTemplate, String content, List<MailInlineBean> inlineList) {
		this.mailService = mailService;
		this.toAddressList = toAddressList;
		this.ccAddressList = ccAddressList;
		this.bccAddressList = bccAddressList;
		this.subject = subject;
		this.mailAttachmentList = mailAttachmentList;
		this.defaultTemplate = defaultTemplate;
		this.content = content;
		this.inlineList = inlineList;
	}

	@Override
	public void run() {
		// Because run cannot throw checked exceptions, send failures leave it as the unchecked
		// ServiceException that sender throws, which ends the executing task; sender has already
		// logged the failure by then.
		mailService.sender(toAddressList, ccAddressList, bccAddressList, subject, mailAttachmentList, defaultTemplate, content, inlineList);
	}

}
