package example;

import eins.framework.ase.AseContext;
import eins.framework.ase.AseException;
import eins.framework.ase.support.GeneralSupport;

/**
 * A general task: logs the engine's root folder each run.
 */
public class Heartbeat extends GeneralSupport {

	public void process(AseContext aseContext) throws AseException {
		logger.info("heartbeat, ase.home = " + aseContext.getAseHome());
	}
}
