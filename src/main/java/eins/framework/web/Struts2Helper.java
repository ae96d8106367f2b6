package eins.framework.web;

import org.apache.struts2.ServletActionContext;

public class Struts2Helper {

	/**
	 * The request's path info, else its servlet path; the path that actions and interceptors
	 * match suffixes and authority against.
	 */
	public static String getActionAllPath() {
		String servletPath = ServletActionContext.getRequest().getPathInfo();
		if (servletPath == null) {
			servletPath = ServletActionContext.getRequest().getServletPath();
		}
		return servletPath;
	}
	
	public static boolean isMatchSuffix(String actionAllPath, String[] suffixArr) {
		if (actionAllPath == null 
				|| actionAllPath.trim().equals("") 
				|| suffixArr == null) {
			return false;
		}
		for (String iframeSuffix : suffixArr) {
			// Matches "." plus the suffix anywhere in the path, not just at its end; "/a.do/b"
			// matches "do".
			if (actionAllPath.lastIndexOf("." + iframeSuffix) != -1) {
				return true;
			}
		}
		return false;
	}
}
