/*
 * Formats and parses dates with a fresh SimpleDateFormat per call, using the device's default
 * locale and time zone.
 */
package com.zenbefen.android.factory.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期与时间的格式转换
 */
public class DataConvertUtil {
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	public static String getNowTime(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** 日期是星期几，如 dayForWeek("2016-05-20", "yyyy-MM-dd") 得到 "星期五"；日期不符合 format 时抛出异常 */
	public static String dayForWeek(String date, String format) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat(format).parse(date));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK,
		// which starts with Sunday.
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 毫秒时间戳按 format 格式化 */
	public static String timestampToString(long time, String format) {
		return new SimpleDateFormat(format).format(new Date(time));
	}
}
