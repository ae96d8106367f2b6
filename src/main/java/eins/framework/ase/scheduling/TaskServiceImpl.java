/*
 * Runs one task's Ase against the context, logs any failure and passes its stack trace on for
 * mailing, and always clears the task's running flag so the dispatcher can start it again on a
 * later trigger.
 */
package eins.framework.ase.scheduling;

import eins.framework.ase.AseContext;
import eins.framework.ase.AseHelper;
import eins.framework.mail.MailBean;
import eins.framework.mail.MailService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskServiceImpl implements TaskService {
    private Logger         logger          = LoggerFactory.getLogger(this.getClass());

    @Resource
    protected MailService  mailService;

    private boolean        enableLogger    = false;
    protected List<MailBean> emailAddressList;

    public void process(TaskBean taskBean, AseContext aseContext) {

        try {
            if (enableLogger) logger.info(new StringBuilder("task name [").append(taskBean.getTaskName()).append("] begin").toString());
            // Failures here are caught below, so they never reach TaskDispatcher's own catch, even
            // when run inline.
            taskBean.getAse().service(aseContext);
            if (enableLogger) logger.info(new StringBuilder("task name [").append(taskBean.getTaskName()).append("] end").toString());
        } catch (Throwable t) {
            logger.error(new StringBuilder("task name [").append(taskBean.getTaskName()).append("] process exception").toString(), t);

            StringWriter  sw = new StringWriter  ();
            // The full stack trace is captured as text and handed to AseHelper.senderEmail along
            // with the configured address list.
            t.printStackTrace(new PrintWriter(sw));
            AseHelper.senderEmail(mailService, logger, emailAddressList, sw.getBuffer().toString());

        } finally {
            // Runs on success and failure alike; without it a failed task would stay marked
            // running and be skipped on every later trigger.
            taskBean.setTaskRun(false);
        }
    }

    public void setEnableLogger(boolean enableLogger) {
        this.enableLogger = enableLogger;
    }

    public void setEmailAddressList(List<MailBean> emailAddressList) {
    	this.emailAddressList = emailAddressList;
    }

    public void setMailService(MailService mailService) {
        this.mailService = mailService;
    }
}
