/*
 * Confirmation screen after an order: it animates a check icon, shows the order total and counts
 * the days, hours and minutes left until the end of the delivery window. onCreate reads the
 * "delivery_time" and "TotalBill" extras, cuts the end time out of the delivery text, parses it
 * and the current time, and passes both to printDifference. That method builds zero-padded counts
 * with a Joda-Time Interval and Period. The toolbar and the button both call Utils.getCart,
 * broadcast "finish_activity" and start MainDrawer as the root of a new task; only the button also
 * finishes this activity.
 */
package com.calberen.user.checkout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calberen.user.R;
import com.calberen.user.store_home.MainDrawer;
import com.calberen.user.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class OrderPlaced extends AppCompatActivity
        implements Animation.AnimationListener {
    Animation animTogether;
    TextView idDatetoShow, idTotalOrderAmount, idtvMinutes, idtvHours, idtvDays;
    Context context;
    Button idOrderPlaced;
    Toolbar toolbarOrderPlaced;

    ImageView idivYesIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_placed_page);

        idOrderPlaced = (Button) findViewById(R.id.idOrderPlaced);
        toolbarOrderPlaced = (Toolbar) findViewById(R.id.toolbarOrderPlaced);
        idivYesIcon = (ImageView) findViewById(R.id.idivYesIcon);
        idtvDays = (TextView) findViewById(R.id.idtvDays);
        idtvHours = (TextView) findViewById(R.id.idtvHours);
        idtvMinutes = (TextView) findViewById(R.id.idtvMinutes);
        idDatetoShow = (TextView) findViewById(R.id.idDatetoShow);
        idTotalOrderAmount = (TextView) findViewById(R.id.idTotalOrderAmount);
        animTogether = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.together);
        idivYesIcon.startAnimation(animTogether);
        context = OrderPlaced.this;
        toolbarOrderPlaced.setTitle(context.getString(R.string.Order));
        toolbarOrderPlaced.setTitleTextColor(Color.WHITE);

        idivYesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idivYesIcon.startAnimation(animTogether);
            }
        });
        animTogether.setAnimationListener(this);

        // A 12-hour pattern with an AM/PM marker, used to format the current time and to parse
        // both it and the delivery end.
        SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy hh:mm aa");

        try {
            Calendar currentCalendar = Calendar.getInstance();
            System.out.println("Current time => " + currentCalendar.getTime());

            SimpleDateFormat df = new SimpleDateFormat("dd/M/yyyy hh:mm aa");

            // Formatting now and parsing it back below drops seconds and milliseconds, so the
            // countdown runs from the start of the current minute.
            String currentTime = df.format(currentCalendar.getTime());

            Intent intent = getIntent();
            String deliveryDate = intent.getStringExtra("delivery_time");
            String totalBillOrder = intent.getStringExtra("TotalBill");

            // Missing extras fall back to fixed values so the parsing and display below still have
            // input.
            if (deliveryDate == null) {
                deliveryDate = "02-08-2017 16:00:00  - 02-08-2017  19:00:00";
            }
            if (totalBillOrder == null) {
                totalBillOrder = "1043";
            }
            Log.d("len", "" + deliveryDate.length());
            // end part of the delivery range; a scheduled time is a single date
            String realDate = deliveryDate.length() > 22 ? deliveryDate.substring(22) : deliveryDate;
            // Dashes become slashes to fit the patterns; in the 43-character default, "-" sits at
            // index 21, so substring(22) keeps the space before the end date and time.
            realDate = realDate.replace("-", "/");

            Log.d("realDate", realDate);
            Log.d("current time", currentTime);

            Date now = null;
            Date deliveryEnd = null;

            now = format.parse(currentTime);
            try {
                deliveryEnd = format.parse(realDate);
            } catch (ParseException e) {
                // a 24-hour end without AM/PM, as in the default above
                deliveryEnd = new SimpleDateFormat("dd/M/yyyy HH:mm").parse(realDate.trim());
            }

            // printDifference returns null when the Interval cannot be built, and then none of the
            // views below are filled.
            String[] difference = printDifference(now, deliveryEnd);

            if (difference != null) {

                System.out.println(difference[0]);
                System.out.println(difference[1]);
                System.out.println(difference[2]);

                // Split on single spaces; for a range string like the default, the leading space
                // kept from substring(22) makes index 0 empty and index 1 the date.
                String[] dateSplit = realDate.split(" ");
                Log.d("date to Show", dateSplit[1]);
                idTotalOrderAmount.setText(Utils.convertPriceTwoDecimal(totalBillOrder, context) + " " + context.getString(R.string.SAR));
                // The date line comes from the separate "selected_delivery_time" extra; the parsed
                // end only drives the countdown.
                String deliveryTime = getIntent().getStringExtra("selected_delivery_time");
                idDatetoShow.setText("" + deliveryTime);

                idtvDays.setText("" + difference[0]);
                idtvHours.setText("" + difference[1]);
                idtvMinutes.setText("" + difference[2]);
            }


        } catch (ParseException e) {
            // A failed parse of either time, including the fallback pattern, skips everything
            // after it, so the total and countdown views are left unset.
            e.printStackTrace();
        }


        toolbarOrderPlaced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getCart("1", Utils.getPreferences("fs_customer_id", context), Utils.getPreferences("deviceID", context),
                        null, context);
                // Sent to any receiver registered for the "finish_activity" action before the home
                // screen starts.
                Intent intent = new Intent("finish_activity");
                sendBroadcast(intent);
                Intent startMain = new Intent(context, MainDrawer.class);
                startMain.setAction(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // setFlags replaces the whole flag set each time, so the intent ends with NEW_TASK
                // | CLEAR_TASK: MainDrawer starts as the root of a fresh task and the old task's
                // activities are cleared.
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startMain);


            }
        });
        idOrderPlaced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Utils.getCart("1", Utils.getPreferences("fs_customer_id", context), Utils.getPreferences("deviceID", context),
                        null, context);
                Intent intent = new Intent("finish_activity");
                sendBroadcast(intent);
                Intent startMain = new Intent(context, MainDrawer.class);
                startMain.setAction(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startMain);
                finish();
            }
        });
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    /**
     * Returns days, hours and minutes from startDate to endDate as zero-padded strings, or null on
     * any exception, including an end before the start, which Interval rejects. For example, 10:05
     * to 19:00 the same day gives "00", "08", "55".
     */
    public String[] printDifference(Date startDate, Date endDate) {
        String[] difference = null;

        try {
            Interval interval = new Interval(startDate.getTime(), endDate.getTime());
            // The dayTime type has no years, months or weeks, so a long wait all lands in days: 40
            // days shows as "40", and the year and month logs below are always 0.
            Period period = interval.toPeriod(PeriodType.dayTime());
            difference = new String[3];

            Log.d("current getYears", "" + period.getYears());
            Log.d("current getMonths", "" + period.getMonths());
            Log.d("current getDays", "" + period.getDays());
            Log.d("current getHours", "" + period.getHours());
            Log.d("current getMinutes", "" + period.getMinutes());

            // %02d pads to at least two digits: 5 becomes "05", while 123 stays "123".
            String days = String.format("%02d", period.getDays());
            String hours = String.format("%02d", period.getHours());
            String minutes = String.format("%02d", period.getMinutes());

            Log.d("days", "" + days);
            Log.d("getHours", "" + hours);
            Log.d("getMinutes", "" + minutes);

            difference[0] = days;
            difference[1] = hours;
            difference[2] = minutes;

        } catch (Exception e) {
            e.printStackTrace();
            difference = null;
        }

        return difference;

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
