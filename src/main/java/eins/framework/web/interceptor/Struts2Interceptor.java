package eins.framework.web.interceptor;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.LocalizedTextProvider;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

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

	/**
	 * The request's path info, else its servlet path, as Struts2Action.getActionAllPath.
	 */
	protected String getActionAllPath() {
		String servletPath = ServletActionContext.getRequest().getPathInfo();
		if (servletPath == null) {
			servletPath = ServletActionContext.getRequest().getServletPath();
		}
		return servletPath;
	}
}
