/*
 * Quartz job that, on each trigger, hands a task list and a shared context to a TaskDispatcher;
 * Spring's QuartzJobBean fills the fields through these setters from the job data before
 * executeInternal runs.
 */
package eins.framework.ase.scheduling;

import eins.framework.ase.AseContext;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.quartz.QuartzJobBean;

/**
 * 实现quartz定时任务的Job
 *
 */
public class JobClass extends QuartzJobBean {
	private Logger      logger       = LoggerFactory.getLogger(this.getClass());
    /**
     * Off by default, so the begin and end lines are written only when a setter turns it on.
     */
    private boolean     enableLogger = false;
    private TaskDispatcher taskDispatcher;
    private TaskConfigure  taskConfigure;
    private AseContext     aseContext;

    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        if (enableLogger) logger.info("scheduling quartz task begin");
        // When the dispatcher starts threads this call returns before the tasks finish, so the end
        // line marks the end of dispatch, not of the work.
        taskDispatcher.dispatcher(taskConfigure, aseContext);
        if (enableLogger) logger.info("scheduling quartz task end");
    }

    public void setEnableLogger(boolean enableLogger) {
        this.enableLogger = enableLogger;
    }

    public void setTaskDispatcher(TaskDispatcher taskDispatcher) {
        this.taskDispatcher = taskDispatcher;
    }

    public void setTaskConfigure(TaskConfigure taskConfigure) {
        this.taskConfigure = taskConfigure;
    }

    public void setAseContext(AseContext aseContext) {
        this.aseContext = aseContext;
    }

}
