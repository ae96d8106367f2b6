/*
 * Holds one scheduled task: the Ase to run, a name for log lines, and a volatile running flag that
 * the dispatcher sets and the task service clears.
 */
package eins.framework.ase.scheduling;

import eins.framework.ase.Ase;

public class TaskBean {
    private String  taskName;
    private volatile boolean taskRun = false;
    private Ase     ase;

    public String getTaskName() {
        // Falls back to the Ase's class name, so ase must be set before the name is read.
        if (taskName == null) taskName = ase.getClass().getName();
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public boolean getTaskRun() {
        return taskRun;
    }

    public void setTaskRun(boolean taskRun) {
        this.taskRun = taskRun;
    }

    public Ase getAse() {
        return ase;
    }

    public void setAse(Ase ase) {
        this.ase = ase;
    }

}
