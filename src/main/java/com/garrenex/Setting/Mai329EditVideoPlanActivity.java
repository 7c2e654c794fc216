/*
 * Keeps a working copy of one day's time rows, which the user edits through a time picker, check
 * boxes and a day picker; each picker's answer comes back through onActivityResult and is told
 * apart by its request code. Saving deep-copies the whole plan, writes the rows into each chosen
 * day, wraps the result in a request and sends it from a worker thread. The handler brings the
 * outcome back to the UI thread to either close with RESULT_OK or show a toast. The plan field
 * itself is never changed, so after a failed save the user can retry from the same starting point.
 */
package com.garrenex.Setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrenex.Adapter.Mai329VideoPlanAdapter;
import com.garrenex.AppEntity.Json.Mai329VideoPlanInfo;
import com.garrenex.AppEntity.Json.Mai329VideoPlanInfo.ValueBean.PlanBean.WeekSectBean;
import com.garrenex.AppEntity.Json.Mai329VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean;
import com.garrenex.AppEntity.Mai329MultipleSelectBean;
import com.garrenex.AppEntity.ToastHelper;
import com.garrenex.CustomWiget.View.LoadingDialog;
import com.garrenex.Mai329Application;
import com.garrenex.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Edits the recording plan: the time rows of one day (times and record flags) are edited and, on
 * save, written to every chosen day and sent to the device with operation 106, Request_Type 1.
 * RESULT_OK tells Mai329VideoPlanActivity to reload the plan.
 */
