/*
 * Holds one task's name, its service and a volatile run flag that the dispatcher sets and the
 * handler clears, so a running task is not started twice.
 */
package eins.framework.job;

/**
 * Class Name  : JobTaskBean
 * Description : 任务类，记录每个任务的各种状态
 */
public class JobTaskBean {

	/*任务名*/
	private String taskName;
	/*任务是否执行*/
	private volatile boolean taskRunFlag = false;
	/*任务执行的具体内容*/
	private JobService jobService;

	public String getTaskName() {
		// On first read a missing name falls back to the service's class name; this requires
		// jobService to be set.
		if (this.taskName == null) {
			this.taskName = this.jobService.getClass().getName();
		}
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public boolean getTaskRunFlag() {
		return taskRunFlag;
	}

	public void setTaskRunFlag(boolean taskRunFlag) {
		this.taskRunFlag = taskRunFlag;
	}

	public JobService getJobService() {
		return jobService;
	}

	public void setJobService(JobService jobService) {
		this.jobService = jobService;
	}
}
