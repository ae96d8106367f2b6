/*
 * Converts between BigDecimal and text. Null or blank input maps to an empty string or a
 * caller-given default instead of raising an error.
 */
package eins.framework.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字工具类
 * */
public class NumberUtils {
	/**
	 * 格式化bigDecimal
	 * @param number
	 * @param pattern
	 * @return
	 */
	public static final String formatDecimal(BigDecimal number, String pattern) {
		String retVal = "";
		if (number == null) {
			retVal = "";
		} else {
			// Example: pattern "#,##0.00" formats 1234.5 as "1,234.50".
			retVal = new DecimalFormat(pattern).format(number);
		}
		return retVal;
	}

	/**
	 * 把一个字符串转换为BigDecimal 对象
	 * */
	public static final BigDecimal formatStrToDecimal(String src, BigDecimal defaultValue) {
		BigDecimal retVal = null;
		if (src == null || src.trim().equals("")) {
			retVal = defaultValue;
		} else {
			// Trimmed text such as " 3.10 " parses to 3.10 with scale 2. Non-numeric text throws
			// NumberFormatException.
			retVal = new BigDecimal(src.trim());
		}
		return retVal;
	}

	/**
	 * 把一个字符串转换为BigDecimal 对象
	 * */
	public static final BigDecimal formatStrToDecimal(String src) {
		return formatStrToDecimal(src, null);
	}
}
