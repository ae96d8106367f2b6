/*
 * Contract for running one task bean's Ase with the shared context.
 */
package eins.framework.ase.scheduling;

import eins.framework.ase.AseContext;

public interface TaskService {

    public void process(TaskBean taskBean, AseContext aseContext);

}
