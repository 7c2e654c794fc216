/*
 * Shows the weekly recording schedule of one device channel and lets the user switch channel or
 * open the plan editor. onCreate reads the "currentId" and "dwNodeId" extras, finds the play node,
 * binds seven day views and loads channel 0. Each load shows a loading dialog, queries the device
 * on a worker thread and posts the outcome to the handler. The handler closes the dialog and then
 * either paints each day's schedule or shows a failure toast. The channel picker and the plan
 * editor are started for a result, and an OK result from either reloads the current channel.
 */
package com.garrenex.Setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import player.sdk.core.DeviceSession;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.garrenex.AppEntity.Json.Mai329ChannelInfoReq;
import com.garrenex.AppEntity.Json.Mai329VideoPlanInfo;
import com.garrenex.AppEntity.Mai329PlayNode;
import com.garrenex.AppEntity.Mai329SingleSelectBean;
import com.garrenex.AppEntity.ToastHelper;
import com.garrenex.CustomWiget.Mai329VideoPlanTimeView;
import com.garrenex.CustomWiget.View.LoadingDialog;
import com.garrenex.Mai329Application;
import com.garrenex.Utils.NodeUtils;
import com.garrenex.android.R;

import java.util.ArrayList;

public class Mai329VideoPlanActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes passed to the child screens and matched in onActivityResult; they must stay
     * distinct.
     */
    public static final int REQUEST_SELECT_CHANNEL = 101;
    public static final int REQUEST_EDIT_PLAN = 102;
    private LoadingDialog loadingDialog;
    private Mai329Application app;
    private String currentId;
    private TextView channelText;
    private Mai329PlayNode playNode;

    /**
     * The zero-based channel index sent to the device; the label shows it plus one.
     */
    private int channel = 0;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views while the worker thread only sends messages.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A load that ends after the screen is gone reports to no one; onDestroy closed the
            // dialog. Every other message closes the loading dialog. A load that sends no message
            // would leave the dialog showing.
            if (isDestroyed()) return;
            loadingDialog.dismiss();
            super.handleMessage(msg);
            switch (msg.what) {
                case msgLoadFailed:
                    ToastHelper.show(Mai329VideoPlanActivity.this, R.string.geteyechar329_failed);
                    break;
                case msgPlanLoaded:
                    // Kept so that openEditPlan can pass the last loaded plan to the editor.
                    planInfo = (Mai329VideoPlanInfo.ValueBean) msg.obj;
                    applyPlan(planInfo);
                    break;
            }
        }
    };
    private Mai329VideoPlanInfo.ValueBean planInfo;
    /**
     * These are final with constant initializers, which makes them constant expressions and so
     * legal as case labels in the handler above.
     */
    private final int msgPlanLoaded = 1;
    private final int msgLoadFailed = 2;

    // index is the plan's week value; index 0 holds the seventh view
    private Mai329VideoPlanTimeView[] dayViews = new Mai329VideoPlanTimeView[7];

    private void openEditPlan() {
        // No load has succeeded yet, and the editor needs a plan to edit, so the user gets the
        // failure toast instead.
        if (planInfo == null) {
            ToastHelper.show(this, R.string.geteyechar329_failed);
            return;
        }
        Mai329EditVideoPlanActivity.launch(this, REQUEST_EDIT_PLAN, planInfo, currentId);
    }

    private void loadChannelPlan() {
        // Channel 0 is labelled as channel 1.
        channelText.setText(getString(R.string.eyechar329channel) + (channel + 1));

        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                // With an empty currentId the thread ends without querying the device or sending
                // any message.
                if (!TextUtils.isEmpty(currentId)) {
                    DeviceSession sdk = app.getPlayer();

                    // The request carries operation 106, request type 0 and the channel index; it
                    // is serialized to JSON by Gson and sent as bytes to callCustomFunc with
                    // function code 66051.
                    Mai329ChannelInfoReq req = new Mai329ChannelInfoReq();
                    req.setOperation(106);
                    req.setRequest_Type(0);
                    Mai329ChannelInfoReq.ValueBean value = new Mai329ChannelInfoReq.ValueBean();
                    value.setChannel(channel);
                    req.setValue(value);

                    Gson gson = new Gson();
                    String json = gson.toJson(req);
                    String msg = "inputJson:" + json;

                    byte[] bytes = sdk.callCustomFunc(currentId, 66051, json.getBytes());
                    if (null != bytes) {
                        // trim removes every char up to U+0020 at both ends, including NUL
                        // padding, so such padding in the reply buffer does not reach the JSON
                        // parser.
                        String result = new String(bytes).trim();
                        msg = "CallCustomFunc:" + result;
                        Mai329VideoPlanInfo info = null;
                        try {
                            info = JSON.parseObject(result, Mai329VideoPlanInfo.class);
                        } catch (RuntimeException e) {
                            // garbled reply: reported as a failure below
                        }
                        // Only a parsed reply whose result field is 1 counts as success, and its
                        // value object travels to the handler as msg.obj; a null reply or a
                        // garbled one counts as failure.
                        if (info != null && info.getResult() == 1) {
                            msg = "" + info.toString();
                            handler.sendMessage(Message.obtain(handler, msgPlanLoaded, info.getValue()));
                        } else handler.sendEmptyMessage(msgLoadFailed);
                    } else {
                        handler.sendEmptyMessage(msgLoadFailed);
                    }
                }
                super.run();
            }
        }.start();
    }

    private void applyPlan(Mai329VideoPlanInfo.ValueBean valueBean) {
        Mai329VideoPlanInfo.ValueBean.PlanBean plan = valueBean.getPlan();
        // Week values must be 0 to 6, or the lookup throws ArrayIndexOutOfBoundsException on the
        // main thread; days absent from week_sect keep their current schedule.
        for (Mai329VideoPlanInfo.ValueBean.PlanBean.WeekSectBean weekSectBean : plan.getWeek_sect()) {
            int week = weekSectBean.getWeek();
            Mai329VideoPlanTimeView planTimeView = dayViews[week];
            planTimeView.setSchedule(weekSectBean.getSchedule());
        }
    }

    private void bindViews() {
        findViewById(R.id.xeyeid329back_btn).setOnClickListener(this);
        findViewById(R.id.menuxeyeid329btn1).setOnClickListener(this);
        findViewById(R.id.llxeyeid329channel).setOnClickListener(this);

        channelText = (TextView) findViewById(R.id.tvxeyeid329channel);

        dayViews[1] = (Mai329VideoPlanTimeView) findViewById(R.id.xeyeid329videoPlanTimeView_1);
        dayViews[2] = (Mai329VideoPlanTimeView) findViewById(R.id.xeyeid329videoPlanTimeView_2);
        dayViews[3] = (Mai329VideoPlanTimeView) findViewById(R.id.xeyeid329videoPlanTimeView_3);
        dayViews[4] = (Mai329VideoPlanTimeView) findViewById(R.id.xeyeid329videoPlanTimeView_4);
        dayViews[5] = (Mai329VideoPlanTimeView) findViewById(R.id.xeyeid329videoPlanTimeView_5);
        dayViews[6] = (Mai329VideoPlanTimeView) findViewById(R.id.xeyeid329videoPlanTimeView_6);
        dayViews[0] = (Mai329VideoPlanTimeView) findViewById(R.id.xeyeid329videoPlanTimeView_7);
    }

    private void selectChannel() {
        // When playNode is null, tapping the channel row does nothing.
        if (playNode != null) {
            ArrayList<Integer> channels = new ArrayList<>();
            // For dev_ch_num 4 this offers channels 0, 1, 2 and 3.
            for (int i = 0; i < playNode.dev_ch_num; i++) {
                channels.add(i);
            }
            Mai329SelectChannelActivity.launch(this, REQUEST_SELECT_CHANNEL, channels);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_CHANNEL:
                    // The picker returns a Mai329SingleSelectBean whose intValue becomes the
                    // zero-based channel.
                    Mai329SingleSelectBean bean = data.getParcelableExtra("SelectChannel");
                    channel = bean.getIntValue();
                    loadChannelPlan();
                    break;
                case REQUEST_EDIT_PLAN:
                    // Reloads so the screen shows the plan as the editor left it.
                    loadChannelPlan();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xeyeid329back_btn:
                finish();
                break;
            case R.id.llxeyeid329channel:
                selectChannel();
                break;
            case R.id.menuxeyeid329btn1:
                openEditPlan();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_activity_video_plan);

        app = (Mai329Application) getApplicationContext();
        loadingDialog = new LoadingDialog(this);
        currentId = getIntent().getStringExtra("currentId");
        String dwNodeId = getIntent().getStringExtra("dwNodeId");
        // playNode is used only to count channels in selectChannel.
        playNode = NodeUtils.findPlayNode(app.getPlayNodes(), dwNodeId);

        bindViews();
        // The first load always uses channel 0.
        loadChannelPlan();
    }

    @Override
    protected void onDestroy() {
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
