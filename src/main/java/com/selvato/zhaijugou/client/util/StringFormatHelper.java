/*
 * Formats times, prices and distances as display strings.
 */
package com.selvato.zhaijugou.client.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringFormatHelper {

	public static final String YEAR_MINUTE_FORMATER = "yyyy-MM-dd HH:mm";

	public static final String MONTH_MINUTE_FORMATE = "MM-dd HH:mm";

	public static String formatYear_Minute(long time) {
		return formatTime(time , YEAR_MINUTE_FORMATER);
	}

	/**
	 * 格式化金钱
	 *
	 * @param price
	 * @return
	 */
	public static String formatPriceString(float price) {
		// Two decimals in the default locale. Example: 12.5 gives "¥ 12.50".
		return String.format("¥ %.2f", price);
	}

	/**
	 * 以```formatString```的格式来格式化```time```
	 *
	 * @param time         待格式化时间
	 * @param formatString 日期的格式
	 * @return
	 */
	public static String formatTime(long time, String formatString) {
		// A null or empty pattern returns null rather than a string.
		if (TextUtils.isEmpty(formatString))
			return null;
		// Each call builds a new formatter in the default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat(formatString);
		return format.format(new Date(time));
	}

	/**
	 * 格式化距离的显示
	 *
	 * @return
	 */
	public static String formatDistance(float distance) {
		// Input is in metres. Example: 1500 gives "1.5km". Exactly 1000 gives a kmValue of 1,
		// which is not above 1, so it shows "1000m". 850.7 is cut to "850m".
		float kmValue = distance / 1000;
		if (kmValue > 1) {
			return String.format("%.1fkm", kmValue);
		} else {
			return (int) distance + "m";
		}
	}
}
