/*
 * Shows a dialog anchored to the bottom of the screen with five wheels for year, month, day, hour
 * and minute, all preset to the current time. Pressing the sure button reports the chosen values
 * to an OnDateTimeSelectedListener. The constructor builds the whole view tree, so the wheels
 * exist before the dialog is shown; onCreate only attaches that tree and positions the window.
 * When the year or month wheel changes, the day wheel's adapter is replaced with one holding 31,
 * 30, 29 or 28 days, using the shared month lists and the Gregorian leap-year rule.
 * submitSelection converts wheel indexes back into calendar values.
 */
package com.garrenex.CustomWiget.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garrenex.CustomWiget.WheelView.Mai329WheelView;
import com.garrenex.CustomWiget.WheelView.NumericWheelAdapter;
import com.garrenex.CustomWiget.WheelView.OnWheelChangedListener;
import com.garrenex.android.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * @category 自定义时间选择器dialog
 */
public class DateTimePickerDialog extends Dialog implements View.OnClickListener {
    int titleStyle;
    public LayoutInflater inflater;
    public View           contentView = null;
    public Context        context;
    public int yearUnused, monthUnused;

    private final OnDateTimeSelectedListener listener;
    private Calendar calendar;

    /**
     * These are defaults; the constructor overwrites both with its arguments. startYear is the
     * offset between year wheel indexes and years.
     */
    public int  startYear = 2000; //开始年份
    public int  endYear   = 2100; //结束年份
    /**
     * Months with 31 and with 30 days, stored as strings so they can be matched against
     * String.valueOf of a 1-based month. February is in neither list, so it falls through to the
     * leap-year check.
     */
    String[]     longMonths  = new String[]{"1", "3", "5", "7", "8", "10", "12"};
    String[]     shortMonths = new String[]{"4", "6", "9", "11"};
    final List<String> longMonthList;
    final List<String> shortMonthList;

    final Mai329WheelView yearWheel;
    final Mai329WheelView monthWheel;
    final Mai329WheelView dayWheel;
    final Mai329WheelView hourWheel;
    final Mai329WheelView minuteWheel;

    /**
     * Filled only by submitSelection, just before the listener is called.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private int selectedHour;
    private int selectedMinute;

    /**
     * 选择年月日监听
     */
    public interface OnDateTimeSelectedListener {
        void onDateTimeSelected(int year, int month, int day, int hour, int minute);
    }

    public DateTimePickerDialog(Context context, int titleStyle, int startYear, int endYear, String titleText, OnDateTimeSelectedListener listener) {
        super(context, titleStyle);
        this.context = context;
        this.startYear = startYear;
        calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which matches the month wheel's index directly.
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        this.endYear = endYear;
        this.listener = listener;
        longMonthList = Arrays.asList(longMonths);
        shortMonthList = Arrays.asList(shortMonths);

        setTitle("日期时间选择");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.lay_eye329_time_layout, null);
        setTitleText(titleText);
        Button btnSure = (Button) contentView.findViewById(R.id.btnxeyeid329sure);
        Button btnCancel = (Button) contentView.findViewById(R.id.btnxeyeid329cancel);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        int textSize = (int) context.getResources().getDimension(R.dimen.eyesize329wheel_text_size);

