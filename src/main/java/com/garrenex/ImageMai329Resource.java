package com.garrenex;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garrenex.android.R;
import com.garrenex.fragment.MediaListFragment;

/**
 * The local media page (snapshots and recordings) as a screen of its own, opened from the more
 * page. Without a drawer the page hides nothing and its menu button does nothing; back is here.
 */
public class ImageMai329Resource extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_image_resource);
        // The layout has its own back button; finishing returns to the page that opened this
        // screen.
        findViewById(R.id.xeyeid329back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment manager restores the page itself after a recreation.
        if (savedInstanceState == null) {
            // The folder may have changed since the home's media page last loaded it.
            MediaListFragment.reloadOnResume = true;
            // Added only on a first create, so a recreation never stacks a second media page over
            // the restored one.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.xeyeid329media_content, new MediaListFragment())
                    .commit();
        }
    }
}
