/*
 * Starts one embedded Jetty on a loopback port for the whole class and calls it through
 * HttpURLConnection, so each request passes CompressFilter and then Struts. Responses are reduced
 * to a Reply, and its Result header is compared against result names. Every test begins with a
 * fresh cookie store, so no session carries over between tests, while calls within a test share
 * one session through the default CookieHandler.
 */
package eins.framework.web;

import static org.junit.Assert.*;

import eins.framework.web.filter.CompressFilter;
import eins.framework.web.session.SessionAttributeListener;
import eins.framework.web.session.SessionBinding;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.EnumSet;
import java.util.zip.GZIPInputStream;

import javax.servlet.DispatcherType;

import org.apache.struts2.dispatcher.filter.StrutsPrepareAndExecuteFilter;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web layer in an embedded Jetty: CompressFilter, Struts2 with the framework's interceptors
 * (src/test/resources/struts.xml) and SessionAttributeListener, called over HTTP.
 */
public class WebTest {

	private static Server server;
	private static String base;

	/**
	 * Messages the framework is expected to render for a denied request and for a missing or
	 * invalid session.
	 */
	private static final String DENIED = "You have no permission for this resource.";
	private static final String INVALID = "Your session is invalid, please log in again.";

	/**
	 * One response: status, Result and Content-disposition headers, content encoding and raw body
	 * bytes.
	 */
	static class Reply {
		int status;
		String disposition;
		String result;
		String encoding;
		byte[] body;

