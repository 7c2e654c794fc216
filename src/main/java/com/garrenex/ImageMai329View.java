package com.garrenex;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrenex.AppEntity.DevListItem;
import com.garrenex.android.R;
import com.garrenex.fragment.MediaListFragment;

/**
 * Shows one snapshot of the local media list. "position" indexes MediaListFragment.mediaList,
 * whose items keep the file path in deviceId and the file name in ipAddress.
 */
public class ImageMai329View extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_image_view);
        findViewById(R.id.xeyeid329back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Reads the shared static list, so the position must still be valid in it when this screen
        // opens; without the extra the first item is shown. A file that cannot be decoded leaves
        // the image empty.
        DevListItem item = MediaListFragment.mediaList.get(getIntent().getIntExtra("position", 0));
        ((TextView) findViewById(R.id.titlexeyeid329name)).setText(item.ipAddress);
        ((ImageView) findViewById(R.id.xeyeid329iv_image)).setImageBitmap(BitmapFactory.decodeFile(item.deviceId));
    }
}
