/*
 * An Activity that, on creation, logs and prints the days, hours and minutes between now and a
 * fixed target time string. onCreate formats the current time and cleans up the target text so
 * both parse with one pattern, then passes the two Dates to printDifference. printDifference
 * builds a Joda-Time Interval and Period and returns three zero-padded fields. Parse failures and
 * an Interval whose end is before its start are both caught and only printed.
 */
package com.calberen.user.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.Interval;
import org.joda.time.Period;

public class DateTimeUtils extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DateTimeUtils utils = new DateTimeUtils();
        // A single M accepts one- or two-digit months when parsing, so both "2" and "02" fit.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        try {
            Calendar now = Calendar.getInstance();
            System.out.println("Current time => " + now.getTime());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
            // Round-tripping the current time through this pattern drops milliseconds, so both
            // parsed values are at whole-second precision.
            String strDate = simpleDateFormat.format(now.getTime());

            String targetDate = " 02-08-2017  19:00:00";

            int len=43;

            Log.d("len",len+"");

            // Drops the leading space, collapses the double space and turns dashes into slashes so
            // the text fits the "dd/M/yyyy HH:mm:ss" pattern used by sdf.
            String formattedDate = targetDate.trim().replace("  ", " ").replace("-","/");
            Log.d("realDate", formattedDate);
            Log.d("current time", strDate);

            // The current time is the start, so a target already in the past makes Interval throw
            // IllegalArgumentException, which the catch below handles.
            String[] difference  = utils.printDifference(sdf.parse(strDate), sdf.parse(formattedDate));

            // Takes the text after the single remaining space, for example "19:00:00".
            String time=formattedDate.split(" ")[1];

            Log.d("date to Show", time);

            System.out.println(difference[0]);
            System.out.println(difference[1]);
            System.out.println(difference[2]);
        } catch (ParseException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public String[] printDifference(Date startDate, Date endDate){

        // Joda's Interval rejects an end earlier than its start, so callers must pass the earlier
        // Date first.
        Interval interval = new Interval(startDate.getTime(), endDate.getTime());
        // The default period type also has weeks, so getDays is only the days left after whole
        // weeks: a 10-day gap gives weeks 1 and days 3.
        Period period = interval.toPeriod();
        String[] difference = new String[3];

        Log.d("current getYears", period.getYears()+"");
        Log.d("current getMonths", period.getMonths()+"");
        Log.d("current getDays", period.getDays()+"");
        Log.d("current getHours", period.getHours()+"");
        Log.d("current getMinutes", period.getMinutes()+"");

        // Pads each field to at least two digits, so 5 becomes "05" and 12 stays "12".
        String days = String.format("%02d",period.getDays());
        String hours = String.format("%02d",period.getHours());
        String minutes = String.format("%02d",period.getMinutes());

        Log.d("days",days+"");
        Log.d("getHours",hours+"");
        Log.d("getMinutes",minutes+"");

        difference[0] = days;
        difference[1] = hours;
        difference[2] = minutes;

        return difference;
    }
}
