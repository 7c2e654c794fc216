package com.garrenex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrenex.AppEntity.UserInfo;
import com.garrenex.android.R;

/**
 * Account page: the logged-in user's name and a row to change the password. Its class name is also
 * the name of the prefs file holding LOGIN_AUTO.
 */
public class Mai329Account extends AppCompatActivity implements View.OnClickListener {
    /**
     * Finished by ModifyMai329Password after a password change. Kept after destroy: that caller
     * finishes it without a null check.
     */
    public static Mai329Account instance;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xeyeid329back_btn:
                finish();
                break;
            case R.id.xeyeid329rl_change_password:
                // Not finished here: the password screen finishes this page itself after a
                // successful change.
                startActivity(new Intent(this, ModifyMai329Password.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_account);
        // Set on every create, so after a recreation the password screen finishes the newest
        // instance.
        instance = this;
        findViewById(R.id.xeyeid329back_btn).setOnClickListener(this);
        findViewById(R.id.xeyeid329rl_change_password).setOnClickListener(this);
        UserInfo user = ((Mai329Application) getApplicationContext()).getUserInfo();
        // Without a logged-in user the name view keeps its layout text.
        if (user != null) {
            ((TextView) findViewById(R.id.xeyeid329tv_user_name)).setText(user.getUserName());
        }
    }
}
