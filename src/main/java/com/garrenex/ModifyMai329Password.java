/*
 * Runs the screen where a signed-in user changes their account password. Pressing save checks the
 * three fields in a fixed order: all lengths, then the old password against
 * AppConfig.userPassword, then a non-blank new password, then new and repeat matching. Only when
 * every check passes is the change sent through WebSocketClient, behind a loading dialog. The
 * reply is reduced to MSG_SUCCESS or MSG_FAILURE and posted to resultHandler, which always closes
 * the dialog and shows a toast. On success it stores the new password in the app's user info,
 * opens the login screen and finishes this screen, plus Mai329Home and Mai329Account when
 * Mai329Home.instance is set.
 */
package com.garrenex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.garrenex.AppEntity.ToastHelper;
import com.garrenex.CustomWiget.View.LoadingDialog;
import com.garrenex.Utils.AppConfig;
import com.garrenex.android.R;

public class ModifyMai329Password extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private Button backButton;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText againPasswordInput;
    /**
     * The values 2 and 3 are only used to talk to resultHandler, which tests just for MSG_FAILURE,
     * so any other what value is handled as a success.
     */
    public static final int MSG_SUCCESS = 2;
    public static final int MSG_FAILURE = 3;

    private Button saveButton;
    Mai329Application app;
    LoadingDialog loadingDialog;

    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before checking the result, so it closes on both outcomes.
            ModifyMai329Password.this.loadingDialog.dismiss();
            if (msg.what == MSG_FAILURE) {
                Toast.makeText(ModifyMai329Password.this,getResources().getString(R.string.server_eyechar329fail),Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ModifyMai329Password.this,getResources().getString(R.string.modify_eyechar329success),Toast.LENGTH_SHORT).show();
                // The application context is cast to Mai329Application here, as in onCreate, so
                // the user info is read fresh when the reply arrives.
                ModifyMai329Password.this.app = (Mai329Application) ModifyMai329Password.this.getApplicationContext();
                // With no user info the success toast still shows, but the stored password is not
                // updated and the screen stays open without going to login.
                if (ModifyMai329Password.this.app.getUserInfo() == null) return;
                // The repeat field is used because onClick only sends the request when it equals
                // the new field.
                ModifyMai329Password.this.app.getUserInfo().setPassword(ModifyMai329Password.this.againPasswordInput.getText().toString());

                ModifyMai329Password.this.startActivity(new Intent(ModifyMai329Password.this, UserMai329Login.class).
                        putExtra("isFromLogout", true));
                ModifyMai329Password.this.finish();
                // Only Mai329Home.instance is checked, yet Mai329Account.instance is finished
                // too.
                if(Mai329Home.instance != null){
                    Mai329Account.instance.finish();
                    Mai329Home.instance.finish();
                }
            }
        }
    };

    /**
     * The input filter caps each field at 15 characters, while isLengthValid rejects anything over
     * 14. A 15-character entry can therefore be typed but is then refused with a toast.
     */
    InputFilter[] inputFilters = {
            new InputFilter.LengthFilter(15)
    };

    /**
     * 校验 输入密码长度须小于15位
     * @return boolean 达到15位 false
     */
    boolean isLengthValid(String password){
        // Each field is tested on its own: "abcdefghijklmn" (14 characters) passes, and an empty
        // string also passes here; emptiness is checked later in onClick.
        boolean flag = true;
        if (password.length()>14){
            flag = false;
        }
        return flag;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xeyeid329back_btn:
                this.finish();
                break;
            case R.id.xeyeid329btnSave:
                // 旧密码与新密码规则校验
                if(!isLengthValid(oldPasswordInput.getText().toString()) || !isLengthValid(newPasswordInput.getText().toString()) || !isLengthValid(againPasswordInput.getText().toString())) {
                    // Refused with a toast when any field is too long.
                    ToastHelper.show(this, R.string.more_password_too_long);
                    return;
                }
                // 旧密码正确
                if (oldPasswordInput.getText().toString().equals(AppConfig.userPassword)) {
                    // 新密码
                    if (!TextUtils.isEmpty(newPasswordInput.getText().toString())) {
                        // The first test catches an empty field; this one catches spaces only,
                        // e.g. "   " is not empty, but trimmed it is, so it gets the error toast.
                        if (!TextUtils.isEmpty(newPasswordInput.getText().toString().trim())) {
                            // 两次新密码一致
                            if (newPasswordInput.getText().toString().equals(againPasswordInput.getText().toString())) {
                                this.loadingDialog.show();
                                // The old password sent is AppConfig.userPassword, which the check
                                // above has shown equals what was typed. The reply Handler is
                                // created on the UI thread, so handleMessage runs there.
                                WebSocketClient.getInstance().modifyPassword(AppConfig.userPassword, againPasswordInput.getText().toString(), new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        ResponseCommon responseCommon = (ResponseCommon) msg.obj;
                                        // A missing reply object or header counts as failure, as
                                        // does any header code other than 200; e.g. code 401 posts
                                        // MSG_FAILURE.
                                        if (responseCommon == null || responseCommon.header == null) {
                                            ModifyMai329Password.this.resultHandler.sendEmptyMessage(ModifyMai329Password.MSG_FAILURE);
                                        } else if (responseCommon.header.code == 200) {
                                            ModifyMai329Password.this.resultHandler.sendEmptyMessage(ModifyMai329Password.MSG_SUCCESS);
                                        } else {
                                            ModifyMai329Password.this.resultHandler.sendEmptyMessage(ModifyMai329Password.MSG_FAILURE);
                                        }
                                        super.handleMessage(msg);
                                    }
                                });
                            } else {
                                Toast.makeText(this,getResources().getString(R.string.different_eyechar329password),Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            ToastHelper.show(this, R.string.password_eyechar329error);
                        }
                    }else{
                        ToastHelper.show(this, R.string.password_eyechar329error);
                    }
                } else {
                    Toast.makeText(this,getResources().getString(R.string.password_eyechar329error),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app reference is set here so it is in place before any click, and it is set again in
        // resultHandler on success.
        app = (Mai329Application) getApplicationContext();
        setContentView(R.layout.lay_eye329_lchange_password);
        backButton = (Button) findViewById(R.id.xeyeid329back_btn);
        this.oldPasswordInput = (EditText) findViewById(R.id.xeyeid329old_password);
        this.newPasswordInput = (EditText) findViewById(R.id.xeyeid329new_password);
        this.againPasswordInput = (EditText) findViewById(R.id.xeyeid329again_password);

        // 限制输入
        this.oldPasswordInput.setFilters(inputFilters);
        this.newPasswordInput.setFilters(inputFilters);
        this.againPasswordInput.setFilters(inputFilters);

        this.backButton.setOnClickListener(this);
        this.oldPasswordInput.setOnFocusChangeListener(this);
        this.newPasswordInput.setOnFocusChangeListener(this);
        this.againPasswordInput.setOnFocusChangeListener(this);
        this.saveButton = (Button) findViewById(R.id.xeyeid329btnSave);
        this.saveButton.setOnClickListener(this);
        // The dialog is built once with its message here; onClick only calls show, and
        // resultHandler dismisses it.
        this.loadingDialog = new LoadingDialog(this);
        this.loadingDialog.showMessageRes(R.string.eyechar329modify_pass);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
