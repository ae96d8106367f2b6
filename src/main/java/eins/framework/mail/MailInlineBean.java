/*
 * Describes a resource embedded in a mail body: type, one of the two constants, says whether path
 * is a file path or a URL, and cid is the content id the body uses to refer to it.
 */
package eins.framework.mail;

/**
 * Class Name  : MailInlineBean
 * Description : 邮件内嵌资源(文件或URL)，正文以"cid:"引用
 */
public class MailInlineBean {

	public static final String INLINE_FILE_SYSTEM = "file";
	public static final String INLINE_URL = "url";

	/*内嵌类型: INLINE_FILE_SYSTEM 或 INLINE_URL*/
	private String type;
	/*正文中引用的content id*/
	private String cid;
	/*文件路径或URL*/
	private String path;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
