/*
 * Runs the engine's receiver, sender, general and FTP-receiver jobs against a temporary ase.home,
 * the context from ase-test-context.xml, an embedded FTP server and a fresh GreenMail server per
 * test, then checks the files moved, the AsePacket and AsePacketLog rows saved and the alert mails
 * sent. The nested job classes route through check, which records the names of the files it
 * accepts in processed. The context is built once per class, so rows from earlier tests remain and
 * queries filter by identify.
 */
package eins.framework.ase;

import static org.junit.Assert.*;

import eins.framework.TestSupport;
import eins.framework.ase.orm.hibernate.AsePacket;
import eins.framework.ase.orm.hibernate.AsePacketLog;
import eins.framework.ase.scheduling.TaskBean;
import eins.framework.ase.scheduling.TaskConfigure;
import eins.framework.ase.scheduling.TaskDispatcher;
import eins.framework.ase.support.FileLocalReceiverSupport;
import eins.framework.ase.support.FileLocalSenderSupport;
import eins.framework.ase.support.FileRemoteReceiverSupport;
import eins.framework.ase.support.GeneralSupport;
import eins.framework.ftp.FTPImpl;
import eins.framework.service.BaseServiceSupport;
import eins.framework.util.DateUtils;

import com.icegreen.greenmail.util.GreenMail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.quartz.Scheduler;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The engine's jobs as ase-test-context.xml wires them, with alert mails read from GreenMail.
 */
public class AseEngineTest {

	/**
	 * startMail clears it before each test, so its size counts only the current test's accepted
	 * files; it is synchronized because jobs may run off the test thread.
	 */
	static final List<String> processed = Collections.synchronizedList(new ArrayList<String>());

	/** The receivers' hook: a file saying THROW fails, one saying WARN leaves two warnings. */
	static void check(AseMessage aseMessage) {
		try {
			// The markers are matched anywhere in the text, so both "<WARN/>" and a plain "WARN"
			// produce warnings.
			String text = new String(Files.readAllBytes(aseMessage.getDataFile().toPath()), "UTF-8");
			if (text.contains("THROW")) {
				// This message is what the tests later expect as the ERROR log entry and in the
				// alert mail body.
				throw new AseException("hook failed on " + aseMessage.getDataFile().getName());
			}
			if (text.contains("WARN")) {
				aseMessage.getMsgList().add("field a is empty");
				aseMessage.getMsgList().add("field b is too long");
				aseMessage.setMsgLevel("WARN");
			}
			// Only files that pass the hook are recorded, so a THROW file never appears here.
			processed.add(aseMessage.getDataFile().getName());
		} catch (java.io.IOException ex) {
			throw new AseException(ex);
		}
	}

	public static class Receiver extends FileLocalReceiverSupport {
		public void process(AseContext aseContext, AseMessage aseMessage) {
			check(aseMessage);
		}
	}

	public static class FtpReceiver extends FileRemoteReceiverSupport {
		public void process(AseContext aseContext, AseMessage aseMessage) {
			check(aseMessage);
		}
	}

	public static class Sender extends FileLocalSenderSupport {
		/**
		 * Counts calls so each run writes different content; "run 2" in the partner copy shows the
		 * second send overwrote the first.
		 */
		int run;

		public void process(File dataFileDirectory) {
			try {
				Files.write(new File(dataFileDirectory, "out.txt").toPath(), ("run " + ++run).getBytes());
			} catch (java.io.IOException ex) {
				throw new AseException(ex);
			}
		}
	}

	public static class General extends GeneralSupport {
		/**
		 * volatile because Quartz runs process on its own threads while the test thread sets fail
		 * and reads runs.
		 */
		volatile int runs;
		volatile String fail;

		public void process(AseContext aseContext) {
			runs++;
			if ("exception".equals(fail)) {
				throw new AseException("general failed");
			} else if ("error".equals(fail)) {
				// An Error rather than an exception, to show the dispatch path also mails errors;
				// quartzTriggerDispatchesOnceAtATime expects this text in a mail titled "ASE".
				throw new AssertionError("general broke");
			}
		}
	}

