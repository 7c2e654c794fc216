package com.garrenex;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garrenex.android.R;

/**
 * Help page opened from the more page and from AboutMai329Version. It has no behaviour of its own: a titled screen whose back button
 * closes it.
 */
public class HelpMai329About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_help_about);
        findViewById(R.id.xeyeid329back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes the screen; nothing is returned to the caller.
                finish();
            }
        });
    }
}
