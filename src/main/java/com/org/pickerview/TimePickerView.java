/*
 * show builds the day labels by walking forward one day at a time from the set time. It fills the
 * hour and minute wheels with two-digit labels and preselects the set time's hour and minute.
 * onConfirm rebuilds the date by adding the day wheel's index to the set time, then appends the
 * hour and minute chosen on the wheels.
 */
package com.org.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A time picker in a bottom dialog. WEEK_HOURS_MINS has a day column (the 30 days from the set
 * time, labelled like "5月3日 周三"), an hour and a minute column; 确定 reports the choice as
 * "yyyy-M-d 周X HH:mm", e.g. "2017-5-3 周三 09:05", the same shape PublishSubwayFragment builds for
 * its own datetime.
 */
public class TimePickerView extends BasePickerView {
    private static final int DAYS = 30;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1; Calendar.SUNDAY is 1, so Sunday maps to 周日.
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public enum Type {
        WEEK_HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(String date);
    }

    private final NumberPicker dayWheel;
    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;
    /**
     * The Date is held by reference and read again at each show and confirm.
     */
    private Date time = new Date();
    private boolean cyclic;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        super(context);
        dayWheel = addWheel();
        hourWheel = addWheel();
        minuteWheel = addWheel();
    }

    public void setTime(Date date) {
        time = date;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        // With false, neither the back key nor a touch outside closes the dialog, so only 取消 or 确定
        // does.
        dialog.setCancelable(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        List<String> days = new ArrayList<>();
        // The copy is walked forward so calendar keeps the set time's hour and minute for the
        // other two wheels.
        Calendar day = (Calendar) calendar.clone();
        for (int i = 0; i < DAYS; i++) {
            // Calendar.add rolls over months, e.g. starting on 2017-5-30 gives "5月30日 周二", "5月31日
            // 周三", "6月1日 周四".
            days.add((day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日 "
                    + WEEK_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1]);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The day wheel always starts at index 0, the set day itself, whatever hour is set.
        setLabels(dayWheel, days, 0, cyclic);
        // HOUR_OF_DAY runs 0 to 23, the same as the index of the label "00".."23".
        setLabels(hourWheel, numbers(24), calendar.get(Calendar.HOUR_OF_DAY), cyclic);
        setLabels(minuteWheel, numbers(60), calendar.get(Calendar.MINUTE), cyclic);
        super.show();
    }

    private static List<String> numbers(int count) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Locale.US keeps ASCII digits whatever the device's default locale is.
            labels.add(String.format(Locale.US, "%02d", i));
        }
        return labels;
    }

    @Override
    protected void onConfirm() {
        if (listener == null) {
            return;
        }
        // A fresh calendar from the set time. From 2017-5-30 with day index 2 it lands on
        // 2017-6-1, a Thursday.
        Calendar day = Calendar.getInstance();
        day.setTime(time);
        day.add(Calendar.DAY_OF_MONTH, dayWheel.getValue());
        // The date part has no zero padding and the time part does, e.g. "2017-6-1 周四 09:05"; hour
        // and minute come from the wheels, not from the set time.
        listener.onTimeSelect(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-"
                + day.get(Calendar.DAY_OF_MONTH) + " " + WEEK_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1] + " "
                + String.format(Locale.US, "%02d:%02d", hourWheel.getValue(), minuteWheel.getValue()));
    }
}