		String text() throws Exception {
			// Unzips the body when the response was gzip-encoded, then decodes it as UTF-8.
			return new String("gzip".equals(encoding) ? read(new GZIPInputStream(new java.io.ByteArrayInputStream(body))) : body, "UTF-8");
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		server = new Server();
		// No port is set, so Jetty picks one and the real port is read after start.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		context.addEventListener(new SessionAttributeListener());
		FilterHolder compress = context.addFilter(CompressFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		// Bodies under 512 bytes stay uncompressed, and URIs under /open/ are never compressed.
		compress.setInitParameter("threshold", "512");
		compress.setInitParameter("excludeURIs", "/open/");
		// Added after CompressFilter, so Struts output passes through the compression wrapper.
		context.addFilter(StrutsPrepareAndExecuteFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Before
	public void newBrowser() {
		// HttpURLConnection keeps cookies in the default handler, so a new manager means a new
		// session cookie, like a new browser.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies until end of stream, then closes the stream.
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	static Reply call(String path, boolean gzip) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
		if (gzip) {
			// The header is sent only on request, so the filter can be checked with and without
			// it.
			con.setRequestProperty("Accept-Encoding", "gzip, deflate");
		}
		Reply reply = new Reply();
		reply.status = con.getResponseCode();
		reply.result = con.getHeaderField("Result");
		reply.encoding = con.getContentEncoding();
		reply.disposition = con.getHeaderField("Content-disposition");
		// getInputStream throws for status 400 and above, so those bodies come from the error
		// stream.
		reply.body = read(reply.status < 400 ? con.getInputStream() : con.getErrorStream());
		return reply;
	}

	static Reply call(String path) throws Exception {
		return call(path, false);
	}

	@Test
	public void authorityByLoginMenuAndSuffix() throws Exception {
		// Without a login, each suffix is denied its own way: an iframe result, a JSON error or
		// the login result.
		assertEquals("iframeInvalidate", call("/menu/text.iframe").result);
		assertEquals("{\"ajaxError\":\"" + INVALID + "\"}", call("/menu/text.ajax").text());
		assertEquals("login", call("/menu/text.action").result);
		// The session is expected to hold the denied URL and the invalid-session message.
		assertEquals("null|null|null|null|/menu/text.action|" + INVALID + "|null", call("/pub/show.action").text());

		assertEquals("success", call("/pub/login.action").result);
		// 20 characters, the page size when no pageSize is sent; /open/ passes too, though the
		// session's menu map lists only /menu.
		assertEquals(20, call("/menu/text.action").text().length());
		assertEquals(20, call("/open/text.action").text().length());
		assertEquals("{\"ajaxError\":\"" + DENIED + "\"}", call("/other/text.ajax").text());

		// A login without the menu map makes the session incomplete.
		call("/pub/login.action?menu=false");
		assertEquals("{\"ajaxError\":\"Your session data is incomplete, please log in again.\"}", call("/menu/text.ajax").text());
	}

	@Test
	public void exceptionsByPathSuffix() throws Exception {
		call("/pub/login.action");
		// A thrown exception ends as an iframe result, a session entry ending in "boom", a JSON
		// error or a 500 page with the message; a denied iframe request also gets iframeException.
		assertEquals("iframeException", call("/menu/fail.iframe").result);
		assertTrue(call("/pub/show.action").text().endsWith("|boom"));
		assertEquals("{\"ajaxError\":\"boom\"}", call("/menu/fail.ajax").text());
		Reply thrown = call("/menu/fail.action");
		assertEquals(500, thrown.status);
		assertTrue(thrown.text().contains("boom"));
		assertEquals("iframeException", call("/other/text.iframe").result);
	}

	@Test
	public void pageNotFoundBySourcePath() throws Exception {
		// An unknown action maps to a 404 result chosen by suffix.
		assertEquals("iframe404", call("/nothing.iframe").result);
		assertEquals("global404", call("/nothing.action").result);
	}

	@Test
	public void compressFilter() throws Exception {
		call("/pub/login.action");
		// 3000 bytes with gzip accepted come back compressed and smaller; under the threshold,
		// without the header, or under /open/, they do not.
		Reply large = call("/menu/text.action?pageSize=3000", true);
		assertEquals("gzip", large.encoding);
		assertTrue(large.body.length < 3000);
		assertEquals(new String(new char[3000]).replace('\0', 'x'), large.text());
		assertNull(call("/menu/text.action?pageSize=100", true).encoding);
		assertNull(call("/menu/text.action?pageSize=3000", false).encoding);
		Reply excluded = call("/open/text.action?pageSize=3000", true);
		assertNull(excluded.encoding);
		assertEquals(3000, excluded.body.length);
	}

	@Test
	public void sessionMessagesOnceOnNextRequest() throws Exception {
		call("/pub/msg.action");
		// Encoded twice; the action expects the plain JSON, so one layer is decoded beyond the
		// container's own.
		String json = URLEncoder.encode(URLEncoder.encode("{\"a\":\"中 文\"}", "UTF-8"), "UTF-8");
		assertEquals("[e1]|[m1]|{k=v}|{\"a\":\"中 文\"}|null|null|null", call("/pub/show.action?reqJSON=" + json).text());
		// Session messages appear once, on the next request only.
		assertEquals("null|null|null|null|null|null|null", call("/pub/show.action").text());
	}

	@Test
	public void sessionListenerRegistersAndInvalidates() throws Exception {
		call("/pub/login.action");
		// Login registers the login number u1, and logout removes it.
		assertTrue(SessionBinding.hasLogin("u1"));
		call("/pub/logout.action");
		assertFalse(SessionBinding.hasLogin("u1"));
		assertEquals("login", call("/menu/text.action").result);

		// the same login in two browsers: logging out of the first leaves the second
		call("/pub/login.action");
		CookieHandler first = CookieHandler.getDefault();
		newBrowser();
		call("/pub/login.action");
		CookieHandler second = CookieHandler.getDefault();
		CookieHandler.setDefault(first);
		call("/pub/logout.action");
		assertEquals("login", call("/menu/text.action").result);
		CookieHandler.setDefault(second);
		assertEquals(20, call("/menu/text.action").text().length());
	}

	@Test
	public void i18nFromParameterAndCookie() throws Exception {
		String zh = "zh_CN|中|DECODE('zh_CN', 'en_US', NAME_EN, 'zh_CN', NAME_ZH) NAME";
		// The parameter sets zh_CN, a later call keeps it without the parameter, and the
		// unsupported fr falls back to en_US, under which getText returns its second argument.
		assertEquals(zh, call("/pub/lang.action?lang=zh_CN").text());
		assertEquals(zh, call("/pub/lang.action").text());
		assertEquals("en_US|en|DECODE('en_US', 'en_US', NAME_EN, 'zh_CN', NAME_ZH) NAME", call("/pub/lang.action?lang=fr").text());
	}

	@Test
	public void fileDownloadIntoResponse() throws Exception {
		Reply reply = call("/pub/download.action");
		assertEquals("downloaded", reply.text());
		// HttpURLConnection reads header bytes as ISO-8859-1, so re-encoding them recovers the
		// UTF-8 file name.
		assertEquals("attachment; filename=报表.txt", new String(reply.disposition.getBytes("ISO8859-1"), "UTF-8"));
	}
}
