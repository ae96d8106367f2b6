/*
 * Chooses between two supported locales, en_US and zh_CN, for the current Struts2 request and
 * turns that choice into text or SQL. initCurrLocale reads the choice from the lang parameter,
 * falling back to the STRUTS2_I18N cookie. It narrows the choice to a supported value with en_US
 * as the fallback, then stores it in a one-year cookie, the action context and the session. The
 * other methods read the action context's locale back through getCurrLocale, so they reflect
 * whatever was last set there.
 */
package eins.framework.util;

import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class I18NUtils {
	// HTML、JSP等内容中国际化 请求参数，常量 
	public static final String STRUTS2_I18N_REQUEST_PARAMETER = "lang";
	// HTML、JSP等内容中国际化 cookie参数，常量
	public static final String STRUTS2_I18N_COOKIE_PARAMETER = "STRUTS2_I18N";
	// STRUTS国际化 locale 参数名称，常量
	public static final String STRUTS2_I18N_SESSION_PARAMETER = "WW_TRANS_I18N_LOCALE";
	// 英文 locale，常量
	public static final String LOCALE_EN = "en_US";
	// 中文 locale，常量
	public static final String LOCALE_ZH = "zh_CN";
	
	public static void initCurrLocale() {
		HttpServletRequest request = ServletActionContext.getRequest();
		String lang = null;
		// A lang parameter wins over the cookie even when it is empty or unsupported. Validation
		// then turns such values into en_US.
		if(request.getParameter(I18NUtils.STRUTS2_I18N_REQUEST_PARAMETER) != null) {
			lang = request.getParameter(I18NUtils.STRUTS2_I18N_REQUEST_PARAMETER);
		} else {
			Cookie[] cookies = request.getCookies();
			if(cookies != null) {
				for(Cookie c: cookies) {
					if(c.getName().equals(I18NUtils.STRUTS2_I18N_COOKIE_PARAMETER)) {
						lang = c.getValue();
						break;
					}
				}
			}
		}
		lang = validateCurrLocale(lang);
		Cookie cookie = new Cookie(I18NUtils.STRUTS2_I18N_COOKIE_PARAMETER, lang);
		// 60*60*24*365 is 31,536,000 seconds, one year.
		cookie.setMaxAge(60*60*24*365);
		ServletActionContext.getResponse().addCookie(cookie);

		Locale locale = getLocale(lang);
		ServletActionContext.getContext().setLocale(locale);
		request.getSession().setAttribute(I18NUtils.STRUTS2_I18N_SESSION_PARAMETER, locale);
	}
	/**
	 * 获取当前用户正在使用的语言，如我们汉字为：zh_CN
	 *
	 * @return
	 */
	public static String getCurrLocale() {
		Locale locale = ServletActionContext.getContext().getLocale();
		// Locale.CHINA gives "zh" + '_' + "CN" = "zh_CN". A locale without a country, giving
		// "zh_", falls back to en_US.
		String currLocale = validateCurrLocale(locale.getLanguage() + '_' + locale.getCountry());
		return currLocale;
	}
	/**
	 * currLocale 是否合法?
	 * 不合法的情况，置为默认值
	 * @param currLocale
	 */
	public static String validateCurrLocale(String currLocale) {
		// The method always returns one of the two constant objects, never the argument itself,
		// and getText's reference comparison depends on this.
		if(currLocale != null) {
			if(LOCALE_EN.equals(currLocale)) {
				currLocale = LOCALE_EN;
			} else if(LOCALE_ZH.equals(currLocale)) {
				currLocale = LOCALE_ZH;
			} else {
				currLocale = LOCALE_EN;
			}
		} else {
			currLocale = LOCALE_EN;
		}
		return currLocale;
	}
	
	/**
	 *  根据 currLocale 取得 Locale
	 *  不合法的情况，置为默认值
	 * @param currLocale
	 */
	public static Locale getLocale(String currLocale) {
		// This mirrors validateCurrLocale: only "zh_CN" gives Locale.CHINA, and anything else,
		// null included, gives Locale.US.
		Locale locale = null;
		if(currLocale != null) {
			if(LOCALE_EN.equals(currLocale)) {
				locale = Locale.US;
			} else if(LOCALE_ZH.equals(currLocale)) {
				locale = Locale.CHINA;
			} else {
				locale = Locale.US;
			}
		} else {
			locale = Locale.US;
		}
		return locale;
	}
	
	/**
	 * 取得特定I18N文字串
	 * @param zhText:中文串
	 * @param enText:英文串
	 * @return
	 */
	public static String getText(String zhText,String enText){
		String retVal = "Empty I18N Text";
		String currLocal = getCurrLocale(); 
		// The == test works because getCurrLocale returns the constants themselves, so one branch
		// always runs.
		if(currLocal==LOCALE_EN){
			retVal = enText;
		}else if(currLocal==LOCALE_ZH){
			retVal = zhText;
		}
		return retVal;
	}
	
	/**取得特定I18N字段的SQL
	 * @param zhField：oracle中文字段名
	 * @param enField：oracle英文字段名
	 * @return
	 * */
	public static String getSql(String zhField,String enField){
		//参照oracle的decode函数
		String currLocal = getCurrLocale();
		// Example: with zh_CN current, NAME_ZH and NAME_EN give "DECODE('zh_CN', 'en_US', NAME_EN,
		// 'zh_CN', NAME_ZH)", which Oracle resolves to NAME_ZH. Field names are inserted as given.
		String sSql = "DECODE('" + currLocal +"', '" +LOCALE_EN+"', "+ enField +", '" +LOCALE_ZH +"', "+zhField+")";
		return sSql;
	}
	
	/**
	 * 取得特定I18N字段的SQL
	 * @param zhField：oracle中文字段 名
	 * @param enField：oracle英文字段 名
	 * @param alias: 给出的别名
	 * @return 
	 */
	public static String getSql(String zhField, String enField, String alias){
		String currLocal = getCurrLocale();
		// Same DECODE, followed by a space and the alias, e.g. "... NAME_ZH) NAME".
		String sSql = "DECODE('" + currLocal +"', '" +LOCALE_EN+"', "+ enField +", '" +LOCALE_ZH +"', "+zhField+") " + alias;
		return sSql;
	}
	
}
