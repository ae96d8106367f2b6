// Stand-in launcher (not part of the framework): GreenMail for the mail server, Apache FtpServer for the partner's FTP server.
package stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stand-ins for the example's outside servers, on 127.0.0.1: GreenMail stands in for the mail
 * server (SMTP to receive the alerts, POP3 to read them; each recipient's login and password are
 * its address), Apache FtpServer for the partner's FTP server (one user with a home folder).
 * Ports, user and folder are the example's settings, each overridable by -Dname=value.
 */
public class StandIns {

	public static void main(String[] args) throws Exception {
		String host = System.getProperty("host", "127.0.0.1");
		GreenMail greenMail = new GreenMail(new ServerSetup[] {
				new ServerSetup(Integer.getInteger("smtp.port", 2525), host, ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(Integer.getInteger("pop3.port", 2110), host, ServerSetup.PROTOCOL_POP3) });
		greenMail.start();

		File home = new File(System.getProperty("ftp.root", "example/run/ftp"));
		new File(home, "outbox").mkdirs();
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(host);
		listener.setPort(Integer.getInteger("ftp.port", 2121));
		serverFactory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName(System.getProperty("ftp.username", "partner"));
		user.setPassword(System.getProperty("ftp.password", "partner"));
		user.setHomeDirectory(home.getAbsolutePath());
		user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
		serverFactory.getUserManager().save(user);
		FtpServer ftpServer = serverFactory.createServer();
		ftpServer.start();

		System.out.println("stand-ins ready: SMTP " + host + ":" + greenMail.getSmtp().getPort() + ", POP3 " + host + ":"
				+ greenMail.getPop3().getPort() + ", FTP " + host + ":" + listener.getPort() + " (home " + home.getAbsolutePath() + ")");
		Thread.currentThread().join();
	}
}
