/*
 * Each method either returns FORWARD_SUCCESS so the configured result runs, or writes its own text
 * and returns null so no result follows; fail throws for the exception handling under test.
 */
package eins.framework.web;

import eins.framework.util.FileUtils;
import eins.framework.util.I18NUtils;
import eins.framework.web.session.SessionBean;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The web tests' action: logs in and out, leaves session messages, shows the session and fails.
 */
@SuppressWarnings("serial")
public class WebTestAction extends BaseAction {

	/**
	 * Bound from the menu request parameter; false makes login leave out the menu map.
	 */
	private boolean menu = true;

	public String login() {
		SessionBean bean = new SessionBean();
		bean.setLoginNo("u1");
		if (menu) {
			Map<String, String> validMenuMap = new HashMap<String, String>();
			validMenuMap.put("/menu", "menu");
			bean.getDataMap().put("validMenuMap", validMenuMap);
		}
		// The session bean carries a menu map granting /menu, which the authority checks in the
		// web tests rely on.
		session.put("currSession", bean);
		return FORWARD_SUCCESS;
	}

	public String logout() {
		// The put and the immediate remove each raise a session attribute event; the web test
		// expects the login to be gone afterwards.
		session.put("removeSession", "true");
		session.remove("removeSession");
		return FORWARD_SUCCESS;
	}

	public String msg() {
		addSessionActionError("e1");
		addSessionActionMessage("m1");
		addSessionActionMap("k", "v");
		return FORWARD_SUCCESS;
	}

	public String show() {
		renderText(getActionErrors() + "|" + getActionMessages() + "|" + getActionMap() + "|" + getReqJSON() + "|"
				+ session.get("gotoURL") + "|" + session.get("sessionInvalidate") + "|" + session.get("currException"));
		return null;
	}

	public String text() {
		// Writes as many x as the page size, 20 when no pageSize is sent.
		renderText(new String(new char[getPageSize()]).replace('\0', 'x'));
		return null;
	}

	public String lang() {
		I18NUtils.initCurrLocale();
		renderText(getCurrLocale() + "|" + I18NUtils.getText("中", "en") + "|" + I18NUtils.getSql("NAME_ZH", "NAME_EN", "NAME"));
		return null;
	}

	public String download() throws Exception {
		File file = File.createTempFile("download", ".txt");
		Files.write(file.toPath(), "downloaded".getBytes());
		FileUtils.download(getResponse(), file, "报表.txt", "UTF-8");
		return null;
	}

	public String fail() {
		throw new IllegalStateException("boom");
	}

	public void setMenu(boolean menu) {
		this.menu = menu;
	}
}