	protected static File aseHome;
	protected static ClassPathXmlApplicationContext ctx;
	protected static AseContext aseContext;
	protected static BaseServiceSupport baseService;
	protected GreenMail greenMail;

	@BeforeClass
	public static void start() throws Exception {
		aseHome = TestSupport.tempDir();
		// The same port the embedded server in ftpReceiverFetchesBacksUpAndRegisters listens on;
		// it is set before the context is created.
		System.setProperty("ftp.port", "3021");
		ctx = TestSupport.context(aseHome, "ase-test-context.xml");
		aseContext = ctx.getBean(AseContext.class);
		baseService = (BaseServiceSupport) ctx.getBean("baseService");
	}

	@AfterClass
	public static void stop() {
		ctx.close();
	}

	@Before
	public void startMail() {
		// A new server per test, so mail() sees only this test's messages.
		greenMail = TestSupport.greenMail();
		processed.clear();
	}

	@After
	public void stopMail() {
		greenMail.stop();
	}

	protected static List<AsePacket> packets(String identify) {
		// Ordered by id, so packets come in registration order; localSenderCopiesUnderOriginalName
		// relies on index 1 being the second run.
		return baseService.findByHql("from AsePacket where identify = ? order by id", new Object[] { identify });
	}

	/**
	 * Example: logs INFO "success" then WARN "message" give "INFO:success WARN:message"; trim
	 * drops the trailing space.
	 */
	protected static String logLevels(AsePacket packet) {
		StringBuilder sb = new StringBuilder();
		for (Object log : baseService.findByHql("from AsePacketLog where packetId = ? order by id", new Object[] { packet.getId() })) {
			sb.append(((AsePacketLog) log).getLogLevel()).append(":").append(((AsePacketLog) log).getLogMsg()).append(" ");
		}
		return sb.toString().trim();
	}

	protected MimeMessage mail(String subjectStart) throws Exception {
		return TestSupport.mail(greenMail, subjectStart);
	}

