/*
 * Turns the channel numbers given to launch into one row each, labelled with the number plus one,
 * and returns the tapped row as "SelectChannel". Back finishes without setting a result, so the
 * caller gets RESULT_CANCELED and no data.
 */
package com.garrenex.Setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrenex.Adapter.Mai329SingleSelectAdapter;
import com.garrenex.AppEntity.Mai329SingleSelectBean;
import com.garrenex.android.R;

import java.util.ArrayList;

/**
 * Lets the user pick one of the given channels. The result "SelectChannel" is a Parcelable row bean
 * whose int value is the channel (numbered from 0, shown from 1).
 */
public class Mai329SelectChannelActivity extends AppCompatActivity {

    private Mai329SingleSelectAdapter adapter;

    /**
     * Channels are shown in the order of this list, and it may hold any subset of channels.
     */
    public static void launch(Activity activity, int requestCode, ArrayList<Integer> channels) {
        Intent intent = new Intent(activity, Mai329SelectChannelActivity.class);
        intent.putIntegerArrayListExtra("channels", channels);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_activity_select_channel);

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
                // this.adapter names the field, because the listener's parameter is also called
                // adapter; the cast chooses the Parcelable putExtra overload.
                intent.putExtra("SelectChannel", (Parcelable) Mai329SelectChannelActivity.this.adapter.getData().get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        ArrayList<Integer> channels = getIntent().getIntegerArrayListExtra("channels");
        ArrayList<Mai329SingleSelectBean> data = new ArrayList<>();
        // A missing extra gives an empty list rather than an error.
        if (channels != null) {
            for (int channel : channels) {
                Mai329SingleSelectBean bean = new Mai329SingleSelectBean();
                bean.setIntValue(channel);
                // The label is one higher than the stored value: channel 0 is shown as 1 and
                // returns 0.
                bean.setText(getString(R.string.scr_channel_n, channel + 1));
                data.add(bean);
            }
        }
        adapter.replaceData(data);
    }
}
