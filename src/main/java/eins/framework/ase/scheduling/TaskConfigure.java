package eins.framework.ase.scheduling;

import java.util.List;

/**
 * Holds the tasks the dispatcher runs, as JobTaskConfigure does for the job runner.
 */
public class TaskConfigure {

    private List<TaskBean> taskList;

    /**
     * May be null; the dispatcher then starts no tasks.
     */
    public List<TaskBean> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<TaskBean> taskList) {
        this.taskList = taskList;
    }

}
