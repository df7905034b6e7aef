/*
 * Builds a date-and-time dialog in code and reports the choice through a callback. The constructor
 * stacks a date picker, a time picker and two equal-width buttons in a scrolling column, then
 * wires the buttons: Cancel cancels the dialog, which reaches the listener's onCancel, and Set
 * runs onClickSet. Callers may preset the pickers with setDate and choose 12- or 24-hour reporting
 * with set24HourFormat before calling showDialog.
 */
package com.calberen.user.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog with a date picker, a time picker and Cancel / Set buttons. Set hands the chosen moment
 * to the listener (month 0-based, hour 0-23, or 1-12 beside AM_PM when not 24-hour, seconds 0) and
 * closes the dialog; Cancel, back or a touch outside calls onCancel.
 */
public class CustomDateTimePicker {

    public interface ICustomDateTimeListener {
        void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year, String monthFullName,
                   String monthShortName, int monthNumber, int date, String weekDayFullName,
                   String weekDayShortName, int hourOfDay, int minute, int seconds, String AM_PM);

        void onCancel();
    }

    private final Dialog dialog;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final ICustomDateTimeListener listener;
    /**
     * Starts true, so onSet reports the hour as 0-23 until set24HourFormat(false) is called.
     */
    private boolean is24Hour = true;

    public CustomDateTimePicker(Context context, ICustomDateTimeListener listener) {
        this.listener = listener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);

        Button cancel = new Button(context);
        cancel.setText("Cancel");
        Button set = new Button(context);
        set.setText("Set");
        LinearLayout buttons = new LinearLayout(context);
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        buttons.addView(cancel, half);
        // The second button gets its own copy of the params; both have width 0 and weight 1, so
        // they split the row evenly.
        buttons.addView(set, new LinearLayout.LayoutParams(half));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(datePicker);
        column.addView(timePicker);
        column.addView(buttons);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);
        dialog.setContentView(scroll);

        // Cancel, Back and a touch outside all cancel the dialog and land here; Set closes it with
        // dismiss, which does not fire this listener, so onCancel is not called after a choice.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                CustomDateTimePicker.this.listener.onCancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSet();
            }
        });
    }

    public void set24HourFormat(boolean is24Hour) {
        this.is24Hour = is24Hour;
        timePicker.setIs24HourView(is24Hour);
    }

    @SuppressWarnings("deprecation")
    public void setDate(Calendar calendar) {
        // Only year, month, day, hour and minute are taken from the calendar; seconds are always
        // reported as 0.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public void showDialog() {
        // Calling it while the dialog is already showing does nothing.
        if (!dialog.isShowing()) dialog.show();
    }

    @SuppressWarnings("deprecation")
    private void onClickSet() {
        // Clearing focus lets a time still being typed be applied before the hour and minute are
        // read.
        timePicker.clearFocus();
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field first, so milliseconds are 0 and no leftover values from the
        // current time remain.
        c.clear();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        Locale en = Locale.ENGLISH;
        listener.onSet(dialog, c, c.getTime(), c.get(Calendar.YEAR),
                new SimpleDateFormat("MMMM", en).format(c.getTime()),
                new SimpleDateFormat("MMM", en).format(c.getTime()),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                new SimpleDateFormat("EEEE", en).format(c.getTime()),
                new SimpleDateFormat("EEE", en).format(c.getTime()),
                is24Hour ? c.get(Calendar.HOUR_OF_DAY) : (c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR)),
                c.get(Calendar.MINUTE), 0,
                c.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
        dialog.dismiss();
    }
}
