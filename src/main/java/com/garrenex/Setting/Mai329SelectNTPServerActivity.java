/*
 * Shows a device's NTP servers as a single-choice list and returns the one the user taps. launch
 * packs the server list into the intent, and onCreate unpacks it. Each non-null entry becomes a
 * Mai329SingleSelectBean that feeds the adapter. A tap sends that bean back under
 * "SelectNTPServer" with RESULT_OK and closes the screen.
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
import com.garrenex.AppEntity.Json.Mai329DevTimeRep;
import com.garrenex.AppEntity.Mai329SingleSelectBean;
import com.garrenex.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Mai329SelectNTPServerActivity extends AppCompatActivity {

    private Mai329SingleSelectAdapter adapter;
    private ArrayList<Mai329DevTimeRep.ValueBean.SrvListBean> ntpServers;

    public static void launch(Activity activity, int code, List<Mai329DevTimeRep.ValueBean.SrvListBean> list) {
        Intent intent = new Intent(activity, Mai329SelectNTPServerActivity.class);
        // The raw cast requires the caller to pass an ArrayList; any other List implementation
        // throws ClassCastException here.
        intent.putParcelableArrayListExtra("NTP_LIST", (ArrayList) list);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_activity_select_ntpserver);

        // Null when the caller put no list under this key; the guard below then leaves the list
        // empty.
        ntpServers = getIntent().getParcelableArrayListExtra("NTP_LIST");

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
                // The bean is read from the adapter rather than from ntpServers, because skipped
                // null entries make positions in the two lists differ.
                intent.putExtra("SelectNTPServer", (Serializable) Mai329SelectNTPServerActivity.this.adapter.getData().get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        if (ntpServers != null) {
            ArrayList<Mai329SingleSelectBean> data = new ArrayList<>();
            for (Mai329DevTimeRep.ValueBean.SrvListBean srvListBean : ntpServers) {
                if (srvListBean == null) {
                    continue;
                }
                Mai329SingleSelectBean bean = new Mai329SingleSelectBean();
                // For address "host" and port 123 the bean gets intValue 123, stringValue "host"
                // and text "host:123", so the caller gets address and port back without parsing
                // the label.
                bean.setIntValue(srvListBean.getSrv_port());
                bean.setStringValue(srvListBean.getSrv_addr());
                bean.setText(srvListBean.getSrv_addr() + ":" + srvListBean.getSrv_port());
                data.add(bean);
            }
            adapter.replaceData(data);
        }
    }
}
