package eins.framework;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.file.Files;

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

	public static GreenMail greenMail() {
		GreenMail greenMail = new GreenMail(new ServerSetup(SMTP_PORT, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		return greenMail;
	}
}
