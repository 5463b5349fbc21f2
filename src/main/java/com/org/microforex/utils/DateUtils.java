package com.org.microforex.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Times as the screens show them. Every long here is milliseconds since 1970 (the server's
 * createTime, the saved edit times, the VIP end date), shown in the device's time zone.
 */
public class DateUtils {

    /** General profile data may be edited once in this many days. */
    private static final long EDIT_INTERVAL = 30L * 24 * 60 * 60 * 1000;

    private static final String[] WEEK_DAYS = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** An appointment's datetime: "yyyy-M-d", then anything (such as "周二"), then "H:mm". */
    private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");
    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})");

    /** "2017-06-08 18:30": when a post or comment was made. */
    public static String MillsToStr(long mills) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(mills));
    }

    /** "周四 18:30": the weekday and time of a list entry. */
    public static String getWeekHoursMinFromSeconds(long mills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mills);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1] + " "
                + new SimpleDateFormat("HH:mm", Locale.CHINA).format(calendar.getTime());
    }

    /** "2017-06-08": the day the VIP membership ends. */
    public static String ConverseSecondsToString(long mills) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(mills));
    }

    /**
     * Whether the data saved at lastEditMills may be edited again: thirty days have passed since
     * then. 0 (never saved, or reset by a VIP purchase) may always be edited.
     */
    public static boolean EditDataTime(long lastEditMills) {
        return System.currentTimeMillis() - lastEditMills >= EDIT_INTERVAL;
    }

    /**
     * Whether the appointment at datetime is still ahead, so it can still be signed up for and
     * chatted about. A datetime without a time of day lasts to the end of that day; one without a
     * date (or none at all) cannot be placed and counts as still ahead.
     */
    public static boolean ifYueHuiTimeOut(String datetime) {
        if (datetime == null) {
            return true;
        }
        Matcher date = DATE.matcher(datetime);
        if (!date.find()) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(date.group(1)), Integer.parseInt(date.group(2)) - 1,
                Integer.parseInt(date.group(3)), 23, 59, 59);
        Matcher time = TIME.matcher(datetime.substring(date.end()));
        if (time.find()) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.group(1)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(time.group(2)));
            calendar.set(Calendar.SECOND, 0);
        }
        return calendar.getTimeInMillis() > System.currentTimeMillis();
    }
}
