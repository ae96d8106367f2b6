/*
 * Walks a task list and starts each task whose running flag is clear, either on a new thread or
 * inline, so a task still busy from an earlier trigger is skipped rather than run twice.
 */
package eins.framework.ase.scheduling;

import eins.framework.ase.AseContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务调度
 *
 */
public class TaskDispatcher {
    private Logger          logger    = LoggerFactory.getLogger(this.getClass());
    private boolean         useThread = true;
    private TaskService     taskService;

    public void dispatcher(TaskConfigure taskConfigure, AseContext aseContext) {
        if (taskConfigure.getTaskList() == null) return;

        for (TaskBean taskBean : taskConfigure.getTaskList()) {
            // Locking the bean makes the check and the set of taskRun one step when two triggers
            // dispatch the same list at once.
            synchronized (taskBean) {
                if (!taskBean.getTaskRun()) {
                    taskBean.setTaskRun(true);
                    try {
                        // With useThread false, tasks run one after another inside the lock, in
                        // list order.
                        if (useThread)
                            (new Thread(new TaskServiceThread(taskService, taskBean, aseContext))).start();
                        else
                            taskService.process(taskBean, aseContext);
                    } catch (Throwable t) {
                        logger.error(new StringBuilder("task name [").append(taskBean.getTaskName()).append("] dispatcher exception").toString(), t);
                        // Clears the flag only when dispatch itself failed; after a good start,
                        // process clears it when the task ends.
                        taskBean.setTaskRun(false);
                    }
                }
            }
        }
    }

    public void setUseThread(boolean useThread) {
        this.useThread = useThread;
    }

    public void setTaskService(TaskService taskService) {
        this.taskService = taskService;
    }

}
