/*
 * Describes one mail attachment: type, one of the two constants, says whether src is a local file
 * path or a URL, name is the name it is shown under, and description is optional. The
 * three-argument constructor leaves description null.
 */
package eins.framework.mail;

/**
 * Class Name  : MailAttachmentBean
 * Description : 邮件附件(文件或URL)
 */
public class MailAttachmentBean {

	public static final String ATTACHMENT_FILE = "file";
	public static final String ATTACHMENT_URL = "url";

	/*附件类型: ATTACHMENT_FILE 或 ATTACHMENT_URL*/
	private String type;
	/*文件路径或URL*/
	private String src;
	/*附件名称*/
	private String name;
	/*附件描述，作为EmailAttachment的description*/
	private String description;

	public MailAttachmentBean() {
	}

	public MailAttachmentBean(String type, String src, String name) {
		this.type = type;
		this.src = src;
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
