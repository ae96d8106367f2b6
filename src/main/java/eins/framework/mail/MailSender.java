/*
 * Builds and sends one multipart MIME message through an injected JavaMailSender. Each overload
 * fills in null for the parts it leaves out and ends at the eight-argument form. That form sets
 * the sender, the to, cc and bcc recipients, attachments, subject, HTML body and inline resources,
 * in that order, and then sends. A null subject or content falls back to a placeholder. With the
 * template on, the body is wrapped in a styled HTML page. Any failure is logged and rethrown as
 * ServiceException.
 */
package eins.framework.mail;

import eins.framework.exception.ServiceException;

import java.io.File;
import java.util.Date;
import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.UrlResource;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;

/*
 * Class Name  : MailSender
 * Description : 邮件服务(可延伸定制化)
 */
public class MailSender {
	
	private Log logger = LogFactory.getLog(this.getClass());
	
	/**
	 * Must be set before any send, because it both creates the message and delivers it.
	 */
	private JavaMailSender javaMailSender;
	/*发送时的邮箱*/
	private String fromEmailAddr;
	/*发送时邮箱的别名*/
	private String fromAliasName;
	/*发送邮件编码*/
	private String charsetName = "GBK";
	/*邮箱标题*/
	private String subject = "not subject";
	/*邮件内容*/
	private String content = "not content";

	/**
	 * @param toAddressList
	 * @param subject
	 * @param content
	 */
	public void sender(List<MailBean> toAddressList, String subject, String content) {
		// To recipients only, with no cc, bcc or attachments; the default template stays on. The
		// job handler's error report uses this form.
		sender(toAddressList, null, null, subject, null, content);
	}

	/**
	 * @param toAddressList
	 * @param subject
	 * @param attachmentFiles
	 * @param content
	 */
	public void sender(List<MailBean> toAddressList, String subject,
			List<File> attachmentFiles, String content) {
		// Adds attachments; cc and bcc stay null, so those recipients are not set.
		sender(toAddressList, null, null, subject, attachmentFiles, content);
	}

	/**
	 * @param toAddressList
	 * @param ccAddressList
	 * @param subject
	 * @param content
	 */
	public void sender(List<MailBean> toAddressList,
			List<MailBean> ccAddressList, String subject, String content) {
		// To and cc only; the null attachment list skips the attachment loop.
		sender(toAddressList, ccAddressList, null, subject, null, content);
	}

	/**
	 * @param toAddressList
	 * @param ccAddressList
	 * @param bccAddressList
	 * @param subject
	 * @param content
	 */
	public void sender(List<MailBean> toAddressList,
			List<MailBean> ccAddressList, List<MailBean> bccAddressList,
			String subject, String content) {
		// All three recipient lists, with no attachments.
		sender(toAddressList, ccAddressList, bccAddressList, subject, null, content);
	}

	/**
	 * @param toAddressList
	 * @param ccAddressList
	 * @param bccAddressList
	 * @param subject
	 * @param attachmentFiles
	 * @param content
	 */
	public void sender(List<MailBean> toAddressList,
			List<MailBean> ccAddressList, List<MailBean> bccAddressList,
			String subject, List<File> attachmentFiles, String content) {
		// Turns the template on, so the content is wrapped by createHTMLContent.
		sender(toAddressList, ccAddressList, bccAddressList, subject, attachmentFiles, true, content);
	}

	/**
	 * @param toAddressList
	 * @param ccAddressList
	 * @param bccAddressList
	 * @param subject
	 * @param attachmentFiles
	 * @param defaultTemplate
	 * @param content
	 */
	public void sender(List<MailBean> toAddressList,
			List<MailBean> ccAddressList, List<MailBean> bccAddressList,
			String subject, List<File> attachmentFiles,
			boolean defaultTemplate, String content) {
		// Passes no inline resources; only the eight-argument form accepts them.
		sender(toAddressList, ccAddressList, bccAddressList, subject, attachmentFiles, defaultTemplate, content, null);
	}
	
