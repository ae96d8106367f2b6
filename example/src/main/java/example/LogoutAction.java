package example;

import eins.framework.web.BaseAction;

/**
 * Logs out: removing the removeSession marker makes SessionAttributeListener invalidate the session.
 */
@SuppressWarnings("serial")
public class LogoutAction extends BaseAction {

	public String execute() throws Exception {
		session.put("removeSession", "true");
		session.remove("removeSession");
		renderText("logged out");
		return null;
	}
}
