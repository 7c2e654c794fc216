/*
 * Edits the alarm settings for one device: whether the phone gets alarm pushes and, where
 * supported, motion detection on/off and sensitivity. loadAlarmSettings queries the device's
 * settings through the WebSocket client, then queries motion detection through PLAlarmSdk on a
 * worker thread. Each outcome goes to resultHandler, which fills the switches, hides the motion
 * rows or closes the screen. Save compares the switches with the loaded state, enables or cancels
 * push through AlarmEnabler or AlarmCanceler with the push client id, and saves motion detection
 * on MotionSaveThread. resultHandler reverts a flag on failure and closes on success.
 */
package com.garrenex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.Player.Source.TAlarmMotionDetect;
import com.Player.Source.TAlarmSetInfor;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.websocket.WebSocketClient;
import com.igexin.sdk.PushManager;
import com.garrenex.AppEntity.Mai329PlayNode;
import com.garrenex.AppEntity.ToastHelper;
import com.garrenex.CustomWiget.View.LoadingDialog;
import com.garrenex.CustomWiget.View.PtzChooseDialog;
import com.garrenex.Utils.AlarmCanceler;
import com.garrenex.Utils.AlarmEnabler;
import com.garrenex.Utils.AlarmStateChecker;
import com.garrenex.Utils.NodeUtils;
import com.garrenex.android.R;
import player.sdk.core.PLAlarmSdk;

public class AlertMai329Settings extends AppCompatActivity {

    String deviceId;
    String currentId;
    TextView titleView;
    private TextView nameView;
    String deviceName;
    SwitchCompat actionSwitch;
    /**
     * Set once settings load: true only when the server flag is 1 and AlarmStateChecker also
     * reports the alarm enabled.
     */
    boolean notifyEnabled = false;
    boolean pending = false;
    TextView sensorView;
    TAlarmMotionDetect motionDetect;
    /**
     * Display names indexed by sensitivity level minus one, so level 1 shows the first entry.
     */
    String[] sensorLevels = null;
    Mai329Application app;
    SwitchCompat notifySwitch;
    PtzChooseDialog ptzChooseDialog;
    /**
     * Codes handled by resultHandler; the loading path posts 4 to 7, and MotionSaveThread posts 2
     * or 3.
     */
    public static final int MSG_SAVE_SUCCESS = 0;
    public static final int MSG_NOTIFY_FAILED = 1;
    public static final int MSG_NOTIFY_SUCCESS = 2;
    public static final int MSG_MOTION_SAVE_FAILED = 3;
    protected static final int MSG_SETTINGS_LOADED = 4;
    protected static final int MSG_QUERY_FAILED = 5;
    protected static final int MSG_MOTION_LOADED = 6;
    protected static final int MSG_MOTION_LOAD_FAILED = 7;
    public static final int MSG_DEFAULT = 8;
    private ProgressDialog progressDialog;
    private LoadingDialog loadingDialog;
    private TAlarmSetInfor alarmSettings;
    PLAlarmSdk alarmSdk;


