/*
 * Builds a SessionBean for loginNo with a one-entry menu map keyed "/menu", stores it in the
 * session under "currSession", queues a welcome message for the next request and renders a
 * plain-text reply that includes the session's "gotoURL" value.
 */
package example;

import eins.framework.web.BaseAction;
import eins.framework.web.session.SessionBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in the user named by loginNo, with the /menu namespace as its only menu.
 */
@SuppressWarnings("serial")
public class LoginAction extends BaseAction {

	/**
	 * Used as the login number until setLoginNo replaces it, so without that call every login is
	 * this user.
	 */
	private String loginNo = "alice";

	public String execute() throws Exception {
		SessionBean sessionBean = new SessionBean();
		sessionBean.setLoginNo(loginNo);
		Map<String, String> validMenuMap = new HashMap<String, String>();
		validMenuMap.put("/menu", "hello");
		sessionBean.getDataMap().put("validMenuMap", validMenuMap);
		session.put("currSession", sessionBean);
		addSessionActionMessage("welcome " + loginNo);
		renderText("logged in as " + loginNo + ", was going to " + session.get("gotoURL"));
		return null;
	}

	public void setLoginNo(String loginNo) {
		this.loginNo = loginNo;
	}
}
