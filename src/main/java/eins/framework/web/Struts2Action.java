/*
 * Base for Struts 2 actions that reaches the servlet request, response and context through
 * ServletActionContext. It carries paging, ordering and JSON fields bound through setters, and
 * resolves working directories from lookups whose names come from message texts. Errors, messages
 * and a key/value map can be parked in the Struts session map so they outlive a redirect, and each
 * getter takes the session copy once and removes it. The session map arrives through setSession,
 * and the session-backed methods dereference it, so it must be set before they run.
 */
package eins.framework.web;

import com.opensymphony.xwork2.ActionSupport;

import eins.framework.common.Page;
import eins.framework.exception.ActionException;
import eins.framework.util.AppUtils;
import eins.framework.util.I18NUtils;
import eins.framework.util.StringUtils;
import eins.framework.web.session.SessionBean;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.SessionAware;

/**
 * Struts2 Action基类，业务Action继承使用
 */
@SuppressWarnings("unchecked")
public class Struts2Action extends ActionSupport implements SessionAware {

    private static final long serialVersionUID = 1L;

    protected final Log logger = LogFactory.getLog(getClass());

    public static final String FORWARD_SUCCESS = "success";

    public static final String FORWARD_NONE = "none";

    public static final String FORWARD_ERROR = "error";

    public static final String FORWARD_INPUT = "input";

    public static final String FORWARD_LOGIN = "login";

    public static final String FORWARD_IREAME_INVALIDATE = "iframeInvalidate";

    public static final String FORWARD_IREAME_PAGE_NOTFOUND = "iframePageNotFound";

    public static final String FORWARD_IREAME_EXCEPTION = "iframeException";

    public static final String FORWARD_IREAME_SUCCESS = "iframeSuccess";

    public static final String ACTION_MESSAGES = "actionMessages";

    public static final String ACTION_ERRORS = "actionErrors";

    public static final String ACTION_MAP = "actionMap";

    /**
     * Null until Struts calls setSession; getSessionBean and the session-backed error, message and
     * map methods throw NullPointerException before that.
     */
    protected Map<String, Object> session;

    /**
     * Defaults to 1 when the request binds no pageNo.
     */
    protected int pageNo = 1;

    protected int pageSize = Page.DEFAULT_PAGE_SIZE;

    protected Page page;

    protected String orderBy = "-1";

    protected String reqJSON;

    /**
     * Has no setter; callers add entries to the same map instance the getter returns.
     */
    protected Map<String, Object> initPageMap = new HashMap<String, Object>();

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    protected ServletContext getServletContext() {
        return ServletActionContext.getServletContext();
    }

    protected HttpServletRequest getRequest() {
        return ServletActionContext.getRequest();
    }

    protected HttpServletResponse getResponse() {
        return ServletActionContext.getResponse();
    }

    public void setSession(Map<String, Object> session) {
        this.session = session;
    }

    protected HttpSession getSession() {
        return getRequest().getSession();
    }

    protected HttpSession getSession(boolean create) {
        return getRequest().getSession(create);
    }

    protected SessionBean getSessionBean() {
        // Returns the bean stored under "currSession", or a new SessionBean that is never put into
        // the session, so any change to that fallback is lost.
        if (session.get("currSession") != null) {
            return (SessionBean) session.get("currSession");
        } else {
            return new SessionBean();
        }
    }

    public String getLoginUserNo() {
        // With no "currSession" this reads the login number of the unsaved fallback bean.
        return getSessionBean().getLoginNo();
    }

    public final String getServerName() {
        return getRequest().getServerName();
    }

    public final int getServerPort() {
        return getRequest().getServerPort();
    }

    public final String getContextPath() {
        return getRequest().getContextPath();
    }

    public final String getNamespace() {
        return ServletActionContext.getContext().getActionInvocation().getProxy().getNamespace();
    }

    public final String getActionName() {
        return ServletActionContext.getContext().getActionInvocation().getProxy().getActionName();
    }

    /**
     * 返回namespace/actionName；action在根路径下时namespace为"",
     * 这种情况下返回的是/actionName.
     */
    public final String getActionURI() {
        // Example: namespace "/admin" and action "user" give "/admin/user".
        return getNamespace() + "/" + getActionName();
    }

    public final String getActionAllPath() {
        return Struts2Helper.getActionAllPath();
    }

    public final String getQueryString() {
        String queryString = getRequest().getQueryString();
        if (queryString == null) {
            // A request without a query string yields "" so callers can append it without a null
            // check.
            queryString = "";
        }
        return queryString;
    }

    public final String getServerAddress() {
        String port = Integer.toString(getServerPort());
        if (("http".endsWith(getRequest().getScheme()) && "80".endsWith(port))
                || ("https".endsWith(getRequest().getScheme()) && "443".endsWith(port))) {
            port = "";
        } else {
            port = ":" + port;
        }
        return getRequest().getScheme() + "://" + getServerName() + port + getContextPath();
    }

    public final String getCurrLocale() {
        return I18NUtils.getCurrLocale();
    }

    public final String getSystemNo() {
        return getText("fw.system.no");
    }

    public String getContextDir() throws Exception {
        // Real filesystem path of the web application root, taken from the session's servlet
        // context, so calling it creates an HTTP session if none exists.
        return getSession().getServletContext().getRealPath("/");
    }

    public String getRootDir() throws Exception {
        // The "fw.root.home" text is the name passed to AppUtils.getEnvByName; a null lookup
        // becomes a checked Exception instead of a null return.
        String serverDir = AppUtils.getEnvByName(getText("fw.root.home"));
        if (serverDir == null) {
            throw new Exception("get root dir error");
        }
        return serverDir;
    }

