/*
 * Reads configuration in two ways: a trimmed value from a properties resource bundle, and a JVM
 * system property looked up by name without regard to case. Both return null instead of a value
 * when nothing is found.
 */
package eins.framework.util;

import java.util.Enumeration;
import java.util.Properties;
import java.util.PropertyResourceBundle;

/**
 * 应用服务器工具
 */
public class AppUtils {

	/**
	 * 根据给出的key从指定的属性文件中获取它的值
	 * 
	 * @param key
	 *            String 属性名
	 * @param propertiesFile
	 *            String 属性文件(资源包)名
	 * @return String 属性值，获取失败时为null
	 */
	public static String getPropertiesValueByKey(String key,
			String propertiesFile) {
		try {
			// The cast requires that getBundle resolve to a properties-file bundle; a class-based
			// bundle throws ClassCastException, which the catch turns into null.
			PropertyResourceBundle configBundle = (PropertyResourceBundle) PropertyResourceBundle
					.getBundle(propertiesFile);
			String desc = configBundle.getString(key);
			// Trimming drops spaces left around the value in the properties file.
			return desc.trim();
		} catch (Exception e) {
			// A missing bundle, a missing key or a failed cast all end here: the stack trace is
			// printed and the caller gets null.
			e.printStackTrace();
			return null;
		}
	}
	
    /**
     * 按名称(不区分大小写)获取系统属性的值，找不到时返回null
     */
    public static String getEnvByName(String name) throws Exception {

        Properties prpt = System.getProperties();
        Enumeration enm = prpt.propertyNames();
        String key = null;
        String value = null;
        while (enm.hasMoreElements()) {
            key = (String) enm.nextElement();
            // Both sides are uppercased so "java.home" matches "JAVA.HOME"; the first matching key
            // wins, and a null name throws NullPointerException.
            if (name.toUpperCase().equals(key.toUpperCase())) {
                value = System.getProperty(key);
                break;
            }
        }
        // Stays null when no system property name matches.
        return value;
    }
}
