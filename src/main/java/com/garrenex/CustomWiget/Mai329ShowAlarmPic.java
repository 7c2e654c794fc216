/*
 * Activity that sets its layout, makes the back view finish the activity, and hands the "PicUrl"
 * extra to Glide to load into the image view.
 */
package com.garrenex.CustomWiget;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.garrenex.android.R;

/**
 * Shows an alarm picture full screen. Extra in: "PicUrl" (String), the image URL.
 */
public class Mai329ShowAlarmPic extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_show_alarm_pic);
        findViewById(R.id.xeyeid329alarm_pic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.xeyeid329alarm_pic_image);
        String picUrl = getIntent().getStringExtra("PicUrl");
        // Without the extra, Glide is never called and the image view keeps only what the layout
        // gives it.
        if (picUrl != null) {
            Glide.with(this).load(picUrl).into(imageView);
        }
    }
}
