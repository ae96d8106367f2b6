/*
 * Runs one task's service and then clears the task's run flag, so the dispatcher can start that
 * task again on a later trigger. Any throwable from the service is logged. When a mail sender is
 * set, the stack trace is HTML-escaped, wrapped in a pre block and mailed to toAddressList. That
 * mail goes out on a new thread when asyEmail is set, and inline otherwise.
 */
package eins.framework.job;

import eins.framework.mail.MailBean;
import eins.framework.mail.MailSender;
import eins.framework.mail.MailSenderThread;
import eins.framework.util.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JobHandlerServiceImpl implements JobHandlerService {

	private Log logger = LogFactory.getLog(this.getClass());
	private boolean enableLogger = false;
	private String reportName = "default";
	private MailSender mailSender;
	private boolean asyEmail = false;

	private List<MailBean> toAddressList;

	@Override
	public void handler(JobTaskBean jobTaskBean) {
		try {
			if (this.enableLogger) {
				logger.info("[JOB] - task name [" + jobTaskBean.getTaskName() + "] begin");
			}
			jobTaskBean.getJobService().service();
			if (this.enableLogger) {
				logger.info("[JOB] - task name [" + jobTaskBean.getTaskName() + "] end");
			}
		} catch (Throwable e) {
			logger.error("[JOB] - task name [" + jobTaskBean.getTaskName() + "] handler exception", e);
			if (this.mailSender != null) {
				StringWriter errors = new StringWriter();
				e.printStackTrace(new PrintWriter(errors));
				// 发生异常，邮件通知
				senderEmail(errors.getBuffer().toString());
			}
		} finally {
			// Clearing the flag in finally covers both success and failure; if it stayed true
			// after an error, the dispatcher would skip this task on every later trigger.
			jobTaskBean.setTaskRunFlag(false);
		}
	}
	
	/**
	 * Catches every throwable so a mail problem cannot hide the task's own error. In asynchronous
	 * mode the send fails on its own thread, so those errors never reach this catch.
	 */
	private void senderEmail(String content) {
		try {
			if (this.asyEmail) {
				Thread thread = new Thread(
						new MailSenderThread(this.mailSender, this.toAddressList,
								"[JOB] - [" + this.reportName + "] exception report", 
								"<pre>" + StringUtils.encodeHTML(content) + "</pre>"));
				thread.start();
			} else {
				this.mailSender.sender(this.toAddressList,					
						"[JOB] - [" + this.reportName + "] exception report", 
						"<pre>" + StringUtils.encodeHTML(content) + "</pre>");
			}
		} catch (Throwable e) {
			logger.error("[JOB] - send email exception", e);
		}
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}
	
	public void setMailSender(MailSender mailSender) {
		this.mailSender = mailSender;
	}

	public void setAsyEmail(boolean asyEmail) {
		this.asyEmail = asyEmail;
	}

	public void setToAddressList(List<MailBean> toAddressList) {
		this.toAddressList = toAddressList;
	}

	public void setEnableLogger(boolean enableLogger) {
		this.enableLogger = enableLogger;
	}
}
