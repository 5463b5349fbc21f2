/*
 * Plain JUnit, with no Robolectric. Times are built with the default Calendar, so the expectations
 * hold in whatever time zone the tests run.
 */
package com.org.microforex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.org.microforex.utils.DateUtils;

import org.junit.Test;

import java.util.Calendar;

/** The time rules the screens rest on (DateUtils), in the device's time zone. */
public class DateUtilsTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void formats() {
        Calendar thursday = Calendar.getInstance();
        // clear zeroes the seconds and milliseconds, so the formatted output is exact.
        thursday.clear();
        thursday.set(2017, Calendar.JUNE, 8, 18, 30);
        long mills = thursday.getTimeInMillis();
        assertEquals("2017-06-08 18:30", DateUtils.MillsToStr(mills));
        // All three formatters get the same millisecond value.
        assertEquals("周四 18:30", DateUtils.getWeekHoursMinFromSeconds(mills));
        assertEquals("2017-06-08", DateUtils.ConverseSecondsToString(mills));
    }

    @Test
    public void anAppointmentIsAheadUntilItsTimeOrTheEndOfItsDayAndDataMayBeEditedEveryThirtyDays() {
        Calendar now = Calendar.getInstance();
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        // True for next year's date, for today's date with no time and for text with no date;
        // false for a past time and for today at 00:00.
        assertFalse(DateUtils.ifYueHuiTimeOut("2016-3-9 周三 18:30"));
        assertTrue(DateUtils.ifYueHuiTimeOut((now.get(Calendar.YEAR) + 1) + "-1-2 周二 8:05"));
        assertTrue(DateUtils.ifYueHuiTimeOut(today));
        assertFalse(DateUtils.ifYueHuiTimeOut(today + " 周一 00:00"));
        assertTrue(DateUtils.ifYueHuiTimeOut("下班后"));

        long current = System.currentTimeMillis();
        // 0, and a time just over 30 days ago, give true; 29 days ago gives false. The extra
        // second keeps the check clear of the exact boundary.
        assertTrue(DateUtils.EditDataTime(0));
        assertFalse(DateUtils.EditDataTime(current - 29 * DAY));
        assertTrue(DateUtils.EditDataTime(current - 30 * DAY - 1000));
    }
}
