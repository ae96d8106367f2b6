/*
 * Runnable that carries a task service, a task bean and a context into a new thread and calls
 * process there, letting TaskDispatcher start tasks without waiting for them.
 */
package eins.framework.ase.scheduling;

import eins.framework.ase.AseContext;

public class TaskServiceThread implements Runnable {
    private TaskService taskService;
    private TaskBean    taskBean;
    private AseContext  aseContext;

    public TaskServiceThread(TaskService taskService, TaskBean taskBean, AseContext aseContext) {
        this.taskService = taskService;
        this.taskBean    = taskBean;
        this.aseContext  = aseContext;
    }

    public void run() {
        taskService.process(taskBean, aseContext);
    }
}
