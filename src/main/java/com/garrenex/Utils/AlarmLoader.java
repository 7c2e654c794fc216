package com.garrenex.Utils;

import android.app.Activity;

import com.Player.web.response.AlarmEvent;
import com.Player.web.websocket.WebSocketClient;
import com.garrenex.AlarmEventFragment;
import com.garrenex.AppEntity.Mai329MessageInfo;
import com.garrenex.Mai329Application;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the alarm page's messages off the UI thread: the alarm list saved in AlarmList.xml plus
 * the events the cloud server holds (new ones arrive unread). Alarms end up in
 * app.getPendingMessages(), system messages in app.getMessages(), newest first. Then, on the UI
 * thread, the unread counts go to the CountCallback and the RefreshCallback is called.
 */
public class AlarmLoader extends Thread {

    /**
     * Location of AlarmList.xml; set by the alarm list, defaulted to the app data dir here.
     */
    public static String alarmListPath;

    public interface RefreshCallback {
        void onRefresh();
    }

    private final Activity activity;
    private final AlarmEventFragment.CountCallback countCallback;
    private final RefreshCallback refreshCallback;

    public AlarmLoader(Activity activity, AlarmEventFragment.CountCallback countCallback, RefreshCallback refreshCallback) {
        this.activity = activity;
        this.countCallback = countCallback;
        this.refreshCallback = refreshCallback;
    }

    @Override
    public void run() {
        final Mai329Application app = (Mai329Application) activity.getApplication();
        if (alarmListPath == null) {
            // Set once per process; the file sits beside files/ in the app's data folder.
            alarmListPath = activity.getFilesDir().getParent() + "/AlarmList.xml";
        }

        final ArrayList<Mai329MessageInfo> alarms = new ArrayList<>();
        final ArrayList<Mai329MessageInfo> system = new ArrayList<>();
        // The in-memory lists come first, so their read state wins over file entries with the same
        // key.
        if (app.getPendingMessages() != null) {
            alarms.addAll(app.getPendingMessages());
        }
        if (app.getMessages() != null) {
            system.addAll(app.getMessages());
        }
        if (new File(alarmListPath).exists()) {
            for (Mai329MessageInfo saved : AlarmListStore.load(alarmListPath)) {
                if (find(alarms, key(saved)) == null) {
                    alarms.add(saved);
                }
            }
        }

        WebSocketClient client = WebSocketClient.getInstance();
        // The server query runs on this worker thread; with no client, only local messages are
        // shown.
        List<AlarmEvent> events = client == null ? null : client.queryAlarmEvents();
        if (events != null) {
            for (AlarmEvent e : events) {
                Mai329MessageInfo info = toMessage(e);
                // System messages are never saved; only the alarm list goes to the file below.
                List<Mai329MessageInfo> target = e.system ? system : alarms;
                Mai329MessageInfo known = find(target, key(info));
                // An already known message keeps its read state; only unknown ones arrive unread.
                if (known == null) {
                    target.add(info);
                } else {
                    // The file keeps neither the picture nor the device id; take them again.
                    known.setAlarm_small_image(info.getAlarm_small_image());
                    known.setDevId(info.getDevId());
                }
            }
        }
        sortNewestFirst(alarms);
        sortNewestFirst(system);
        // The file is written before the UI update; a failed save is ignored.
        AlarmListStore.save(alarmListPath, alarms);

        final int alarmCount = countUnread(alarms);
        final int systemCount = countUnread(system);
        // The app's lists are replaced only on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.setPendingMessages(alarms);
                app.setMessages(system);
                if (countCallback != null) {
                    // The system count comes first, then the alarm count.
                    countCallback.onCountsLoaded(systemCount, alarmCount);
                }
                if (refreshCallback != null) {
                    refreshCallback.onRefresh();
                }
            }
        });
    }

    static Mai329MessageInfo toMessage(AlarmEvent e) {
        Mai329MessageInfo info = new Mai329MessageInfo();
        // The message id is the device's id: the list plays that device.
        info.setId(e.dev_id);
        info.setDevId(e.dev_id);
        info.setAlarmId(e.alarm_id);
        info.setName(e.dev_name);
        info.setType(e.alarm_type);
        info.setMessage(e.message);
        info.setTime(e.alarm_time);
        info.setAlarm_small_image(e.pic_url);
        info.setNew(true);
        return info;
    }

    // Identifies one message: device, alarm id and time.
    static String key(Mai329MessageInfo info) {
        // Null parts become the text "null", e.g. id "d1", alarm id 3 and no time give
        // "d1|3|null".
        return info.getId() + "|" + info.getAlarmId() + "|" + info.getTime();
    }

    private static Mai329MessageInfo find(List<Mai329MessageInfo> list, String key) {
        for (Mai329MessageInfo info : list) {
            if (key.equals(key(info))) {
                return info;
            }
        }
        return null;
    }

    private static int countUnread(List<Mai329MessageInfo> list) {
        int count = 0;
        for (Mai329MessageInfo info : list) {
            if (info.isNew()) {
                count++;
            }
        }
        return count;
    }

    // Times are "yyyy-MM-dd HH:mm:ss", so text order is time order; a missing time sorts last.
    private static void sortNewestFirst(List<Mai329MessageInfo> list) {
        Collections.sort(list, new Comparator<Mai329MessageInfo>() {
            @Override
            public int compare(Mai329MessageInfo a, Mai329MessageInfo b) {
                String ta = a.getTime() == null ? "" : a.getTime();
                String tb = b.getTime() == null ? "" : b.getTime();
                // Swapped arguments give newest first; the sort is stable, so equal times keep
                // their order.
                return tb.compareTo(ta);
            }
        });
    }
}
