package eins.framework.web;

public class Struts2Helper {
	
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
