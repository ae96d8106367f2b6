package example;

import eins.framework.ase.AseException;
import eins.framework.ase.support.FileLocalSenderSupport;
import eins.framework.util.DateUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

/**
 * Writes one report file a run; the engine then sends it to the partner's folder.
 */
public class ReportSender extends FileLocalSenderSupport {

	public void process(File dataFileDirectory) throws AseException {
		String stamp = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss");
		try (FileWriter writer = new FileWriter(new File(dataFileDirectory, "report-" + stamp + ".txt"))) {
			writer.write("report " + stamp + "\r\n");
		} catch (Exception ex) {
			throw new AseException(ex);
		}
	}
}