    public String getTmpDir() throws Exception {
        // Same lookup as getRootDir, keyed by the "fw.tmp.home" text.
        String serverDir = AppUtils.getEnvByName(getText("fw.tmp.home"));
        if (serverDir == null) {
            throw new Exception("get tmp dir error");
        }
        return serverDir;
    }

    public String getFtpRootDir() throws Exception {
        // Same lookup, keyed by the "fw.ftp.home" text.
        String serverDir = AppUtils.getEnvByName(getText("fw.ftp.home"));
        if (serverDir == null) {
            throw new Exception("get ftp root dir error");
        }
        return serverDir;
    }

    public String getHomeDir() throws Exception {
        // Root dir plus the "fw.app.dir" text; getRootDir throws if the root is unresolved.
        String path = getRootDir() + File.separator + getText("fw.app.dir");
        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates only the last level and its false result is ignored, so the path is
            // returned whether or not the directory was made.
            file.mkdir();
        }
        return path;
    }

    public String getDownloadDir() throws Exception {
        // Calls getHomeDir first, so the home directory is created before its download child.
        String path = getHomeDir() + File.separator + "download";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }

    public String getUploadDir() throws Exception {
        String path = getHomeDir() + File.separator + "upload";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }

    public void addSessionActionMap(String key, Object value) {
        Map<String, Object> map = null;
        // Reuses the map already in the session or starts a new one; a repeated key overwrites the
        // earlier value.
        if (session.get(ACTION_MAP) != null) {
            map = (Map<String, Object>) session.get(ACTION_MAP);
        } else {
            map = new HashMap<String, Object>();
        }
        map.put(key, value);
        // Put back on every call so a newly created map gets stored; for a reused map this only
        // rebinds the same entry.
        session.put(ACTION_MAP, map);
    }

    public Map getActionMap() {
        Map<String, Object> map = (Map<String, Object>) session.get(Struts2Action.ACTION_MAP);
        // Read-once: the map is removed, so a second call returns null until addSessionActionMap
        // runs again.
        session.remove(Struts2Action.ACTION_MAP);
        return map;
    }

    /**
     * session版错误信息保存但是存在一个bug<br>
     * 执行addActionError向request中和session中都插入了错误信息，<br>
     * 发生了客户端forward动作session中的错误信息并不会被清空，<br>
     * 这样就会发生在request中清空了这些错误信息但在session中并未触发相应的动作这些原始错误信息并不会被清除，<br>
     * 再次访问时就有可能发生重复显示的问题。
     */
    public void addSessionActionError(String error) {
        super.addActionError(error);
        // Stores ActionSupport's error collection under ACTION_ERRORS so getActionErrors can
        // restore it on a later request.
        session.put(Struts2Action.ACTION_ERRORS, super.getActionErrors());
    }

    /**
     * Also drops the session copy, so cleared errors do not come back from the session.
     */
    public void clearErrors() {
        super.clearErrors();
        session.remove(Struts2Action.ACTION_ERRORS);
    }

    public Collection<String> getActionErrors() {
        // When this request has no errors, falls back to the session copy, installs it with
        // setActionErrors and removes it, so it is shown once.
        Collection<String> errors = super.getActionErrors();
        if (errors.isEmpty()) {
            errors = (Collection<String>) session.get(Struts2Action.ACTION_ERRORS);
            if (errors != null && !errors.isEmpty()) {
                super.setActionErrors(errors);
                session.remove(Struts2Action.ACTION_ERRORS);
            }
        }
        // Null when the request errors are empty and the session holds no ACTION_ERRORS entry; an
        // empty session collection is returned as is and stays in the session.
        return errors;
    }

    public void addSessionActionMessage(String message) {
        super.addActionMessage(message);
        session.put(Struts2Action.ACTION_MESSAGES, super.getActionMessages());
    }

    public void clearMessages() {
        super.clearMessages();
        session.remove(Struts2Action.ACTION_MESSAGES);
    }

    public Collection<String> getActionMessages() {
        // Same read-once fallback as getActionErrors, including a null result when neither source
        // holds messages.
        Collection<String> messages = super.getActionMessages();
        if (messages.isEmpty()) {
            messages = (Collection<String>) session.get(Struts2Action.ACTION_MESSAGES);
            if (messages != null && !messages.isEmpty()) {
                super.setActionMessages(messages);
                session.remove(Struts2Action.ACTION_MESSAGES);
            }
        }
        return messages;
    }

    public void clearErrorsAndMessages() {
        super.clearErrorsAndMessages();
        // These explicit calls reach this class's overrides, which also remove the session copies
        // of errors and messages.
        this.clearErrors();
        this.clearMessages();
    }

    protected void render(final String text, final String contentType) {
        try {
            HttpServletResponse response = getResponse();
            // Content type is set before getWriter so the charset in it applies to the writer.
            response.setContentType(contentType);
            response.setHeader("Cache-Control", "no-cache");
            response.getWriter().write(text);
        } catch (IOException e) {
            this.logger.error(e.getMessage(), e);
            // IOException is logged and rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    protected void renderText(final String text) {
        this.render(text, "text/plain; charset=UTF-8");
    }

    protected void renderHtml(final String text) {
        this.render(text, "text/html; charset=UTF-8");
    }

    protected void renderXML(final String text) {
        this.render(text, "text/xml; charset=UTF-8");
    }

    /************************************ JSON *********************************/

    public String getReqJSON() {
        return reqJSON;
    }

    public void setReqJSON(String reqJSON) {
        try {
            // The raw parameter is decoded by StringUtils.decode; any failure surfaces as an
            // ActionException carrying only the message.
            this.reqJSON = StringUtils.decode(reqJSON);
        } catch (Exception ex) {
            throw new ActionException(ex.getMessage());
        }
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public Map<String, Object> getInitPageMap() {
        return initPageMap;
    }

}
