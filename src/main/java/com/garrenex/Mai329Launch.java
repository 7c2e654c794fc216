/*
 * Splash screen that decides where the app starts. onCreate sets the app id and server host in
 * AppConfig, applies the saved home theme and HTTPS head type, builds the config path, and then
 * waits for privacy-policy agreement, either already stored or given in the dialog. Agreement
 * leads to loadSessionAndEnter. It restores saved credentials from the config file and either
 * opens Mai329Home at once, when the WebSocket client is already logged in, or goes through
 * connectClient and setupHost. The best-server callback in setupHost always ends in
 * navigateAfterSplash. State is shared through AppConfig's static fields and the Mai329Application
 * instance.
 */
package com.garrenex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.web.response.ResponseServer;
import com.Player.web.websocket.Header;
import com.Player.web.websocket.WebSocketClient;
import com.igexin.sdk.PushManager;
import com.garrenex.AppEntity.DevConfigParser;
import com.garrenex.AppEntity.Mai329PlayNode;
import com.garrenex.AppEntity.PrivacyPolicyHelper;
import com.garrenex.AppEntity.ToastHelper;
import com.garrenex.Message.Utils.MessageSender;
import com.garrenex.Utils.AlarmStateChecker;
import com.garrenex.Utils.AppConfig;
import com.garrenex.Utils.AppInfoUtils;
import com.garrenex.Utils.LogUtils;
import com.garrenex.Utils.PrefsUtil;
import com.garrenex.android.R;
import com.stream.ChixiaoProtocol;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import support.permission.request.PermissionChecker;
import support.permission.request.PermissionResult;
import player.sdk.core.DeviceSession;
import support.privacy.PrivacyDialog;

