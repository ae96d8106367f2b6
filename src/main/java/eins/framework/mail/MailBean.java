package eins.framework.mail;

/**
 * Class Name  : MailBean
 * Description : 记录邮件地址与地址别名
 */
public class MailBean {

	private String emailAddr;
	/**
	 * If null or empty, MailSender uses the bare address. Otherwise the alias is MIME-encoded and
	 * put before the address in angle brackets.
	 */
	private String aliasName;
	
	public MailBean() {
	}
	
	public MailBean(String emailAddr) {
		this.emailAddr = emailAddr;
	}

	public MailBean(String emailAddr, String aliasName) {
		this.emailAddr = emailAddr;
		this.aliasName = aliasName;
	}

	/**
	 * @return the emailAddr
	 */
	public String getEmailAddr() {
		return emailAddr;
	}

	/**
	 * @param emailAddr the emailAddr to set
	 */
	public void setEmailAddr(String emailAddr) {
		this.emailAddr = emailAddr;
	}

	/**
	 * @return the aliasName
	 */
	public String getAliasName() {
		return aliasName;
	}

	/**
	 * @param aliasName the aliasName to set
	 */
	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}
	
}
