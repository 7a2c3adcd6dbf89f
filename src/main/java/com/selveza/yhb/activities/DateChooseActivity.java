/*
 * Shows a calendar with today selected and returns the day the user taps to the caller as a
 * formatted string, then closes the screen.
 */
package com.selveza.yhb.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import butterknife.BindView;

import com.selveza.anhui.R;
import com.selveza.yhb.utils.CommonUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Date;

public class DateChooseActivity extends BaseActivity {
    @BindView(R.id.calendarView)
    MaterialCalendarView calendarView;

    @Override
    protected int getContentId() {
        return R.layout.data_choose_activity;
    }

    private void showTitle() {
        setTitle("请选择日期");
    }

    private void initData() {
        // Today is selected before the listener is attached, so this preselection cannot trigger
        // the result-and-finish path.
        calendarView.setSelectedDate(new Date());
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // The chosen day's epoch milliseconds are formatted by CommonUtils.convertD, and
                // the caller reads that string under the DateChooseActivity.DATA_KEY extra.
                String dateStr = CommonUtils.convertD(date.getCalendar().getTimeInMillis());
                Log.i("test", "onDateSelected: " + dateStr);
                Intent intent = new Intent();
                intent.putExtra("DateChooseActivity.DATA_KEY", dateStr);
                // One tap ends the screen with RESULT_OK; leaving by the back button instead
                // returns no date.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle();
        // initData uses calendarView, so it must run after that field has been bound.
        initData();
    }
}
