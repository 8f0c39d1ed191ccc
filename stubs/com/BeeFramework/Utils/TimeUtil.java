// Small replacement for BeeFramework's TimeUtil, written from its callers: relative time of a server
// date and the time left before a deadline.
package com.BeeFramework.Utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/** time: a server date that new Date(String) reads; gives e.g. "5分钟前". */
	public static String timeAgo(String time) {
		Date date = new Date(time);
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 86400) {
			return seconds / 3600 + "小时前";
		} else if (seconds < 30 * 86400L) {
			return seconds / 86400 + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** deadline as "yyyy-MM-dd HH:mm:ss:SS"; gives e.g. "剩余12分05秒", or "" once it has passed. */
	public static String timeLeft(Context context, String deadline) {
		try {
			long left = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS").parse(deadline).getTime()
					- System.currentTimeMillis()) / 1000;
			if (left <= 0) {
				return "";
			}
			return String.format("剩余%d分%02d秒", left / 60, left % 60);
		} catch (ParseException e) {
			return "";
		}
	}
}
