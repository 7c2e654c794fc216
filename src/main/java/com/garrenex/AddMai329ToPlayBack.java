/*
 * Lists the cameras returned by app.collectCameraNodes. DVR rows expand or collapse, and camera
 * rows toggle their membership in chosen. Each DVR click flips that node's expand flag, rebuilds
 * nodes from the application and drops chosen entries that are no longer listed. OK builds the
 * result by walking nodes and keeping those in chosen, or shows a toast and stays open when
 * nothing is chosen.
 */
package com.garrenex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrenex.AppEntity.Mai329PlayNode;
import com.garrenex.AppEntity.ToastHelper;
import com.garrenex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the cameras to play from the account's camera list. A DVR row opens or closes its
 * channels; camera rows are checked. OK returns the checked cameras in list order.
 */
public class AddMai329ToPlayBack extends AppCompatActivity implements View.OnClickListener {
    /**
     * Result extra: ArrayList&lt;Mai329PlayNode&gt; (Serializable) of the chosen cameras.
     */
    public static final String EXTRA_NODES = "nodes";

    private Mai329Application app;
    /**
     * Replaced by a new list from the application on every DVR toggle. The adapter reads this
     * field on each call, so it sees the replacement.
     */
    private List<Mai329PlayNode> nodes = new ArrayList<>();
    /**
     * Chosen cameras in click order. contains, remove and retainAll all compare with
     * Mai329PlayNode's equals.
     */
    private final ArrayList<Mai329PlayNode> chosen = new ArrayList<>();
    private NodeAdapter adapter;

    class NodeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return nodes.size();
        }

        @Override
        public Object getItem(int position) {
            return nodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.lay_eye329_item_add_playback, parent, false);
            }
            Mai329PlayNode node = nodes.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.xeyeid329tv_node_name);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.xeyeid329cb_node);
            if (node.isDvr()) {
                // "- " marks an expanded DVR and "+ " a collapsed one; DVR rows get no check box.
                name.setText((node.isExanble ? "- " : "+ ") + node.getName());
                check.setVisibility(View.GONE);
            } else {
                // Channels of a DVR are indented under it.
                name.setText((node.parentIsDvr ? "    " : "") + node.getName());
                check.setVisibility(View.VISIBLE);
                // The check is recomputed from chosen on every bind, so a recycled row never keeps
                // another row's check.
                check.setChecked(chosen.contains(node));
            }
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xeyeid329back_btn:
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish();
                break;
            case R.id.menuxeyeid329btn1:
                // With nothing chosen, the screen stays open and no result is set.
                if (chosen.isEmpty()) {
                    ToastHelper.show(this, R.string.scr_add_play_none);
                    return;
                }
                // Returned in the order of the list, not of the clicks.
                ArrayList<Mai329PlayNode> result = new ArrayList<>();
                for (Mai329PlayNode node : nodes) {
                    if (chosen.contains(node)) {
                        result.add(node);
                    }
                }
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_NODES, result));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_add_to_playback);
        app = (Mai329Application) getApplicationContext();
        findViewById(R.id.xeyeid329back_btn).setOnClickListener(this);
        findViewById(R.id.menuxeyeid329btn1).setOnClickListener(this);

        nodes = app.collectCameraNodes();
        adapter = new NodeAdapter();
        ListView listView = (ListView) findViewById(R.id.xeyeid329lv_nodes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Mai329PlayNode node = nodes.get(position);
                if (node.isDvr()) {
                    // The expand flag lives on the app's node, which collectCameraNodes reads.
                    node.isExanble = !node.isExanble;
                    nodes = app.collectCameraNodes();
                    // Channels of a closed DVR can no longer be chosen.
                    chosen.retainAll(nodes);
                } else if (!chosen.remove(node)) {
                    chosen.add(node);
                }
                // Refreshes both cases. After a DVR toggle the row count can change, because nodes
                // was replaced.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
