package com.garrenex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseUserInfo;
import com.Player.web.websocket.WebSocketClient;
import com.garrenex.AppEntity.DevConfigParser;
import com.garrenex.AppEntity.LoginErrorCodes;
import com.garrenex.AppEntity.StoragePaths;
import com.garrenex.AppEntity.ToastHelper;
import com.garrenex.AppEntity.UserInfo;
import com.garrenex.CustomWiget.View.LoadingDialog;
import com.garrenex.Utils.AppConfig;
import com.garrenex.Utils.NodeUtils;
import com.garrenex.android.R;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import player.sdk.core.DeviceSession;

/**
 * Account login. A successful login fills Mai329Application (user, session, node list), writes the
 * config file that Mai329Launch reads at the next start, and opens the home screen of the chosen
 * style. With auto-login on and remembered credentials it logs in by itself.
 */
public class UserMai329Login extends AppCompatActivity implements View.OnClickListener {
    /**
     * File of the logged-in account's play list, which LivePlayFragment saves when it stops and
     * the home screen restores. Null until a login succeeds.
     */
    public static String accountFilePath;

    private Mai329Application app;
    private EditText userInput;
    private EditText passwordInput;
    private CheckBox autoLoginBox;
    private TextView errorText;
    private LoadingDialog loadingDialog;
    // Same file MoreFragment writes LOGIN_AUTO 0 to on logout.
    private SharedPreferences accountPrefs;

    /**
     * Returns the saved config, or null when there is none.
     */
    private DevConfigParser readConfig() {
        // On the first start there is no file yet, so the form stays empty and no auto-login
        // happens.
        if (!new File(AppConfig.configPath).exists()) {
            return null;
        }
        DevConfigParser parser = new DevConfigParser();
        try {
            String text = parser.readFile(AppConfig.configPath);
            // A null text is treated like a read failure: there is no saved account.
            if (text == null) {
                return null;
            }
            parser.parseConfig(text);
        } catch (IOException e) {
            return null;
        }
        return parser;
    }

    /**
     * Writes one Item element with the attributes DevConfigParser reads. The password is kept only
     * when the user chose to be remembered (auto-login).
     */
    private void writeConfig(String user, String password, boolean remember) {
        try {
            File file = new File(AppConfig.configPath);
            file.getParentFile().mkdirs();
            // Opening the stream empties the file, so each login replaces the previous account's
            // entry and only one account is kept.
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", Boolean.TRUE);
            serializer.startTag(null, "Config");
            serializer.startTag(null, "Item");
            // Mai329Launch logs the client out when this differs from the current host.
            serializer.attribute(null, "server", AppConfig.serverHost == null ? "" : AppConfig.serverHost);
            serializer.attribute(null, "username", user);
            // With remember false the stored password is empty and remember is "false", so
            // onCreate leaves the password field blank and does not log in by itself.
            serializer.attribute(null, "password", remember ? password : "");
            serializer.attribute(null, "remember", String.valueOf(remember));
            serializer.endTag(null, "Item");
            serializer.endTag(null, "Config");
            serializer.endDocument();
            writer.close();
        } catch (IOException e) {
            // A failed write is only printed; the login still goes on to the home screen.
            e.printStackTrace();
        }
    }

