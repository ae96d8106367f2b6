package example;

import eins.framework.exception.ActionException;
import eins.framework.web.BaseAction;

/**
 * Renders a greeting with the session messages; fail throws, big renders a large page.
 */
@SuppressWarnings("serial")
public class HelloAction extends BaseAction {

	public String execute() throws Exception {
		renderText("hello " + getLoginUserNo() + " in " + getNamespace() + ", messages " + getActionMessages());
		return null;
	}

	public String fail() throws Exception {
		throw new ActionException("example failure");
	}

	public String big() throws Exception {
		renderText(new String(new char[10000]).replace('\0', 'x'));
		return null;
	}
}
