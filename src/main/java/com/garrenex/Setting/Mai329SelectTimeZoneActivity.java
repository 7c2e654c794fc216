/*
 * Lists the entries of the eyechar329time_zone_name string array as a single-choice list and
 * returns the tapped entry. Each bean keeps the full string as its label and the first nine
 * characters as stringValue. A tap sends that bean back under "SelectTimeZone" with RESULT_OK and
 * closes the screen. The screen reads no extras from its intent.
 */
package com.garrenex.Setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrenex.Adapter.Mai329SingleSelectAdapter;
import com.garrenex.AppEntity.Mai329SingleSelectBean;
import com.garrenex.android.R;

import java.io.Serializable;
import java.util.ArrayList;

public class Mai329SelectTimeZoneActivity extends AppCompatActivity {

    private Mai329SingleSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_activity_select_time_zone);

        findViewById(R.id.xeyeid329back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recycler = (RecyclerView) findViewById(R.id.xeyeid329recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Mai329SingleSelectAdapter(R.layout.lay_eye329_item_single_select);
        adapter.bindToRecyclerView(recycler);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The position indexes the adapter data, which follows the array order because
                // each entry becomes exactly one bean.
                intent.putExtra("SelectTimeZone", (Serializable) Mai329SelectTimeZoneActivity.this.adapter.getData().get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        String[] timeZones = getResources().getStringArray(R.array.eyechar329time_zone_name);
        ArrayList<Mai329SingleSelectBean> data = new ArrayList<>();
        for (int i = 0; i < timeZones.length; i++) {
            Mai329SingleSelectBean bean = new Mai329SingleSelectBean();
            // Every array entry must have at least nine characters, or substring throws
            // StringIndexOutOfBoundsException and onCreate fails; callers get this prefix as the
            // value, not the label.
            bean.setStringValue(timeZones[i].substring(0, 9));
            bean.setText(timeZones[i]);
            data.add(bean);
        }
        adapter.replaceData(data);
    }

    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, Mai329SelectTimeZoneActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
