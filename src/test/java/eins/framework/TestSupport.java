package eins.framework;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Test helper: a temporary ase.home, the Spring context of test-context.xml (plus the files given)
 * and a GreenMail SMTP server on 127.0.0.1.
 */
public class TestSupport {

	public static final int SMTP_PORT = 3025;

	public static File tempDir() throws Exception {
		File dir = Files.createTempDirectory("eins").toFile();
		dir.deleteOnExit();
		return dir;
	}

	public static ClassPathXmlApplicationContext context(File aseHome, String... more) {
		System.setProperty("ase.home", aseHome.getAbsolutePath());
		System.setProperty("smtp.port", String.valueOf(SMTP_PORT));
		String[] files = new String[more.length + 1];
		files[0] = "test-context.xml";
		System.arraycopy(more, 0, files, 1, more.length);
		return new ClassPathXmlApplicationContext(files);
	}

	/** The first mail whose subject starts so, waiting up to five seconds for it. */
	public static MimeMessage mail(GreenMail greenMail, String subjectStart) throws Exception {
		for (int i = 0; i < 50; i++) {
			for (MimeMessage message : greenMail.getReceivedMessages()) {
				if (message.getSubject().startsWith(subjectStart)) {
					return message;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no mail " + subjectStart);
	}

	/** The decoded text of a part and of all parts inside it. */
	public static String text(Part part) throws Exception {
		Object content = part.getContent();
		if (content instanceof Multipart) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ((Multipart) content).getCount(); i++) {
				sb.append(text(((Multipart) content).getBodyPart(i)));
			}
			return sb.toString();
		}
		return content instanceof String ? (String) content : new String(((InputStream) content).readAllBytes(), "UTF-8");
	}

	public static GreenMail greenMail() {
		GreenMail greenMail = new GreenMail(new ServerSetup(SMTP_PORT, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		return greenMail;
	}
}
