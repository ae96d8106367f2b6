/*
 * Shared base for transfer engines implementing Ase. It leaves service to subclasses and holds the
 * settings they read while running: partner and business identifier, retry policy and alert mail
 * recipients. It also holds the AseService and MailService they delegate to. The two services
 * arrive by @Resource injection or through their setters, and the other fields only through their
 * setters.
 */
package eins.framework.ase;

import eins.framework.ase.service.AseService;
import eins.framework.mail.MailBean;
import eins.framework.mail.MailService;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAse implements Ase {
	
	/**
	 * Built from the runtime class, so log lines name the concrete subclass.
	 */
	protected Logger logger = LoggerFactory.getLogger(this.getClass());
	
	@Resource
	protected AseService aseService;
	
	@Resource
	protected MailService mailService;
	
	protected String partner;//伙伴
	
	protected String identify;//业务标识
	
	/**
	 * Defaults here and below are retry on, 3 attempts and an interval of 30.
	 */
	protected boolean retry = true;//失败是否可重试
	
	protected int retryCount = 3;//失败重试次数
	
	protected int retryInterval = 30;//失败重试时间间隔
	
	/**
	 * Null until set, because no default list is created.
	 */
	protected List<MailBean> emailAddressList;//报警邮件接收地址

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public boolean isRetry() {
		return retry;
	}

	public void setRetry(boolean retry) {
		this.retry = retry;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getRetryInterval() {
		return retryInterval;
	}

	public void setRetryInterval(int retryInterval) {
		this.retryInterval = retryInterval;
	}

	public List<MailBean> getEmailAddressList() {
		return emailAddressList;
	}

	public void setEmailAddressList(List<MailBean> emailAddressList) {
		this.emailAddressList = emailAddressList;
	}

	public void setAseService(AseService aseService) {
		this.aseService = aseService;
	}

	public void setMailService(MailService mailService) {
		this.mailService = mailService;
	}
	
}
