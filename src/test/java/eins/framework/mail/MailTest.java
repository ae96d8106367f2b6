/*
 * Sends mail through MailService and through MailSender to a local GreenMail server and inspects
 * what arrives: recipients, attachments, inline images and the HTML body. Both paths also run on a
 * thread through their Runnable wrappers. Both wrap a NullPointerException from bad input in a
 * ServiceException. MailService rewrites the cid references in the body to the Content-IDs it
 * gives the inline parts, while MailSender keeps the given ids.
 */
package eins.framework.mail;

import static org.junit.Assert.*;

import eins.framework.TestSupport;
import eins.framework.exception.ServiceException;

import com.icegreen.greenmail.util.GreenMail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Message.RecipientType;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mail.javamail.JavaMailSenderImpl;

/**
 * MailService and MailSender against GreenMail, read back as a mail client reads them.
 */
public class MailTest {

	/**
	 * One recipient per role: TO with a display name, CC with none, BCC with an empty one.
	 */
	private static final List<MailBean> TO = Arrays.asList(new MailBean("to@to.test", "张三"));
	private static final List<MailBean> CC = Arrays.asList(new MailBean("cc@cc.test"));
	private static final List<MailBean> BCC = Arrays.asList(new MailBean("bcc@bcc.test", ""));

	private GreenMail greenMail;
	private File dir;

	@Before
	public void start() throws Exception {
		greenMail = TestSupport.greenMail();
		dir = TestSupport.tempDir();
		Files.write(new File(dir, "att.txt").toPath(), "attached".getBytes());
		Files.write(new File(dir, "url.txt").toPath(), "by url".getBytes());
		// The image files are only a few bytes long; the tests check their part headers, not their
		// pixels.
		Files.write(new File(dir, "logo.png").toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		Files.write(new File(dir, "banner.png").toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
	}

	@After
	public void stop() {
		greenMail.stop();
	}

	/**
	 * Two inline images: logo read from a file path and banner from a file URL.
	 */
	private List<MailInlineBean> inlines() throws Exception {
		MailInlineBean logo = new MailInlineBean();
		logo.setType(MailInlineBean.INLINE_FILE_SYSTEM);
		logo.setCid("logo");
		logo.setPath(new File(dir, "logo.png").getPath());
		MailInlineBean banner = new MailInlineBean();
		banner.setType(MailInlineBean.INLINE_URL);
		banner.setCid("banner");
		banner.setPath(new File(dir, "banner.png").toURI().toURL().toString());
		return Arrays.asList(logo, banner);
	}

	/** Attachment names and inline Content-IDs of the parts of message, in order. */
	private static List<String> parts(Part part, List<String> found) throws Exception {
		// Walks the tree depth first, so the list keeps the order of the parts. Text bodies with
		// neither a Content-ID nor a file name are skipped.
		if (part.getContent() instanceof Multipart) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				parts(multipart.getBodyPart(i), found);
			}
		} else if (part instanceof BodyPart && ((BodyPart) part).getHeader("Content-ID") != null) {
			// The angle brackets around the Content-ID are stripped so entries compare directly
			// with cid: references in the HTML.
			found.add("cid:" + ((BodyPart) part).getHeader("Content-ID")[0].replaceAll("[<>]", ""));
		} else if (part.getFileName() != null) {
			found.add(part.getFileName());
		}
		return found;
	}

	private void assertRecipients(MimeMessage message) throws Exception {
		assertEquals("张三", ((InternetAddress) message.getRecipients(RecipientType.TO)[0]).getPersonal());
		assertEquals("to@to.test", ((InternetAddress) message.getRecipients(RecipientType.TO)[0]).getAddress());
		assertEquals("cc@cc.test", message.getRecipients(RecipientType.CC)[0].toString());
		// Bcc leaves no header, yet GreenMail delivered one copy to the bcc user's inbox.
		assertNull(message.getRecipients(RecipientType.BCC));
		assertEquals(1, greenMail.getManagers().getImapHostManager().getInbox(greenMail.getManagers().getUserManager().getUser("bcc@bcc.test")).getMessageCount());
	}