	/**
	 * @param toAddressList
	 * @param ccAddressList
	 * @param bccAddressList
	 * @param subject
	 * @param attachmentFiles
	 * @param defaultTemplate
	 * @param content
	 * @param inlineList
	 */
	public void sender(List<MailBean> toAddressList, List<MailBean> ccAddressList,
			List<MailBean> bccAddressList, String subject, List<File> attachmentFiles, 
			boolean defaultTemplate, String content, List<MailInlineBean> inlineList) {
		try {
			MimeMessage mimeMessage = this.javaMailSender.createMimeMessage();
			// The true flag makes the message multipart, which attachments and inline parts need;
			// charsetName sets the text encoding.
			MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, true,
					this.charsetName);
			// 设置发送日期
			helper.setSentDate(new Date());
			// With a non-empty alias, From becomes the B-encoded alias followed by the address in
			// angle brackets; a null or empty alias uses the bare address.
			if (this.fromAliasName != null
					&& !this.fromAliasName.equals("")) {
				helper.setFrom(
						MimeUtility.encodeText(this.fromAliasName, this.charsetName, "B")
						+ "<" + this.fromEmailAddr + ">");
			} else {
				helper.setFrom(this.fromEmailAddr);
			}
			// Both variables are reused for all three recipient lists, and each list gets a fresh
			// array of its own size.
			String[] addArr = null;
			MailBean email = null;
			// to
			if (toAddressList != null) {
				// Each entry follows the same alias rule as the sender; an empty list still calls
				// setTo, with an empty array.
				addArr = new String[toAddressList.size()];
				for (int i = 0; i < toAddressList.size(); i++) {
					email = toAddressList.get(i);
					if (email.getAliasName() != null && !email.getAliasName().equals("")) {
						addArr[i] = MimeUtility.encodeText(email.getAliasName(), this.charsetName, "B")
								+ "<" + email.getEmailAddr() + ">";
					} else {
						addArr[i] = email.getEmailAddr();
					}
				}
				helper.setTo(addArr);
			}
			// cc
			if (ccAddressList != null) {
				// Same conversion as the to list; a null list leaves cc unset.
				addArr = new String[ccAddressList.size()];
				for (int i = 0; i < ccAddressList.size(); i++) {
					email = ccAddressList.get(i);
					if (email.getAliasName() != null && !email.getAliasName().equals("")) {
						addArr[i] = MimeUtility.encodeText(email.getAliasName(), this.charsetName, "B")
								+ "<" + email.getEmailAddr() + ">";
					} else {
						addArr[i] = email.getEmailAddr();
					}
				}
				helper.setCc(addArr);
			}
			// bcc
			if (bccAddressList != null) {
				// Same conversion again; a null list sends to no bcc recipients.
				addArr = new String[bccAddressList.size()];
				for (int i = 0; i < bccAddressList.size(); i++) {
					email = bccAddressList.get(i);
					if (email.getAliasName() != null && !email.getAliasName().equals("")) {
						addArr[i] = MimeUtility.encodeText(email.getAliasName(), this.charsetName, "B")
								+ "<" + email.getEmailAddr() + ">";
					} else {
						addArr[i] = email.getEmailAddr();
					}
				}
				helper.setBcc(addArr);
			}
			// 添加附件
			if (attachmentFiles != null) {
				// Each file is attached under its file name only, not its full path.
				for (int i = 0; i < attachmentFiles.size(); i++) {
					helper.addAttachment(attachmentFiles.get(i).getName(),
							attachmentFiles.get(i));
				}
			}
			// 邮件标题
			helper.setSubject(subject == null ? this.subject : subject);
			// 模板邮件设置
			if (defaultTemplate) {
				// Both branches send the text as HTML; only this branch adds the page wrapper. A
				// null content uses the placeholder text.
				helper.setText(this.createHTMLContent(content == null ? this.content : content), true);
			} else {
				helper.setText(content == null ? this.content : content, true);
			}
			// 添加内嵌
			if (inlineList != null) {
				// Inline parts are added after the body text, the order MimeMessageHelper expects
				// for cid references in the HTML to resolve. Each cid is the name the body refers
				// to.
				for (int i = 0; i < inlineList.size(); i++) {
					// Types other than the two known constants are skipped silently; a null type
					// throws here, and the catch turns that into ServiceException.
					if (inlineList.get(i).getType().equals(MailInlineBean.INLINE_FILE_SYSTEM)) {
						helper.addInline(inlineList.get(i).getCid(), 
							new FileSystemResource(new File(inlineList.get(i).getPath())));
					} else if (inlineList.get(i).getType().equals(MailInlineBean.INLINE_URL)) {
						helper.addInline(inlineList.get(i).getCid(), 
							new UrlResource(inlineList.get(i).getPath()));
					}
				}
			}
			// Nothing is delivered until this call; an error in any earlier step skips it.
			this.javaMailSender.send(mimeMessage);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("send email fail", e);
			// Checked mail and encoding errors are printed, logged, then rethrown unchecked, so
			// callers see a single failure type.
			throw new ServiceException(e);
		}
	}

	/**
	 * Returns a fixed HTML page: inline CSS for the body text, pre blocks and tables with class
	 * queryList, then the body, then a closing notice heading.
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
		contentSb.append("  \tmargin-top: 1px; background-color: #CCCCCC; border-collapse: collapse;"
				+ " border-spacing: 1px; border: 1px solid #CCCCCC;\n");
		contentSb.append("  }\n");
		contentSb.append("  .queryList TR TH{\n");
		contentSb.append("  \tbackground-color: #D8D8D8; border-spacing: 1px; border: 1px solid;"
				+ " text-align: center; white-space: nowrap;\n");
		contentSb.append("  }\n");
		contentSb.append("  .queryList TR TD{\n");
		contentSb.append("  \tbackground-color: #FFFFFF; border-spacing: 1px; border: 1px solid;"
				+ " text-align: center; white-space: nowrap;\n");
		contentSb.append("  }\n");
		contentSb.append("</style>\n");
		contentSb.append("</head>\n");
		contentSb.append("<body>\n");
		// The body is inserted unescaped, so plain text must be escaped by the caller first, as
		// the job handler does.
		contentSb.append(body);
		contentSb.append("\n");
		contentSb.append("<h5 style=\"color: #0000FF; font-style: italic;\">声明：本邮件为系统自动发送"
				+ "，请不要回复。</h5>\n");
		contentSb.append("</body>\n");
		contentSb.append("</html>");
		return contentSb.toString();
	}
	
	/**
	 * @return the fromEmailAddr
	 */
	public String getFromEmailAddr() {
		return fromEmailAddr;
	}
	
	/**
	 * @param fromEmailAddr the fromEmailAddr to set
	 */
	public void setFromEmailAddr(String fromEmailAddr) {
		this.fromEmailAddr = fromEmailAddr;
	}
	
	/**
	 * @return the fromAliasName
	 */
	public String getFromAliasName() {
		return fromAliasName;
	}
	
	/**
	 * @param fromAliasName the fromAliasName to set
	 */
	public void setFromAliasName(String fromAliasName) {
		this.fromAliasName = fromAliasName;
	}

	/**
	 * @return the charsetName
	 */
	public String getCharsetName() {
		return charsetName;
	}

	/**
	 * @param charsetName the charsetName to set
	 */
	public void setCharsetName(String charsetName) {
		// Used both for the message text and for encoding every alias; the default is GBK.
		this.charsetName = charsetName;
	}
	
	/**
	 * @param javaMailSender the javaMailSender to set
	 */
	public void setJavaMailSender(JavaMailSender javaMailSender) {
		this.javaMailSender = javaMailSender;
	}

}