public class Mai329Launch extends AppCompatActivity {
    public static final String TAG = "Mai329Launch";
    /**
     * Message codes that onPermissionResult posts to messageHandler: 10 for granted, 11 when a
     * rationale should be shown, 12 for a denial.
     */
    public static final int MSG_PERMISSION_GRANTED = 10, MSG_PERMISSION_RATIONALE=11, MSG_PERMISSION_DENIED=12;
    public static final int NO_RESULT = -1, STATUS_RETRY = 4, STATUS_ERROR = -3;
    static final String LAST_SHOW_PERMISSION_TIME = "lastShowPermissionTime";
    ImageView loadingImg;
    AnimationDrawable loadingAnim;
    Mai329Application app;
    ImageView icon2Img;
    private FrameLayout splashContainer;
    ImageView adBottomImg;//底部的一张图
    private boolean splashFinished;
    /**
     * Created in onCreate; navigateAfterSplash posts its delayed routing on it, so onCreate must
     * have run first.
     */
    private Handler handler;
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            messageCount++;
            int what = msg.what;
        }
    };
    List<String> permissionList = new ArrayList<>();
    int messageCount = 0;
    private boolean initialized = false;

    /**
     * Waits 2000 ms, then routes the user. Login is shown when there is no player, no login, or an
     * empty node list. Otherwise home theme 1 opens MainMai329Style and any other value
     * opens Mai329Home. The flags clear the task, so Back cannot return to the splash.
     */
    private void navigateAfterSplash() {
        // The 2000 ms delay keeps the splash visible even when the server lookup answers at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the activity has begun finishing during the wait, routing is skipped so that
                // no screen opens behind a closed splash.
                if (isFinishing()) {
                    return;
                }
                DeviceSession player = app.getPlayer();
                List<Mai329PlayNode> nodes = app.getPlayNodes();
                if (player==null || !player.isLoggedIn() || nodes==null || nodes.size()<=0) {
                    startActivity(new Intent(Mai329Launch.this, UserMai329Login.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else {
                    if (app.getHomeTheme() == 1) {
                        startActivity(new Intent(Mai329Launch.this, MainMai329Style.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    } else {
                        startActivity(new Intent(Mai329Launch.this, Mai329Home.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                }
                // Runs after either branch, so the splash always closes once routing happens.
                finish();
            }
        }, 2000);
    }

    /**
     * Reached only from loadSessionAndEnter when the client is missing or not logged in;
     * MessageSender is set up before the host so it is ready when the connection starts.
     */
    private void connectClient() {
        MessageSender.init(this);
        setupHost(WebSocketClient.getInstance());
    }

    /**
     * The checks run in order: a granted result never reaches the rationale check, and a result
     * that is neither granted nor eligible for a rationale is reported as denied. The rationale
     * and denied messages carry the permission name in obj.
     */
    private void onPermissionResult(PermissionResult permission) throws Exception {
        if (permission.granted) {
            String result = permission.permission + " is granted.";
            messageHandler.sendEmptyMessage(MSG_PERMISSION_GRANTED);
        } else if (permission.shouldShowRationale) {
            String result = permission.permission + getResources().getString(R.string.permission_eyechar329note_1);
            Message msg = new Message();
            msg.what = MSG_PERMISSION_RATIONALE;
            msg.obj = permission.permission;
            messageHandler.sendMessage(msg);
        } else {
            String result = permission.permission + getResources().getString(R.string.permission_eyechar329note_2);
            Message msg = new Message();
            msg.what = MSG_PERMISSION_DENIED;
            msg.obj = permission.permission;
            messageHandler.sendMessage(msg);
        }
    }

    @SuppressLint("HandlerLeak")
    public void setupHost(final WebSocketClient client) {
        app.setWebSocket(client);
        int language = AppInfoUtils.getLanguage(this);
        LogUtils.debug("setupHost language: " + language);
        AppConfig.devUuid = AlarmStateChecker.getUuid(getApplicationContext());
        String setupInfo = "clientCore.setupHost devUUID = " + AppConfig.devUuid;
        client.initClient(AppConfig.serverHost, 0, AppConfig.devUuid, language, AppConfig.appId, AlarmStateChecker.getChannel(Mai329Launch.this), "", "");
        // This callback Handler binds to the calling thread's looper; the calls reach here from
        // onCreate or from the privacy dialog, so it runs on the main thread.
        client.fetchBestServer(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseServer data = (ResponseServer) msg.obj;
                Header header;
                // A null response or a null header counts as a failure and shows no toast; only a
                // non-200 code below produces the connection-failure toast.
                if (data==null || (header=data.header)==null) {
                    String failure = "获取最优服务器失败! error="+msg.what;
                } else {
                    if (data.header.code == 200) { //正常返回
                        // The pay address is "ip:port"; for example, host h with port 9000 gives
                        // "h:9000".
                        AppConfig.payAddress = data.data.pay_ip + ":" + data.data.pay_port;
                    } else {
                        String failure = "获取最优服务器失败! code="+data.header.code;
                        ToastHelper.show(Mai329Launch.this, R.string.eyechar329connectserverfail);
                    }
                }
                // Navigation follows every outcome of the lookup, so a failed lookup still leaves
                // the splash; navigateAfterSplash then sends the user to login if the player is
                // not logged in.
                navigateAfterSplash();
                super.handleMessage(msg);
            }
        });
    }

    /**
     * Relies on onCreate having set AppConfig.configPath and AppConfig.serverHost before this
     * runs.
     */
    public void loadSessionAndEnter() {
        WebSocketClient client = WebSocketClient.getInstance();
        DevConfigParser parser = new DevConfigParser();
        try {
            File configFile = new File(AppConfig.configPath);
            // With no config file, the AppConfig username and password stay as they were.
            if (configFile.exists()) {
                parser.parseConfig(parser.readFile(AppConfig.configPath));
                // A saved server that differs from the current host logs the client out, so the
                // login check below then takes the connectClient path.
                if (!parser.server.equals(AppConfig.serverHost))
                    client.logout();
                AppConfig.username = parser.username;
                AppConfig.password = parser.password;
            }
        } catch (Exception e) {
            // Any read or parse failure is printed and ignored, and the flow continues to the
            // login check.
            e.printStackTrace();
        }

        if (client==null || !client.isLoggedIn()) {
            connectClient();
        } else {
            // An existing login opens Mai329Home at once, with no delay, no task-clearing flags
            // and no home-theme check.
            startActivity(new Intent(this, Mai329Home.class));
            finish();
        }
    }

    @SuppressLint("CheckResult")
    public void requestPermissions(final String... permissions) {
        PermissionChecker checker = new PermissionChecker(this);
        // requestEach emits one PermissionResult per requested permission, and each result goes to
        // onPermissionResult; the returned subscription is not kept.
        checker.requestEach(permissions).subscribe(this::onPermissionResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lay_eye329_llogo);
        // Both values must be set before setupHost, which passes them to initClient, and before
        // loadSessionAndEnter, which compares against serverHost.
        AppConfig.appId = "YOUR_APP_ID";
        AppConfig.serverHost = "server.vendor.example";

        loadingImg = findViewById(R.id.xeyeid329loading_img);
        loadingImg.setVisibility(View.GONE);
        icon2Img = findViewById(R.id.xeyeid329icon2);
        icon2Img.setVisibility(View.VISIBLE);
        app = (Mai329Application) getApplicationContext();
        // A missing theme defaults to 0, which routes to Mai329Home; a missing head type defaults
        // to 1, and only type 2 is shown in a toast and passed to ChixiaoProtocol.
        int theme = PrefsUtil.getInt(this, "theme", 0);
        NativeMai329Setting.headType = PrefsUtil.getInt(this, NativeMai329Setting.HTTPS_HEAD_KEY, 1);
        String headInfo = "OnLogin------- special head type = " + NativeMai329Setting.headType;
        if (NativeMai329Setting.headType == 2) {
            ToastHelper.showText(getApplicationContext(), "change to Special Head type 2");
            ChixiaoProtocol.setHeadType(NativeMai329Setting.headType);
        }
        // The saved theme is the home theme, which navigateAfterSplash uses to choose the
        // home screen.
        app.setHomeTheme(theme);
        // configPath must be set before loadSessionAndEnter, which reads it. The app's data dir
        // (/data/data/<package> on a device).
        AppConfig.configPath = getFilesDir().getParent() + "/" + AppConfig.configFileName;
        splashContainer = (FrameLayout) this.findViewById(R.id.xeyeid329splash_container);
        adBottomImg = (ImageView) this.findViewById(R.id.xeyeid329iv_ad_bottom);
        handler = new Handler();
        PrivacyPolicyHelper privacyHelper = new PrivacyPolicyHelper(this);
        // The flag defaults to false, so the privacy dialog appears on first launch and on every
        // launch until the user agrees.
        boolean isAgree = PrefsUtil.getBoolean(Mai329Launch.this,"IS_AGREE_PRIVACY_POLICY", false);
        if (!isAgree){
            PrivacyDialog.show(this, privacyHelper.getText(), new PrivacyDialog.Callback() {
                @Override
                public void onDisagree() {
                    // Disagreeing stores nothing, so the dialog is shown again on the next launch;
                    // the push SDK is told that consent was refused.
                    Mai329Launch.this.finish();
                    PushManager.getInstance().setPrivacyPolicyStrategy(Mai329Launch.this, false);
                }

                @Override
                public void onAgree() {
                    // The flag is saved first, then initApp runs before loadSessionAndEnter; the
                    // path for a user who already agreed (below) does not call initApp here.
                    PrefsUtil.putBoolean(Mai329Launch.this, "IS_AGREE_PRIVACY_POLICY", true);
                    Mai329Launch.this.app.initApp();
                    Mai329Launch.this.loadSessionAndEnter();
                    PushManager.getInstance().setPrivacyPolicyStrategy(Mai329Launch.this, true);
                }

                @Override
                public void onPrivacyPolicyClick() {
                    // Opens the policy text over the dialog, which stays up for a decision when
                    // the user comes back.
                    Intent i = new Intent(Mai329Launch.this, Mai329Protocol.class)
                            .putExtra("ProtocolType",Mai329Protocol.ProtocolType.PrivacyPolicy);
                    startActivity(i);
                }

                @Override
                public void onUserAgreementClick() {
                    Intent i = new Intent(Mai329Launch.this, Mai329Protocol.class)
                            .putExtra("ProtocolType", Mai329Protocol.ProtocolType.UserAgreement);
                    startActivity(i);
                }
            });
        }else{
            loadSessionAndEnter();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Loads the loading animation and gives it a linear interpolator so it runs at a steady
        // rate.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.eyea329loading_anim);
        anim.setInterpolator(new LinearInterpolator());
        super.onResume();
    }
}
