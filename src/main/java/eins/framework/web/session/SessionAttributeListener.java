/*
 * Keeps SessionBinding in step with logins. When the currSession attribute is added or replaced
 * with a SessionBean, the session is registered under the bean's login number. When the
 * removeSession attribute is removed, the logged-in session is ended. The registered session is
 * invalidated through SessionBinding, which also drops its entry, and any other session is
 * invalidated directly.
 */
package eins.framework.web.session;

import eins.framework.web.interceptor.AuthorityInterceptor;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SessionAttributeListener implements HttpSessionAttributeListener {
	protected final Log logger = LogFactory.getLog(getClass());

	public void attributeAdded(HttpSessionBindingEvent event) {
		// Events for all other attributes are ignored.
		if (!AuthorityInterceptor.CURR_SESSION_KEY.equals(event.getName())) {
			return;
		}

		HttpSession session = event.getSession();
		// Reads the current attribute from the session rather than from the event, so a
		// replacement registers the new bean.
		Object object = session.getAttribute(AuthorityInterceptor.CURR_SESSION_KEY);
		if (object instanceof SessionBean) {
			SessionBean sessionBean = (SessionBean) object;
			logger.info(sessionBean.getLoginNo() + " login");
			// A second login with the same number overwrites the earlier session in the map.
			SessionBinding.addLoginSession(sessionBean.getLoginNo(), session);
		}
	}

	public void attributeRemoved(HttpSessionBindingEvent event) {
		if (AuthorityInterceptor.REMOVE_SESSION_KEY.equals(event.getName())) {
			try {
				HttpSession session = event.getSession();
				// New sessions are skipped.
				if (session != null && !session.isNew()) {
					Object object = session.getAttribute(AuthorityInterceptor.CURR_SESSION_KEY);
					if (object instanceof SessionBean) {
						SessionBean sessionBean = (SessionBean) object;
						logger.info(sessionBean.getLoginNo() + " logout");
						// The binding holds the login's latest session; an earlier one ends by itself.
						if (session.equals(SessionBinding.getAppSessionMap().get(sessionBean.getLoginNo()))) {
							SessionBinding.invalidateSession(sessionBean.getLoginNo());
						} else {
							session.invalidate();
						}
					}
				}
			} catch (IllegalStateException ex) {
				// session already invalidated
			}
		}
	}

	public void attributeReplaced(HttpSessionBindingEvent event) {
		// Treated as an add, so replacing the bean re-registers the session.
		attributeAdded(event);
	}
}
