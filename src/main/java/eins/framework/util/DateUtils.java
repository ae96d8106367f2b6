/*
 * Gathers static date helpers built on SimpleDateFormat and Calendar: formatting, parsing strings
 * into Dates, shifting by years down to seconds, building start-of-day to end-of-day ranges, and
 * counting days between dates. Parsing helpers swallow exceptions and return null, and formatDate
 * turns a null Date into an empty string, so a bad input travels through chained calls as null or
 * "" instead of an exception. Range and month helpers strip the time part by formatting to
 * yyyy-MM-dd and parsing back.
 */
package eins.framework.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *所有的日期方法都在这里写，关于日期的类Date、Calendar，请别使用
 *相应的工具类，数据的转换类，严禁放到这里
 */
public class DateUtils {

	/**
	 * 日期格式化(使用默认Locale)
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static final String formatDate(Date date, String pattern) {
		return formatDate(date, pattern, Locale.getDefault());
	}

	/**
	 * 格式化日期型日期
	 * @param date
	 * @param pattern
	 * @param locale
	 * @return
	 */
	public static final String formatDate(Date date, String pattern, Locale locale) {
		String retStr = "";
		if (date == null) {
			retStr = "";
		} else {
			// The adjustment reads the first two characters as the year and the rest as the week,
			// so it only takes effect when the pattern is exactly yyww.
			if (pattern.endsWith("yyww")) {
				retStr = new SimpleDateFormat(pattern, locale).format(date);
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				// A late-December day can fall in week 01 of the next year while yy still shows
				// the current year, so "2401" becomes "2501", and "9901" wraps to "0001".
				if ((c.get(Calendar.MONTH) + 1) == 12
						&& retStr.substring(2).equals("01")) {
					if (Integer.valueOf(retStr.substring(0, 2)).intValue() != 99) {
						retStr = new DecimalFormat("00").format(Integer
								.valueOf(retStr.substring(0, 2)).intValue() + 1)
								+ "01";
					} else {
						retStr = "0001";
					}
				}
			} else {
				retStr = new SimpleDateFormat(pattern, locale).format(date);
			}
		}
		return retStr;
	}
	
	/**
	 * 当前日期
	 * @return
	 */
	public static final String now() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
	/**
	 * 当前时间
	 * @return
	 */
	public static final String time() {
		// The separators are dashes, not colons, so the result cannot be parsed back with an
		// HH:mm:ss pattern.
		return new SimpleDateFormat("HH-mm-ss").format(new Date());
	}
	