	static void write(File file, String text) throws Exception {
		// Creates missing parent folders so a test can write under folders that do not exist yet.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void localReceiverRegistersProcessesAndAlerts() throws Exception {
		// Every file but skip.txt is expected to be taken and moved out of drop, as the listing
		// assertion shows; readme has no extension and is still taken.
		File drop = new File(aseHome, "drop");
		write(new File(drop, "ok.xml"), "<ok/>");
		write(new File(drop, "warn.xml"), "<WARN/>");
		write(new File(drop, "readme"), "WARN");
		write(new File(drop, "bad.xml"), "THROW");
		write(new File(drop, "skip.txt"), "not matched");
		Receiver receiver = (Receiver) ctx.getBean("receiver");
		receiver.service(aseContext);

		assertEquals("[skip.txt]", java.util.Arrays.toString(drop.list()));
		File day = new File(aseHome, "in/" + DateUtils.formatDate(new Date(), "yyyyMMdd"));
		assertTrue(new File(day, "ok.xml").exists());
		List<AsePacket> packets = packets("RECV");
		// Four packets: ok, warn, readme and bad; the failing file is registered too, with status
		// failure.
		assertEquals(4, packets.size());
		String states = "";
		for (AsePacket packet : packets) {
			states += packet.getPackerName() + "=" + packet.getStatus() + "/" + logLevels(packet) + ";";
		}
		assertTrue(states, states.contains("ok.xml=success/INFO:success;"));
		assertTrue(states, states.contains("warn.xml=success/WARN:message;"));
		assertTrue(states, states.contains("readme=success/WARN:message;"));
		assertTrue(states, states.contains("bad.xml=failure/ERROR:hook failed on bad.xml;"));
		// Warnings go one per entry, each ended by CRLF, into message/<name without extension>.log
		// under the day folder: warn.xml gives warn.log, readme gives readme.log.
		assertEquals("field a is empty\r\nfield b is too long\r\n", new String(Files.readAllBytes(new File(day, "message/warn.log").toPath())));
		assertTrue(new File(day, "message/readme.log").exists());

		AsePacket warn = (AsePacket) baseService.findByHql("from AsePacket where packerName = 'warn.xml'").get(0);
		// The stored path is relative to aseHome.
		assertEquals("in/" + day.getName() + "/message/warn.log", warn.getMsgPath());
		// Warning mails put "[WARN]" before the partner; the failure mail for bad.xml below has no
		// level tag.
		MimeMessage warnMail = mail("ASE-[WARN][partner=ASE][identify=RECV][packetId=" + warn.getId() + "]");
		assertEquals("ops@localhost", warnMail.getAllRecipients()[0].toString());
		Multipart parts = (Multipart) warnMail.getContent();
		assertEquals("warn.log", parts.getBodyPart(1).getFileName());
		assertTrue(TestSupport.text(parts.getBodyPart(1)).contains("field a is empty"));
		AsePacket bad = (AsePacket) baseService.findByHql("from AsePacket where packerName = 'bad.xml'").get(0);
		assertTrue(TestSupport.text(mail("ASE-[partner=ASE][identify=RECV][packetId=" + bad.getId() + "]")).contains("hook failed on bad.xml"));

		// the failure comes back once its interval has passed; a lost file ends the packet
		receiver.service(aseContext);
		// The second run accepts nothing new: the three accepted files stay processed and
		// bad.xml's retry is not yet due.
		assertEquals(3, processed.size());
		// A negative interval makes the retry due at once; the file still says THROW, so it fails
		// again and retryCount becomes 1.
		receiver.setRetryInterval(-60);
		receiver.service(aseContext);
		bad = (AsePacket) baseService.get(AsePacket.class, bad.getId());
		assertEquals(Integer.valueOf(1), bad.getRetryCount());
		// With the stored copy gone, the next retry ends the packet as success with a final WARN
		// "disk file lost" log instead of failing again.
		new File(aseHome, bad.getFilePath()).delete();
		receiver.service(aseContext);
		bad = (AsePacket) baseService.get(AsePacket.class, bad.getId());
		assertEquals("success", bad.getStatus());
		assertTrue(logLevels(bad).endsWith("WARN:disk file lost"));
		// Restores the interval because the bean is shared with later tests.
		receiver.setRetryInterval(30);

		// a target written with the other platform's separator
		receiver.setTargetDirectory("in" + (File.separatorChar == '/' ? '\\' : '/') + "again");
		write(new File(drop, "again.xml"), "<ok/>");
		receiver.service(aseContext);
		receiver.setTargetDirectory("in");
		assertEquals("<ok/>", new String(Files.readAllBytes(new File(aseHome, "in/again/" + day.getName() + "/again.xml").toPath())));
	}

	@Test
	public void localSenderCopiesUnderOriginalName() throws Exception {
		new File(aseHome, "partner").mkdir();
		Sender sender = (Sender) ctx.getBean("sender");
		// Two runs each write out.txt; each packet keeps packerName "out.txt" while its fileName
		// gets a numeric stamp, the partner copy keeps the original name, and out/data is left
		// empty.
		sender.service(aseContext);
		sender.service(aseContext);
		List<AsePacket> packets = packets("SEND");
		assertEquals(2, packets.size());
		assertEquals("out.txt", packets.get(1).getPackerName());
		assertTrue(packets.get(1).getFileName().matches("out-\\d{17}\\.txt"));
		for (AsePacket packet : packets) {
			assertEquals("success", packet.getStatus());
			assertEquals("INFO:success", logLevels(packet));
		}
		assertEquals("run 2", new String(Files.readAllBytes(new File(aseHome, "partner/out.txt").toPath())));
		assertEquals(0, new File(aseHome, "out/data").list().length);
	}