public class Mai329EditVideoPlanActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes for the two pickers; onActivityResult uses them to decide what a returned
     * Intent holds.
     */
    public static final int REQUEST_PLAN_TIME = 201;
    public static final int REQUEST_WEEKS = 202;
    /**
     * Message codes sent from the save thread to the handler.
     */
    private final int msgSaved = 1;
    private final int msgSaveFailed = 2;

    private Mai329Application app;
    private String currentId;
    private Mai329VideoPlanInfo.ValueBean plan;
    // The rows being edited: a copy of the first day's rows, so days not chosen stay as they were.
    private List<ScheduleBean> schedule;
    // Chosen days as plan week values, which are also indexes into R.array.eyechar329weeks.
    private final TreeSet<Integer> weeks = new TreeSet<>();
    private Mai329VideoPlanAdapter adapter;
    private TextView daysText;
    private LoadingDialog loadingDialog;

    /**
     * Created on the UI thread along with the activity, so handleMessage runs there; the dialog is
     * dismissed on both outcomes.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            switch (msg.what) {
                case msgSaved:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case msgSaveFailed:
                    ToastHelper.show(Mai329EditVideoPlanActivity.this, R.string.scr_plan_save_failed);
                    break;
            }
        }
    };

    /**
     * The plan travels as a Serializable extra; the caller gets RESULT_OK under its own
     * requestCode.
     */
    public static void launch(Activity activity, int requestCode, Mai329VideoPlanInfo.ValueBean plan, String currentId) {
        Intent intent = new Intent(activity, Mai329EditVideoPlanActivity.class);
        intent.putExtra("plan", (Serializable) plan);
        intent.putExtra("currentId", currentId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Deep copy made by a JSON round trip, so the returned rows are new objects and later edits to
     * one list leave the other unchanged.
     */
    private static List<ScheduleBean> copyOf(List<ScheduleBean> rows) {
        return JSON.parseArray(JSON.toJSONString(rows), ScheduleBean.class);
    }

    /**
     * TreeSet iterates in ascending order, so the days appear in week order whatever order they
     * were picked in; for example weeks {3, 1} shows names[1] then names[3].
     */
    private void showDays() {
        String[] names = getResources().getStringArray(R.array.eyechar329weeks);
        StringBuilder text = new StringBuilder();
        for (int week : weeks) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(names[week]);
        }
        daysText.setText(text);
    }

    /**
     * Each chosen day gets its own copy of the edited rows; a chosen day missing from the plan is
     * added. The device's answer decides success (Result 1). The request holds a copy, so a
     * refused save leaves the held plan as the device has it.
     */
    private void save() {
        // Deep copy of the plan by a JSON round trip, so changes made here never reach the plan
        // field.
        Mai329VideoPlanInfo.ValueBean edited = JSON.parseObject(JSON.toJSONString(plan), Mai329VideoPlanInfo.ValueBean.class);
        List<WeekSectBean> sects = edited.getPlan().getWeek_sect();
        for (int week : weeks) {
            // The whole list is scanned, so if a week value appears twice the last matching entry
            // is the one that gets updated.
            WeekSectBean sect = null;
            for (WeekSectBean s : sects) {
                if (s.getWeek() == week) {
                    sect = s;
                }
            }
            // A new day is appended after the existing ones.
            if (sect == null) {
                sect = new WeekSectBean();
                sect.setWeek(week);
                sects.add(sect);
            }
            sect.setSchedule(copyOf(schedule));
        }
        final Mai329VideoPlanInfo request = new Mai329VideoPlanInfo();
        request.setOperation(106);
        request.setRequest_Type(1);
        request.setValue(edited);

        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                // Blocking call, like the load in Mai329VideoPlanActivity.
                byte[] bytes = app.getPlayer().callCustomFunc(currentId, 66051, request.toBytes());
                // Stays null when the call returns nothing or the reply does not parse.
                Mai329VideoPlanInfo reply = null;
                try {
                    // trim drops any whitespace or padding around the JSON before parsing; the
                    // bytes are decoded with the platform charset.
                    if (bytes != null) reply = JSON.parseObject(new String(bytes).trim(), Mai329VideoPlanInfo.class);
                } catch (RuntimeException e) {
                    // garbled reply: a failed save
                }
                // A null reply, an unparsable reply and any Result other than 1 all end as the
                // failure toast.
                handler.sendEmptyMessage(reply != null && reply.getResult() == 1 ? msgSaved : msgSaveFailed);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xeyeid329back_btn:
                finish();
                break;
            case R.id.llxeyeid329days:
                Mai329SelectWeeksActivity.launch(this, REQUEST_WEEKS);
                break;
            case R.id.menuxeyeid329btn1:
                save();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without data change nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PLAN_TIME:
                // Seconds of the day; "position" is the row the picker was opened for.
                ScheduleBean row = schedule.get(data.getIntExtra("position", 0));
                // If an extra is missing, the row keeps its current time.
                row.setStart_time(data.getIntExtra("startTime", row.getStart_time()));
                row.setEnd_time(data.getIntExtra("endTime", row.getEnd_time()));
                adapter.notifyDataSetChanged();
                break;
            case REQUEST_WEEKS:
                ArrayList<Mai329MultipleSelectBean> selected = data.getParcelableArrayListExtra("SelectWeeks");
                // The chosen days are replaced entirely by the picker's selection; an empty
                // selection leaves weeks empty, and save then sends the plan with no day changed.
                weeks.clear();
                for (Mai329MultipleSelectBean bean : selected) {
                    // Each selected bean's int value is the plan week value; the same value
                    // indexes the day names in showDays.
                    weeks.add(bean.getIntValue());
                }
                showDays();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_activity_edit_video_plan);
        app = (Mai329Application) getApplicationContext();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showMessageRes(R.string.scr_plan_saving);
        plan = (Mai329VideoPlanInfo.ValueBean) getIntent().getSerializableExtra("plan");
        currentId = getIntent().getStringExtra("currentId");

        findViewById(R.id.xeyeid329back_btn).setOnClickListener(this);
        findViewById(R.id.menuxeyeid329btn1).setOnClickListener(this);
        findViewById(R.id.llxeyeid329days).setOnClickListener(this);
        daysText = (TextView) findViewById(R.id.tvxeyeid329days);

        // Editing starts from the first day of the plan, which is also the first chosen day.
        WeekSectBean first = plan.getPlan().getWeek_sect().get(0);
        // Works on a copy so that check-box changes do not alter the first day in plan before a
        // save.
        schedule = copyOf(first.getSchedule());
        weeks.add(first.getWeek());
        showDays();

        RecyclerView recycler = (RecyclerView) findViewById(R.id.xeyeid329recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Mai329VideoPlanAdapter(R.layout.lay_eye329_item_video_plan);
        adapter.bindToRecyclerView(recycler);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Fetched before the branch, but the time branch uses only the position, which the
                // picker hands back as "position".
                ScheduleBean row = schedule.get(position);
                if (view.getId() == R.id.llxeyeid329time) {
                    Mai329SelectPlanTimeActivity.launch(Mai329EditVideoPlanActivity.this, REQUEST_PLAN_TIME, position);
                    return;
                }
                // The box has already toggled itself; its state becomes the flag (1 on, 0 off).
                int flag = ((CheckBox) view).isChecked() ? 1 : 0;
                // Views with other ids fall through without changing the row.
                switch (view.getId()) {
                    case R.id.cbxeyeid329general:
                        row.setEna_general(flag);
                        break;
                    case R.id.cbxeyeid329alarm:
                        row.setEna_inputalarm(flag);
                        break;
                    case R.id.cbxeyeid329motion:
                        row.setEna_motion(flag);
                        break;
                    case R.id.cbxeyeid329analy:
                        row.setEna_analyalarm(flag);
                        break;
                }
            }
        });
        // The adapter is given the schedule list itself, so its rows are the objects being edited,
        // and notifyDataSetChanged after a time change redraws them.
        adapter.replaceData(schedule);
    }
}
