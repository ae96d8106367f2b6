/*
 * Writes a dom4j Document to a file, checks child elements of a parsed XML element as strings,
 * numbers, integers or dates, and removes duplicate keys from a list. The parse methods share one
 * contract. Each reads the trimmed text of the named child. On any rule failure it adds a message
 * of the form "[parentPath/child] reason" to the caller's list and returns null, so a caller can
 * check many fields in one pass and report every message together. A missing or blank child yields
 * a message only when nullable is false.
 */
package eins.framework.util;

import eins.framework.ase.AseException;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class XmlUtils {

	/**
	 * Pretty-prints doc with tab indentation and the given encoding. On any failure the partly
	 * written file is deleted and the cause is rethrown wrapped in AseException.
	 */
	public static void createXmlFile(Document doc, String encoding, File xmlFile) {
		XMLWriter writer = null;
		FileOutputStream out = null;
		try {
			OutputFormat format = OutputFormat.createPrettyPrint();// 格式
			format.setIndent("\t");
			format.setEncoding(encoding);
			out = new FileOutputStream(xmlFile);
			writer = new XMLWriter(out, format);
			writer.write(doc);
		} catch (Exception ex) {
			try {
				// The else branch closes the bare file stream only when no writer was ever built
				// around it.
				if (writer != null) {
					writer.close();
				} else if (out != null) {
					out.close();
				}
				// Deletion runs after closing, so the file is no longer held open when it is
				// removed.
				if (xmlFile != null && xmlFile.exists()) {
					xmlFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			throw new AseException(ex);
		} finally {
			try {
				// This is the only close on the success path. On the failure path it closes the
				// writer a second time.
				if (writer != null) {
					writer.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析字符型的元素集合
	 * 
	 * @param e 父节点的Element对象
	 * @param childName 孩子节点的名称
	 * @param nullable 是否可以为空
	 * @param maxByteLen 字符串的最大字节长度，若允许中文时，字符串的字节长将大于字符串长度。
	 * @param patterns 允许的固定值，为null时不校验
	 * @param charsetName 字符集名称
	 * @param msgList 提示信息列表
	 * @return 解析失败返回null
	 */
	public static String parseStringElement(Element e, String childName,
			boolean nullable, int maxByteLen, String[] patterns,
			String charsetName, List<String> msgList) {
		String s = null;
		boolean flag = false;
		if (e == null) {
			throw new NullPointerException();
		}
		if (childName == null) {
			throw new NullPointerException();
		}
		if (msgList == null) {
			throw new NullPointerException();
		}
		// elementText gives null when no child of that name exists, which is the "must present"
		// case rather than the blank case.
		s = e.elementText(childName);
		if (s == null) {
			if (!nullable) {
				msgList.add(new StringBuilder().append("[").append(e.getPath())
						.append("/").append(childName).append("] must present")
						.toString());
			}
			return null;
		}
		// Trimming happens before every check, so "  ABC " is measured, matched and returned as
		// "ABC", and text of only whitespace counts as blank.
		s = s.trim();
		if (s.equals("")) {
			if (!nullable) {
				msgList.add(new StringBuilder().append("[").append(e.getPath())
						.append("/").append(childName).append("] must value")
						.toString());
			}
			return null;
		}
		try {
			// The limit is in encoded bytes, not characters. "中文" is 2 chars but 6 bytes in UTF-8
			// and 4 in GBK, so with maxByteLen 5 it passes only under GBK. An unknown charset name
			// reaches the catch below and becomes a message, not an exception.
			if (s.getBytes(charsetName).length > maxByteLen) {
				msgList.add(new StringBuilder().append("[").append(e.getPath())
						.append("/").append(childName)
						.append("] length more than ").append(maxByteLen)
						.toString());
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			msgList.add(new StringBuilder().append("[").append(e.getPath())
					.append("/").append(childName).append("] charsetName ")
					.append(ex.getMessage()).toString());
			return null;
		}
		// Matching is exact and case-sensitive against the trimmed text. Null entries are skipped,
		// and an empty array rejects every value.
		if (patterns != null) {
			for (String fixed : patterns) {
				if (fixed != null && fixed.equals(s)) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				msgList.add(new StringBuilder().append("[").append(e.getPath())
						.append("/").append(childName).append("] fixed value ")
						.append(Arrays.toString(patterns)).toString());
				return null;
			}
		}
		return s;
	}

	/**
	 * 解析整型的元素集合
	 * 
	 * @param e 父节点的Element对象
	 * @param childName 孩子节点的名称
	 * @param nullable 是否可以为空
	 * @param len 数字的最大长度
	 * @param msgList 提示信息列表
	 * @return 解析失败返回null
	 */
	public static Integer parseIntegerElement(Element e, String childName,
			boolean nullable, int len, List<String> msgList) {
		// All presence, number and size checks come from parseNumberElement. intValue then drops
		// any fraction, so "12.7" yields 12. A len of 9 keeps values below 1000000000, which fits
		// in int.
		BigDecimal bd = parseNumberElement(e, childName, nullable, len, msgList);
		if (bd != null) {
			return bd.intValue();
		} else {
			return null;
		}
	}

	/**
	 * 解析数字型的元素集合
	 * 
	 * @param e 父节点的Element对象
	 * @param childName 孩子节点的名称
	 * @param nullable 是否可以为空
	 * @param len 数字的最大长度
	 * @param msgList 提示信息列表
	 * @return 解析失败返回null
	 */
	public static BigDecimal parseNumberElement(Element e, String childName,
			boolean nullable, int len, List<String> msgList) {
		String s = null;
		BigDecimal bd = null;
		String temp = null;

		if (e == null) {
			throw new NullPointerException();
		}
		if (childName == null) {
			throw new NullPointerException();
		}
		if (msgList == null) {
			throw new NullPointerException();
		}
		s = e.elementText(childName);
		if (s == null) {
			if (!nullable) {
				msgList.add(new StringBuilder().append("[").append(e.getPath())
						.append("/").append(childName).append("] must present")
						.toString());
			}
			return null;
		}
		s = s.trim();
		if (s.equals("")) {
			if (!nullable) {
				msgList.add(new StringBuilder().append("[").append(e.getPath())
						.append("/").append(childName).append("] must value")
						.toString());
			}
			return null;
		}
		try {
			// BigDecimal accepts forms such as "+5", "-0.25" and "1E3". Text with grouping commas,
			// such as "1,000", fails and yields the "must number" message.
			bd = new BigDecimal(s);
		} catch (Throwable ex) {
			msgList.add(new StringBuilder().append("[").append(e.getPath())
					.append("/").append(childName).append("] must number")
					.toString());
			return null;
		}

		// 上限为10的len次方
		temp = "1";
		// temp becomes "1" followed by len zeros. With len 3 the limit is "1000", so 999.99 passes
		// and 1000 or -1000 is rejected. With len 0 the limit is 1.
		for (int i = 0; i < len; i++) {
			temp += "0";
		}
		// abs ignores sign and compareTo ignores scale, so "1000.00" and "-1000" both fail when
		// len is 3. A negative len skips the loop and acts like 0.
		if (bd.abs().compareTo(new BigDecimal(temp)) >= 0) {
			msgList.add(new StringBuilder().append("[").append(e.getPath())
					.append("/").append(childName).append("] must less than ")
					.append(temp).toString());
			return null;
		}
		return bd;
	}

	/**
	 * 解析日期的元素集合
	 * 
	 * @param e 父节点的Element对象
	 * @param childName 孩子节点的名称
	 * @param nullable 是否可以为空
	 * @param datePattern 日期的格式化模板
	 * @param msgList 提示信息列表
	 * @return 解析失败返回null
	 */
	public static Date parseDateElement(Element e, String childName,
			boolean nullable, String datePattern, List<String> msgList) {
		String s = null;

		if (e == null) {
			throw new NullPointerException();
		}
		if (childName == null) {
			throw new NullPointerException();
		}
		if (msgList == null) {
			throw new NullPointerException();
		}
		s = e.elementText(childName);
		if (s == null) {
			if (!nullable) {
				msgList.add(new StringBuilder().append("[").append(e.getPath())
						.append("/").append(childName).append("] must present")
						.toString());
			}
			return null;
		}
		s = s.trim();
		if (s.equals("")) {
			if (!nullable) {
				msgList.add(new StringBuilder().append("[").append(e.getPath())
						.append("/").append(childName).append("] must value")
						.toString());
			}
			return null;
		}
		try {
			// SimpleDateFormat is lenient by default, and parse stops where the pattern ends. With
			// "yyyy-MM-dd", "2007-13-01" rolls over to January 2008, and trailing text is ignored.
			// A null or malformed pattern also ends in the catch.
			return new SimpleDateFormat(datePattern).parse(s);
		} catch (Exception ex) {
			msgList.add(new StringBuilder().append("[").append(e.getPath())
					.append("/").append(childName).append("] must pattern ")
					.append(datePattern).toString());
			return null;
		}
	}

	/**
	 * 重复数据校验，重复项会从集合中移除
	 * 
	 * @param primaryKeyList 主键名称集合
	 * @param primaryKeyName 主键名称
	 * @param msgList 提示信息集合
	 */
	public static void checkDuplicateData(List<String> primaryKeyList,
			String primaryKeyName, List<String> msgList) {
		String tempStr1 = null;
		String tempStr2 = null;
		boolean isDuplicate = false;
		// Keeps the first occurrence of each value and removes every later copy in place, adding
		// one message per duplicated value however many copies there are. For example, [A, B, A,
		// A] becomes [A, B] with a single message for A. The list must support remove.
		for (int i = 0; i < primaryKeyList.size(); i++) {
			isDuplicate = false;
			tempStr1 = primaryKeyList.get(i);
			for (int j = i + 1; j < primaryKeyList.size(); j++) {
				tempStr2 = primaryKeyList.get(j);
				if (tempStr1.equals(tempStr2)) {
					primaryKeyList.remove(j);
					isDuplicate = true;
					// Removal shifts later elements left, so j steps back to re-check the element
					// that moved into slot j.
					j--;
				}
			}
			if (isDuplicate) {
				msgList.add(new StringBuilder().append("[").append(
						primaryKeyName).append("] collection value [").append(
						tempStr1).append("] Duplicate").toString());
			}
		}
	}
}