	@Test
	public void generalFailureIsMailedNotThrown() throws Exception {
		General general = (General) ctx.getBean("general");
		general.fail = "exception";
		// The failure does not escape service; it arrives as a mail with an empty packetId, as no
		// packet is registered for a general task.
		general.service(aseContext);
		// Reset because the bean is shared with the Quartz test.
		general.fail = null;
		assertTrue(TestSupport.text(mail("ASE-[partner=ASE][identify=GEN][packetId=]")).contains("general failed"));
	}

	@Test
	public void quartzTriggerDispatchesOnceAtATime() throws Exception {
		TaskConfigure taskConfigure = ctx.getBean(TaskConfigure.class);
		TaskBean first = taskConfigure.getTaskList().get(0), busy = taskConfigure.getTaskList().get(1);
		General general = (General) ctx.getBean("general");
		TaskDispatcher inline = new TaskDispatcher();
		// The assertion right after dispatcher expects runs already raised by two, so the tasks
		// must have run on this thread before it returned, with the General bean called twice.
		inline.setUseThread(false);
		inline.setTaskService((eins.framework.ase.scheduling.TaskService) ctx.getBean("taskService"));
		int runs = general.runs;
		inline.dispatcher(taskConfigure, aseContext);
		assertEquals(runs + 2, general.runs);
		// The running flag is cleared once the task finishes.
		assertFalse(first.getTaskRun());

		// Marks the second task as running; it is expected to stay marked afterwards, so the
		// scheduled pass neither reruns nor clears a task that is already running.
		busy.setTaskRun(true);
		general.fail = "error";
		Scheduler scheduler = ctx.getBean(Scheduler.class);
		// Once started, the triggers fire; with fail set to "error" the General task throws an
		// AssertionError, which is expected as a mail whose subject is exactly "ASE".
		scheduler.start();
		try {
			MimeMessage alert = mail("ASE");
			assertEquals("ASE", alert.getSubject());
			assertTrue(TestSupport.text(alert).contains("general broke"));
		} finally {
			// standby stops further firing; ctx.close at the end of the class shuts the scheduler
			// down.
			scheduler.standby();
			general.fail = null;
		}
		// Gives a run still in progress time to finish before the flags are checked.
		Thread.sleep(200);
		assertFalse(first.getTaskRun());
		assertTrue(busy.getTaskRun());
		assertTrue(first.getTaskName().endsWith("AseEngineTest$General"));
		busy.setTaskRun(false);
	}

