/*
 * Static registry from login number to that login's HttpSession. Adding, deleting, checking and
 * invalidating are synchronized on the class. The map getter and setter are not synchronized.
 */
package eins.framework.web.session;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class SessionBinding {

	/**
	 * Raw map whose keys are login numbers and whose values are HttpSession objects.
	 */
	private static Map appSessionMap = new HashMap();

	public synchronized static void addLoginSession(String key, HttpSession session) {
		appSessionMap.put(key, session);
	}

	public synchronized static void deleteLoginSession(String key) {
		if (appSessionMap.containsKey(key)) {
			appSessionMap.remove(key);
		}
	}

	public synchronized static boolean hasLogin(String key) {
		return appSessionMap.containsKey(key);
	}

	/**
	 * Any error from invalidate is printed, and the entry is removed in every case.
	 */
	public synchronized static void invalidateSession(String key) {
		if (appSessionMap.containsKey(key)) {
			try {
				HttpSession session = (HttpSession) appSessionMap.get(key);
				session.invalidate();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
			appSessionMap.remove(key);
		}
	}

	/**
	 * Returns the map itself, not a copy, and callers read it outside the class lock.
	 */
	public static Map getAppSessionMap() {
		return appSessionMap;
	}

	public static void setAppSessionMap(Map map) {
		appSessionMap = map;
	}
}
