/*
 * Runs DateTimeUtils under a default time zone chosen so that local time is mid-afternoon. It then
 * parses the time the screen logs and checks it against the real clock.
 */
package com.calberen.user.util;

import static org.junit.Assert.assertTrue;

import com.calberen.user.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateTimeUtilsTest extends AppTestBase {

    /** The screen opens after its 2017 target date, in the afternoon, and reads the clock as it is. */
    @Test
    public void opensInTheAfternoonAfterTheTargetDateAndReadsTheTimeOnTheTwentyFourHourClock() throws Exception {
        TimeZone before = TimeZone.getDefault();
        // This is the offset that makes the local hour 15. At 09 UTC it is 6, giving GMT+06:00. At
        // 00 UTC it is 15, which is out of range and becomes -9 (GMT-09:00), still 15 o'clock on
        // the previous day.
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset < -12 ? offset + 24 : offset)));
        try {
            Robolectric.buildActivity(DateTimeUtils.class).setup();
            String logged = ShadowLog.getLogsForTag("current time").get(0).msg;
            long read = new SimpleDateFormat("dd/M/yyyy HH:mm:ss").parse(logged).getTime();
            // A time logged on a 12-hour clock would read 03 instead of 15 and parse twelve hours
            // off, far outside the five-minute window.
            assertTrue(logged, Math.abs(System.currentTimeMillis() - read) < 5 * 60 * 1000);
        } finally {
            TimeZone.setDefault(before);
        }
    }
}
