/*
 * Sends one HTML email per call through an SMTP server configured by the bean-style setters (host,
 * port, optional login, charset, sender identity, default subject and body). Every public sender
 * overload fills its missing arguments and delegates to the eight-argument version. That version
 * builds a new HtmlEmail, adds the sender and the To/Cc/Bcc recipients, adds attachments, embeds
 * inline resources and rewrites their "cid:" references, then optionally wraps the body in a fixed
 * HTML template before sending. Any failure is logged and rethrown as ServiceException.
 */
package eins.framework.mail;

import eins.framework.exception.ServiceException;
import eins.framework.util.StringUtils;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.HtmlEmail;

public class MailService {

	private Log logger = LogFactory.getLog(getClass());

	private String hostname;
	/**
	 * The default of 25 is the standard SMTP port and applies unless setPort is called.
	 */
	private int port = 25;

	/**
	 * Only when true are username and password passed to the server; otherwise they are still used
	 * as the fallback sender address.
	 */
	private boolean auth;
	private String username;
	private String password;
	/**
	 * Used both for the message body and for encoding display names; an empty or null value makes
	 * the name-setting calls below use their two-argument forms.
	 */
	private String charsetName = "GBK";

	private String fromEmailAddr;
	private String fromAliasName;

	/**
	 * Fallback subject and body, used only when the caller passes null.
	 */
	private String subject = "not subject";
	private String content = "not content";

	/**
	 * The shorter overloads all end in the eight-argument sender, where a null list means "none",
	 * the template defaults to on and there are no inline resources.
	 */
	public void sender(List<MailBean> toAddressList, String subject, String content) {
		sender(toAddressList, null, null, subject, null, content);
	}

	public void sender(List<MailBean> toAddressList, String subject, List<MailAttachmentBean> mailAttachmentList, String content) {
		sender(toAddressList, null, null, subject, mailAttachmentList, content);
	}

	public void sender(List<MailBean> toAddressList, List<MailBean> ccAddressList, String subject, String content) {
		sender(toAddressList, ccAddressList, null, subject, null, content);
	}

	public void sender(List<MailBean> toAddressList, List<MailBean> ccAddressList, List<MailBean> bccAddressList, String subject, String content) {
		sender(toAddressList, ccAddressList, bccAddressList, subject, null, content);
	}

	public void sender(List<MailBean> toAddressList, List<MailBean> ccAddressList, List<MailBean> bccAddressList, String subject, List<MailAttachmentBean> mailAttachmentList, String content) {
		sender(toAddressList, ccAddressList, bccAddressList, subject, mailAttachmentList, true, content, null);
	}

	public void sender(List<MailBean> toAddressList, List<MailBean> ccAddressList, List<MailBean> bccAddressList, String subject, List<MailAttachmentBean> mailAttachmentList, boolean defaultTemplate, String content) {
		sender(toAddressList, ccAddressList, bccAddressList, subject, mailAttachmentList, defaultTemplate, content, null);
	}