	@Test
	public void mailServiceSendsRecipientsAttachmentsAndInlines() throws Exception {
		MailService mailService = new MailService();
		mailService.setHostname("127.0.0.1");
		mailService.setPort(TestSupport.SMTP_PORT);
		mailService.setUsername("ase@localhost");
		MailAttachmentBean url = new MailAttachmentBean(MailAttachmentBean.ATTACHMENT_URL, new File(dir, "url.txt").toURI().toURL().toString(), "url.txt");
		url.setDescription("订单");
		List<MailAttachmentBean> attachments = Arrays.asList(new MailAttachmentBean(MailAttachmentBean.ATTACHMENT_FILE, new File(dir, "att.txt").getPath(), "att.txt"), url);
		mailService.sender(TO, CC, BCC, "主题", attachments, true, "<img src=\"cid:logo\"><img src=\"cid:banner\">", inlines());
		// Three copies arrive, one for each of the TO, CC and BCC addresses.
		assertTrue(greenMail.waitForIncomingEmail(5000, 3));
		MimeMessage message = greenMail.getReceivedMessages()[0];
		assertEquals("主题", message.getSubject());
		assertEquals("ase@localhost", message.getFrom()[0].toString());
		assertRecipients(message);
		List<String> parts = parts(message, new ArrayList<String>());
		assertEquals(4, parts.size());
		// The two inline parts come first, and the two attachments follow in the order given.
		assertEquals(Arrays.asList("att.txt", "url.txt"), parts.subList(2, 4));
		// the description goes with the attachment; the disposition stays "attachment"
		BodyPart urlPart = ((Multipart) message.getContent()).getBodyPart(2);
		assertEquals(Part.ATTACHMENT + "|订单", urlPart.getDisposition() + "|" + ((javax.mail.internet.MimeBodyPart) urlPart).getDescription());
		String html = TestSupport.text(message);
		// The body points at the generated Content-IDs of the inline parts rather than at the logo
		// and banner ids written in.
		assertTrue(html.contains("<img src=\"" + parts.get(0) + "\">") && html.contains("<img src=\"" + parts.get(1) + "\">"));
		assertFalse(html.contains("cid:logo"));
		// The footer comes from the template MailService wraps the content in, and the url
		// attachment's contents also reach the message text.
		assertTrue(html.contains("声明：本邮件为系统自动发送"));
		assertTrue(html.contains("by url"));

		// the fallbacks, without the template, on another thread
		mailService.setFromEmailAddr("jobs@localhost");
		mailService.setFromAliasName("作业");
		// With null subject, content and attachments, MailServiceThread sends the default subject
		// and body from the alias set above.
		new Thread(new MailServiceThread(mailService, TO, null, null, null, null, false, null)).start();
		assertEquals("not content", TestSupport.text(TestSupport.mail(greenMail, "not subject")).trim());
		assertEquals("作业", ((InternetAddress) TestSupport.mail(greenMail, "not subject").getFrom()[0]).getPersonal());
		try {
			// An attachment bean with nothing set makes sending fail with a ServiceException
			// caused by a NullPointerException.
			mailService.sender(TO, "x", Arrays.asList(new MailAttachmentBean()), "x");
			fail();
		} catch (ServiceException ex) {
			assertTrue(ex.getCause() instanceof NullPointerException);
		}
	}

	@Test
	public void mailSenderSendsThroughJavaMailSender() throws Exception {
		JavaMailSenderImpl javaMailSender = new JavaMailSenderImpl();
		javaMailSender.setHost("127.0.0.1");
		javaMailSender.setPort(TestSupport.SMTP_PORT);
		MailSender mailSender = new MailSender();
		// MailSender sends through the given JavaMailSender, here pointed at GreenMail.
		mailSender.setJavaMailSender(javaMailSender);
		mailSender.setFromEmailAddr("jobs@localhost");
		mailSender.setFromAliasName("作业");
		mailSender.sender(TO, CC, BCC, "report", Arrays.asList(new File(dir, "att.txt")), true, "<img src=\"cid:logo\">", inlines());
		assertTrue(greenMail.waitForIncomingEmail(5000, 3));
		MimeMessage message = greenMail.getReceivedMessages()[0];
		assertEquals("作业", ((InternetAddress) message.getFrom()[0]).getPersonal());
		assertRecipients(message);
		// Both inlines are attached even though the body names only logo, and their ids stay as
		// given.
		assertEquals(Arrays.asList("cid:logo", "cid:banner", "att.txt"), parts(message, new ArrayList<String>()));
		// each inline is a part of its own with the image's type, not the body
		MimeMultipart related = (MimeMultipart) ((Multipart) message.getContent()).getBodyPart(0).getContent();
		assertTrue(related.getBodyPart("<logo>").isMimeType("image/png") && related.getBodyPart("<banner>").isMimeType("image/png"));
		assertTrue(TestSupport.text(message).contains("<img src=\"cid:logo\">"));

		new Thread(new MailSenderThread(mailSender, TO, "threaded", "on a thread")).start();
		assertTrue(TestSupport.text(TestSupport.mail(greenMail, "threaded")).contains("on a thread"));
		try {
			// With no JavaMailSender set, sending fails with a ServiceException wrapping a
			// NullPointerException.
			new MailSender().sender(TO, "x", "x");
			fail();
		} catch (ServiceException ex) {
			assertTrue(ex.getCause() instanceof NullPointerException);
		}
	}
}