	@Test
	public void missingSettingsEndTheRun() throws Exception {
		Receiver receiver = new Receiver();
		// A receiver with no settings, then one with a missing source folder, then one with a
		// missing target; each run must return without calling the hook or throwing, so processed
		// stays empty.
		receiver.service(aseContext);
		receiver.setPartner("ASE");
		receiver.setIdentify("NONE");
		receiver.setSourceDirectory(new File(aseHome, "absent").getPath());
		receiver.service(aseContext);
		receiver.setSourceDirectory(aseHome.getPath());
		receiver.setTargetDirectory("none");
		receiver.service(aseContext);
		Sender sender = new Sender();
		sender.setPartner("ASE");
		sender.setIdentify("NONE");
		sender.setSourceDirectory("none");
		sender.setTargetDirectory(new File(aseHome, "absent").getPath());
		sender.service(aseContext);
		// With the target folder missing, the sender's process is not called; once the target
		// exists it runs once.
		assertEquals(0, sender.run);
		sender.setTargetDirectory(aseHome.getPath());
		sender.service(aseContext);
		assertEquals(1, sender.run);
		FtpReceiver ftpReceiver = new FtpReceiver();
		ftpReceiver.setPartner("ASE");
		ftpReceiver.setIdentify("NONE");
		ftpReceiver.setTargetDirectory("none");
		// An FTP receiver without an FTP bean, then with one but target "none" missing, must also
		// process nothing.
		ftpReceiver.service(aseContext);
		ftpReceiver.setFtp(ctx.getBean(eins.framework.ftp.FTP.class));
		ftpReceiver.service(aseContext);
		assertTrue(processed.isEmpty());
	}
	@Test
	public void ftpReceiverFetchesBacksUpAndRegisters() throws Exception {
		// A separate temporary folder serves as the FTP user's home, with the partner's files
		// under outbox.
		File home = TestSupport.tempDir();
		write(new File(home, "outbox/a.xml"), "<a/>");
		write(new File(home, "outbox/readme"), "WARN");
		write(new File(home, "outbox/skip.txt"), "not matched");
		String day = DateUtils.formatDate(new Date(), "yyyyMMdd");
		File local = new File(aseHome, "ftpin/" + day);
		// A local a.xml already in today's folder; it must survive the download, so the fetched
		// copy is stored under a stamped name.
		write(new File(local, "a.xml"), "earlier");
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(3021);
		serverFactory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("partner");
		user.setPassword("secret");
		user.setHomeDirectory(home.getPath());
		user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
		serverFactory.getUserManager().save(user);
		FtpServer server = serverFactory.createServer();
		server.start();
		FtpReceiver ftpReceiver = (FtpReceiver) ctx.getBean("ftpReceiver");
		FTPImpl ftp = (FTPImpl) ctx.getBean("ftp");
		try {
			ftpReceiver.service(aseContext);
			// The receiver's remote folder stays "/outbox" after each run, including the one that
			// finds the new b.xml.
			assertEquals("/outbox", ftpReceiver.getRemoteDirectory());
			write(new File(home, "outbox/b.xml"), "<b/>");
			ftpReceiver.service(aseContext);
			assertEquals("/outbox", ftpReceiver.getRemoteDirectory());

			File backup = new File(home, "outbox/DATA/BACKUP/" + day);
			// Fetched files are moved on the server into outbox/DATA/BACKUP/<day>; the unmatched
			// skip.txt stays in outbox.
			assertEquals("[a.xml, b.xml, readme]", new java.util.TreeSet<String>(java.util.Arrays.asList(backup.list())).toString());
			assertEquals("[DATA, skip.txt]", new java.util.TreeSet<String>(java.util.Arrays.asList(new File(home, "outbox").list())).toString());
			assertEquals("[BACKUP]", java.util.Arrays.toString(new File(home, "outbox/DATA").list()));
			assertEquals("earlier", new String(Files.readAllBytes(new File(local, "a.xml").toPath())));
			assertEquals("<b/>", new String(Files.readAllBytes(new File(local, "b.xml").toPath())));
			List<AsePacket> packets = packets("FTP");
			// Three packets, for a.xml, b.xml and readme, all successful; readme's warnings
			// produce the [WARN] mail checked below.
			assertEquals(3, packets.size());
			for (AsePacket packet : packets) {
				assertEquals("success", packet.getStatus());
				if (packet.getPackerName().equals("a.xml")) {
					assertTrue(packet.getFileName().matches("a-\\d{17}\\.xml"));
					assertEquals("<a/>", new String(Files.readAllBytes(new File(aseHome, packet.getFilePath()).toPath())));
				}
			}
			assertEquals(3, processed.size());
			mail("ASE-[WARN][partner=ASE][identify=FTP]");

			// a refused login still processes the packets already registered
			write(new File(local, "c.xml"), "<c/>");
			((eins.framework.ase.service.AseService) ctx.getBean("aseService")).savePacket("ASE", "FTP", "c.xml", "ftpin/" + day + "/c.xml", new File(local, "c.xml"));
			// A wrong password makes connect fail with "refused"; the run still processes c.xml
			// and mails the error with an empty packetId.
			ftp.setPassword("wrong");
			ftpReceiver.service(aseContext);
			assertTrue(processed.contains("c.xml"));
			String body = TestSupport.text(mail("ASE-[partner=ASE][identify=FTP][packetId=]")); assertTrue(body, body.contains("refused"));
		} finally {
			// Restores the shared ftp bean and stops the server even when an assertion fails.
			ftp.setPassword("secret");
			server.stop();
		}
	}
}
