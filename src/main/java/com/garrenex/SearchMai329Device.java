/*
 * Runs a blocking device search on a worker thread, turns each raw result into a
 * Mai329SearchDeviceInfo and lists them. The static devices list is the only store: the adapter
 * reads it on every call instead of keeping a copy, so a refresh is just a notifyDataSetChanged
 * after the list is replaced or its entries edited. The edit screens opened from a row change that
 * same list, which is why onResume refreshes the rows.
 */
package com.garrenex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.Source.TSearchDevInfo;
import com.garrenex.AppEntity.ToastHelper;
import com.garrenex.CustomWiget.View.LoadingDialog;
import com.garrenex.Utils.Mai329SearchDeviceInfo;
import com.garrenex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the LAN for devices and lists their names and addresses. A row opens
 * ModifyMai329SearchDevice; the edit screens write their changes back into {@link #devices}.
 */
public class SearchMai329Device extends AppCompatActivity implements View.OnClickListener {
    /**
     * Devices of the last search, in list order. ModifyMai329SearchDeviceParameters replaces
     * entries by position after a successful edit.
     */
    public static List<Mai329SearchDeviceInfo> devices;

    private Mai329Application app;
    private LoadingDialog loadingDialog;
    private DeviceAdapter adapter;

    /**
     * Reads the static devices list on every call, so replacing or editing that list needs only a
     * notifyDataSetChanged here.
     */
    class DeviceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // devices stays null until the first search finishes on the UI thread; a count of 0
            // until then keeps the list from asking for any row.
            return devices == null ? 0 : devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, matching the position the edit screens use to
            // find an entry.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled; simple_list_item_2 gives text1 for the device name and text2
                // for the address and device id.
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            Mai329SearchDeviceInfo info = devices.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getSDevName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(info.sIpaddr_1 + "  " + info.sDevId);
            return convertView;
        }
    }

    /**
     * Copies the fields a search reports into the type the edit screens work on; the single
     * address, netmask and gateway found go into the _1 fields.
     */
    private static Mai329SearchDeviceInfo toInfo(TSearchDevInfo found) {
        Mai329SearchDeviceInfo info = new Mai329SearchDeviceInfo();
        info.sDevId = found.sDevId;
        info.sDevName = found.sDevName;
        info.sIpaddr_1 = found.sIpaddr;
        info.sNetmask_1 = found.sNetmask;
        info.sGateway_1 = found.sGateway;
        info.iDevPort = found.iDevPort;
        info.bIfEnableDhcp = found.bIfEnableDhcp;
        return info;
    }

    /**
     * The search blocks, so it runs on a worker thread; the list is replaced on the UI thread.
     */
    private void search() {
        // Shown on the UI thread before the worker starts; it is dismissed only in the UI-thread
        // callback below.
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                // Built locally and handed over only on the UI thread, so the adapter never sees a
                // half-filled list.
                final List<Mai329SearchDeviceInfo> result = new ArrayList<>();
                for (TSearchDevInfo found : app.getPlayer().searchDevices()) {
                    result.add(toInfo(found));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Replaced wholesale, so rows from an earlier search disappear even when
                        // this search finds nothing.
                        devices = result;
                        adapter.notifyDataSetChanged();
                        // An empty result leaves an empty list plus a toast, rather than keeping
                        // the old rows.
                        if (result.isEmpty()) {
                            ToastHelper.show(SearchMai329Device.this, R.string.scr_search_none);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xeyeid329back_btn:
                finish();
                break;
            case R.id.menuxeyeid329btn1:
                search();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_search_device);
        app = (Mai329Application) getApplicationContext();
        loadingDialog = new LoadingDialog(this);
        // The message is set once here; every later search reuses this dialog.
        loadingDialog.showMessageRes(R.string.scr_searching);
        findViewById(R.id.xeyeid329back_btn).setOnClickListener(this);
        findViewById(R.id.menuxeyeid329btn1).setOnClickListener(this);
        adapter = new DeviceAdapter();
        ListView listView = (ListView) findViewById(R.id.xeyeid329lv_devices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry and its index go along together; the edit screens write their result
                // back at that index in devices.
                startActivity(new Intent(SearchMai329Device.this, ModifyMai329SearchDevice.class)
                        .putExtra("node", devices.get(position))
                        .putExtra("position", position));
            }
        });
        // A search starts as soon as the screen opens; the menu button repeats it.
        search();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows names and addresses changed by the edit screens.
        adapter.notifyDataSetChanged();
    }
}
