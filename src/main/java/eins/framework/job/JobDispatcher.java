package eins.framework.job;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class Name  : JobDispatcher
 * Description : 任务派发器，负责判断需要执行的任务，并启动多线程执行任务内容
 */
public class JobDispatcher {

	private Log logger = LogFactory.getLog(this.getClass());
	/**
	 * Defaults to starting each task on a new thread; set false to run tasks one after another on
	 * the caller's thread.
	 */
	private boolean useThread = true;
	
	private JobHandlerService jobHandlerService;
	
	/**
	 * Method Name : dispatcher
	 * Description : 任务分发
	 * @param jobTaskConfigure
	 */
	public void dispatcher(JobTaskConfigure jobTaskConfigure) {
		// A null task list means this trigger runs nothing.
		if (jobTaskConfigure.getJobTaskList() != null) {
			for (JobTaskBean jobTaskBean : jobTaskConfigure.getJobTaskList()) {
				// Checking and setting the run flag under the bean's lock keeps two triggers from
				// both seeing false and starting the same task. The handler clears the flag when
				// the task ends, and the catch below when the task cannot start.
				synchronized(jobTaskBean) {
					if (jobTaskBean.getTaskRunFlag() == false) {
						// JOB任务内容
						jobTaskBean.setTaskRunFlag(true);
						// In thread mode this catches only failures to start the thread; inline,
						// it also sees anything the handler throws.
						try {
							if (useThread) {
								// 启动多线程执行
								Thread thread = new Thread(
										new JobHandlerServiceThread(this.jobHandlerService, jobTaskBean));
								thread.start();
							} else {
								this.jobHandlerService.handler(jobTaskBean);
							}
						} catch (Throwable e) {
							logger.error("[JOB] - task name [" + jobTaskBean.getTaskName() + "] dispatcher exception", e);
							jobTaskBean.setTaskRunFlag(false);
						}
					}
				}
			}
		}
	}

	public void setUseThread(boolean useThread) {
		this.useThread = useThread;
	}

	public void setJobHandlerService(JobHandlerService jobHandlerService) {
		this.jobHandlerService = jobHandlerService;
	}
}
