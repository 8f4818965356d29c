/*
 * Formats and parses dates with SimpleDateFormat patterns held as constants, and turns a count of
 * seconds into Chinese or colon countdown text. Each call builds its own SimpleDateFormat, so no
 * formatter is shared between threads.
 */
package com.solvotec.mth.utils;

import com.solvotec.frame.util.LOG;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间的格式化问题
 */
public class DateFormatUtil {
	final static String TAG = DateFormatUtil.class.getSimpleName();

	public static final String A_hh_MM = "a  hh:mm";
	public static final String MMDD_HH_MM = "MM-dd HH:mm";
	public final static String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
	public final static String YYYY_MM_DD = "yyyy-MM-dd";
	public final static String YYYYPMMPDD = "yyyy. MM. dd";
	public final static String YYYYMMDD = "yyyyMMdd";
	public final static String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
	public final static String YYYYMMDDHHMMSS = "YYYYMMDDHHMMSS";
	public final static String HH_MM = "HH:mm";
	public final static String yyyyMMddHHmmss = "yyyyMMddHHmmss";

	/**
	 * 把Date格式化成字符串的日期
	 * 
	 * @param date
	 *            日期
	 * @param dateFormat
	 *            2012. 02. 12、2012-02-12 02:01:23
	 * @return
	 */
	public static String format(Date date, String dateFormat) {
		// A bad pattern throws from the constructor, outside the try; any failure in format itself
		// leaves the empty string.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		String result = "";
		try {
			result = sdf.format(date);
		} catch (Exception e) {
		}
		return result;
	}

	public static Date today() {
		return new Date();
	}

	/**
	 * @param dateStr
	 *            "2012-01-03"
	 * @param dateFormat
	 *            yyyy-MM-dd
	 * @return
	 */
	public static Date parseDate(String dateStr, String dateFormat) {
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);// 小写的mm表示的是分钟
			// Only ParseException is caught; it is logged and null is returned, so callers must
			// handle null.
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			LOG.e(TAG, e.getMessage());
		}

		return date;
	}

	public static Calendar date2Calendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
	/**
	 * 
	 * @param tickTime
	 *            时间间隔的秒数差
	 * @return
	 */
	public static String formartTickTime1(long tickTime) {
		String result;
		if (tickTime == 0) {
			result = "0分0秒";
		} else {
			// Splits seconds into days, hours, minutes and seconds; 90061 is 1 day, 1 hour, 1
			// minute and 1 second, shown as "1天1小时", and 3725 gives "1小时2分钟".
			int day = (int) (tickTime / 86400);
			tickTime = tickTime - day * 24 * 60 * 60;
			int hour = (int) (tickTime / 60 / 60);
			tickTime = tickTime - hour * 60 * 60;
			int minute = (int) (tickTime / 60);
			int second = (int) (tickTime - minute * 60);
			if (day > 0) {
				result = day + "天" + hour + "小时";
			} else if (hour > 0) {
				result = hour + "小时" + minute + "分钟";
			} else {
				// Under an hour both parts are zero-padded, so 65 gives "01分05秒", while exactly 0
				// takes the early branch and gives the unpadded "0分0秒".
				result = formatNumber(minute) + "分" + formatNumber(second)
						+ "秒";
			}
		}

		return result;
	}

	/**
	 * 格式化时间 (倒计时显示)
	 * 
	 * @param tickTime
	 *            转为秒数的时间
	 * @return
	 */
	public static String formatTickTime2(long tickTime) {
		String result = "";
		int day = (int) (tickTime / 86400);
		tickTime = tickTime - day * 24 * 60 * 60;
		int hour = (int) (tickTime / 60 / 60);
		tickTime = tickTime - hour * 60 * 60;
		int minute = (int) (tickTime / 60);
		int second = (int) (tickTime - minute * 60);
		// Same split as formartTickTime1, but the under-an-hour form is mm:ss, so 65 gives "01:05"
		// and 0 gives "00:00".
		if (day > 0)
			result = day + "天" + hour + "小时";
		else if (hour > 0)
			result = hour + "小时" + minute + "分钟";
		else
			result = formatNumber(minute) + ":" + formatNumber(second);
		return result;
	}

	/**
	 * @param num
	 * @return 小于10的数字前补0
	 */
	private static String formatNumber(int num) {
		// Pads only values below 10: 7 gives "07", and 12 stays "12".
		if (num < 10)
			return "0" + num;
		else
			return String.valueOf(num);
	}

}