	/**
	 * Configuration fields are read at send time, and each call works on a fresh HtmlEmail, so
	 * setter changes affect only later calls.
	 */
	public void sender(List<MailBean> toAddressList, List<MailBean> ccAddressList, List<MailBean> bccAddressList, String subject, List<MailAttachmentBean> mailAttachmentList, boolean defaultTemplate, String content,
			List<MailInlineBean> inlineList) {
		try {
			HtmlEmail email = new HtmlEmail();
			email.setHostName(hostname);
			email.setSmtpPort(port);
			if (auth) {
				email.setAuthentication(username, password);
			}
			email.setCharset(charsetName);
			email.setSentDate(new Date());
			// With a non-empty alias the sender is fromEmailAddr plus that name; otherwise the
			// From address is username and fromEmailAddr is not consulted.
			if (fromAliasName != null && !fromAliasName.equals("")) {
				if (charsetName != null && !charsetName.equals("")) {
					email.setFrom(fromEmailAddr, fromAliasName, charsetName);
				} else {
					email.setFrom(fromEmailAddr, fromAliasName);
				}
			} else {
				email.setFrom(username);
			}
			if (toAddressList != null) {
				for (MailBean mailBean : toAddressList) {
					// Each recipient gets a display name only if its alias is non-empty; the Cc
					// and Bcc loops below repeat the same rule.
					if (mailBean.getAliasName() != null && !mailBean.getAliasName().equals("")) {
						if (charsetName != null && !charsetName.equals("")) {
							email.addTo(mailBean.getEmailAddr(), mailBean.getAliasName(), charsetName);
						} else {
							email.addTo(mailBean.getEmailAddr(), mailBean.getAliasName());
						}
					} else {
						email.addTo(mailBean.getEmailAddr());
					}
				}
			}
			if (ccAddressList != null) {
				for (MailBean mailBean : ccAddressList) {
					if (mailBean.getAliasName() != null && !mailBean.getAliasName().equals("")) {
						if (charsetName != null && !charsetName.equals("")) {
							email.addCc(mailBean.getEmailAddr(), mailBean.getAliasName(), charsetName);
						} else {
							email.addCc(mailBean.getEmailAddr(), mailBean.getAliasName());
						}
					} else {
						email.addCc(mailBean.getEmailAddr());
					}
				}
			}
			if (bccAddressList != null) {
				for (MailBean mailBean : bccAddressList) {
					if (mailBean.getAliasName() != null && !mailBean.getAliasName().equals("")) {
						if (charsetName != null && !charsetName.equals("")) {
							email.addBcc(mailBean.getEmailAddr(), mailBean.getAliasName(), charsetName);
						} else {
							email.addBcc(mailBean.getEmailAddr(), mailBean.getAliasName());
						}
					} else {
						email.addBcc(mailBean.getEmailAddr());
					}
				}
			}
			if (mailAttachmentList != null) {
				EmailAttachment attachment = null;
				for(MailAttachmentBean mailAttachmentBean : mailAttachmentList) {
					attachment = new EmailAttachment();
					// A URL source is parsed here, so a malformed URL throws and is wrapped by the
					// catch below; a type matching neither constant leaves both URL and path
					// unset.
					if (mailAttachmentBean.getType().equals(MailAttachmentBean.ATTACHMENT_URL)) {
						attachment.setURL(new URL(mailAttachmentBean.getSrc()));
					} else if (mailAttachmentBean.getType().equals(MailAttachmentBean.ATTACHMENT_FILE)) {
						attachment.setPath(mailAttachmentBean.getSrc());
					}
					attachment.setName(mailAttachmentBean.getName());
					attachment.setDescription(mailAttachmentBean.getDescription());
					email.attach(attachment);
				}
			}
			// Null means use the configured default; an empty string is kept as given.
			email.setSubject(subject == null ? this.subject : subject);
			String targetContent = (content == null ? this.content : content);
			// This must run before setHtmlMsg because it rewrites targetContent. For example, a
			// body containing "cid:logo" with an inline bean whose cid is "logo" has that
			// reference replaced by "cid:" plus the id that embed returns.
			if (inlineList != null && inlineList.size() > 0) {
				// embed each inline resource and rewrite its "cid:" reference to the id assigned by the mail
				for (MailInlineBean mailInlineBean : inlineList) {
					if (mailInlineBean.getType().equals(MailInlineBean.INLINE_FILE_SYSTEM)) {
						targetContent = StringUtils.replace(targetContent, "cid:" + mailInlineBean.getCid(), "cid:" + email.embed(new File(mailInlineBean.getPath())));
					} else if (mailInlineBean.getType().equals(MailInlineBean.INLINE_URL)) {
						// For URL resources the caller's cid is passed to embed as the resource
						// name, but the reference is still replaced with the id that embed
						// returns.
						targetContent = StringUtils.replace(targetContent, "cid:" + mailInlineBean.getCid(), "cid:" + email.embed(new URL(mailInlineBean.getPath()), mailInlineBean.getCid()));
					}
				}
			}
			// True wraps the body in createHTMLContent's styled page; false sends targetContent as
			// the complete HTML.
			if(defaultTemplate) {
				email.setHtmlMsg(createHTMLContent(targetContent));
			} else {
				email.setHtmlMsg(targetContent);
			}
			email.send();
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("send email fail", ex);
			throw new ServiceException(ex);
		}
	}

	/**
	 * Builds a full HTML document: a style block for BODY, PRE and the queryList table class, then
	 * the caller's body, then a fixed blue italic footer notice that the mail is system-sent and
	 * should not be replied to.
	 */
	private String createHTMLContent(String body) {
		StringBuilder contentSb = new StringBuilder();
		contentSb.append("<html>\n");
		contentSb.append("<head>\n");
		contentSb.append("<style type=\"text/css\">\n");
		contentSb.append("  BODY {\n");
		contentSb.append("  \tfont-family: '宋体', 'Arial'; font-size: 12px; background-color: #FFFEFF;\n");
		contentSb.append(" }\n");
		contentSb.append("  PRE {\n");
		contentSb.append("  \tfont-family: '宋体', 'Arial'; font-size: 12px; background-color: #FFFEFF;\n");
		contentSb.append(" }\n");
		contentSb.append("  .queryList {\n");
		contentSb.append("  \tmargin-top: 1px; background-color: #CCCCCC; border-collapse: collapse; border-spacing: 1px; border: 1px solid #CCCCCC;\n");
		contentSb.append("  }\n");
		contentSb.append("  .queryList TR TH{\n");
		contentSb.append("  \tbackground-color: #D8D8D8; border-spacing: 1px; border: 1px solid; text-align: center; white-space: nowrap;\n");
		contentSb.append("  }\n");
		contentSb.append("  .queryList TR TD{\n");
		contentSb.append("  \tbackground-color: #FFFFFF; border-spacing: 1px; border: 1px solid; text-align: center; white-space: nowrap;\n");
		contentSb.append("  }\n");
		contentSb.append("</style>\n");
		contentSb.append("</head>\n");
		contentSb.append("<body>\n");
		contentSb.append(body);
		contentSb.append("\n");
		contentSb.append("<h5 style=\"color: #0000FF; font-style: italic;\">声明：本邮件为系统自动发送，请不要回复。</h5>\n");
		contentSb.append("</body>\n");
		contentSb.append("</html>");
		return contentSb.toString();
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isAuth() {
		return auth;
	}

	public void setAuth(boolean auth) {
		this.auth = auth;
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

	public String getCharsetName() {
		return charsetName;
	}

	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}

	public String getFromEmailAddr() {
		return fromEmailAddr;
	}

	public void setFromEmailAddr(String fromEmailAddr) {
		this.fromEmailAddr = fromEmailAddr;
	}

	public String getFromAliasName() {
		return fromAliasName;
	}

	public void setFromAliasName(String fromAliasName) {
		this.fromAliasName = fromAliasName;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
