package com.fenvavo.epk.utils.wheel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date (and, with setCanShowPreciseTime(true), time) picker in a dialog: wheels for year, month,
 * day (hour, minute) between the start and end times given as "yyyy-MM-dd HH:mm"; confirm hands
 * the picked moment to the listener in milliseconds.
 */
public class WheelTimePicker {

    public interface OnTimeSelectedListener {
        void onTimeSelected(long timestamp);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final OnTimeSelectedListener listener;
    private final Calendar start;
    private final Calendar end;
    private boolean cancelable = true;
    private boolean preciseTime;
    private boolean scrollLoop = true;
    private String dataName = "";
    private Dialog dialog;
    private NumberPicker year, month, day, hour, minute;

    public WheelTimePicker(Context context, OnTimeSelectedListener listener, String startTime, String endTime) {
        this.context = context;
        this.listener = listener;
        this.start = parse(startTime);
        this.end = parse(endTime);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** The unit shown after each wheel's number, "" for none. */
    public void setDataName(String dataName) {
        this.dataName = dataName == null ? "" : dataName;
    }

    /** Whether hours and minutes can be picked too. */
    public void setCanShowPreciseTime(boolean preciseTime) {
        this.preciseTime = preciseTime;
    }

    /** Whether the wheels run round from their last value to their first. */
    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
    }

    /** Kept for the callers' settings; the dialog shows as the system shows it. */
    public void setCanShowAnim(boolean canShowAnim) {
    }

    /** Shows the wheels set to time ("yyyy-MM-dd HH:mm"), kept between the start and end times. */
    public void show(String time) {
        Calendar selected = parse(time);
        if (selected.before(start)) {
            selected = (Calendar) start.clone();
        } else if (selected.after(end)) {
            selected = (Calendar) end.clone();
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        year = wheel(layout, start.get(Calendar.YEAR), end.get(Calendar.YEAR), selected.get(Calendar.YEAR));
        month = wheel(layout, 1, 12, selected.get(Calendar.MONTH) + 1);
        day = wheel(layout, 1, selected.getActualMaximum(Calendar.DAY_OF_MONTH), selected.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener monthLength = (picker, oldVal, newVal) -> {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year.getValue(), month.getValue() - 1, 1);
            day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);
        if (preciseTime) {
            hour = wheel(layout, 0, 23, selected.get(Calendar.HOUR_OF_DAY));
            minute = wheel(layout, 0, 59, selected.get(Calendar.MINUTE));
        }
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (d, which) -> confirm())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    private void confirm() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(year.getValue(), month.getValue() - 1, day.getValue(),
                preciseTime ? hour.getValue() : 0, preciseTime ? minute.getValue() : 0);
        if (picked.before(start)) {
            picked = start;
        } else if (picked.after(end)) {
            picked = end;
        }
        if (listener != null) {
            listener.onTimeSelected(picked.getTimeInMillis());
        }
    }

    private NumberPicker wheel(LinearLayout layout, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(Math.max(min, max));
        picker.setValue(Math.min(Math.max(value, min), Math.max(min, max)));
        picker.setWrapSelectorWheel(scrollLoop);
        if (!dataName.isEmpty()) {
            picker.setFormatter(v -> v + dataName);
        }
        layout.addView(picker);
        return picker;
    }

    /** A time "yyyy-MM-dd HH:mm" (later text ignored, out-of-range fields rolled over); now when unreadable. */
    private static Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance();
        if (time != null) {
            try {
                calendar.setTime(new SimpleDateFormat(FORMAT, Locale.getDefault()).parse(time));
            } catch (ParseException e) {
                // not a time: now is kept
            }
        }
        return calendar;
    }
}
