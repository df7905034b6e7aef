/*
 * Part of the shop-server stand-in (see Backend): delivery days and time slots built from the current date and the
 * seed's "delivery" settings (days shown, closed weekdays, slot start times, slot length).
 */
package com.calberen.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

final class Slots {
    private static final long HOUR = 3600000L;

    private Slots() {
    }

    private static Calendar day(int offset) {
        Calendar c = Backend.cal(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    private static boolean closed(JSONObject cfg, long dayStart) throws Exception {
        String name = Backend.date("EEEE", dayStart);
        JSONArray c = cfg.getJSONArray("closed_days");
        for (int i = 0; i < c.length(); i++) if (c.getString(i).equalsIgnoreCase(name)) return true;
        return false;
    }

    /** Start (ms) of slot i on the day starting at dayStart. */
    private static long start(JSONObject cfg, long dayStart, int i) throws Exception {
        String[] hm = cfg.getJSONArray("slots").getString(i).split(":");
        return dayStart + Integer.parseInt(hm[0]) * HOUR + Integer.parseInt(hm[1]) * 60000L;
    }

    /** daysSlots: [{name: weekday, value: yyyy-MM-dd, date: dd-MM-yyyy}] from today. */
    static JSONArray days(JSONObject cfg) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < cfg.getInt("days"); i++) {
            long t = day(i).getTimeInMillis();
            out.put(new JSONObject().put("name", Backend.date("EEEE", t)).put("value", Backend.date("yyyy-MM-dd", t))
                    .put("date", Backend.date("dd-MM-yyyy", t)));
        }
        return out;
    }

    /** timeSlots of a day: "yyyy-MM-dd hh:mm am - yyyy-MM-dd hh:mm pm" each, or ["text_store_closed"]. */
    static JSONArray times(JSONObject cfg, String dayValue) throws Exception {
        JSONArray out = new JSONArray();
        long dayStart;
        try {
            dayStart = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dayValue.trim()).getTime();
        } catch (Exception e) {
            return out;
        }
        if (closed(cfg, dayStart)) return out.put("text_store_closed");
        for (int i = 0; i < cfg.getJSONArray("slots").length(); i++) {
            long s = start(cfg, dayStart, i), e = s + cfg.getInt("slot_hours") * HOUR;
            out.put((Backend.date("yyyy-MM-dd hh:mm a", s) + " - " + Backend.date("yyyy-MM-dd hh:mm a", e)).toLowerCase(Locale.US));
        }
        return out;
    }

    /** The first slot that starts after now: "dd-MM-yyyy hh:mm AM - dd-MM-yyyy hh:mm PM". */
    static String next(JSONObject cfg) throws Exception {
        long now = System.currentTimeMillis();
        for (int d = 0; d < cfg.getInt("days") + 7; d++) {
            long dayStart = day(d).getTimeInMillis();
            if (closed(cfg, dayStart)) continue;
            for (int i = 0; i < cfg.getJSONArray("slots").length(); i++) {
                long s = start(cfg, dayStart, i);
                if (s > now)
                    return Backend.date("dd-MM-yyyy hh:mm a", s) + " - " + Backend.date("dd-MM-yyyy hh:mm a", s + cfg.getInt("slot_hours") * HOUR);
            }
        }
        return "";
    }
}
