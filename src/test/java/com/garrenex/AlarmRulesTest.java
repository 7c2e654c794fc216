/*
 * Checks edge rules of the alarm code, reusing the settings helpers of AlarmJobTest. On reload,
 * alarms saved in the list file keep their read flag, picture path and extra entries, while the
 * counts reported by the loader stay the same. Failed saves on the alert settings screen put the
 * changed switch back and keep the screen open.
 */
package com.garrenex;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.Player.web.websocket.WebSocketClient;
import com.garrenex.AppEntity.Mai329MessageInfo;
import com.garrenex.Utils.AlarmListStore;
import com.garrenex.Utils.AlarmLoader;
import com.garrenex.android.R;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import player.sdk.core.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {

    /**
     * Runs an AlarmLoader and returns its callback's {system, alarm} counts; -1 means not yet
     * reported, and the wait ends once the alarm count is set, up to 5000 ms.
     */
    private static int[] load(Activity a) {
        int[] counts = {-1, -1};
        new AlarmLoader(a, (system, alarm) -> {
            counts[0] = system;
            counts[1] = alarm;
        }, null).start();
        TestSupport.waitFor(() -> counts[1] >= 0, 5000);
        return counts;
    }

    @Test
    public void savedReadStateSurvivesReloadAndUnreadAreCounted() {
        Mai329Application app = TestSupport.loggedIn();
        AlarmLoader.alarmListPath = null;
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // One system and three alarm messages on the first load.
        assertArrayEquals(new int[]{1, 3}, load(a));
        List<Mai329MessageInfo> alarms = app.getPendingMessages();
        String pic = alarms.get(1).getAlarm_small_image();
        // The second alarm is marked read and an older unread CAM0001 entry without a name is
        // appended; all four are saved to the file directly.
        alarms.get(1).setNew(false);
        Mai329MessageInfo old = new Mai329MessageInfo();
        old.setId("CAM0001");
        old.setAlarmId(9);
        old.setTime("2000-01-01 00:00:00");
        old.setNew(true);
        alarms.add(old);
        assertTrue(AlarmListStore.save(AlarmLoader.alarmListPath, alarms));

        // Empty in-memory lists, so the next load must rebuild them from the server and the saved
        // file.
        app.setPendingMessages(new ArrayList<>());
        app.setMessages(new ArrayList<>());
        // Counts stay {1, 3} while the list grows to 4. Entry 1 keeps its saved read flag and
        // picture path, and the extra entry comes back last with its time and still no name.
        assertArrayEquals(new int[]{1, 3}, load(a));
        alarms = app.getPendingMessages();
        assertEquals(4, alarms.size());
        assertFalse(alarms.get(1).isNew());
        assertEquals(pic, alarms.get(1).getAlarm_small_image());
        assertEquals("2000-01-01 00:00:00", alarms.get(3).getTime());
        assertNull(alarms.get(3).getName());
        assertEquals(4, AlarmListStore.load(AlarmLoader.alarmListPath).size());
        AlarmLoader.alarmListPath = null;
    }

    @Test
    public void settingsFailuresUndoTheirSwitchAndNoPushIdSendsNothing() {
        Mai329Application app = TestSupport.loggedIn();
        // With the strategy off, saving with notify on sends no subscription and leaves the screen
        // open.
        PushManager.getInstance().setPrivacyPolicyStrategy(app, false);
        AlertMai329Settings s = AlarmJobTest.openSettings("CAM0001");
        SwitchCompat notify = s.findViewById(R.id.togglexeyeid329notify);
        notify.setChecked(true);
        s.findViewById(R.id.xeyeid329save_btn).performClick();
        TestSupport.idle();
        assertFalse(s.isFinishing());
        assertEquals(0, AlarmJobTest.subscribed("CAM0001"));

        PushManager.getInstance().setPrivacyPolicyStrategy(app, true);
        // After logout the save fails: the notify switch flips back to off and a Change failed
        // toast is shown.
        WebSocketClient.getInstance().logout();
        s.findViewById(R.id.xeyeid329save_btn).performClick();
        TestSupport.waitFor(() -> !notify.isChecked(), 5000);
        assertEquals("Change failed", ShadowToast.getTextOfLatestToast());

        TestSupport.loggedIn();
        s = AlarmJobTest.openSettings("CAM0001");
        SwitchCompat action = s.findViewById(R.id.togglexeyeid329action_switch);
        // With the camera's password changed, turning motion off fails, so the switch returns to
        // on and the camera keeps bIfEnable 1.
        StandInCamera.find("CAM0001").password = "changed";
        action.setChecked(false);
        s.findViewById(R.id.xeyeid329save_btn).performClick();
        TestSupport.waitFor(action::isChecked, 5000);
        assertEquals(1, AlarmJobTest.motion("CAM0001").bIfEnable);
        assertFalse(s.isFinishing());

        // Reopened with the password still changed, the action row is hidden; the unknown id NOPE
        // makes the screen finish at once.
        s = AlarmJobTest.openSettings("CAM0001");
        assertEquals(View.GONE, s.findViewById(R.id.rlxeyeid329action_toggle).getVisibility());
        assertTrue(AlarmJobTest.openSettings("NOPE").isFinishing());
    }
}
