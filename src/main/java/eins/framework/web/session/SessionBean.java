/*
 * Serializable so it can be kept in the session; LoginAction fills loginNo and puts a map from
 * namespace to menu name under "validMenuMap" in dataMap.
 */
package eins.framework.web.session;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * session中的登入者資訊，存於"currSession"；
 * dataMap的"validMenuMap"為以action namespace為鍵的選單權限。
 */
public class SessionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String loginNo;

	private Map<String, Object> dataMap = new HashMap<String, Object>();

	public String getLoginNo() {
		return loginNo;
	}

	public void setLoginNo(String loginNo) {
		this.loginNo = loginNo;
	}

	public Map<String, Object> getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map<String, Object> dataMap) {
		this.dataMap = dataMap;
	}
}
