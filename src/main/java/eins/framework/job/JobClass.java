/*
 * Quartz job bean that, on each trigger, passes its configured task list to the dispatcher. Spring
 * injects both collaborators through the setters. The begin and end log lines are written only
 * when enableLogger is set.
 */
package eins.framework.job;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.scheduling.quartz.QuartzJobBean;

/**
 * Class Name  : JobClass
 * Description : quartz.QuartzJobBean的实现类,由spring控制调用
 */
public class JobClass extends QuartzJobBean {

	private Log logger = LogFactory.getLog(this.getClass());
	private boolean enableLogger = false;
	
	private JobDispatcher jobDispatcher;
	private JobTaskConfigure jobTaskConfigure;
	
	@Override
	protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
		if (enableLogger) {
			logger.info("[JOB] - quartz job begin");
		}
		// There is no null check here, so the dispatcher and the task configuration must both be
		// injected before the first trigger fires.
		jobDispatcher.dispatcher(this.jobTaskConfigure);
		if (enableLogger) {
			logger.info("[JOB] - quartz job end");
		}
	}
	
	public void setJobDispatcher(JobDispatcher jobDispatcher) {
		this.jobDispatcher = jobDispatcher;
	}

	public void setJobTaskConfigure(JobTaskConfigure jobTaskConfigure) {
		this.jobTaskConfigure = jobTaskConfigure;
	}

	public void setEnableLogger(boolean enableLogger) {
		this.enableLogger = enableLogger;
	}
}
