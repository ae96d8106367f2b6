/*
 * Struts2 interceptor that lets an action run only for a logged-in user whose SessionBean, stored
 * under currSession, permits the action's namespace. The namespace is permitted if it is a key of
 * the bean's validMenuMap or is listed exactly in the comma-separated excludeURI. Otherwise an
 * ActionException is thrown. With no session bean, the reply depends on the action path's suffix,
 * matched against the lists in the fw.suffix.iframe and fw.suffix.ajax messages. An iframe match
 * gets the iframeInvalidate result, an ajax match gets a JSON error body, and anything else gets a
 * message and return path stored in session plus the LOGIN result.
 */
package eins.framework.web.interceptor;

import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;

import eins.framework.exception.ActionException;
import eins.framework.util.I18NUtils;
import eins.framework.util.StringUtils;
import eins.framework.web.Struts2Helper;
import eins.framework.web.session.SessionBean;

import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;

public class AuthorityInterceptor extends Struts2Interceptor {
	private static final long serialVersionUID = 1L;

	// session中的刪除標記
	public static final String REMOVE_SESSION_KEY = "removeSession";
	// session中的登入者資訊
	public static final String CURR_SESSION_KEY = "currSession";
	public static final String GOTO_URL_KEY = "gotoURL";
	public static final String SESSION_INVALIDATE_KEY = "sessionInvalidate";

	/**
	 * Comma-separated namespaces allowed for any logged-in user, set through setExcludeURI.
	 */
	protected String excludeURI;

	public String intercept(ActionInvocation invocation) throws Exception {
		ActionContext ctx = invocation.getInvocationContext();
		Map<String, Object> session = ctx.getSession();

		// session存在，表示登入
		if (session.get(CURR_SESSION_KEY) != null) {
			SessionBean sessionBean = (SessionBean) session.get(CURR_SESSION_KEY);

			// 如果登入使用者沒有選單，或選單內容沒權限
			@SuppressWarnings("unchecked")
			Map<String, String> validMenuMap = (Map<String, String>) sessionBean.getDataMap().get("validMenuMap");
			// A bean without the map counts as broken session data, a different error from a
			// missing permission.
			if (validMenuMap == null) {
				throw new ActionException(getText("fw.session.data"));
			} else {
				// Only the presence of the namespace key matters; the mapped value is never read.
				if (validMenuMap.get(invocation.getProxy().getNamespace()) == null) {
					boolean allow = false;

					if (excludeURI != null) {
						String[] resourceArr = StringUtils.split(excludeURI, ",");
						if (resourceArr != null) {
							for (String resource : resourceArr) {
								// Exact equality, so "/admin" does not allow "/admin/user".
								if (invocation.getProxy().getNamespace().equals(resource)) {
									allow = true;
									break;
								}
							}
						}
					}

					if (!allow) {
						throw new ActionException(getText("fw.resource.invalidate"));
					}
				}
			}

			// 交給 Action 處理
			return invocation.invoke();
		} else {
			// Sets up the locale before the getText calls below build messages.
			I18NUtils.initCurrLocale();

			// The iframe list is checked first, so a path matching both lists gets the iframe
			// result.
			if (Struts2Helper.isMatchSuffix(getActionAllPath(), StringUtils.split(getText("fw.suffix.iframe"), ","))) {
				return "iframeInvalidate";
			} else if (Struts2Helper.isMatchSuffix(getActionAllPath(), StringUtils.split(getText("fw.suffix.ajax"), ","))) {
				HttpServletResponse response = ServletActionContext.getResponse();
				response.setContentType("text/plain; charset=UTF-8");
				response.setHeader("Cache-Control", "no-cache");

				JSONObject retJSONObj = new JSONObject();
				retJSONObj.put("ajaxError", getText("fw.session.invalidate"));
				response.getWriter().write(retJSONObj.toString());

				// A null result means Struts renders nothing further; the JSON body has already
				// been written.
				return null;
			} else {
				session.put(SESSION_INVALIDATE_KEY, getText("fw.session.invalidate"));

				// Stores the requested path in session under gotoURL so a later step can read it
				// after login.
				String gotoURL = getActionAllPath();
				session.put(GOTO_URL_KEY, gotoURL);

				return Action.LOGIN;
			}
		}
	}

	public void setExcludeURI(String excludeURI) {
		this.excludeURI = excludeURI;
	}

}