    @SuppressLint("HandlerLeak")
    void loadAlarmSettings() {
        // The loading dialog is created here and later shown by save and dismissed by the handler,
        // so this method must run before either.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        alarmSdk = new PLAlarmSdk(this);
        // The callback Handler is built on the main thread, so the response is handled there.
        WebSocketClient.getInstance().queryAlarmSettings(deviceId, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseQueryAlarmSettings response = (ResponseQueryAlarmSettings) msg.obj;
                // A missing response or header counts as a failed query, which closes the screen.
                if (response == null || response.header == null) {
                    String detail = "查询报警布防失败! error=" + msg.what;
                    resultHandler.sendEmptyMessage(MSG_QUERY_FAILED);
                } else {
                    // Only code 200 with at least one device entry counts, and only the first
                    // entry is used.
                    if (response.header.code == 200 && response.body != null && response.body.devs != null && response.body.devs.length > 0) {
                        alarmSettings = TAlarmSetInfor.toTAlarmSetInfor(response.body.devs[0]);
                        // Posted before the motion query starts, so the notify switch is filled
                        // while motion detection is still loading.
                        resultHandler.sendEmptyMessage(MSG_SETTINGS_LOADED);
                        new Thread() {
                            @Override
                            public void run() {
                                motionDetect = new TAlarmMotionDetect();

                                // Blocking SDK call kept off the main thread; 0 means success,
                                // with motionDetect filled in place.
                                long ret = alarmSdk.queryMotionDetect(0, currentId, motionDetect);
                                if (ret == 0) {
                                    String log1 = "TAlarmMotionDetect:灵敏度" + motionDetect.iLevel + "开关 ：" + motionDetect.bIfEnable;
                                    resultHandler.sendEmptyMessage(MSG_MOTION_LOADED);
                                } else {//隐藏移动侦测
                                    // Clearing motionDetect makes save skip all motion changes.
                                    motionDetect = null;
                                    resultHandler.sendEmptyMessage(MSG_MOTION_LOAD_FAILED);
                                }
                                super.run();
                            }
                        }.start();
                    } else {
                        String detail = "查询报警布防失败!code=" + response.header.code;
                        resultHandler.sendEmptyMessage(MSG_QUERY_FAILED);
                    }
                }
                super.handleMessage(msg);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 110 matches the request code used to open the sensitivity screen; the returned level is
        // shown as sensorLevels[level - 1], e.g. level 2 shows the second name.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            sensorLevel = data.getIntExtra("Sensor", motionDetect.iLevel);
            sensorView.setText(sensorLevels[sensorLevel - 1]);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_lalert_settings);
        app = (Mai329Application) getApplicationContext();
        titleView = (TextView) findViewById(R.id.titlexeyeid329name);
        sensorView = (TextView) findViewById(R.id.tvxeyeid329sensor);
        deviceName = getIntent().getStringExtra("deviceName");
        nameView = (TextView) findViewById(R.id.tvxeyeid329name);
        nameView.setText(deviceName);
        currentId = getIntent().getStringExtra("currentId");
        deviceId = getIntent().getStringExtra("sDevId");
        sensorLevels = getResources().getStringArray(R.array.eyechar329sensor_type);
        progressDialog = new ProgressDialog(this);
        String dwNodeId = getIntent().getStringExtra("dwNodeId");
        // Passed to the push enabler or canceler; it may be null if no play node matches dwNodeId.
        playNode = NodeUtils.findPlayNode(app.getPlayNodes(), dwNodeId);

        actionSwitch = (SwitchCompat) findViewById(R.id.togglexeyeid329action_switch);
        notifySwitch = (SwitchCompat) findViewById(R.id.togglexeyeid329notify);
        findViewById(R.id.rlxeyeid329sensor_level).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 110 lets onActivityResult recognise the sensitivity reply.
                startActivityForResult(new Intent(AlertMai329Settings.this, MotionMai329Detect.class).putExtra("currentId", currentId), 110);
            }
        });

        findViewById(R.id.xeyeid329back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.xeyeid329save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save does nothing until the settings query has succeeded.
                if (alarmSettings == null) return;
                boolean notify = notifySwitch.isChecked();

                boolean changed = false;
                // Push is touched only when the switch differs from the state AlarmStateChecker
                // reports.
                if (notify != AlarmStateChecker.isAlarmEnabled(AlertMai329Settings.this, alarmSettings)) {
                    String token = PushManager.getInstance().getClientid(AlertMai329Settings.this);
                    String message = "current token is " + token;

                    // Without a push client id, no request is sent and changed stays as it was.
                    if (!TextUtils.isEmpty(token)) {
                        if (notifySwitch.isChecked()) {
                            // The flag is set before the request completes; MSG_NOTIFY_FAILED
                            // flips it back.
                            alarmSettings.bIfSetAlarm = 1;
                            new AlarmEnabler(AlertMai329Settings.this, deviceId, token, playNode, resultHandler).enable();
                        } else {
                            alarmSettings.bIfSetAlarm = 0;
                            new AlarmCanceler(AlertMai329Settings.this, deviceId, token, playNode, resultHandler).cancel();
                        }
                        changed = true;
                    }
                }
                if (motionDetect != null) {
                    boolean motionChanged = false;
                    // sensorLevel holds the loaded level until the sensitivity screen returns a
                    // new one, so an untouched picker leaves this false.
                    if (sensorLevel != motionDetect.iLevel) {
                        motionDetect.iLevel = sensorLevel;
                        motionChanged = true;
                        changed = true;
                    }

                    boolean enabled = actionSwitch.isChecked();
                    if (enabled != (motionDetect.bIfEnable == 1)) {
                        if (actionSwitch.isChecked()) {
                            motionDetect.bIfEnable = 1;
                        } else {
                            motionDetect.bIfEnable = 0;
                        }
                        motionChanged = true;

                        changed = true;
                    }
//                    开启手机报警布防 对应的移动侦测不跟着改变
                    if (motionChanged) {
                        // One save covers both sensitivity and on/off, since both live in
                        // motionDetect.
                        new MotionSaveThread().start();

                    }
                }//ifnull

                // The loading dialog shows only when a request was sent; resultHandler dismisses
                // it.
                if (changed) {
                    loadingDialog.show();
                }
            }
        });
        loadAlarmSettings();
    }

    private Mai329PlayNode playNode;
    int sensorLevel;

    class MotionSaveThread extends Thread {
        @Override
        public void run() {
            // Runs off the main thread; 0 means the new values were accepted.
            long ret = alarmSdk.setMotionDetect(currentId, motionDetect);
            if (ret == 0) {
                String log1 = "TAlarmMotionDetect:灵敏度" + motionDetect.iLevel + "开关 ：" + motionDetect.bIfEnable;
                // Success reuses MSG_NOTIFY_SUCCESS, so it also syncs bIfSetAlarm with the notify
                // switch and closes the screen.
                resultHandler.sendEmptyMessage(MSG_NOTIFY_SUCCESS);
            } else {
                resultHandler.sendEmptyMessage(MSG_MOTION_SAVE_FAILED);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE_SUCCESS:
                    loadingDialog.dismiss();
                    ToastHelper.show(AlertMai329Settings.this, R.string.modify_eyechar329success);
                    finish();
                    break;
                case MSG_NOTIFY_FAILED:
                    loadingDialog.dismiss();
                    // Undoes the change made before the request: a failed enable returns the
                    // switch to off and bIfSetAlarm to 0.
                    notifySwitch.setChecked(!notifySwitch.isChecked());
                    alarmSettings.bIfSetAlarm = alarmSettings.bIfSetAlarm == 1 ? 0 : 1;

                    ToastHelper.show(AlertMai329Settings.this, R.string.eyechar329modify_failed);
                    break;
                case MSG_NOTIFY_SUCCESS:
                    loadingDialog.dismiss();
                    ToastHelper.show(AlertMai329Settings.this, R.string.modify_eyechar329success);
                    // The phone-alarm flag follows the notify switch.
                    alarmSettings.bIfSetAlarm = notifySwitch.isChecked() ? 1 : 0;
                    finish();
                    break;
                case MSG_MOTION_SAVE_FAILED:
                    loadingDialog.dismiss();
                    // Only the on/off part is undone; a changed sensitivity stays in motionDetect.
                    actionSwitch.setChecked(!actionSwitch.isChecked());
                    if (motionDetect != null)
                        motionDetect.bIfEnable = (motionDetect.bIfEnable == 1 ? 0 : 1);
                    ToastHelper.show(AlertMai329Settings.this, R.string.eyechar329modify_failed);
                    break;
                case MSG_SETTINGS_LOADED:
                    loadingDialog.dismiss();
                    // The switch is on only when the server flag is 1 and the local checker also
                    // reports the alarm enabled.
                    if (alarmSettings.bIfSetAlarm == 1) {
                        notifyEnabled = AlarmStateChecker.isAlarmEnabled(AlertMai329Settings.this, alarmSettings);
                    } else {
                        notifyEnabled = false;
                    }
                    notifySwitch.setChecked(notifyEnabled);
                    break;
                // A failed settings query closes the screen without a message.
                case MSG_QUERY_FAILED:
                    loadingDialog.dismiss();
                    finish();
                    break;
                // Motion detection is unavailable, so both motion rows are hidden; motionDetect is
                // already null.
                case MSG_MOTION_LOAD_FAILED://隐藏
                    loadingDialog.dismiss();
                    findViewById(R.id.rlxeyeid329sensor_level).setVisibility(View.GONE);
                    findViewById(R.id.rlxeyeid329action_toggle).setVisibility(View.GONE);
                    break;
                case MSG_MOTION_LOADED:
                    loadingDialog.dismiss();
                    sensorLevel = motionDetect.iLevel;
                    // Level 0 has no entry in sensorLevels, so the row is hidden instead of
                    // reading index -1.
                    if (sensorLevel == 0) {//隐藏
                        findViewById(R.id.rlxeyeid329sensor_level).setVisibility(View.GONE);

                    } else {
                        sensorView.setText(sensorLevels[sensorLevel - 1]);
                    }
                    // bIfEnable 1 turns the action switch on; any other value turns it off.
                    if (motionDetect.bIfEnable == 1) {

                        actionSwitch.setChecked(true);
                    } else {
                        actionSwitch.setChecked(false);
                    }
                    break;
                default:
                    break;
            }
            progressDialog.dismiss();
        }
    };

}
