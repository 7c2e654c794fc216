/*
 * Lists sensor types from a string-array resource so the caller can choose one. Each row is built
 * by SensorTypeAdapter from that array. A tapped row sets the activity result to RESULT_OK with
 * its 1-based index in the "Sensor" extra and closes the screen. The back button closes the screen
 * without setting a result.
 */
package com.garrenex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.Source.TAlarmMotionDetect;
import com.garrenex.Adapter.SensorTypeAdapter;
import com.garrenex.android.R;

public class MotionMai329Detect extends AppCompatActivity {
    player.sdk.core.PlayerConfig playerConfig;
    Mai329Application app;
    private SensorTypeAdapter adapter;
    private ListView listView;
    private String[] sensorTypes;

    String currentId;
    String deviceName;

    TAlarmMotionDetect motionDetect;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_lalarm_motiondetect);
        app = (Mai329Application) getApplicationContext();
        // Both extras are read into fields when the screen is created; the list and the result do
        // not use them.
        this.currentId = getIntent().getStringExtra("currentId");
        this.deviceName = getIntent().getStringExtra("deviceName");
        listView = (ListView) findViewById(R.id.xeyeid329list);
        // The length of this array sets the row count, so the "Sensor" value ranges from 1 up to
        // that length.
        this.sensorTypes = getResources().getStringArray(R.array.eyechar329sensor_type);
        adapter = new SensorTypeAdapter(this, sensorTypes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The "Sensor" extra is 1-based: the first row returns 1, the third returns 3.
                // Pressing back returns no result.
                MotionMai329Detect.this.setResult(RESULT_OK, new Intent().putExtra("Sensor", position+1));
                MotionMai329Detect.this.finish();
            }
        });
        findViewById(R.id.xeyeid329back_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MotionMai329Detect.this.finish();
            }
        });
    }
}
