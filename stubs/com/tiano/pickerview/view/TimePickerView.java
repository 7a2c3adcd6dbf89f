/* Stand-in for the pickerview library's TimePickerView (not served by any registry): no wheel dialog; show() hands
   on, on the main looper, the month that a run picks in the system property stubs.picker.month (yyyy-MM), as the
   picker's "yyyy-MM" text. Nothing set (or not a yyyy-MM month): nothing is selected. */
package com.tiano.pickerview.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(String date);
    }

    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
    }

    /** The date the wheels start at; the run's pick replaces it. */
    public void setTime(Date date) {
    }

    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        String picked = System.getProperty("stubs.picker.month");
        if (picked == null || listener == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.US);
        format.setLenient(false);
        final String month;
        try {
            month = format.format(format.parse(picked.trim()));
        } catch (ParseException e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onTimeSelect(month);
            }
        });
    }
}
