package eins.framework.ase.support;

import eins.framework.ase.AbstractAse;
import eins.framework.ase.AseContext;
import eins.framework.ase.AseException;
import eins.framework.ase.AseHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * General support; must be implements process(aseContext).<br>
 * this class support general procedure.
 * 
 * @see AseHelper
 * @see AbstractAse
 * @see MailService
 */
public abstract class GeneralSupport extends AbstractAse {

	@Override
	public void service(AseContext aseContext) throws AseException {

		try {

			process(aseContext);

		} catch(Exception ex) {

			AseHelper.writeLog(logger, "ERROR", partner, identify, "process error", ex);

			StringWriter writer = new StringWriter();
			ex.printStackTrace(new PrintWriter(writer));
			AseHelper.senderEmail(mailService, logger, partner, identify, null, emailAddressList, writer.getBuffer().toString());
		}
	}

	/**
	 * must be implements!
	 */
	public abstract void process(AseContext aseContext) throws AseException;
}
