/*
 * Converts epoch milliseconds to display strings and calendar fields in the device's default time
 * zone, and parses the 24-hour string form back into milliseconds. Each method builds its own
 * SimpleDateFormat or Calendar per call, so nothing is shared between calls.
 */
package com.garritra.autoanswer.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	@SuppressWarnings("unused")
	private static final String TAG = DateUtil.class.getSimpleName();

	public static String formatDateTime(long millis) {
		Date date = new Date(millis);
		// hh is the 12-hour clock (01-12) with no AM/PM marker, so 1 AM and 1 PM both format as
		// 01.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		return f.format(date);
	}

    public static String formatTime(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat f = new SimpleDateFormat("hh:mm");
        return f.format(date);
    }

    /**
     * Calendar.HOUR runs 0-11, so noon and midnight both give 0; use getAmPm to tell them apart.
     */
    public static int getHour12(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR);
    }

    public static int getHour24(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.MINUTE);
    }

    public static int getAmPm(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.AM_PM);
    }

    public static String formatFullDateTime(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return f.format(date);
    }

    /**
     * This is the inverse of formatFullDateTime and needs the same "yyyy-MM-dd HH:mm:ss" shape,
     * read as local time; a string that does not match throws ParseException.
     */
    public static long parseDateTimeMillis(String dateTime) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date d = f.parse(dateTime);
        return d.getTime();
    }

}
