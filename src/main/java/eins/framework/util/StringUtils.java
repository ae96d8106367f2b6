/*
 * Static string helpers: a blank test, literal split and replace, HTML escaping and UTF-8 URL
 * decoding. Each returns null or false for a null input string instead of throwing.
 */
package eins.framework.util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 非null且含有非空白字符时返回true
	 */
	public static boolean hasText(String str) {
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 按字面分隔符拆分(非正则)，丢弃空串；null返回null
	 */
	public static String[] split(String str, String delimiter) {
		if (str == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		int pos = 0;
		int index;
		// Example: split("/a//b/", "/") finds delimiters at 0, 2, 3 and 5; only the gaps 1 to 2
		// and 4 to 5 are non-empty, so the result is {"a", "b"}.
		while ((index = str.indexOf(delimiter, pos)) != -1) {
			if (index > pos) {
				list.add(str.substring(pos, index));
			}
			pos = index + delimiter.length();
		}
		if (pos < str.length()) {
			list.add(str.substring(pos));
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 按字面替换全部出现的search；text为null时返回null
	 */
	public static String replace(String text, String search, String replacement) {
		// An empty search would otherwise insert the replacement between every character, so it
		// leaves text unchanged, as does a null search or replacement.
		if (text == null || search == null || search.length() == 0 || replacement == null) {
			return text;
		}
		return text.replace(search, replacement);
	}

	/**
	 * 转义HTML特殊字符
	 */
	public static String encodeHTML(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			// Only these four characters are replaced; every other character is copied unchanged.
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 以UTF-8解码URL编码的请求参数
	 */
	public static String decode(String str) throws Exception {
		if (str == null) {
			return null;
		}
		// "+" decodes to a space, and a malformed "%" sequence makes URLDecoder throw
		// IllegalArgumentException.
		return URLDecoder.decode(str, "UTF-8");
	}
}