	/**
	 * 当前日期和时间
	 * @return
	 */
	public static final String dataTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date());
	}

	/**
	 * 获取Year
	 * @param date
	 */
	public static final Integer getYear(Date date) {
		// A null date formats to "", so parseInt throws NumberFormatException; the same holds for
		// getMonth, getWeek and getDay.
		return Integer.parseInt(formatDate(date, "yyyy"));
	}

	/**
	 * 获取Month
	 * @param date
	 */
	public static final Integer getMonth(Date date) {
		return Integer.parseInt(formatDate(date, "MM"));
	}

	/**
	 * 获取Week
	 * @param date
	 */
	public static final Integer getWeek(Date date) {
		// The week number follows the default locale's rules for which week is first in the year.
		return Integer.parseInt(formatDate(date, "ww"));
	}

	/**
	 * 获取day
	 * @param date
	 */
	public static final Integer getDay(Date date) {
		return Integer.parseInt(formatDate(date, "dd"));
	}

	/**
	 * 获取某天的Date数组[0]为开始时间(yyyy-MM-dd 00:00:00),[1]为结束时间(yyyy-MM-dd 23:59:59)
	 */
	public static final Date[] getDayBeginEndArr() {
		// Spans today from 00:00:00 to 23:59:59, because both offsets are zero.
		return getBetweenDateArr(0, 0);
	}
	public static final Date[] getDayBeginEndArr(Date date) {
		return getBetweenDateArr(date, 0, 0);
	}
	
	/**
	 * 获取当前时间和与当前时间相差betweenDay天时间的Date数组[0]为开始时间(yyyy-MM-dd 00:00:00),[1]为结束时间(yyyy-MM-dd 23:59:59)
	 * @param betweenDay 任意两天相差的天数(升序为大于0的数字，降序为小于0的数字，相同为0)
	 */
	public static final Date[] getBetweenDateArr(int betweenDay) {
		return getBetweenDateArr(0, betweenDay);
	}
	public static final Date[] getBetweenDateArr(Date date, int betweenDay) {
		return getBetweenDateArr(date, 0, betweenDay);
	}
	
	/**
	 * 当前时间(或传入大于0的时间)与与当前时间相差betweenDay天时间的Date数组[0]为开始时间(yyyy-MM-dd 00:00:00),[1]为结束时间(yyyy-MM-dd 23:59:59)
	 * @param beforeDay 当前时间或传入的时间 与 基准时间相差的天数
	 * @param betweenDay 任意两天相差的天数(升序为大于0的数字，降序为小于0的数字，相同为0)
	 */
	public static final Date[] getBetweenDateArr(int beforeDay, int betweenDay) {
		return getBetweenDateArr(new Date(), beforeDay, betweenDay);
	}
	public static final Date[] getBetweenDateArr(Date date, int beforeDay, int betweenDay) {
		Date[] dateArr = new Date[2];
		// The base date is first moved by beforeDay, then the far end is moved a further
		// betweenDay from that point.
		Date beforeDate = dayAscORDesc(date, beforeDay);
		Date betweenDate = dayAscORDesc(beforeDate, betweenDay);
		// The ends are ordered so [0] is never later than [1]: from day D, betweenDay 2 gives D
		// 00:00:00 to D+2 23:59:59, while -2 gives D-2 00:00:00 to D 23:59:59.
		if(betweenDay > 0){
			// Formatting to yyyy-MM-dd and parsing back with a fixed clock time discards the
			// original time of day; a null date leads to failed parses and an array of two nulls.
			dateArr[0] = formatStrToDate(formatDate(beforeDate, "yyyy-MM-dd") + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
			dateArr[1] = formatStrToDate(formatDate(betweenDate, "yyyy-MM-dd") + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
		}else{
			dateArr[0] = formatStrToDate(formatDate(betweenDate, "yyyy-MM-dd") + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
			dateArr[1] = formatStrToDate(formatDate(beforeDate, "yyyy-MM-dd") + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
		}
		return dateArr;
	}
	
	/**
	 * 计算某年中第dayOfYear天的日期
	 * @param year 接在当前年份前三位数字之后的年份部分 (结果晚于当年时，退回十年)
	 * @param dayOfYear 当年中的第几天(1月1号为第1天)
	 */
	public static final Date getDateByYearAndDay(int year, int dayOfYear){
		Date now = new Date();
		// The prefix is the current year minus its last digit, so a one-digit year gives a year in
		// the current decade, and a result later than the current year is moved back ten years.
		Date calYear = formatStrToDate(formatDate(now, "yyyy").substring(0, 3) + year + "-01-01", "yyyy-MM-dd");
		// 未来的时间
		if(Integer.valueOf(formatDate(calYear, "yyyy")).intValue() > Integer.valueOf(formatDate(now, "yyyy")).intValue()){
			calYear = yearAscORDesc(calYear, -10);
		}
		// dayOfYear is 1-based: 1 keeps January 1st and 32 lands on February 1st.
		Date calDate = dayAscORDesc(calYear, dayOfYear-1);
		return calDate;
	}

	/**
	 * 字符型日期转化为日期格式
	 * @param src
	 * @param pattern
	 * @return
	 */
	public static final Date formatStrToDate(String src, String pattern) {
		Date result = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// The parse is lenient by default; an unparseable string or null argument throws, and
			// the empty catch leaves the result null.
			result = format.parse(src);
		} catch (Exception ex) {
		}
		return result;
	}
	/**
	 * 字符型日期转化为日期格式
	 * @param src
	 * @param pattern
	 * @param locale
	 * @return
	 */
	public static final Date formatStrToDate(String src, String pattern, Locale locale) {
		Date result = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
			result = format.parse(src);
		} catch (Exception ex) {
		}
		return result;
	}
	/**
	 * 字符型日期转化为日期格式，并加减day天
	 * @param src
	 * @param pattern
	 * @param day
	 * @return
	 */
	public static final Date formatStrToDate(String src, String pattern, int day) {
		Date result = null;
		try {
			// If the string cannot be parsed, dayAscORDesc receives null and itself returns null,
			// so the result is null.
			result = DateUtils.dayAscORDesc(formatStrToDate(src, pattern), day);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * 不论yyyy-MM-dd、还是yyyyMMdd，还是MM/dd/yyyy格式，都可转化为yyyy-MM-dd格式
	 * @return
	 */
	public static final String formatStrToDateStr(String src, String pattern) {
		String result = null;
		try {
			// An unparseable src gives null from the parse, which formatDate turns into "", so
			// callers see an empty string rather than null.
			result = DateUtils.formatDate(
					DateUtils.formatStrToDate(src, pattern), "yyyy-MM-dd");
		} catch (Exception ex) {
		}
		return result;
	}
	public static final String formatStrToDateStr(String str, String pattern, int day) {
		String result = null;
		try {
			Date date = formatStrToDate(str, pattern, day);
			// Same as above: a failed parse or shift yields "" here, not null.
			result = formatDate(date, "yyyy-MM-dd");
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * 获取所在月的第一天(时间部分不变)
	 * @param date
	 * @return
	 */
	public static final Date getFirstDayOfMonth(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Only the day of month changes; hours, minutes and seconds are kept.
		c.set(Calendar.DATE, 1);
		return c.getTime();
	}

	public static final Date yearAscORDesc(Date date, int year) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.YEAR, year);
		return c.getTime();
	}
	public static final Date monthAscORDesc(Date date, int month) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MONTH, month);
		return c.getTime();
	}
	
	/**
	 * 获取前一天或后一天日期  (说明：如果 day 设置为 0，则返回当前时间；如果 day 设置为 1，则加一天；如果设置为-1，则减一天。月份类推。)
	 * @param date
	 * @param day
	 * @return
	 */
	public static final Date dayAscORDesc(Date date, int day) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// Adding to DAY_OF_YEAR rolls over month and year ends; a null date throws inside
			// setTime and the catch returns null.
			c.add(Calendar.DAY_OF_YEAR, day);
			return c.getTime();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 时向前加时，向后加负数时
	 * @param date
	 * @param hour
	 * @return
	 */
	public static final Date hourAscORDesc(Date date, int hour) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			c.add(Calendar.HOUR_OF_DAY, hour);
			return c.getTime();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 分向前加时，向后加负数时
	 * @param date
	 * @param minute
	 * @return
	 */
	public static final Date minuteAscORDesc(Date date, int minute) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			c.add(Calendar.MINUTE, minute);
			return c.getTime();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * 秒向前加时，向后加负数时
	 * @param date
	 * @param second
	 * @return
	 */
	public static final Date secondAscORDesc(Date date, int second) {
		// Unlike the hour and minute helpers there is no catch here, so a null date throws
		// NullPointerException.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.SECOND, second);
		return c.getTime();
	}
	
	/**
	 * 两个时间之间的天数（包括当天，即为用结束时间减去开始时间，再加一天，所得到的值）
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public static final int getBetweenDay(Date beginDate, Date endDate) {
		Calendar cBegin = Calendar.getInstance();
		cBegin.setTime(beginDate);
		Calendar cEnd = Calendar.getInstance();
		cEnd.setTime(endDate);
		// Adds one so both ends count: two times on the same day give 0 + 1 = 1.
		return getBetweenDay(cBegin, cEnd) + 1;
	}
	/**
	 * 两个时间之间相差的天数（不包括当天，开始时间晚于结束时间时先交换）
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public static final int getBetweenDay(Calendar beginDate, Calendar endDate) {

		// Swapping makes the result non-negative whatever the argument order.
		if (beginDate.after(endDate)) {
			Calendar swap = beginDate;
			beginDate = endDate;
			endDate = swap;
		}

		// Only DAY_OF_YEAR and YEAR are compared, so the time of day never affects the count.
		int days = endDate.get(Calendar.DAY_OF_YEAR)
				- beginDate.get(Calendar.DAY_OF_YEAR);
		int y2 = endDate.get(Calendar.YEAR);

		if (beginDate.get(Calendar.YEAR) != y2) {
			// The clone keeps the year-stepping loop from moving the caller's Calendar.
			beginDate = (Calendar) beginDate.clone();
			do {
				// Each whole year in between adds its full length: from the last day of a 365-day
				// year to the first day of the next, 1 - 365 = -364, plus 365 gives 1.
				days += beginDate.getActualMaximum(Calendar.DAY_OF_YEAR);
				beginDate.add(Calendar.YEAR, 1);
			} while (beginDate.get(Calendar.YEAR) != y2);
		}

		return days;
	}
	/**
	 * 两个时间之间的天数（包括当天，即为用结束时间减去开始时间，再加一天，所得到的值）
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public static final int getBetweenDay(String beginDate, String endDate) {
		// Unparseable strings become null dates, and Calendar.setTime(null) then throws
		// NullPointerException.
		return getBetweenDay(formatStrToDate(beginDate, "yyyy-MM-dd"), formatStrToDate(endDate, "yyyy-MM-dd"));
	}
	
	/**
	 * 获取指定年月加减ascAndDescMonth个月后，该月的第一天和最后一天
	 * @param year
	 * @param month 月份(1-12)
	 * @param ascAndDescMonth 加减的月数
	 * @return
	 */
	public static final Date[] getFirstAndFinalDayOfMonth(int year, int month, int ascAndDescMonth) {
		Date[] dateArr = new Date[2];
		Calendar c = Calendar.getInstance();
		// 获取起始时间
		c.set(year, month + ascAndDescMonth - 1, 1, 0, 0, 0);
		// The format-and-parse round trip clears the milliseconds, which set does not reset.
		dateArr[0] = formatStrToDate(formatDate(c.getTime(), "yyyy-MM-dd"), "yyyy-MM-dd");
		// 获取末尾时间
		c.add(Calendar.MONTH, 1);
		// Moving to the next month's first day and back one day gives the last day of the month,
		// whether it has 28, 29, 30 or 31 days.
		c.add(Calendar.DATE, -1);
		dateArr[1] = formatStrToDate(formatDate(c.getTime(), "yyyy-MM-dd"), "yyyy-MM-dd");
		return dateArr;
	}
	
	/**
	 * 两个时间之间的间隔(天、小时、分、秒)
	 */
	public static final String getBetweenStr(Date beginDate, Date endDate) {

		long time = endDate.getTime() - beginDate.getTime();
		// Each unit is the total in that unit minus what the larger units already hold: 90061000
		// ms gives 1天1小时1分1秒; if the end comes before the begin, every part comes out negative.
		long day = time / (24 * 60 * 60 * 1000);
		long hour = time / (60 * 60 * 1000) - day * 24;
		long minute = time / (60 * 1000) - day * 24 * 60 - hour * 60;
		long second = time / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60;

		return day + "天" + hour + "小时" + minute + "分" + second + "秒";
	}
	public static void main(String[] args) {
		// Prints the parsed day's midnight moved forward two hours, so the time printed is
		// 02:00:00.
		System.out.println(formatDate(hourAscORDesc(formatStrToDate("2011-05-15", "yyyy-MM-dd"), 2), "yyyy-MM-dd HH:mm:ss"));
	}
}
