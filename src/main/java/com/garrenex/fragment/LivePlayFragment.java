/*
 * Hosts the live-view screen: a Mai329PlayLayout of video canvases plus a toolbar that opens one
 * sub-panel at a time for stream quality, PTZ, alarm outputs or talk, each acting on the canvas at
 * playLayout.selectedIndex. Nodes arrive through addNode or setNodeList and are played by
 * startPlay or playCurrentNode, and both then query cloud service expiry over WebSocketClient,
 * which may show a purchase dialog. Device requests for alarm outputs and talk ability go through
 * AppState.sendCommandWithSession with uiHandler. Opening talk first runs VersionCheckTask, whose
 * callback chooses between direct talk and an ability query. Lifecycle methods schedule a delayed
 * stop on pause, stop and destroy, cancel it on resume, and save the node list and page count,
 * while applyOrientation switches menus, drawer lock and full screen by orientation.
 */
package com.garrenex.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Source.DevInfo;
import com.Player.Source.TAlarmSetInfor;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrenex.Adapter.Mai329AlarmChannelAdapter;
import com.garrenex.AddMai329ToPlayBack;
import com.garrenex.AppEntity.Disposable;
import com.garrenex.AppEntity.DualIntListener;
import com.garrenex.AppEntity.Json.Mai329AlarmOutput;
import com.garrenex.AppEntity.Json.Mai329AlarmOutputSetting;
import com.garrenex.AppEntity.Json.Mai329DevAbilityLevel;
import com.garrenex.AppEntity.Json.Mai329ReqDevAbilityLevel;
import com.garrenex.AppEntity.Mai329NodeMemory;
import com.garrenex.AppEntity.Mai329PlayLayout;
import com.garrenex.AppEntity.Mai329PlayNode;
import com.garrenex.AppEntity.PlayStartCallback;
import com.garrenex.AppEntity.PlayStateCallback;
import com.garrenex.AppEntity.ToastHelper;
import com.garrenex.AppEntity.VideoCanvasView;
import com.garrenex.CustomWiget.BubbleMenuDialog;
import com.garrenex.CustomWiget.ListDialog;
import com.garrenex.CustomWiget.View.ConfirmDialog;
import com.garrenex.CustomWiget.View.LoadingDialog;
import com.garrenex.CustomWiget.View.Mai329PageIndicatorView;
import com.garrenex.Mai329Application;
import com.garrenex.Mai329Home;
import com.garrenex.NativeMai329Setting;
import com.garrenex.UserMai329Login;
import com.garrenex.Utils.AlarmStateChecker;
import com.garrenex.Utils.AppInfoUtils;
import com.garrenex.Utils.AppState;
import com.garrenex.Utils.DimenUtil;
import com.garrenex.Utils.PrefsUtil;
import com.garrenex.Utils.PtzHelper;
import com.garrenex.Utils.TipPrefsUtil;
import com.garrenex.Web.Mai329PayYunServiceActivity;
import com.garrenex.android.R;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import io.reactivex.functions.Consumer;
import support.permission.request.PermissionChecker;
import player.sdk.core.DeviceSession;
import com.garrenex.Utils.LogUtils;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class LivePlayFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    public static final byte KEY_NONE = 0;// 无效值
    public static final byte KEY_UP = 9;// 上
    public static final byte KEY_DOWN = 10; // 下
    public static final byte KEY_LEFT = 11;// 左
    public static final byte KEY_RIGHT = 12;// 右
    public static final byte KEY_LEFT_UP = 35;// 左上
    public static final byte KEY_RIGHT_UP = 36;// 右上
    public static final byte KEY_LEFT_DOWN = 37;// 左下
    public static final byte KEY_RIGHT_DOWN = 38;// 右下
    public static final byte KEY_APERTURE_ADD = 5;// 光圈+
    public static final byte KEY_APERTURE_SUB = 6;// 光圈-
    public static final byte KEY_FOCUS_ADD = 7;// 聚焦+
    public static final byte KEY_FOCUS_SUB = 8;// 聚焦-
    public static final byte KEY_ZOOM_IN = 13;
    public static final byte KEY_ZOOM_OUT = 14;
    /**
     * Shared by the device requests and the version check: each request shows it before sending,
     * and the reply callbacks dismiss it on both success and error.
     */
    LoadingDialog loadingDialog;
    final String logTag = "FgPlay--->";
    public boolean isAudio;
    public Mai329PlayLayout playLayout;
    /**
     * A value of -1 means no stream number has been given yet. addNode and setNodeList overwrite
     * it.
     */
    public int streamNo = -1;
    public int pageIndex = 0;
    ImageButton talkButton;
    RadioButton pageOneRadio, pageFourRadio, pageNineRadio, pageSixteenRadio;
    public Mai329Application app;
    RadioGroup ptzGroup, streamGroup, pageIndicatorGroup;
    RadioButton qualityClearRadio, qualityHighRadio;
    TextView titleText, stateText, stateText1;
    Mai329PageIndicatorView pageIndicator;
    public boolean isRecording = false;
    TAlarmSetInfor alarmSetInfo;
    LayoutInflater inflater;
    ViewGroup viewGroup;
    Mai329NodeMemory nodeMemory;
    PtzHelper ptzHelper;
    Activity activity;
    ImageView recordImage;
    /**
     * Nodes to play. The talk and stream code read nodeList.get(playLayout.selectedIndex), so the
     * entry at index i is treated as the node of canvas i; addNode and setNodeList fill it before
     * startPlay hands it to playLayout.
     */
    private List<Mai329PlayNode> nodeList = new ArrayList<>(16);
    private Activity context;
    private DrawerLayout drawerLayout;
    private RecyclerView channelRecycler;
    private SharedPreferences prefs;
    private View rootView;
    private View titleLayout;
    private Button menuButton, hideMenuButton, addButton;
    private View menuLayout;

    /**
     * The node most recently added by addNode or set by setCurrentNode; playCurrentNode does
     * nothing while it is null.
     */
    private Mai329PlayNode currentNode;

    /**
     * True after the stop-all button stopped every canvas, so the next press calls resumeAll
     * instead of stopAll.
     */
    private boolean isStopAll;
    private String liveTitle;
    /**
     * Whether the title bar and menu bar are hidden. The hide-menu click flips it, and
     * applyOrientation sets it to true only for a landscape screen smaller than the large size
     * class.
     */
    private boolean isMenuHidden;
    /**
     * PTZ step speed for direction keys. onResume rereads it from the "progresslength" preference
     * with 3 as default, so a change made on another screen applies on return.
     */
    private int ptzSpeed;
    private View includeInfo;
    private Button upButton, downButton, leftUpButton, leftDownButton, rightDownButton, rightUpButton, leftButton,
            rightButton;
    private Button apertureAddButton, apertureSubButton, focusAddButton, focusSubButton;
    private byte[] keySequence = new byte[]{KEY_UP, KEY_DOWN, KEY_LEFT, KEY_RIGHT, KEY_APERTURE_SUB, KEY_APERTURE_ADD
            , KEY_FOCUS_ADD, KEY_FOCUS_SUB, KEY_ZOOM_IN, KEY_ZOOM_OUT};
    private Mai329AlarmChannelAdapter alarmAdapter;
    private View alarmOpenView, alarmCloseView, alarmAutoView;
    /**
     * Last alarm output state read from the device. requestAlarmOutputs sets it to null before
     * asking and fills it only on result 1; while it is null, setChannelAlarmEnable returns at
     * once.
     */
    private Mai329AlarmOutput.ValueBean alarmOutputValue;
    private BubbleMenuDialog alarmBubbleDialog;
    private boolean isInit = false;
    /**
     * Static so it survives across fragment instances. It is set in onCreate from
     * AppInfoUtils.checkPermission; onClick reads 1 as granted and 0 as "can request", and any
     * other value only shows a note. The -2 default is never tested.
     */
    private static int audioPermissionState = -2;

    /**
     * Static, so every instance sees the value from the latest applyOrientation call.
     */
    public static boolean isLandscape = false;

    /**
     * The digits written after "DevStreamNo=" by reconnectSubStream: stream 0 writes VALUE_ZERO,
     * any other stream writes VALUE_ONE.
     */
    private static final String VALUE_ZERO = "0";
    private static final String VALUE_ONE = "1";

    /**
     * Preference key for canvases per page; savePageCount writes 1, 4, 9 or 16 and initPlayLayout
     * reads it back.
     */
    private static final String VIDEO_ROW_TOTAL_KEY = "VIDEO_ROW_TOTAL";

    /**
     * Static, written by PlayStateListener.onStateChanged with the last state reported by any
     * canvas, whatever its index.
     */
    public static int playState;

    /**
     * 如果没有设置布局选项，则用默认的4分屏
     */
    public static final int DEFAULT_ROW_TOTAL = 4;

    /**
     * Talk mode picked in the talk dialog: 0 for the device label, 1 for the radio label and 2 for
     * the front-end label; it is passed to playLayout.startTalkWithMode.
     */
    private int talkMode;

    /**
     * Parent id of the node last seen on the selected canvas. It starts empty, so the first state
     * report whose node has a different parent id records it, and each later change reloads the
     * alarm outputs if that panel is open.
     */
    private String parentId = "";

    /**
     * Sends a new enable value for one alarm output channel to the selected canvas's device and
     * refreshes the channel list when the device confirms. The enable value uses the same coding
     * as the alarm item click handler.
     */
    private void setChannelAlarmEnable(int channel, int enable) {
        if (alarmOutputValue == null) return;
        loadingDialog.show();
        Mai329AlarmOutputSetting setting = new Mai329AlarmOutputSetting();
        setting.setOperation(105);
        setting.setRequest_Type(1);
        Mai329AlarmOutputSetting.ValueBean valueBean = new Mai329AlarmOutputSetting.ValueBean();
        valueBean.setChannel(channel);
        valueBean.setEnable(enable);
        setting.setValue(valueBean);
        // alarmValue refers to the same object as alarmOutputValue, so this loop edits the cached
        // channel list directly before the device answers; a channel number with no match changes
        // nothing here but is still sent.
        Mai329AlarmOutput.ValueBean alarmValue = alarmOutputValue;
        for (Mai329AlarmOutput.ValueBean.ChannelsBean channelsBean : alarmValue.getChannels()) {
            if (channelsBean.getChannel() == channel)
                channelsBean.setEnable(enable);
        }
        // The command targets the connection of the selected canvas; both callbacks dismiss the
        // loading dialog, and onError shows the reason code as a toast.
        AppState.sendCommandWithSession(playLayout.canvasViews[playLayout.selectedIndex].connectParams, setting.toBytes(), uiHandler, new Disposable.Callback<DevResponse, Integer>() {
            @Override
            public void onError(Integer reason) {
                loadingDialog.dismiss();
                ToastHelper.show(context, reason);
            }

            @Override
            public void onSuccess(DevResponse devResponse) {
                loadingDialog.dismiss();
                LogUtils.log("baseReqCommand" + devResponse.responseJson + "   " + devResponse.ret);
                Mai329AlarmOutputSetting alarmOutputSetting = JSON.parseObject(devResponse.responseJson, Mai329AlarmOutputSetting.class);
                int result = alarmOutputSetting.getResult();
                // Only result 1 refreshes the adapter and shows the success toast; any other
                // result leaves the list as it is, and a null channelRecycler skips the toast too.
                if (result == 1) {
                    if (channelRecycler != null) {
                        LivePlayFragment.this.alarmOutputValue = alarmValue;
                        LivePlayFragment.this.alarmAdapter.replaceData(LivePlayFragment.this.alarmOutputValue.getChannels());
                        ToastHelper.show(context, R.string.modify_eyechar329success);
                    }
                }
            }
        });
    }

    /**
     * Offers the talk modes the device supports for this channel and starts talk in the one
     * picked. Each list holds one flag per channel, read at index channel, and a flag of 1 adds
     * that mode; for example, lists [1,0], [1,1] and null with channel 1 offer only the radio
     * mode. No supported mode shows a not-supported toast and resets the controls. An index past a
     * list's end, or any other exception, is caught and shown as a data error.
     */
    private void showTalkModeDialog(final int channel, List<Integer> onlineTalkDevice, List<Integer> onlineTalkPC, List<Integer> offlineTalkFrontend) {
        try {

            List<String> modeLabels = new LinkedList<>();
            if (onlineTalkDevice != null && onlineTalkDevice.get(channel) == 1) {
                modeLabels.add(getString(R.string.dev_eyechar329talk));
            }
            if (onlineTalkPC != null && onlineTalkPC.get(channel) == 1) {
                modeLabels.add(getString(R.string.radio_eyechar329talk));
            }
            if (offlineTalkFrontend != null && offlineTalkFrontend.get(channel) == 1) {
                modeLabels.add(getString(R.string.front_eyechar329end_talk));
            }
            if (modeLabels.size() <= 0) {
                ToastHelper.show(context, R.string.device_eyechar329not_support);
                resetTalkControls();
                return;
            }
            // Labels are added in a fixed order (device, radio, front end) but some may be
            // missing, so a position is mapped back to a mode by comparing its label text rather
            // than by its index.
            final String[] items = modeLabels.toArray(new String[0]);
            ListDialog listDialog = new ListDialog("", items);
            listDialog.setOnItemClickListener(new ListDialog.ListItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    try {
                        if (items[position].equals(getString(R.string.dev_eyechar329talk))) {
                            talkMode = 0;
                        }
                        if (items[position].equals(getString(R.string.radio_eyechar329talk))) {
                            talkMode = 1;
                        }
                        if (items[position].equals(getString(R.string.front_eyechar329end_talk))) {
                            talkMode = 2;
                        }
                        // Talk starts on the dev_ch_no of the node at the selected canvas with the
                        // chosen mode; exceptions here are only printed.
                        playLayout.startTalkWithMode(nodeList.get(playLayout.selectedIndex).dev_ch_no, talkMode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Cancelling the dialog closes the talk controls, so the talk icon does not stay
            // selected.
            listDialog.setOnCancelListener(new ListDialog.ListCancelListener() {
                @Override
                public void onCancel() {
                    resetTalkControls();
                }
            });
            listDialog.show(getParentFragmentManager(), logTag);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.show(context, R.string.data_eyechar329error);
        }
    }

    /**
     * Rotates the view about its centre; CycleInterpolator(3) turns the 0 to 15 degree range into
     * three sine swings between -15 and +15 degrees per 1000 ms run, which first starts after a
     * 2000 ms offset and repeats without end.
     */
    private void startShakeAnimation(View view) {
        CycleInterpolator cycle = new CycleInterpolator(3);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 15, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setStartOffset(2000);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(cycle);
        view.startAnimation(rotateAnimation);
    }

    /**
     * Handed to playLayout as its refresh handler; every message it gets ends in refreshList,
     * which is empty in this class.
     */
    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshList();
            super.handleMessage(msg);
        }
    };
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * fragment; VersionCheckTask posts its result here, and it is passed to every
     * AppState.sendCommandWithSession call.
     */
    Handler uiHandler = new Handler();
    /**
     * First step of opening talk: when playLayout reports playing, it shows the loading dialog and
     * runs a VersionCheckTask that reads the device version, and the task's callback then chooses
     * direct talk or requestDevAbilityLevel. When nothing plays it returns without any message.
     */
    private void queryDevVersion() {
        try{
            if (!playLayout.isPlaying()) {
                return;
            }
            final DevInfo info = new DevInfo();
            final DeviceSession deviceSession = new DeviceSession();
            loadingDialog.show();
            AppState.execute(new VersionCheckTask(this, deviceSession, info));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On press, every key, including the default branch, is sent with the stored ptzSpeed.
     * On release, KEY_NONE with speed 0 is sent. Any other action (for example MOVE) sends
     * nothing.
     */
    private void sendPtzKey(int action, byte keyValue) {
        if (action == MotionEvent.ACTION_DOWN) {
            switch (keyValue) {
                case KEY_APERTURE_ADD:
                case KEY_APERTURE_SUB:
                case KEY_FOCUS_ADD:
                case KEY_FOCUS_SUB:
                case KEY_UP:
                case KEY_DOWN:
                case KEY_LEFT:
                case KEY_RIGHT:
                case KEY_LEFT_UP:
                case KEY_RIGHT_DOWN:
                case KEY_LEFT_DOWN:
                case KEY_RIGHT_UP:
                    playLayout.sendPtzCommand(keyValue, ptzSpeed);
                    break;
                default:
                    playLayout.sendPtzCommand(keyValue, ptzSpeed);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            playLayout.sendPtzCommand(KEY_NONE, 0);
        }
    }

    /**
     * Direction keys use the user's ptzSpeed, while aperture, focus and zoom keys
     * always use speed 2. The pressed background is shown only between DOWN and UP.
     */
    private void setKeyPressState(View v, int unpressedRes, int pressedRes, int action, byte keyValue) {
        if (action == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(pressedRes);
            switch (keyValue) {
                case KEY_UP:
                case KEY_DOWN:
                case KEY_LEFT:
                case KEY_RIGHT:
                case KEY_LEFT_UP:
                case KEY_RIGHT_DOWN:
                case KEY_LEFT_DOWN:
                case KEY_RIGHT_UP:
                    playLayout.sendPtzCommand(keyValue, ptzSpeed);
                    break;
                default:
                    playLayout.sendPtzCommand(keyValue, 2);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            v.setBackgroundResource(unpressedRes);
            playLayout.sendPtzCommand(KEY_NONE, 0);
        }
    }
    /**
     * Reads the alarm output channels of the selected canvas's device and shows them in the
     * channel list; the request carries an empty channel list. With result 1 the reply's value is
     * cached and shown, otherwise the cache stays null and a connection failure toast appears.
     */
    private void requestAlarmOutputs() {
        alarmOutputValue = null;
        loadingDialog.show();
        Mai329AlarmOutput request = new Mai329AlarmOutput();
        request.setOperation(105);
        request.setRequest_Type(0);
        Mai329AlarmOutput.ValueBean valueBean = new Mai329AlarmOutput.ValueBean();
        valueBean.setChannels(new ArrayList<Mai329AlarmOutput.ValueBean.ChannelsBean>());
        request.setValue(valueBean);
        LogUtils.log("getAlarmOutputSetting: " + playLayout.canvasViews[playLayout.selectedIndex].connectParams);
        AppState.sendCommandWithSession(playLayout.canvasViews[playLayout.selectedIndex].connectParams, request.toBytes(), uiHandler, new Disposable.Callback<DevResponse, Integer>() {
            @Override
            public void onError(Integer reason) {
                // On error the list is emptied, so no earlier device's channels remain on screen,
                // and alarmOutputValue stays null.
                alarmAdapter.replaceData(new ArrayList<Mai329AlarmOutput.ValueBean.ChannelsBean>());
                loadingDialog.dismiss();
                ToastHelper.show(context, reason);
            }
            @Override
            public void onSuccess(DevResponse devResponse) {
                loadingDialog.dismiss();
                LogUtils.log("baseReqCommand" + devResponse.responseJson + "   " + devResponse.ret);
                Mai329AlarmOutput alarmOutput = JSON.parseObject(devResponse.responseJson, Mai329AlarmOutput.class);
                int result = alarmOutput.getResult();
                if (result == 1) {
                    LivePlayFragment.this.alarmOutputValue = alarmOutput.getValue();
                }
                // Both a result other than 1 and a result 1 carrying no value end here.
                if (alarmOutputValue == null) {
                    ToastHelper.show(context, R.string.connect_eyechar329fail);
                    return;
                }
                if (channelRecycler != null) {
                    LivePlayFragment.this.alarmAdapter.replaceData(LivePlayFragment.this.alarmOutputValue.getChannels());
                }
            }
        });
    }

    /**
     * Written by VersionCheckCallback: true when the device version is below 536 and talk starts
     * directly, false when the ability query is used instead.
     */
    volatile boolean isVersionOld = true;

    /**
     * Second talk step for devices at version 536 or above: asks the selected canvas's device,
     * with operation 109, for its talk abilities. With result 1 it passes the three per-channel
     * lists and the selected node's channel to showTalkModeDialog; any other result or an error
     * shows a toast and resets the talk controls.
     */
    final void requestDevAbilityLevel() {
        loadingDialog.show();
        Mai329ReqDevAbilityLevel request = new Mai329ReqDevAbilityLevel();
        request.setOperation(109);
        request.setRequest_Type(0);
        LogUtils.log("getDevAbilityLevel: " + playLayout.canvasViews[playLayout.selectedIndex].connectParams);
        AppState.sendCommandWithSession(playLayout.canvasViews[playLayout.selectedIndex].connectParams, request.toBytes(), uiHandler, new Disposable.Callback<DevResponse, Integer>() {
            @Override
            public void onError(Integer reason) {
                loadingDialog.dismiss();
                ToastHelper.show(context, reason);
                resetTalkControls();
            }

            @Override
            public void onSuccess(DevResponse devResponse) {
                loadingDialog.dismiss();
                LogUtils.log("getDevAbilityLevel" + devResponse.responseJson + "   " + devResponse.ret);
                Mai329DevAbilityLevel devAbilityLevel = JSON.parseObject(devResponse.responseJson, Mai329DevAbilityLevel.class);
                int result = devAbilityLevel.getResult();
                if (result == 1) {
                    List<Integer> onlineTalkDevice = devAbilityLevel.getValue().getTalk_Local();
                    List<Integer> onlineTalkPC = devAbilityLevel.getValue().getTalk_Radio();
                    List<Integer> offlineTalkFrontend = devAbilityLevel.getValue().getTalk_Front_End();
                    showTalkModeDialog(nodeList.get(playLayout.selectedIndex).dev_ch_no, onlineTalkDevice, onlineTalkPC, offlineTalkFrontend);
                } else {
                    ToastHelper.show(context, R.string.connect_eyechar329fail);
                    resetTalkControls();
                }
            }
        });
    }

    public LivePlayFragment() {
    }

    /**
     * Inflates the layout, wires the toolbar views to this fragment as click listener, builds the
     * horizontal alarm channel list and finally calls initPlayLayout. onCreateView calls it only
     * while rootView is null, so it runs once per fragment instance.
     */
    private void bindViews(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.lay_eye329_fragment_play_new, container, false);
        titleText = rootView.findViewById(R.id.tvxeyeid329title);
        titleLayout = rootView.findViewById(R.id.xeyeid329title_layout);
        menuButton = rootView.findViewById(R.id.xeyeid329menu_btn);
        startShakeAnimation(menuButton);
        addButton = rootView.findViewById(R.id.menuxeyeid329btn1);
        hideMenuButton = rootView.findViewById(R.id.btnxeyeid329hide_menu);
        stateText = rootView.findViewById(R.id.xeyeid329tvState);
        stateText1 = rootView.findViewById(R.id.xeyeid329tvState1);
        menuButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        hideMenuButton.setOnClickListener(this);
        includeInfo = rootView.findViewById(R.id.rlxeyeid329include_info);
        menuLayout = rootView.findViewById(R.id.menuxeyeid329layout);
        snapImage = rootView.findViewById(R.id.btnxeyeid329snap);
        recordImage = rootView.findViewById(R.id.btnxeyeid329record);
        ptzImage = rootView.findViewById(R.id.playviewxeyeid329cloud_ptz);
        stopImage = rootView.findViewById(R.id.xeyeid329playview_cloud_stop);
        stopText = rootView.findViewById(R.id.tv_xeyeid329playview_cloud_stop);
        stopAllImage = rootView.findViewById(R.id.playviewxeyeid329cloud_stop_all);
        soundImage = rootView.findViewById(R.id.playviewxeyeid329cloud_sound);
        alarmImage = rootView.findViewById(R.id.playviewxeyeid329alarm_output);
        talkImage = rootView.findViewById(R.id.playviewxeyeid329cloud_talk);
        streamImage = rootView.findViewById(R.id.playviewxeyeid329cloud_stream);
        talkButton = rootView.findViewById(R.id.xeyeid329talk);
        ptzGroup = rootView.findViewById(R.id.xeyeid329layoutPTZ);
        alarmOutputGroup = rootView.findViewById(R.id.xeyeid329layoutAlarmOutput);
        streamGroup = rootView.findViewById(R.id.xeyeid329layoutStream);
        pageIndicatorGroup = rootView.findViewById(R.id.xeyeid329layoutpageindicator);
        pageOneRadio = rootView.findViewById(R.id.liveviewxeyeid329page_one_img);
        pageFourRadio = rootView.findViewById(R.id.liveviewxeyeid329page_four_img);
        pageNineRadio = rootView.findViewById(R.id.liveviewxeyeid329page_nine_img);
        pageSixteenRadio = rootView.findViewById(R.id.liveviewxeyeid329page_sixteen_img);
        qualityHighRadio = rootView.findViewById(R.id.xeyeid329quality_high);
        qualityClearRadio = rootView.findViewById(R.id.xeyeid329quality_clear);
        qualityHighRadio.setOnClickListener(this);
        qualityClearRadio.setOnClickListener(this);
        pageOneRadio.setOnClickListener(this);
        pageFourRadio.setOnClickListener(this);
        pageNineRadio.setOnClickListener(this);
        pageSixteenRadio.setOnClickListener(this);
        pageIndicatorGroup.setOnCheckedChangeListener(this);
        // The talk button uses a touch listener rather than a click, so talk is active only while
        // the finger is down.
        talkButton.setOnTouchListener(new TalkTouchListener());
        stopImage.setOnClickListener(this);
        stopAllImage.setOnClickListener(this);
        soundImage.setOnClickListener(this);
        alarmImage.setOnClickListener(this);
        talkImage.setOnClickListener(this);
        snapImage.setOnClickListener(this);
        ptzImage.setOnClickListener(this);
        recordImage.setOnClickListener(this);
        streamImage.setOnClickListener(this);
        channelRecycler = rootView.findViewById(R.id.xeyeid329recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        channelRecycler.setLayoutManager(linearLayoutManager);
        // The adapter starts empty; requestAlarmOutputs fills it when the alarm panel opens.
        alarmAdapter = new Mai329AlarmChannelAdapter(R.layout.lay_eye329_item_alarm_out_put);
        alarmAdapter.bindToRecyclerView(channelRecycler);
        alarmAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // While a reload is pending, or after a refused one, there is no state to show.
                if (alarmOutputValue == null) return;
                // The clicked position is used as the channel number, both for the lookup below
                // and for setChannelAlarmEnable.
                BubbleLayout bubbleLayout = new BubbleLayout(getActivity());
                bubbleLayout.setBubbleColor(getResources().getColor(R.color.black_eyec329alpha_192));
                bubbleLayout.setShadowColor(Color.TRANSPARENT);
                bubbleLayout.setLookLength(DimenUtil.dp2px(getActivity(), 20));
                bubbleLayout.setLookWidth(DimenUtil.dp2px(getActivity(), 16));
                bubbleLayout.setBubbleRadius(DimenUtil.dp2px(getActivity(), 6));
                alarmBubbleDialog = (BubbleMenuDialog) new BubbleMenuDialog(getActivity(), R.layout.lay_eye329_layout_alarm)
                        .setPosition(BubbleDialog.Position.TOP)
                        .setBubbleLayout(bubbleLayout)
                        .setClickedView(view);
                alarmBubbleDialog.setActionListener(new BubbleMenuDialog.BubbleActionListener() {
                    @Override
                    public void onAction(int id) {
                        alarmBubbleDialog.dismiss();
                        // The dialog is dismissed before the request; each option sends its enable
                        // value for the clicked position.
                        switch (id) {
                            case R.id.mvxeyeid329close2:
                                setChannelAlarmEnable(position, 0);
                                break;
                            case R.id.mvxeyeid329open:
                                setChannelAlarmEnable(position, 2);
                                break;
                            case R.id.mvxeyeid329auto:
                                setChannelAlarmEnable(position, 1);
                                break;
                        }
                    }
                });
                alarmBubbleDialog.setClickableIds(R.id.mvxeyeid329close2, R.id.mvxeyeid329open, R.id.mvxeyeid329auto);
                alarmBubbleDialog.show();
                // The three option views are looked up after show(), and the one matching the
                // channel's stored enable value is marked activated; an enable outside 0 to 2
                // marks none.
                alarmCloseView = alarmBubbleDialog.findViewById(R.id.mvxeyeid329close2);
                alarmOpenView = alarmBubbleDialog.findViewById(R.id.mvxeyeid329open);
                alarmAutoView = alarmBubbleDialog.findViewById(R.id.mvxeyeid329auto);
                // 0：关闭 1：自动 2：打开
                for (Mai329AlarmOutput.ValueBean.ChannelsBean channelsBean : alarmOutputValue.getChannels()) {
                    if (channelsBean.getChannel() == position) {
                        int enable = channelsBean.getEnable();
                        switch (enable) {
                            case 0:
                                alarmCloseView.setActivated(true);
                                break;
                            case 1:
                                alarmAutoView.setActivated(true);
                                break;
                            case 2:
                                alarmOpenView.setActivated(true);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
        // initPlayLayout reads views from rootView, so it must come after inflation.
        initPlayLayout();
    }

    /**
     * Returns the toolbar to its closed state: all four tool icons unselected, every sub-panel and
     * the talk button hidden, and the page buttons shown. It is used after talk errors, on canvas
     * change and when a panel closes; it does not call setPPT itself.
     */
    final void resetTalkControls() {
        talkImage.setImageResource(R.drawable.playview_cloud_talkimg_eyec329_);
        ptzImage.setImageResource(R.drawable.liveview_ptzimg_eyec329_);
        alarmImage.setImageResource(R.drawable.img_eyec329_ic_alarm);
        streamImage.setImageResource(R.drawable.liveview_qualityimg_eyec329_);
        ptzGroup.setVisibility(View.GONE);
        alarmOutputGroup.setVisibility(View.GONE);
        streamGroup.setVisibility(View.GONE);
        talkButton.setVisibility(View.GONE);
        pageIndicatorGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Masks the size bits of screenLayout; a size class of large or above, such as xlarge, returns
     * true.
     */
    public static boolean isLargeScreen(Context mContext) {
        return (mContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Changes the stream of the selected canvas when it is not playing: it stops that canvas, and
     * in the handler given to stopCanvas rewrites DevStreamNo in the player's connection string,
     * then starts the player again with the node at the selected index. An empty connection string
     * ends it there, leaving the canvas stopped.
     */
    @SuppressLint("HandlerLeak")
    private void reconnectSubStream(final int stream) {
        playLayout.stopCanvas(playLayout.selectedIndex, new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                String connParm = playLayout.canvasViews[playLayout.selectedIndex].player.connParm;
                if (TextUtils.isEmpty(connParm)) {
                    return;
                }

                // 切换连接参数中的 DevStreamNo 后重新打开当前画面
                StringBuilder stringBuilder = new StringBuilder(connParm);
                // Replaces the single character after "DevStreamNo=" (12 characters long) with the
                // pressed button's stream. For example, "...DevStreamNo=0..." with stream 1 becomes
                // "...DevStreamNo=1...".
                // This assumes the key is present and the value is one digit; if the key is
                // missing, indexOf gives -1 and the edit lands at index 11.
                stringBuilder.replace(connParm.indexOf("DevStreamNo=") + 12, connParm.indexOf("DevStreamNo=") + 12 + 1, stream == 0 ? VALUE_ZERO : VALUE_ONE);
                String newConnParm = stringBuilder.toString();
                playLayout.canvasViews[playLayout.selectedIndex].player.connParm = newConnParm;
                Mai329PlayNode playNode = nodeList.get(playLayout.selectedIndex);
                playLayout.canvasViews[playLayout.selectedIndex].startPlayerWithUrl(playNode.getName(), playNode.getDeviceId(), playNode.getRoute(), stream, true);
                playLayout.restartCanvas(playLayout.selectedIndex);
            }
        });
    }

    void onAlarmViewShown(View view) {

    }

    /**
     * All three callbacks are empty, so title, toolbar and indicator show events from playLayout
     * change nothing in this fragment.
     */
    class PlayLayoutListener implements Mai329PlayLayout.ShowListener {
        boolean titleShown = false;
        boolean toolbarShown = false;

        @Override
        public void onTitleShow(boolean isShow) {
        }

        @Override
        public void onToolbarShow(boolean isShow) {

        }

        @Override
        public void onIndicatorShow(boolean isShow) {

        }
    }

    /**
     * Receives playback events from playLayout and mirrors them in the toolbar: quality radios,
     * record, play and sound icons, and the stop-all flag.
     */
    class PlayStateListener implements PlayStateCallback {

        @Override
        public void onStateChanged(int canvasIndex, final int playState, final String stateText, String streamInfo, int showHeight) {
            LivePlayFragment.this.playState = playState;
            // States 0 and 4 leave isStopAll untouched; every other state clears it, without
            // changing the stop-all icon.
            if (playState == 0 || playState == 4) {
            } else {
                isStopAll = false;
            }
            // The quality radios follow the layout's stream type on each state change: 1 checks
            // the clear radio, any other value the high radio.
            if (playLayout.getStreamType() == 1) {
                qualityClearRadio.setChecked(true);
            } else {
                qualityHighRadio.setChecked(true);
            }
            Mai329PlayNode playNode = playLayout.canvasViews[playLayout.selectedIndex].getPlayNode();
            // Reloading only while the alarm panel is visible keeps the shown channels in step
            // with the device of the selected canvas.
            if(playNode!=null&&!parentId.equals(playNode.getParentId())){
                parentId = playNode.getParentId();
                LogUtils.log("parentId: "+parentId);
                if (alarmOutputGroup.getVisibility() == View.VISIBLE) {
                    requestAlarmOutputs();
                }
            }

        }

        @Override
        public void onRecordChanged(int canvasIndex, boolean isRecording) {
            // Sets either icon whatever canvas reported the change; the record click handler only
            // ever sets the off icon itself.
            recordImage.setImageResource(isRecording ? R.drawable.playview_tool_bar_record_himg_eyec329_ : R.drawable.playview_tool_bar_recordimg_eyec329_);
        }

        @Override
        public void onSizeChanged(int canvasIndex, int showHeight) {
        }

        /**
         * While playing, the single-canvas button shows the stop icon and text; otherwise it
         * offers play.
         */
        @Override
        public void onPlayChanged(int canvasIndex, boolean isPlaying) {
            if (isPlaying) {
                stopImage.setImageResource(R.drawable.playview_playimg_eyec329_);
                stopText.setText(R.string.preview_stop);
            } else {
                stopImage.setImageResource(R.drawable.playview_puaseimg_eyec329_);
                stopText.setText(R.string.preview_play);
            }
        }

        @Override
        public void onShowChanged(int canvasIndex, boolean isShow) {
        }

        @Override
        public void onSoundChanged(int canvasIndex, boolean isMute) {
            if (isMute) {
                soundImage.setImageResource(R.drawable.playview_cloud_sound_himg_eyec329_);
            } else {
                soundImage.setImageResource(R.drawable.playview_cloud_soundimg_eyec329_);
            }
        }

        @Override
        public void onCheckChanged(int index, boolean isChecked) {
        }

        /**
         * Maps a play state to its message; 3 and every unlisted state share the connection
         * failure text, while -101, -102 and -111 each get their own message.
         */
        String getStateText(int state) {
            String tipString = "";
            switch (state) {
                case 1:
                    tipString = activity.getString(R.string.eyechar329connecting);
                    break;
                case 2:
                    tipString = activity.getString(R.string.playingeyechar329);
                    break;
                case 3:
                    tipString = activity.getString(R.string.connect_eyechar329fail);
                    break;
                case 4:
                    tipString = activity.getString(R.string.stopeyechar329);
                    break;
                case -102:
                    tipString = activity.getString(R.string.eyechar329passworderro);
                    break;
                case -101:
                    tipString = activity.getString(R.string.usererroeyechar329);
                    break;
                case -111:
                    tipString = activity.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
                    break;
                case 0:
                    tipString = activity.getString(R.string.readyeyechar329);
                    break;
                case 10:
                    tipString = activity.getString(R.string.eyechar329buffering);
                    break;
                default:
                    tipString = activity.getString(R.string.connect_eyechar329fail);
                    break;
            }
            return tipString;
        }
    }

    /**
     * Sets the top margin to a quarter of the free height plus margin. For example,
     * screenRect.bottom 1000, margin 20 and a 100-pixel button give (1000 - 40 - 100) / 4 + 20 =
     * 235. Integer division drops any remainder, and the button's height is 0 until it has been
     * laid out.
     */
    void layoutTopButton(Button button, Rect screenRect, int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) button.getLayoutParams();
        int height = (screenRect.bottom - margin * 2 - button.getHeight()) / 4 + margin;
        layoutParams.setMargins(layoutParams.leftMargin, height, layoutParams.rightMargin, layoutParams.bottomMargin);
        button.setLayoutParams(layoutParams);
    }

    /**
     * Routes every toolbar click by view id: panel buttons go through toggleSubPanel, page buttons
     * change the layout and save the count, and quality buttons switch the stream either live or
     * by reconnecting.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xeyeid329menu_btn:
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.START);
                }
                break;
            case R.id.menuxeyeid329btn1:
                // Started through the activity, so the result with Mai329Home.REQUEST_ADD_PLAY is
                // delivered to the activity's onActivityResult.
                Intent intent = new Intent(context, AddMai329ToPlayBack.class);
                getActivity().startActivityForResult(intent, Mai329Home.REQUEST_ADD_PLAY);
                break;
            case R.id.btnxeyeid329hide_menu:
                // Each click toggles the menus; the button itself stays, so the menus can be
                // brought back.
                if (!isMenuHidden) {
                    hideMenuButton.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                    isMenuHidden = true;
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    menuLayout.setVisibility(View.VISIBLE);
                    isMenuHidden = false;
                }
                break;
            case R.id.playviewxeyeid329cloud_stream:
                toggleSubPanel(streamGroup);
                break;
            case R.id.playviewxeyeid329cloud_ptz:
                toggleSubPanel(ptzGroup);
                break;
            case R.id.playviewxeyeid329alarm_output:
                toggleSubPanel(alarmOutputGroup);
                break;
            case R.id.playviewxeyeid329cloud_talk:
                if (audioPermissionState == 1) {
                    toggleSubPanel(talkButton);
                } else if (audioPermissionState == 0) {
                    // The request result arrives later; on grant the state is stored as 1 in the
                    // static field, so later clicks open the talk panel directly.
                    PermissionChecker checker = new PermissionChecker(getActivity());
                    checker.request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean permissionGrant) throws Exception {
                            if (permissionGrant) {
                                ToastHelper.showText(getContext(), getResources().getString(R.string.permission_eyechar329record_note_2));
                                audioPermissionState = 1;
                                toggleSubPanel(talkButton);
                            } else {
                                ToastHelper.showText(getContext(), getResources().getString(R.string.permission_eyechar329record_note_3));
                            }
                        }
                    });
                } else {
                    ToastHelper.showText(getContext(), getString(R.string.permission_eyechar329record_note_1));
                }
                break;

            case R.id.playviewxeyeid329cloud_stop_all:
                // Toggles between stopAll and resumeAll, using isStopAll to decide which comes
                // next and swapping the button icon to match.
                if (isStopAll) {
                    playLayout.resumeAll();
                    isStopAll = false;
                    stopAllImage.setImageResource(R.drawable.liveview_stopimg_eyec329_);
                } else {
                    isStopAll = true;
                    playLayout.stopAll();
                    stopAllImage.setImageResource(R.drawable.liveview_playimg_eyec329_);
                }
                break;
            case R.id.playviewxeyeid329cloud_sound:
                playLayout.toggleSound();
                break;
            case R.id.xeyeid329playview_cloud_stop:
                playLayout.toggleSelectedPlay();
                break;
            case R.id.btnxeyeid329snap:
                try {
                    playLayout.snapshot();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnxeyeid329record:
                try {
                    // toggleRecording returns the new state; only the off case changes the icon
                    // here.
                    boolean isRecording = playLayout.toggleRecording();
                    if (!isRecording) {
                        recordImage.setImageResource(R.drawable.playview_tool_bar_recordimg_eyec329_);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.liveviewxeyeid329page_one_img:
                // The one-canvas layout shows the selected canvas; the other buttons set 4, 9 or
                // 16 per page, and each count is saved so initPlayLayout restores it.
                playLayout.setOnePageOneNum(playLayout.selectedIndex);
                savePageCount(1);
                break;
            case R.id.liveviewxeyeid329page_four_img:
                playLayout.setOnePageNum(4);
                savePageCount(4);
                break;
            case R.id.liveviewxeyeid329page_nine_img:
                playLayout.setOnePageNum(9);
                savePageCount(9);
                break;
            case R.id.liveviewxeyeid329page_sixteen_img:
                playLayout.setOnePageNum(16);
                savePageCount(16);
                break;
            case R.id.xeyeid329quality_clear:
                // While playing, the stream type is switched on the running player; otherwise
                // reconnectSubStream edits the connection string and restarts the canvas. Clear
                // maps to stream 1 and high to stream 0.
                if (playLayout.isPlaying()) {
                    playLayout.setMediaStreamType(1);
                } else {
                    reconnectSubStream(1);
                }
                break;
            case R.id.xeyeid329quality_high:
                if (playLayout.isPlaying()) {
                    playLayout.setMediaStreamType(0);
                } else {
                    reconnectSubStream(0);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * Handles press and release for the talk button and, by view id, for the PTZ buttons.
     * Exceptions are swallowed and it returns true in every case, so the view keeps receiving the
     * MOVE and UP events that follow a DOWN.
     */
    public class TalkTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            try {
                switch (v.getId()) {
                    case R.id.xeyeid329talk:
                        // setPPT(true) on DOWN and setPPT(false) on UP; other actions change
                        // nothing.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            talkButton.setImageResource(R.drawable.talk_himg_eyec329_);
                            playLayout.setPPT(true);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            talkButton.setImageResource(R.drawable.talkimg_eyec329_);
                            playLayout.setPPT(false);
                        }
                        break;
                    case R.id.btnxeyeid329up:
                        setKeyPressState(upButton, R.drawable.img_eyec329_btn_up_0, R.drawable.img_eyec329_btn_up_1, action, KEY_UP);
                        break;
                    case R.id.btnxeyeid329down:
                        setKeyPressState(downButton, R.drawable.img_eyec329_btn_down_0img_eyec329_, R.drawable.img_eyec329_btn_down_1, action, KEY_DOWN);
                        break;
                    case R.id.btnxeyeid329left:
                        setKeyPressState(leftButton, R.drawable.img_eyec329_btn_left_0, R.drawable.img_eyec329_btn_left_1img_eyec329_, action, KEY_LEFT);
                        break;
                    case R.id.btnxeyeid329right:
                        setKeyPressState(rightButton, R.drawable.img_eyec329_btn_right_0, R.drawable.img_eyec329_btn_right_1, action, KEY_RIGHT);
                        break;
                    case R.id.btnxeyeid329left_up:
                        setKeyPressState(leftUpButton, R.drawable.img_eyec329_btn_left_up_0, R.drawable.img_eyec329_btn_left_up_1, action, KEY_LEFT_UP);
                        break;
                    case R.id.btnxeyeid329right_up:
                        setKeyPressState(rightUpButton, R.drawable.img_eyec329_btn_right_up_0, R.drawable.img_eyec329_btn_right_up_1, action, KEY_RIGHT_UP);
                        break;
                    case R.id.btnxeyeid329left_down:
                        setKeyPressState(leftDownButton, R.drawable.img_eyec329_btn_left_down_0img_eyec329_, R.drawable.img_eyec329_btn_left_down_1, action, KEY_LEFT_DOWN);
                        break;
                    case R.id.btnxeyeid329right_down:
                        setKeyPressState(rightDownButton, R.drawable.img_eyec329_btn_right_down_0, R.drawable.img_eyec329_btn_right_down_1, action, KEY_RIGHT_DOWN);
                        break;
                    case R.id.btnxeyeid329aperture_add:
                        setKeyPressState(apertureAddButton, R.drawable.img_eyec329_btn_aperture_add, R.drawable.img_eyec329_btn_aperture_add_h, action, KEY_APERTURE_ADD);
                        break;
                    case R.id.btnxeyeid329aperture_sub:
                        setKeyPressState(apertureSubButton, R.drawable.img_eyec329_btn_aperture_sub, R.drawable.img_eyec329_btn_aperture_sub_h, action, KEY_APERTURE_SUB);
                        break;
                    case R.id.btnxeyeid329foucos_add:
                        setKeyPressState(focusAddButton, R.drawable.img_eyec329_btn_focus_addimg_eyec329_, R.drawable.img_eyec329_btn_focus_add_himg_eyec329_, action, KEY_FOCUS_ADD);
                        break;
                    case R.id.btnxeyeid329foucos_sub:
                        setKeyPressState(focusSubButton, R.drawable.img_eyec329_btn_focus_subimg_eyec329_, R.drawable.img_eyec329_btn_focus_sub_himg_eyec329_, action, KEY_FOCUS_SUB);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
            return true;
        }
    }

    /**
     * Plays every node in nodeList: clears the stop-all state, hands the list with streamNo to
     * playLayout, and calls playAll each time a canvas reports it has started. Afterwards it
     * queries the cloud service expiry of the nodes.
     */
    public void startPlay() {
        if (nodeList != null) {
            resetStopState();
            if (nodeList.size() == 1) {
                // setChecked neither fires this fragment's onClick nor does anything through the
                // empty onCheckedChanged, so for a single node this only updates the radio.
                pageOneRadio.setChecked(true);
            }
            playLayout.startPlayList(context, nodeList, false, streamNo, new PlayStartCallback() {
                @Override
                public void onPlayStart(VideoCanvasView canvas) {
                    playLayout.playAll();
                }
            });
            markTipsAndQuery();
        }
    }

    /**
     * Reads settings that need no view: the PLAY_FLUENT preference into the static
     * NativeMai329Setting.playFluent, a preferences file named after this class, and the record
     * audio permission state. context and activity both hold getActivity() and are used later by
     * onCreateView and the dialogs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        loadingDialog = new LoadingDialog(getActivity());
        NativeMai329Setting.playFluent = PrefsUtil.getInt(activity, "PLAY_FLUENT", 0);
        liveTitle = getString(R.string.main_eyechar329category_live);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        prefs = activity.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        context = getActivity();
        audioPermissionState = AppInfoUtils.checkPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 播放当前选中节点
     */
    public void playCurrentNode() {
        if (currentNode != null) {
            // Adds the node with the current streamNo, sets the title to its name, clears the
            // stop-all state and plays the selected canvas, then queries expiry dates as startPlay
            // does.
            playLayout.addPlayNode(currentNode, streamNo);
            titleText.setText(currentNode.getName());
            resetStopState();
            playLayout.playSelected();
            playLayout.setIsAudio(false);
            markTipsAndQuery();
        }
    }

    /**
     * Connects playLayout to this fragment: page indicator, refresh handler, title view and the
     * three listeners, then loads the node list, restores the saved page count and applies the
     * current orientation. It needs rootView, so bindViews calls it after inflating.
     */
    public void initPlayLayout() {
        playLayout = rootView.findViewById(R.id.playxeyeid329layout);
        pageIndicator = rootView.findViewById(R.id.xeyeid329pageindicator);
        playLayout.setFgPlay(this);
        playLayout.setPageIndicatorView(pageIndicator);
        playLayout.setRefreshListhandler(refreshHandler);
        playLayout.setTitleView(titleText);
        playLayout.setShowListener(new PlayLayoutListener());
        playLayout.setStateChangeListener(new PlayStateListener());
        playLayout.setCanvasSelectListener(new DualIntListener() {
            @Override
            public void onChanged(int oldSelect, int currentSelect) {
                // Selecting another canvas closes any open panel and deselects the old canvas;
                // selecting the same canvas again changes nothing.
                if (oldSelect != currentSelect) {
                    resetTalkControls();
                    playLayout.selectCanvas(oldSelect, false);
                }
            }
        });
        playLayout.initNodeList(context, nodeList, -1, false);
        // Uses the saved page count if present, otherwise DEFAULT_ROW_TOTAL.
        int rowTotal = prefs.getInt(VIDEO_ROW_TOTAL_KEY, DEFAULT_ROW_TOTAL);
        playLayout.setOnePageNum(rowTotal);
        applyOrientation(getResources().getConfiguration());
    }

    /**
     * onCreate must have run first, since app is taken from context. The view is built only once;
     * later calls reuse the cached rootView and remove it from its old parent, because a View can
     * belong to only one parent and the container's addView would fail on an attached view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        viewGroup = container;
        app = (Mai329Application) context.getApplicationContext();
        if (rootView == null) {
            bindViews(inflater, container);
        }
        initAfterInflate();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Called on every onCreateView, including reuse of the cached view; it has no body here.
     */
    public void initAfterInflate() {

    }

    /**
     * Checks the radio for 1, 4, 9 or 16 canvases; any other count leaves the radios unchanged.
     */
    public void checkPageRadio(int layoutTotal) {
        switch (layoutTotal) {
            case 1:
                pageOneRadio.setChecked(true);
                break;
            case 4:
                pageFourRadio.setChecked(true);
                break;
            case 9:
                pageNineRadio.setChecked(true);
                break;
            case 16:
                pageSixteenRadio.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * commit writes synchronously, so the count is stored before the next initPlayLayout reads it.
     */
    public void savePageCount(int layoutTotal) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(VIDEO_ROW_TOTAL_KEY, layoutTotal);
        edit.commit();
    }
    private ImageView talkImage;
    private ImageView alarmImage;
    private ImageView soundImage;
    private ImageView streamImage;
    private ImageView ptzImage;
    private ImageView stopAllImage;
    /**
     * The alarm output panel; toggleSubPanel opens it, and onStateChanged reloads it while it is
     * visible.
     */
    View alarmOutputGroup;
    private ImageView stopImage;
    private ImageView snapImage;
    private TextView stopText;

    /**
     * Mirror of layoutTopButton for the bottom margin, with the same formula; 1000, 20 and 100
     * again give 235.
     */
    void layoutBottomButton(Button button, Rect screenRect, int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) button.getLayoutParams();
        int height = (screenRect.bottom - margin * 2 - button.getHeight()) / 4 + margin;
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, height);
        button.setLayoutParams(layoutParams);
    }

    /**
     * Optional: when no drawer is set, the menu button does nothing and applyOrientation skips the
     * drawer lock.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void refreshList() {
    }

    @Override
    public void onDestroy() {
        // This uses a delayed stop (5000 ms) instead of stopping immediately. onResume cancels it with
        // scheduleStop(false, 0), so a quick return resumes without reconnecting.
        playLayout.scheduleStop(true, 5000);
        super.onDestroy();
        // getDataCount returns 0 when playLayout is null, and the count is saved on the
        // application object taken in onCreateView.
        long dataCount = getDataCount();
        app.saveDataCount(dataCount);
    }

    /**
     * Saves the nodes now held by playLayout to the account file through a Mai329NodeMemory, then
     * schedules the same delayed stop as onPause. Nothing happens if the view was never created.
     */
    @Override
    public void onStop() {
        if(playLayout==null){
            return;
        }
        List<Mai329PlayNode> toPlayNodeList = playLayout.getNodeList();
        if (nodeMemory == null) {
            nodeMemory = new Mai329NodeMemory();
        }
        if (nodeMemory.nodeList == null) {
            nodeMemory.nodeList = new ArrayList<>();
            nodeMemory.nodeList.clear();
        }
        // nodeMemory.nodeList is set to the list returned by playLayout.getNodeList itself; no
        // copy is made here.
        nodeMemory.nodeList = (toPlayNodeList);
        AlarmStateChecker.saveObject(nodeMemory, UserMai329Login.accountFilePath);
        playLayout.scheduleStop(true, 5000);
        super.onStop();
    }

    /**
     * Rereads the PTZ speed, then, when a view exists, cancels the pending stop and resumes play.
     */
    @Override
    public void onResume() {
        ptzSpeed = PrefsUtil.getInt(activity, "progresslength", 3);
        if (playLayout != null) {
            playLayout.scheduleStop(false, 0);
            playLayout.resumePlay();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * onPause, onStop and onDestroy each request the same 5000 ms stop.
     */
    @Override
    public void onPause() {
        if (playLayout != null) {
            playLayout.scheduleStop(true, 5000);
        }
        super.onPause();
    }

    public void stopPlayback() {
        playLayout.setIsRun(false);
        // setIsRun(false) comes first, then a near-immediate stop after 100 ms.
        playLayout.scheduleStop(true, 100);
    }

    /**
     * 根据屏幕方向切换菜单显示、侧滑锁定和全屏
     */
    public void applyOrientation(Configuration configuration) {
        // Landscape on a large screen keeps title and menu visible without the hide button, while
        // smaller screens hide them and show the hide button; the drawer is closed and locked and
        // the window goes full screen. Portrait restores title and menu, hides the hide button,
        // unlocks the drawer and leaves full screen. Both branches pass the flag to playLayout.
        if (configuration.orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            if (isLargeScreen(context)) {
                hideMenuButton.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
                isMenuHidden = false;
            } else {
                hideMenuButton.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
                isMenuHidden = true;
            }
            if (drawerLayout != null) {
                drawerLayout.closeDrawers();
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            setFullScreenWindow(isLandscape);
            playLayout.setIsLand(isLandscape);
        } else {
            isLandscape = false;
            hideMenuButton.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            isMenuHidden = false;
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            setFullScreenWindow(isLandscape);
            playLayout.setIsLand(isLandscape);
        }
    }

    /**
     * applyOrientation runs with the new configuration; a running talk is then ended and the talk
     * icon set back to idle.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
        if (playLayout.isTalking()) {//播放对讲
            playLayout.setTalking(false);
            talkButton.setImageResource(R.drawable.talkimg_eyec329_);
        }
    }

    /**
     * Clears the stop-all flag and sets the button back to its stop icon before new play starts.
     */
    public void resetStopState() {
        isStopAll = false;
        stopAllImage.setImageResource(R.drawable.liveview_stopimg_eyec329_);
    }

    /**
     * The FLAG_FULLSCREEN bit is edited in the attribute object and applied with setAttributes,
     * while FLAG_LAYOUT_NO_LIMITS goes through addFlags or clearFlags.
     */
    public void setFullScreenWindow(boolean isFullScreen) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (!isFullScreen) {
            // FLAG_FULLSCREEN is cleared or set together with FLAG_LAYOUT_NO_LIMITS.
            attributes.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(attributes);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            attributes.flags |= (WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(attributes);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public Mai329PlayNode getCurrentNode() {
        return currentNode;
    }

    public Mai329PlayLayout getPlayLayout() {
        return playLayout;
    }

    /**
     * Adds a node unless one with the same device id is already listed. On a duplicate it returns
     * false and leaves currentNode and streamNo unchanged; on success the node becomes currentNode
     * and streamNo is replaced.
     */
    public boolean addNode(Mai329PlayNode playNode, int streamNo) {
        if (nodeList == null) nodeList = new ArrayList<>();
        for (Mai329PlayNode node : nodeList
        ) {
            if (node.getDeviceId().equals(playNode.getDeviceId())) {
                return false;
            }
        }
        nodeList.add(playNode);
        currentNode = playNode;
        this.streamNo = streamNo;
        return true;
    }

    public void setCurrentNode(Mai329PlayNode currentNode) {
        this.currentNode = currentNode;
    }

    /**
     * 节点信息需要重新设置，先清除节点然后添加
     */
    public void setNodeList(List<Mai329PlayNode> nodeList, int streamNo) {
        if (this.nodeList == null) {
            this.nodeList = new ArrayList<>();
        }
        // Copies the given nodes into this fragment's own list, so later changes to the caller's
        // list do not reach nodeList.
        this.nodeList.clear();
        this.nodeList.addAll(nodeList);
        this.streamNo = streamNo;
    }

    /**
     * The play state is refreshed even when hidden; the title is reset to the live title only
     * while the fragment is visible.
     */
    public void refreshTitle() {
        playLayout.refreshState();
        if (isVisible()) {
            titleText.setText(liveTitle);
        }
    }

    public long getDataCount() {
        if (playLayout == null) return 0;
        return playLayout.getDataCount();
    }

    /**
     * Shows the cloud service expiry notice for one device. On locales other than Chinese the date
     * is rewritten from yyyy-MM-dd HH:mm:ss to MM/dd/yyyy HH:mm:ss, and if parsing fails the
     * original text is shown. isCancel controls the cancel button and state sets the note type.
     */
    public void showExpireDialog(final String umid, String expire, boolean isCancel, int state) {

        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setUmid(umid);
        if (!AppInfoUtils.isChinese(context)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(expire);
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                expire = sdf1.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        confirmDialog.setDate(expire);
        confirmDialog.setShowCancel(isCancel);
        confirmDialog.setNoteType(state);
        confirmDialog.setListener(new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(View v) {
                switch (v.getId()) {
                    // Cancel stores today's date under showTipTime_ plus the umid, and
                    // markTipsAndQuery skips any umid whose stored date equals today, so the
                    // notice is not requested again that day.
                    case R.id.btxeyeid329cancel:
                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String today = sdf.format(date);
                        TipPrefsUtil.putString(context, "showTipTime_" + umid, today);
                        break;
                    case R.id.btxeyeid329confirm:
                        Intent intent2 = new Intent(context, Mai329PayYunServiceActivity.class);
                        intent2.putExtra("umid", umid);
                        intent2.putExtra("channel", 1);
                        intent2.putExtra("pt", "103");
                        // 0x1234 is the request code checked in onActivityResult to re-query expiry after
                        // returning from purchase.
                        startActivityForResult(intent2, 0x1234);
                        break;
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * Collects the umids of nodes whose stored tip date is missing or not today and passes them to
     * queryExpireDates. The array is sized to nodeList, and matching umids fill it from index 0 in
     * list order.
     */
    public void markTipsAndQuery() {
        final String[] umids = new String[nodeList.size()];
        int i = 0;
        for (Mai329PlayNode node : nodeList) {
            String showTime = TipPrefsUtil.getString(context, "showTipTime_" + node.mf329umid, null);
            Date date1 = new Date();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            String today = sdf1.format(date1);
            // Dates are compared as yyyy-MM-dd text, so any time on the same calendar day counts
            // as today.
            if (TextUtils.isEmpty(showTime) || !today.equals(showTime)) {
                umids[i] = node.mf329umid;
                i++;
            }
        }
        queryExpireDates(umids);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x1234) {//购买云服务返回
            markTipsAndQuery();
        }
    }

    /**
     * Sends the user's full name and the umid list as JSON to the uid date query over
     * WebSocketClient. On code 200 the data is parsed as an array and only its first entry is
     * read: state 2 shows the notice without a cancel button and note type 1, state 3 with cancel
     * and note type 0, and other states show nothing.
     */
    public void queryExpireDates(String[] umids) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", WebSocketClient.getInstance().getUserInfo().getFullName());
        JSONArray array = new JSONArray();
        array.addAll(Arrays.asList(umids));
        jsonObject.put("uids", array);
        String body = jsonObject.toJSONString();
        // The Handler is created on the calling thread's looper, so the reply is handled there; a
        // null reply or any other code is ignored.
        WebSocketClient.getInstance().sendRequest("1.0.1", "/iot/uid/date/query", body, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseNewBaseDictionary response = (ResponseNewBaseDictionary) msg.obj;
                if (response != null && response.code == HttpURLConnection.HTTP_OK) {
                    JSONArray dates = JSON.parseArray(response.data.toString());
                    if (dates.size() > 0) {
                        JSONObject data = dates.getJSONObject(0);
                        String umid = data.getString("uid");
                        int state = data.getInteger("state");
                        String expire = data.getString("expire_date");
                        if (state == 2) {
                            showExpireDialog(umid, expire, false, 1);
                        } else if (state == 3) {
                            showExpireDialog(umid, expire, true, 0);
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Opens a hidden panel, or closes a shown one, and each open branch hides the other panels so
     * at most one is open through this path. Opening requires playback except for the stream
     * panel; otherwise a no-play toast appears and nothing changes. Each open branch selects its
     * own icon, hides the page buttons and calls setPPT(false), except the talk branch, which
     * starts the version check instead.
     */
    void toggleSubPanel(View panel) {

        if (panel.getVisibility() == View.GONE) {
            if (playLayout.isPlaying() || panel.equals(streamGroup)) {
                panel.setVisibility(View.VISIBLE);
            } else {
                ToastHelper.show(context, R.string.noPlayeyechar329);
                return;
            }
            if (panel.equals(ptzGroup)) {
                if (ptzHelper == null) {
                    ptzHelper = new PtzHelper(getActivity(), ptzGroup, playLayout);
                }

                // PTZ works on a single canvas: the selected canvas is shown alone and the
                // one-page radio checked. The PtzHelper is made once and reused.
                playLayout.setOnePageOneNum(playLayout.selectedIndex);
                pageOneRadio.setChecked(true);

                talkImage.setImageResource(R.drawable.playview_cloud_talkimg_eyec329_);
                ptzImage.setImageResource(R.drawable.liveview_ptz_selimg_eyec329_);
                alarmImage.setImageResource(R.drawable.img_eyec329_ic_alarm);
                streamImage.setImageResource(R.drawable.liveview_qualityimg_eyec329_);
                pageIndicatorGroup.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);
                alarmOutputGroup.setVisibility(View.GONE);
                talkButton.setVisibility(View.GONE);
                playLayout.setPPT(false);
            } else if (panel.equals(streamGroup)) {
                talkImage.setImageResource(R.drawable.playview_cloud_talkimg_eyec329_);
                ptzImage.setImageResource(R.drawable.liveview_ptzimg_eyec329_);
                alarmImage.setImageResource(R.drawable.img_eyec329_ic_alarm);
                streamImage.setImageResource(R.drawable.liveview_quality_selimg_eyec329_);

                ptzGroup.setVisibility(View.GONE);
                alarmOutputGroup.setVisibility(View.GONE);
                pageIndicatorGroup.setVisibility(View.GONE);
                talkButton.setVisibility(View.GONE);
                playLayout.setPPT(false);
            } else if (panel.equals(talkButton)) {
                talkImage.setImageResource(R.drawable.playview_cloud_talk_himg_eyec329_);
                ptzImage.setImageResource(R.drawable.liveview_ptzimg_eyec329_);
                alarmImage.setImageResource(R.drawable.img_eyec329_ic_alarm);
                streamImage.setImageResource(R.drawable.liveview_qualityimg_eyec329_);

                ptzGroup.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);
                pageIndicatorGroup.setVisibility(View.GONE);
                alarmOutputGroup.setVisibility(View.GONE);

                // Talk continues in queryDevVersion and VersionCheckCallback; the talk button is
                // already visible from the step above.
                queryDevVersion();
            } else if (panel.equals(alarmOutputGroup)) {
                talkImage.setImageResource(R.drawable.playview_cloud_talkimg_eyec329_);
                ptzImage.setImageResource(R.drawable.liveview_ptzimg_eyec329_);
                alarmImage.setImageResource(R.drawable.img_eyec329_ic_alarm_sel);
                streamImage.setImageResource(R.drawable.liveview_qualityimg_eyec329_);

                ptzGroup.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);
                talkButton.setVisibility(View.GONE);
                pageIndicatorGroup.setVisibility(View.GONE);

                requestAlarmOutputs();
                playLayout.setPPT(false);
            }
        } else {
            // Closing the PTZ panel also closes its helper; every close then resets the toolbar
            // and calls setPPT(false).
            if (panel.equals(ptzGroup)) {
                ptzHelper.close();
            }
            resetTalkControls();
            playLayout.setPPT(false);
        }
    }

}
