package eins.framework.job;

/**
 * Class Name  : JobService
 * Description : 任务服务类，由具体实现类实现任务内容
 */
public interface JobService {

	/**	
	 * Method Name : service
	 * Description : 需被执行的服务
	 */
	public void service();
}
