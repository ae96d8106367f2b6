package example;

import eins.framework.ase.AseContext;
import eins.framework.ase.AseException;
import eins.framework.ase.AseMessage;
import eins.framework.ase.support.FileLocalReceiverSupport;
import eins.framework.util.XmlUtils;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Receives order XML files dropped into its source folder; a missing or wrong field is a warning.
 */
public class OrderReceiver extends FileLocalReceiverSupport {

	public void process(AseContext aseContext, AseMessage aseMessage) throws AseException {
		check(aseMessage);
	}

	/** Checks &lt;order&gt;&lt;id/&gt;&lt;qty/&gt;&lt;date/&gt;&lt;/order&gt;; unreadable XML fails the packet. */
	static void check(AseMessage aseMessage) {
		Element order;
		try {
			order = new SAXReader().read(aseMessage.getDataFile()).getRootElement();
		} catch (Exception ex) {
			throw new AseException("not an XML file: " + aseMessage.getDataFile().getName(), ex);
		}
		XmlUtils.parseStringElement(order, "id", false, 20, null, "UTF-8", aseMessage.getMsgList());
		XmlUtils.parseIntegerElement(order, "qty", false, 5, aseMessage.getMsgList());
		XmlUtils.parseDateElement(order, "date", false, "yyyy-MM-dd", aseMessage.getMsgList());
		if (!aseMessage.getMsgList().isEmpty()) {
			aseMessage.setMsgLevel("WARN");
		}
	}
}
