/*
 * Shows the application's message list on the event page. onCreateView builds the ListView with
 * its empty view and a MessageAdapter. onResume refills the adapter from
 * Mai329Application.getMessages each time the page is shown. onDestroyView drops the adapter, so a
 * reload without a view does nothing.
 */
package com.garrenex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrenex.AppEntity.Mai329MessageInfo;
import com.garrenex.Mai329Application;
import com.garrenex.android.R;

import java.util.List;

/**
 * The system message list of the event page: the application's messages (app.getMessages()),
 * each row with device name, message and time. Re-read whenever the page is shown.
 */
public class SystemListFragment extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView; null means there is no list to fill.
     */
    private ArrayAdapter<Mai329MessageInfo> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lay_eye329_fragment_system_list, container, false);
        ListView listView = (ListView) root.findViewById(R.id.xeyeid329system_list);
        listView.setEmptyView(root.findViewById(R.id.xeyeid329system_list_empty));
        adapter = new MessageAdapter(requireActivity());
        listView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    /**
     * Replaces the adapter's contents with the current messages. A null message list leaves it
     * empty, so the empty view shows.
     */
    private void reload() {
        if (adapter == null || getActivity() == null) {
            return;
        }
        List<Mai329MessageInfo> messages = ((Mai329Application) getActivity().getApplication()).getMessages();
        // With notify-on-change off, clear and addAll do not each redraw the list; the single
        // notifyDataSetChanged below does, and it also turns notify-on-change back on.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        if (messages != null) {
            adapter.addAll(messages);
        }
        adapter.notifyDataSetChanged();
    }

    /** One row per message: name, message text and time. */
    private static class MessageAdapter extends ArrayAdapter<Mai329MessageInfo> {
        private final LayoutInflater inflater;

        MessageAdapter(Context context) {
            // Resource id 0 is passed because getView inflates its own row layout, so the base
            // class's default row view is never used.
            super(context, 0);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView already has the row layout, so only its texts are set again.
            // Every text field is rewritten, so nothing from an earlier message remains.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lay_eye329_item_system_message, parent, false);
            }
            Mai329MessageInfo info = getItem(position);
            TextView name = (TextView) convertView.findViewById(R.id.xeyeid329system_msg_name);
            TextView message = (TextView) convertView.findViewById(R.id.xeyeid329system_msg_text);
            TextView time = (TextView) convertView.findViewById(R.id.xeyeid329system_msg_time);
            String text = info.getMessage();
            // A null name or message shows as empty text.
            name.setText(info.getName() == null ? "" : info.getName());
            message.setText(text == null ? "" : text);
            time.setText(info.getTime());
            return convertView;
        }
    }
}
