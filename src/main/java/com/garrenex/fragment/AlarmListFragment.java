package com.garrenex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garrenex.Adapter.AlarmEventAdapter;
import com.garrenex.AppEntity.Mai329MessageInfo;
import com.garrenex.Mai329Application;
import com.garrenex.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The alarm list of the event page: AlarmEventAdapter over the application's pending alarm
 * messages, optionally filtered by a search key (device name or message).
 */
public class AlarmListFragment extends Fragment {
    private ListView listView;
    private AlarmEventAdapter adapter;
    /**
     * Never null: search maps null to empty, and empty means no filter.
     */
    private String searchKey = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lay_eye329_fragment_alarm_list, container, false);
        listView = (ListView) root.findViewById(R.id.xeyeid329alarm_list);
        listView.setEmptyView(root.findViewById(R.id.xeyeid329alarm_list_empty));
        adapter = new AlarmEventAdapter(requireActivity());
        listView.setAdapter(adapter);
        refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a refresh after the view is gone returns early instead of touching the old
        // list.
        listView = null;
        adapter = null;
    }

    /**
     * Re-reads the pending alarms and shows those matching the current search key. Before the
     * view exists this does nothing; the list is filled when the view is created.
     */
    public void refresh() {
        FragmentActivity activity = getActivity();
        if (adapter == null || activity == null) {
            return;
        }
        List<Mai329MessageInfo> pending = ((Mai329Application) activity.getApplication()).getPendingMessages();
        if (pending == null) {
            // A null list from the application is shown as empty.
            pending = new ArrayList<>();
        }
        if (searchKey.isEmpty()) {
            adapter.setAlarmList(pending);
            return;
        }
        // Lower-cased once with the root locale, as contains() does, so matching does not depend
        // on the device language.
        String key = searchKey.toLowerCase(Locale.ROOT);
        List<Mai329MessageInfo> found = new ArrayList<>();
        for (Mai329MessageInfo info : pending) {
            String message = info.getMessage();
            if (contains(info.getName(), key)
                    || (message != null && contains(message, key))) {
                found.add(info);
            }
        }
        adapter.setAlarmList(found);
    }

    /** Shows the pending alarms whose device name or message contains key; empty shows all. */
    public void search(String key) {
        // Trimmed, so a key of only spaces shows every alarm.
        searchKey = key == null ? "" : key.trim();
        refresh();
    }

    private static boolean contains(String text, String lowerKey) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(lowerKey);
    }
}
