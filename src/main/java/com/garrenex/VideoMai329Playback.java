/*
 * Plays one local video file. onCreate reads the full path from the "fileName" extra, shows the
 * file's name as the title, attaches a MediaController and starts the VideoView on a file URI.
 * onDestroy stops playback, and the back button only finishes the activity.
 */
package com.garrenex;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrenex.android.R;

import java.io.File;

/**
 * Plays a local recording with the platform VideoView. "fileName" is the full path.
 */
public class VideoMai329Playback extends AppCompatActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_video_playback);
        findViewById(R.id.xeyeid329back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String filePath = getIntent().getStringExtra("fileName");
        ((TextView) findViewById(R.id.titlexeyeid329name)).setText(new File(filePath).getName());
        videoView = (VideoView) findViewById(R.id.xeyeid329video_view);
        // The MediaController gives the user play, pause and seek controls over the VideoView.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.fromFile(new File(filePath)));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // stopPlayback stops the video and releases the VideoView's player before the activity is
        // torn down.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
