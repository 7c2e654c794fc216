package com.garrenex;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garrenex.android.R;

/**
 * AP Wi-Fi setting page opened from the more page. It has no behaviour of its own: a titled screen whose back button
 * closes it.
 */
public class ApMai329WifiSetting extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_ap_wifi_setting);
        // Back only closes the screen. Nothing is saved or returned.
        findViewById(R.id.xeyeid329back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
