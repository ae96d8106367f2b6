/*
 * Holds the list of tasks the dispatcher walks on each trigger; a null list makes a trigger do
 * nothing.
 */
package eins.framework.job;

import java.util.List;

/**
 * Class Name  : JobTaskConfigure
 * Description : 对象化任务
 */
public class JobTaskConfigure {

	/*存放任务的容器*/
	public List<JobTaskBean> jobTaskList;

	public List<JobTaskBean> getJobTaskList() {
		return jobTaskList;
	}

	public void setJobTaskList(List<JobTaskBean> jobTaskList) {
		this.jobTaskList = jobTaskList;
	}
}
