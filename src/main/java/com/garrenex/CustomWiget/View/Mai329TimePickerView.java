/*
 * Inline date-time picker that reports every wheel change to an optional
 * DateTimeDialog.DateTimeListener instead of waiting for a button. All three constructors run
 * initView, which sets the five wheels to the current time and wires their listeners. The year and
 * month listeners first rebuild the day adapter for the month length, and every change path ends
 * in notifyValueChanged. The year range comes from the static minYear and maxYear, which every
 * instance shares and which are read again on each change.
 */
package com.garrenex.CustomWiget.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garrenex.CustomWiget.WheelView.Mai329WheelView;
import com.garrenex.CustomWiget.WheelView.NumericWheelAdapter;
import com.garrenex.CustomWiget.WheelView.OnWheelChangedListener;
import com.garrenex.android.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Mai329TimePickerView extends LinearLayout {
    private int year,month,day,hour,minute;
    private Calendar calendar;

    /**
     * These are public and static, so a change affects every picker. A change made after initView
     * shifts the year that notifyValueChanged reports, but the year adapter is not rebuilt.
     */
    public static int minYear = 2010;
    public static int maxYear = 2050;
    Mai329WheelView yearWheel,monthWheel,dayWheel,hourWheel,minuteWheel;
    String longMonths[] = { "1", "3", "5", "7", "8", "10", "12" };
    String shortMonths[] = { "4", "6", "9", "11" };
    private DateTimeDialog.DateTimeListener callBack;
    List<String> longMonthList,shortMonthList;
    public Mai329TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public Mai329TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Mai329TimePickerView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The layout is inflated without a parent and attached with addView at the end, so the root's
     * XML layout parameters are not applied.
     */
    void initView(Context context){
        calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        longMonthList = Arrays.asList(longMonths);
        shortMonthList = Arrays.asList(shortMonths);

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View viewRoot = layoutInflater.inflate(R.layout.lay_eye329_time_select_layout, null);

        int textSize = (int)context.getResources().getDimension(R.dimen.eyesize329wheel_text_size);

        this.yearWheel = (Mai329WheelView)viewRoot.findViewById(R.id.xeyeid329year);
        this.yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));
        this.yearWheel.setIsCyclic(true);
        // Position is the offset from minYear, for example 2024 - 2010 = 14.
        this.yearWheel.setCurrentItem(currentYear - minYear);

        this.monthWheel = (Mai329WheelView)viewRoot.findViewById(R.id.xeyeid329month);
        this.monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        this.monthWheel.setIsCyclic(true);
        this.monthWheel.setCurrentItem(currentMonth);


        this.dayWheel = (Mai329WheelView)viewRoot.findViewById(R.id.xeyeid329day);
        this.dayWheel.setIsCyclic(true);
        // For example, February 2024 gets 29 entries and February 2023 gets 28.
        if (longMonthList.contains(String.valueOf(currentMonth + 1))) {
            this.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (shortMonthList.contains(String.valueOf(currentMonth + 1))) {
            this.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        } else if ((currentYear % 4 == 0 && currentYear % 100 != 0) || currentYear % 400 == 0) {
            this.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
        } else {
            this.dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
        }
        this.dayWheel.setCurrentItem(currentDay - 1);


        this.hourWheel = (Mai329WheelView)viewRoot.findViewById(R.id.xeyeid329hour);
        this.hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        this.hourWheel.setIsCyclic(true);
        this.hourWheel.setCurrentItem(currentHour);

        this.minuteWheel = (Mai329WheelView)viewRoot.findViewById(R.id.xeyeid329mins);
        this.minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        this.minuteWheel.setIsCyclic(true);
        this.minuteWheel.setCurrentItem(currentMinute);


        OnWheelChangedListener yearListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(Mai329WheelView wheelView, int oldValue, int newValue) {
                // The year comes from the new position, while the month is read from the month
                // wheel as it currently stands.
                int selectedYear = Mai329TimePickerView.minYear + newValue;
                if (longMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (shortMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                } else if ((selectedYear % 4 == 0 && selectedYear % 100 != 0) || selectedYear % 400 == 0) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
                // The report comes after the day adapter is replaced, so the day it reads belongs
                // to the new range.
                notifyValueChanged();
            }
        };
        OnWheelChangedListener monthListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(Mai329WheelView wheelView, int oldValue, int newValue) {
                int selectedMonth = newValue + 1;
                if (longMonthList.contains(String.valueOf(selectedMonth))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (shortMonthList.contains(String.valueOf(selectedMonth))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                } else if (((yearWheel.getCurrentItem() + minYear) % 4 == 0 && (yearWheel.getCurrentItem() + minYear) % 100 != 0) || (yearWheel.getCurrentItem() + minYear) % 400 == 0) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
                notifyValueChanged();
            }
        };


        // One shared listener serves day, hour and minute, because their changes never affect
        // another wheel and only need reporting.
        WheelChangeListener wheelChangedListener = new WheelChangeListener();

        this.dayWheel.addChangingListener(wheelChangedListener);

        this.hourWheel.addChangingListener(wheelChangedListener);

        this.minuteWheel.addChangingListener(wheelChangedListener);

        this.yearWheel.addChangingListener(yearListener);

        this.monthWheel.addChangingListener(monthListener);

        this.dayWheel.textSize = textSize;

        this.hourWheel.textSize = textSize;

        this.minuteWheel.textSize = textSize;

        this.monthWheel.textSize = textSize;

        this.yearWheel.textSize = textSize;

        // No callback fires during setup, because every listener is attached only after the
        // initial positions are set.
        addView(viewRoot);
    }



    /**
     * Stores the converted values in fields, then calls the listener. For example, positions 14,
     * 0, 0, 8 and 5 give 2024-01-01 08:05.
     */
    public void notifyValueChanged() {
        year = Mai329TimePickerView.minYear + yearWheel.getCurrentItem();
        month =  monthWheel.getCurrentItem() + 1;
        day =  dayWheel.getCurrentItem() + 1;
        hour =  hourWheel.getCurrentItem();
        minute =  minuteWheel.getCurrentItem();
        if (this.callBack != null) {
            this.callBack.onDateSelected(year,month,day,hour,minute);
        }
    }
    public DateTimeDialog.DateTimeListener getCallBack() {
        return callBack;
    }

    /**
     * Replaces any earlier listener; with null, values are still stored on each change but nothing
     * is reported.
     */
    public void setCallBack(DateTimeDialog.DateTimeListener callBack) {
        this.callBack = callBack;
    }

    class WheelChangeListener implements OnWheelChangedListener {
        @Override
        public void onChanged(Mai329WheelView wheelView, int oldValue, int newValue) {
            notifyValueChanged();
        }
    }
}
