/*
 * Runnable that carries one handler and one task to a new thread and calls the handler there, so
 * the Quartz trigger thread does not wait for the task to finish.
 */
package eins.framework.job;

/**
 * Class Name  : JobHandlerServiceThread
 * Description : 线程执行方法,启动多线程执行JobHandlerService中的handler()方法，
 *                   由JobService的具体实现类执行具体任务的内容
 */
public class JobHandlerServiceThread implements Runnable {

	private JobHandlerService jobHandlerService;
	private JobTaskBean jobTaskBean;
	
	public JobHandlerServiceThread(JobHandlerService jobHandlerService, JobTaskBean jobTaskBean) {
		this.jobHandlerService = jobHandlerService;
		this.jobTaskBean = jobTaskBean;
	}
	
	@Override
	public void run() {
		this.jobHandlerService.handler(jobTaskBean);
	}
}
