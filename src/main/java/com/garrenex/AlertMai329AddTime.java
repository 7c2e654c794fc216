/*
 * Collects a weekly alarm schedule from seven day check boxes and a list of time spans shown
 * through AlarmTimeAdapter. The list starts with a morning and an afternoon span. On save, each
 * box becomes a 1 or 0 in weeks, and weeks and timeList go into a new static result before
 * RESULT_OK is returned. No data intent is set, so the schedule travels only through that static
 * field. Back closes without touching result.
 */
package com.garrenex;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrenex.Adapter.AlarmTimeAdapter;
import com.garrenex.AppEntity.Mai329AlarmTimeInfo;
import com.garrenex.AppEntity.Mai329AlarmTimeListInfo;
import com.garrenex.android.R;

import java.util.ArrayList;
import java.util.List;

public class AlertMai329AddTime extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {


    ListView listView;
    public List<Mai329AlarmTimeInfo> timeList;
    AlarmTimeAdapter adapter;

    /**
     * Index i of dayCheckBoxes, dayCheckBoxIds and weeks refers to the same day, so all three must
     * stay length 7.
     */
    CheckBox[] dayCheckBoxes = new CheckBox[7];
    int[] dayCheckBoxIds = {
            R.id.xeyeid329rb_1,
            R.id.xeyeid329rb_2,
            R.id.xeyeid329rb_3,
            R.id.xeyeid329rb_4,
            R.id.xeyeid329rb_5,
            R.id.xeyeid329rb_6,
            R.id.xeyeid329rb_7,
    };
    /**
     * Filled in place on each save.
     */
    int[] weeks = new int[7];

    /**
     * Static so it outlives this activity after finish; each save replaces it with a new object.
     */
    public static Mai329AlarmTimeListInfo result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_lalert_add_time);
        listView = (ListView) findViewById(R.id.xeyeid329lvLive);
        for (int i = 0; i < dayCheckBoxIds.length; i++) {

            dayCheckBoxes[i] = (CheckBox) findViewById(dayCheckBoxIds[i]);
            dayCheckBoxes[i].setOnCheckedChangeListener(this);
        }
        timeList = new ArrayList<>();
        timeList.add(Mai329AlarmTimeInfo.createMorningSpan());
        timeList.add(Mai329AlarmTimeInfo.createAfternoonSpan());
        adapter = new AlarmTimeAdapter(this, timeList);
        listView.setAdapter(adapter);
        findViewById(R.id.xeyeid329back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        findViewById(R.id.xeyeid329save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = new Mai329AlarmTimeListInfo();
                for (int i = 0; i < dayCheckBoxIds.length; i++) {

                    if (dayCheckBoxes[i].isChecked()) {
                        // For example, with only the first and last boxes checked, weeks becomes
                        // {1,0,0,0,0,0,1}.
                        weeks[i] = 1;

                    } else {
                        weeks[i] = 0;
                    }
                }
                result.setWeeks(weeks);
                // The same list instance the adapter was given is passed on.
                result.setTimeList(timeList);
                setResult(RESULT_OK);
                finish();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
