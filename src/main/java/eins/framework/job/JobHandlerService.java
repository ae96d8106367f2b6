package eins.framework.job;

/**
 * Class Name  : JobHandlerService
 * Description : 任务执行控制
 */
public interface JobHandlerService {
	
	/**
	 * Method Name : handler
	 * Description : 任务执行方法，由JobService的具体实现类执行具体任务的内容
	 * @param jobTaskBean
	 */
	public void handler(JobTaskBean jobTaskBean);

}
