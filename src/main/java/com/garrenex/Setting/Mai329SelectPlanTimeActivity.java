/*
 * Lets the user pick a start and an end time of day on two 24-hour pickers. Both are returned as
 * seconds since midnight, along with the caller's position echoed back. The picker listeners keep
 * startSeconds and endSeconds current. The confirm button sends them as "startTime", "endTime" and
 * "position" with RESULT_OK. onCreate must call initViews before initTimes, because initTimes uses
 * the pickers that initViews assigns.
 */
package com.garrenex.Setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.garrenex.Utils.TimeUtils;
import com.garrenex.android.R;

public class Mai329SelectPlanTimeActivity extends AppCompatActivity {

    /**
     * The caller's index, returned unchanged so the caller knows which entry the chosen times
     * belong to.
     */
    private int position;
    private int startSeconds;
    private int endSeconds;

    private TimePicker startPicker;
    private TimePicker endPicker;

    private void initTimes() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startPicker.setHour(0);
            startPicker.setMinute(0);
            // Computed directly from the picker so the field holds the preset value whether or not
            // the set calls fired the listener.
            startSeconds = startPicker.getHour() * 3600 + startPicker.getMinute() * 60;

            endPicker.setHour(23);
            endPicker.setMinute(59);
            // 23:59 gives 23 * 3600 + 59 * 60 = 86340; seconds are never counted, so the end is at
            // most 86340, not 86399.
            endSeconds = endPicker.getHour() * 3600 + endPicker.getMinute() * 60;
        } else {
            // Below API 23 the pickers are not preset, and both fields start from the same
            // TimeUtils hour and minute.
            startSeconds = TimeUtils.getHour() * 3600 + TimeUtils.getMinute() * 60;
            endSeconds = TimeUtils.getHour() * 3600 + TimeUtils.getMinute() * 60;
        }
    }

    private void initViews() {
        startPicker = (TimePicker) findViewById(R.id.tpxeyeid329start);
        startPicker.setIs24HourView(true);
        startPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Resolution is whole minutes only: 8:30 becomes 8 * 3600 + 30 * 60 = 30600.
                startSeconds = hourOfDay * 3600 + minute * 60;
            }
        });
        endPicker = (TimePicker) findViewById(R.id.tpxeyeid329end);
        endPicker.setIs24HourView(true);
        endPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                endSeconds = hourOfDay * 3600 + minute * 60;
            }
        });

        findViewById(R.id.xeyeid329back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.menuxeyeid329btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("startTime", startSeconds);
                intent.putExtra("endTime", endSeconds);
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public static void launch(Activity activity, int requestCode, int position) {
        Intent intent = new Intent(activity, Mai329SelectPlanTimeActivity.class);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_activity_select_plan_time);

        position = getIntent().getIntExtra("position", 0);

        initViews();
        initTimes();
    }
}
