/*
 * Alert dialog with five wheels for year, month, day, hour and minute, each starting at the
 * current time taken from Calendar. The constructor fills the wheels from an inflated layout and
 * wires year and month listeners. These listeners rebuild the day adapter with 28, 29, 30 or 31
 * entries, so the day range follows the chosen month and leap year. Pressing the positive button
 * turns the wheel positions back into calendar values for DateTimeListener, and the negative
 * button has no handler of its own.
 */
package com.garrenex.CustomWiget.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.garrenex.CustomWiget.WheelView.Mai329WheelView;
import com.garrenex.CustomWiget.WheelView.NumericWheelAdapter;
import com.garrenex.CustomWiget.WheelView.OnWheelChangedListener;
import com.garrenex.android.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateTimeDialog extends AlertDialog implements
    DialogInterface.OnClickListener{
    private int selectedYear,selectedMonth,selectedDay,selectedHour,selectedMinute;
    private final DateTimeListener callBack;
 
    private final Calendar calendar;
 
    final Mai329WheelView yearWheel,monthWheel,dayWheel,hourWheel,minuteWheel;
    /**
     * These are static, and every constructor overwrites them, so the last dialog created decides
     * the range the two-argument constructor uses. Each dialog reads its years from firstYear.
     */
    public static int minYear = 2000;
    public static int maxYear = 2100;
    private final int firstYear;
 
    /**
     * Returns the size for the first width threshold, in pixels, that the display width does not
     * exceed. For example, 600 is above 540 but not above 800, so the result is 28; any width over
     * 800 gives 30.
     */
    public static int getTextSizeForWidth(WindowManager manager) {
        int width = manager.getDefaultDisplay().getWidth();
        if (width <= 240) {
            return 10;
        }
        if (width <= 320) {
            return 12;
        }
        if (width <= 480) {
            return 22;
        }
        if (width <= 540) {
            return 24;
        }
        if (width <= 800) {
            return 28;
        }
        return 30;
    }
     
    /**
     * Month numbers are 1-based strings, compared with String.valueOf of a wheel position plus
     * one. February is in neither list and takes the leap-year branch.
     */
    String longMonths[] = { "1", "3", "5", "7", "8", "10", "12" };
    String shortMonths[] = { "4", "6", "9", "11" };
    final List<String> longMonthList,shortMonthList;
 
    public DateTimeDialog(Context context, DateTimeListener callBack){
        this(context, minYear, maxYear, callBack);
    }
 
    public DateTimeDialog(Context context, int minYear,
                          int maxYear, DateTimeListener callBack) {
        super(context);
        DateTimeDialog.minYear = minYear;
        // This dialog keeps its own minimum year, so onClick converts the year position correctly
        // even after another dialog overwrites the static field.
        firstYear = minYear;
        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based and matches the month wheel position directly; DAY_OF_MONTH is
        // 1-based, hence day - 1 below.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
 
        DateTimeDialog.maxYear = maxYear;
         
        this.callBack = callBack;

        longMonthList = Arrays.asList(longMonths);
        shortMonthList = Arrays.asList(shortMonths);

 
        setButton(context.getText(R.string.eyechar329ok), this);
        setButton2(context.getText(R.string.eyechar329negative), (OnClickListener) null);
 
        setTitle("日期时间选择");
 
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.lay_eye329_time_layout, null);
 
        int textSize = (int)context.getResources().getDimension(R.dimen.eyesize329wheel_text_size);
 
 
        yearWheel = (Mai329WheelView) view.findViewById(R.id.xeyeid329year);
        yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));// 设置"年"的显示数据
        yearWheel.setIsCyclic(true);// 可循环滚动
        yearWheel.setLabel("年");// 添加文字
        // Position is the offset from the minimum year, for example 2024 - 2000 = 24.
        yearWheel.setCurrentItem(year - minYear);// 初始化时显示的数据
 
        monthWheel = (Mai329WheelView) view.findViewById(R.id.xeyeid329month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));// 设置"月"的显示数据
        monthWheel.setIsCyclic(true);// 可循环滚动
        monthWheel.setLabel("月");
        monthWheel.setCurrentItem(month);// 初始化时显示的数据
 
        dayWheel = (Mai329WheelView) view.findViewById(R.id.xeyeid329day);
        dayWheel.setIsCyclic(true);

        // Leap-year rule: divisible by 4 but not by 100, or divisible by 400. For example, 2000
        // gives 29 days and 2100 gives 28.
        if(longMonthList.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        }else if(shortMonthList.contains(String.valueOf(month + 1))){
            dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        }else{
            if((year%4 == 0 && year%100 != 0) || year%400 == 0)
                dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            else
                dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
        }
        dayWheel.setLabel("日");
        // Set after the adapter so the index points into this month's day list.
        dayWheel.setCurrentItem(day - 1);
        //小时
        hourWheel = (Mai329WheelView) view.findViewById(R.id.xeyeid329hour);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        hourWheel.setIsCyclic(true);
        hourWheel.setLabel("时");
        hourWheel.setCurrentItem(hour);
        //分钟
        minuteWheel = (Mai329WheelView) view.findViewById(R.id.xeyeid329mins);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59,"%02d"));
        minuteWheel.setIsCyclic(true);
        minuteWheel.setLabel("分");
        minuteWheel.setCurrentItem(minute);
        //年份监听事件
        OnWheelChangedListener yearChang = new OnWheelChangedListener() {
 
            @Override
            public void onChanged(Mai329WheelView wheel, int oldValue,
                           int newValue) {
                // Here minYear is the constructor parameter, which shadows the static field, so
                // the year comes from this dialog's own range.
                int year = newValue + minYear;
                if(longMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                }else if(shortMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))){
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                }else{
                    if((year%4 == 0 && year%100 != 0) || year%400 == 0)
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };
        //月份监听事件
        OnWheelChangedListener monthChang = new OnWheelChangedListener() {
 
            @Override
            public void onChanged(Mai329WheelView wheel, int oldValue,
                           int newValue) {
                int month = newValue + 1;
                if(longMonthList.contains(String.valueOf(month ))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                }else if(shortMonthList.contains(String.valueOf(month))){
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                }else{
                    if(((yearWheel.getCurrentItem() + minYear)%4 == 0 && (yearWheel.getCurrentItem() + minYear)%100 != 0) || (yearWheel.getCurrentItem() + minYear)%400 == 0)
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        };
 
        // Only year and month get listeners, because only they change how many days exist; the
        // other wheels are read once in onClick.
        yearWheel.addChangingListener(yearChang);
        monthWheel.addChangingListener(monthChang);

        // Every wheel gets the same size from the dimension resource, assigned directly to its
        // public field.
        dayWheel.textSize = textSize;
        hourWheel.textSize = textSize;
        minuteWheel.textSize = textSize;
        monthWheel.textSize = textSize;
        yearWheel.textSize = textSize;
        setView(view);// 添加自己定义的布局
    }
 
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Year adds firstYear, month and day add one because their wheels start at 1, and hour and
        // minute are used as is. For example, positions 24, 2 and 14 give 2024-03-15.
        selectedYear = firstYear + yearWheel.getCurrentItem();
        selectedMonth = monthWheel.getCurrentItem() + 1;
        selectedDay = dayWheel.getCurrentItem() + 1;
        selectedHour = hourWheel.getCurrentItem();
        selectedMinute = minuteWheel.getCurrentItem();
        if (callBack != null) {
            callBack.onDateSelected(selectedYear,selectedMonth,selectedDay,selectedHour,selectedMinute);
        }
    }
 
 
 
    public interface DateTimeListener {
        void onDateSelected(int year,int month,int day,int hour,int minute);
    }
 
}
