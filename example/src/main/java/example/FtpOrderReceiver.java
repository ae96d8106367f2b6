package example;

import eins.framework.ase.AseContext;
import eins.framework.ase.AseException;
import eins.framework.ase.AseMessage;
import eins.framework.ase.support.FileRemoteReceiverSupport;

/**
 * Fetches order XML files from the partner's FTP server and checks them as OrderReceiver does.
 */
public class FtpOrderReceiver extends FileRemoteReceiverSupport {

	public void process(AseContext aseContext, AseMessage aseMessage) throws AseException {
		OrderReceiver.check(aseMessage);
	}
}