    /**
     * The handler is created on the UI thread (from onClick or onCreate), so handleMessage runs
     * there and may touch the views and the dialog.
     */
    @SuppressLint("HandlerLeak")
    private void login(final String user, final String password) {
        errorText.setText("");
        loadingDialog.show();
        WebSocketClient.getInstance().login(user, password, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loadingDialog.dismiss();
                ResponseCommon response = (ResponseCommon) msg.obj;
                // Without a reply the handler's code stands for the error.
                int code = response == null || response.header == null ? msg.what : response.header.code;
                // 200 is the server's success code, the same one AlarmEnabler checks.
                if (code == 200) {
                    onLoggedIn(user, password);
                } else {
                    errorText.setText(LoginErrorCodes.getErrorMessage(code, UserMai329Login.this));
                }
            }
        });
    }

    private void onLoggedIn(String user, String password) {
        ResponseUserInfo serverUser = WebSocketClient.getInstance().getUserInfo();
        // Without user info from the server the account counts as not a guest.
        app.setUserInfo(new UserInfo(user, password, serverUser != null && serverUser.isGuest()));
        // One DeviceSession per process; later logins reuse it.
        if (app.getPlayer() == null) {
            app.setPlayer(new DeviceSession());
        }
        NodeUtils.reloadNodes(app.getPlayer(), app);
        // ModifyMai329Password checks the old password against userPassword.
        AppConfig.userPassword = password;
        AppConfig.username = user;
        AppConfig.password = password;
        // Snapshots and recordings go to folders of this account on this server.
        StoragePaths.setupDevicePaths(this, AppConfig.serverHost, AppConfig.appId, user);
        // For example, user "demo" gives files/demo_nodes.dat. It is set before the home screen
        // starts because that screen restores the list from this file.
        accountFilePath = getFilesDir() + "/" + user + "_nodes.dat";

        boolean remember = autoLoginBox.isChecked();
        writeConfig(user, password, remember);
        // commit is synchronous, so the flag is stored before this screen finishes.
        accountPrefs.edit().putInt("LOGIN_AUTO", remember ? 1 : 0).commit();

        // Same choice as Mai329Launch and Mai329Themes: home theme 1 is the second home style.
        if (app.getHomeTheme() == 1) {
            startActivity(new Intent(this, MainMai329Style.class));
        } else {
            startActivity(new Intent(this, Mai329Home.class));
        }
        // Finishing keeps Back on the home screen from returning to the login form.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xeyeid329back_btn:
                finish();
                break;
            case R.id.xeyeid329btn_login:
                String user = userInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Only empty text is refused; a user name of spaces is sent as typed.
                if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
                    ToastHelper.show(this, R.string.scr_login_empty);
                    return;
                }
                login(user, password);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_user_login);
        app = (Mai329Application) getApplicationContext();
        // Mai329Launch sets the path; the same one is built here when this screen is the first
        // one of the process.
        if (AppConfig.configPath == null) {
            // The parent of getFilesDir() is the app's data folder, so the file sits beside
            // files/, not inside it.
            AppConfig.configPath = getFilesDir().getParent() + "/" + AppConfig.configFileName;
        }
        findViewById(R.id.xeyeid329back_btn).setOnClickListener(this);
        findViewById(R.id.xeyeid329btn_login).setOnClickListener(this);
        userInput = (EditText) findViewById(R.id.xeyeid329et_user);
        passwordInput = (EditText) findViewById(R.id.xeyeid329et_password);
        autoLoginBox = (CheckBox) findViewById(R.id.xeyeid329cb_auto_login);
        errorText = (TextView) findViewById(R.id.xeyeid329tv_login_error);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showMessageRes(R.string.scr_logging_in);
        accountPrefs = getSharedPreferences(Mai329Account.class.getSimpleName(), MODE_PRIVATE);

        // A missing key reads as 0, so auto-login is off until a login with the box checked stores
        // 1.
        boolean autoLogin = accountPrefs.getInt("LOGIN_AUTO", 0) == 1;
        autoLoginBox.setChecked(autoLogin);
        DevConfigParser config = readConfig();
        if (config != null) {
            userInput.setText(config.username);
            if (config.remember) {
                passwordInput.setText(config.password);
            }
        }
        // A logout or a password change comes with "isFromLogout" and always shows the form.
        if (autoLogin && config != null && config.remember && !TextUtils.isEmpty(config.username)
                && !getIntent().getBooleanExtra("isFromLogout", false)) {
            // The password comes from the file, which holds it only when remember was true.
            login(config.username, config.password);
        }
    }
}