        // 年
        yearWheel = (Mai329WheelView) contentView.findViewById(R.id.xeyeid329year);
        yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));
        yearWheel.setIsCyclic(true);
        yearWheel.setLabel("年");
        // The item index is the offset from startYear; for example, year 2024 with startYear 2000
        // selects item 24.
        yearWheel.setCurrentItem(currentYear - startYear);

        /** 月 **/
        monthWheel = (Mai329WheelView) contentView.findViewById(R.id.xeyeid329month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        monthWheel.setIsCyclic(true);
        monthWheel.setLabel("月");
        // The month wheel holds 1 to 12, so index 0 is January; a Calendar month of 4 selects item
        // 4, which is shown as 5.
        monthWheel.setCurrentItem(currentMonth);

        /** 日 **/
        dayWheel = (Mai329WheelView) contentView.findViewById(R.id.xeyeid329day);
        dayWheel.setIsCyclic(true);
        // Picks the day count for the starting month. For example, month index 1 gives 2, which is
        // in neither list, so the leap check decides between 29 and 28 days.
        if (longMonthList.contains(String.valueOf(currentMonth + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (shortMonthList.contains(String.valueOf(currentMonth + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            // A leap year is divisible by 4 but not by 100, or divisible by 400; 2024 and 2000
            // give 29 days, while 1900 gives 28.
            if ((currentYear % 4 == 0 && currentYear % 100 != 0) || currentYear % 400 == 0) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            } else {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
        dayWheel.setLabel("日");
        // The day wheel starts at 1, so day N is item N - 1.
        dayWheel.setCurrentItem(currentDay - 1);

        /** 时 **/
        hourWheel = (Mai329WheelView) contentView.findViewById(R.id.xeyeid329hour);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        hourWheel.setIsCyclic(true);
        hourWheel.setLabel("时");
        hourWheel.setCurrentItem(currentHour);

        /** 分 **/
        minuteWheel = (Mai329WheelView) contentView.findViewById(R.id.xeyeid329mins);
        // Minutes are formatted with two digits, so 5 shows as 05.
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        minuteWheel.setIsCyclic(true);
        minuteWheel.setLabel("分");
        minuteWheel.setCurrentItem(currentMinute);

        OnWheelChangedListener yearListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(Mai329WheelView wheel, int oldValue, int newValue) {
                // newValue is the new year index, so adding startYear gives the year; the month
                // comes from the month wheel's current index plus one.
                int n_year = newValue + startYear;// 当前年
                int n_month = monthWheel.getCurrentItem() + 1;// 月
                if (longMonthList.contains(String.valueOf(n_month))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (shortMonthList.contains(String.valueOf(n_month))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((n_year % 4 == 0 && n_year % 100 != 0) || n_year % 400 == 0)) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                    } else {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                }
            }
        };

        OnWheelChangedListener monthListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(Mai329WheelView wheel, int oldValue, int newValue) {
                // Uses the same day-count rule as the year listener, but takes the month from
                // newValue and reads the year back from the year wheel.
                int n_month = newValue + 1;
                if (longMonthList.contains(String.valueOf(n_month))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (shortMonthList.contains(String.valueOf(n_month))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((yearWheel.getCurrentItem() + startYear) % 4 == 0 && (yearWheel.getCurrentItem() + startYear) % 100 != 0) ||
                            (yearWheel.getCurrentItem() + startYear) % 400 == 0) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                    } else {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                }
            }
        };

        // These listeners are registered after the initial setCurrentItem calls, so the day
        // adapter for the starting date comes from the block above rather than from the listeners.
        yearWheel.addChangingListener(yearListener);
        monthWheel.addChangingListener(monthListener);

        // getDimension returns pixels as a float, which is truncated to int here.
        dayWheel.textSize = textSize;
        hourWheel.textSize = textSize;
        minuteWheel.textSize = textSize;
        monthWheel.textSize = textSize;
        yearWheel.textSize = textSize;
    }

    /**
     * 提交选择的年月日
     */
    public void submitSelection() {
        // Converts indexes back to values: the year index plus startYear, the month and day
        // indexes plus one, and the hour and minute indexes unchanged, because those wheels start
        // at 0.
        selectedYear = startYear + yearWheel.getCurrentItem();
        selectedMonth = monthWheel.getCurrentItem() + 1;
        selectedDay = dayWheel.getCurrentItem() + 1;

        selectedHour = hourWheel.getCurrentItem();
        selectedMinute = minuteWheel.getCurrentItem();

        if (listener != null) {
            listener.onDateTimeSelected(selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute);
        }
    }

    /**
     * 设置标题
     */
    public void setTitleText(String text) {

        TextView tvTitle = (TextView) contentView.findViewById(R.id.xeyeid329title);
        tvTitle.setText(text);

    }

    /**
     * Every button click dismisses the dialog; only the sure button submits first, so cancel
     * closes it without calling the listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnxeyeid329sure:
                // 提交选择的年月日
                submitSelection();
                break;
            default:
                break;
        }

        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the prebuilt view, anchors the window to the bottom of the screen and lets a
        // tap outside close the dialog.
        if (contentView != null) {
            setContentView(contentView);
            Window win = getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            params.x = 0;
            params.y = -1000;
            params.gravity = Gravity.BOTTOM;
            onWindowAttributesChanged(params);
            setCanceledOnTouchOutside(true);
        }
    }
}
