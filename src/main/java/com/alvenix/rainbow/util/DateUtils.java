/*
 * Converts between formatted date strings and epoch milliseconds with SimpleDateFormat patterns,
 * and builds relative publish labels from two millisecond timestamps. Parse and format failures
 * are printed and turned into 0 or an empty string instead of being thrown.
 */
package com.alvenix.rainbow.util;

import java.text.SimpleDateFormat;

public class DateUtils {

    // String to Long (string to datetime's millisecond)
	public static long parseTime(String time, String pat) {
		long date = 0;
		SimpleDateFormat sdf = null;
		try {
            System.out.println(time);
            System.out.println(pat);
			sdf = new SimpleDateFormat(pat);
            // A time that does not match pat ends in the catch, so callers get 0 and cannot tell
            // that apart from the epoch itself.
            date = sdf.parse(time).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

    public static String twoDigits(long value) {
        // Pads only values below 10, e.g. 7 gives "07" and 12 gives "12"; negative values are
        // never padded.
        return value<10?"0"+value:""+value;
    }

	public static String publishedTimeAgo(long nowTime,long publishTime) {
		// The same calendar day in the default time zone is checked first, so any gap on one date
		// gives the today label.
		if (formatTime(nowTime,"yyyy/MM/dd").equals(formatTime(publishTime,"yyyy/MM/dd"))) {
			return "今天发布";
		}
		// Whole seconds. For example, 3 days 5 hours is 277200 s, and 277200 / 86400 = 3 gives the
		// three-days label. A gap under a day that crosses midnight gives the one-day label.
		long diff = (nowTime - publishTime) / 1000;
		if(diff < 24*60*60) {
			return "1天前发布";
		}else if(diff < 7*24*60*60) {
			return diff/(24*60*60)+"天前发布";
		}else if(diff < 14*24*60*60) {
			return "一周前发布";
		}else {
			return "两周前发布";
		}
	}

	public static String formatTime(long milis, String pat) {
		String format = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pat);
			format = sdf.format(milis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return format;
	}
}
