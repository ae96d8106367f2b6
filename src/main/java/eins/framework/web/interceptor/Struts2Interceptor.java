package eins.framework.web.interceptor;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.LocalizedTextProvider;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import eins.framework.web.Struts2Helper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Struts2 Interceptor基类
 */
public abstract class Struts2Interceptor extends AbstractInterceptor {
	private static final long serialVersionUID = 1L;

	protected final Log LOG = LogFactory.getLog(getClass());

	/**
	 * Resolves key in the request's locale through the class and package hierarchy of this
	 * interceptor, as an action's getText does, so the framework's package.properties applies.
	 */
	protected String getText(String key) {
		ActionContext ctx = ActionContext.getContext();
		return ctx.getContainer().getInstance(LocalizedTextProvider.class).findText(getClass(), key, ctx.getLocale());
	}

	protected String getActionAllPath() {
		return Struts2Helper.getActionAllPath();
	}
}
