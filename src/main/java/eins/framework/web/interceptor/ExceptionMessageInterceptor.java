/*
 * Catches any Exception thrown by the action or later interceptors. It stores the message and the
 * full stack trace in session under currException and currExceptionStack, and logs the error. It
 * then chooses the reply by the action path's suffix, in the same order as AuthorityInterceptor:
 * the iframeException result for iframe paths, a JSON body with ajaxError for ajax paths, or a
 * rethrow of the exception otherwise. When nothing throws, the action's own result is returned
 * unchanged.
 */
package eins.framework.web.interceptor;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;

import eins.framework.util.StringUtils;
import eins.framework.web.Struts2Helper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;

public class ExceptionMessageInterceptor extends Struts2Interceptor {
	private static final long serialVersionUID = 1L;

	// session中的exception訊息
	public static final String CURR_EXCEPTION_KEY = "currException";
	// session中的exception stack訊息
	public static final String CURR_EXCEPTION_STACK_KEY = "currExceptionStack";

	public String intercept(ActionInvocation invocation) throws Exception {
		ActionContext ctx = invocation.getInvocationContext();
		Map<String, Object> session = ctx.getSession();

		String result = null;
		try {
			// 交給 Action 處理
			result = invocation.invoke();
		} catch (Exception ex) {
			// 將Exception訊息存入session
			session.put(CURR_EXCEPTION_KEY, ex.getMessage());

			// Renders the stack trace into a string so it can be kept in session for an error
			// page.
			StringWriter writer = new StringWriter();
			ex.printStackTrace(new PrintWriter(writer));
			String exceptionStack = writer.getBuffer().toString();
			session.put(CURR_EXCEPTION_STACK_KEY, exceptionStack);

			if (Struts2Helper.isMatchSuffix(getActionAllPath(), StringUtils.split(getText("fw.suffix.iframe"), ","))) {
				LOG.error(ex.getMessage(), ex);
				return "iframeException";
			} else if (Struts2Helper.isMatchSuffix(getActionAllPath(), StringUtils.split(getText("fw.suffix.ajax"), ","))) {
				LOG.error(ex.getMessage(), ex);

				HttpServletResponse response = ServletActionContext.getResponse();
				response.setContentType("text/plain; charset=UTF-8");
				response.setHeader("Cache-Control", "no-cache");

				JSONObject retJSONObj = new JSONObject();
				retJSONObj.put("ajaxError", ex.getMessage());
				response.getWriter().write(retJSONObj.toString());

				return null;
			} else {
				LOG.error(ex.getMessage(), ex);
				// Rethrowing hands the error to outer handlers; the session entries above are
				// still set.
				throw ex;
			}
		}

		return result;
	}

}
