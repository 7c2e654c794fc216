/*
 * Drives the alarm features end to end under Robolectric. It covers the home screen's alarm page
 * with its counts, read marks, picture screen, system tab and play buttons. It also covers the
 * alert settings screen after a simulated app restart, and the add-time screen's default periods
 * and weekday result. The static helpers that open the settings screen, read subscription and
 * motion state, and reset the push client's memory are also called from AlarmRulesTest. Tests that
 * load alarms set the static AlarmLoader.alarmListPath to null before and after, because its value
 * outlives a single test.
 */
package com.garrenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.Player.Source.TAlarmMotionDetect;
import com.Player.web.websocket.WebSocketClient;
import com.igexin.sdk.PushManager;

import com.garrenex.AppEntity.Mai329MessageInfo;
import com.garrenex.AppEntity.Mai329PlayLayout;
import com.garrenex.AppEntity.Mai329PlayNode;
import com.garrenex.CustomWiget.Mai329ShowAlarmPic;
import com.garrenex.Utils.AlarmListStore;
import com.garrenex.Utils.AlarmLoader;
import com.garrenex.android.R;
import com.garrenex.fragment.LivePlayJobTest;
import com.garrenex.fragment.MediaJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import player.sdk.core.PLAlarmSdk;

/**
 * Runs on Robolectric, so activities, dialogs and the main looper are simulated on the JVM and
 * advanced by hand with TestSupport.idle and waitFor.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobTest {

    /**
     * The logged-in account is expected to hold 3 alarm and 1 system messages. The play button is
     * tried twice: with home theme 0 it switches the home to its live page, and with theme 1 it
     * starts a separate Mai329Live activity.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void alarmPageCountsMarksReadShowsPictureAndPlays() {
        Mai329Application app = TestSupport.loggedIn();
        // The value is cleared before the home starts, so no path left by another test is used;
        // the load then sets it, since the read-mark check below reloads the saved list from it.
        AlarmLoader.alarmListPath = null;
        Mai329Home home = Robolectric.buildActivity(Mai329Home.class).setup().get();
        home.findViewById(R.id.xeyeid329menu_alarm).performClick();
        View page = home.pages[Mai329Home.PAGE_ALARM].getView();
        TextView alarms = page.findViewById(R.id.tvxeyeid329alarm);
        // Loading is asynchronous; the count label turning visible is taken as the sign that it
        // finished, waited for up to 5000 ms.
        TestSupport.waitFor(() -> alarms.getVisibility() == View.VISIBLE, 5000);
        assertEquals("3", alarms.getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.tvxeyeid329system)).getText().toString());
        ListView list = page.findViewById(R.id.xeyeid329alarm_list);
        // Lets the list lay out its rows before the adapter count and child views are read.
        TestSupport.idle();
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        // Rows follow the order of getPendingMessages, so row 0 shows this message; its id is
        // compared with the node that gets played later.
        Mai329MessageInfo first = app.getPendingMessages().get(0);

        // Tapping the new mark must write isNew false to the list file at once, which is checked
        // by loading the file from disk rather than reading memory.
        row.findViewById(R.id.xeyeid329item_new).performClick();
        assertFalse(AlarmListStore.load(AlarmLoader.alarmListPath).get(0).isNew());
        TestSupport.idle();
        // Looked up again after idle, because the list may rebind its rows and the old reference
        // can point to a stale view.
        row = list.getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.xeyeid329item_new).getVisibility());

        // Finds the index of the CAM0002 alarm; the same index is used as the list child index,
        // which holds while all three rows are laid out.
        int garage = 0;
        while (!"CAM0002".equals(app.getPendingMessages().get(garage).getId())) garage++;
        list.getChildAt(garage).findViewById(R.id.btnxeyeid329showpic).performClick();
        Intent pic = shadowOf(home).getNextStartedActivity();
        assertEquals(Mai329ShowAlarmPic.class.getName(), pic.getComponent().getClassName());
        // The picture button must start Mai329ShowAlarmPic; the activity is built from the
        // captured intent so its image view can be checked.
        ImageView image = Robolectric.buildActivity(Mai329ShowAlarmPic.class, pic).setup().get().findViewById(R.id.xeyeid329alarm_pic_image);
        // the stand-in camera's picture: its PTZ mark, red, in the middle
        LivePlayJobTest.await(() -> MediaJobTest.shows(image, Color.RED));

        // On the system tab the list holds 1 message and menuxeyeid329btn1 is hidden; back on the
        // alarm tab the button is clicked and the alarm list still has 3 rows.
        page.findViewById(R.id.rbxeyeid329system).performClick();
        TestSupport.idle();
        assertEquals(1, ((ListView) page.findViewById(R.id.xeyeid329system_list)).getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.menuxeyeid329btn1).getVisibility());
        page.findViewById(R.id.rbxeyeid329alarm).performClick();
        TestSupport.idle();
        page.findViewById(R.id.menuxeyeid329btn1).performClick();
        TestSupport.idle();
        // Fetched again after the tab switches, in case the tab change swapped the list view.
        list = page.findViewById(R.id.xeyeid329alarm_list);
        assertEquals(3, list.getAdapter().getCount());
        row = list.getChildAt(0);
        // With the default theme, play keeps the same activity: currentPage becomes PAGE_LIVE and
        // the live page's current node has the first alarm's sDevId.
        row.findViewById(R.id.itemxeyeid329play).performClick();
        assertEquals(Mai329Home.PAGE_LIVE, home.currentPage);
        assertEquals(first.getId(), home.livePage.getCurrentNode().node.sDevId);

        // The home's live playback is stopped before the second play, which takes the theme 1
        // path.
        home.livePage.getPlayLayout().stopAll();
        // Theme is set to 1 only around the click and restored to 0 at once, so later steps and
        // tests see the default; with theme 1 the play button starts Mai329Live instead of
        // switching pages.
        app.setHomeTheme(1);
        list.getChildAt(garage).findViewById(R.id.itemxeyeid329play).performClick();
        app.setHomeTheme(0);
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(Mai329Live.class.getName(), live.getComponent().getClassName());
        Mai329PlayLayout cells = Robolectric.buildActivity(Mai329Live.class, live).setup().get().livePage.getPlayLayout();
        // The selected cell's state label must read the device name and state with two spaces
        // between them, and a frame must have reached its video view.
        TextView state = cells.canvasViews[cells.selectedIndex].getRoot().findViewById(R.id.canvas_state_idxeyeid329);
        LivePlayJobTest.await(() -> "Garage  Playing".equals(state.getText().toString())
                && cells.canvasViews[cells.selectedIndex].videoView.getDrawable() != null);
        // Stops playback and clears the static path so neither carries into later tests.
        cells.stopAll();
        AlarmLoader.alarmListPath = null;
    }

    /** AlertMai329Settings for the node of devId, started with the extras its callers give; the motion query ran. */
    static AlertMai329Settings openSettings(String devId) {
        // Takes the first filtered node whose sDevId matches; with none, currentId falls back to
        // devId and dwNodeId to an empty string, as for the unknown id NOPE in AlarmRulesTest.
        Mai329PlayNode n = null;
        for (Mai329PlayNode p : TestSupport.app().getFilteredNodes()) {
            if (devId.equals(p.node.sDevId) && n == null) n = p;
        }
        Intent i = new Intent(TestSupport.app(), AlertMai329Settings.class).putExtra("sDevId", devId)
                .putExtra("currentId", n == null ? devId : n.getDeviceId())
                .putExtra("dwNodeId", n == null ? "" : n.node.dwNodeId).putExtra("deviceName", devId);
        AlertMai329Settings s = Robolectric.buildActivity(AlertMai329Settings.class, i).setup().get();
        // Any of three states ends the wait: the screen finished, sensorLevel became nonzero, or
        // the action row was hidden; the wait gives up after 5000 ms.
        TestSupport.waitFor(() -> s.isFinishing() || s.sensorLevel != 0
                || s.findViewById(R.id.rlxeyeid329action_toggle).getVisibility() == View.GONE, 5000);
        return s;
    }

    static int subscribed(String devId) {
        // Reads bIfSetAlarm of the first device in the server's reply for devId; the tests expect
        // 1 after subscribing and 0 after cancelling or failing.
        return WebSocketClient.getInstance().queryAlarmSettings(devId).body.devs[0].bIfSetAlarm;
    }

    static TAlarmMotionDetect motion(String devId) {
        // Fills a fresh TAlarmMotionDetect by querying PLAlarmSdk with first argument 0; callers
        // read its iLevel and bIfEnable.
        TAlarmMotionDetect m = new TAlarmMotionDetect();
        new PLAlarmSdk(TestSupport.app()).queryMotionDetect(0, devId, m);
        return m;
    }

    /** A new process of the app: what the push client keeps only in memory is gone, the app's storage stays. */
    static void newProcess() throws Exception {
        // Every instance field of the PushManager singleton is set to its type's default.
        // Primitives get the element of a new one-element array, such as 0 or false, and
        // references get null. Static fields are skipped, so the singleton object itself stays
        // while its in-memory state is lost.
        for (Field f : PushManager.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(PushManager.getInstance(), f.getType().isPrimitive() ? Array.get(Array.newInstance(f.getType(), 1), 0) : null);
            }
        }
    }

    /**
     * The first launch with consent gives the push client an id. After newProcess, a second launch
     * and login follow, and saving alert settings must still subscribe CAM0002 with that same id,
     * as the server log shows.
     */
    @Test
    public void alertSettingsAfterARestartSubscribesSavesMotionAndCancelAllRemoves() throws Exception {
        TestSupport.resetStandIns();
        Robolectric.buildActivity(Mai329Launch.class).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Id from the first process; the subscribe entry after the restart must contain it.
        String pushId = PushManager.getInstance().getClientid(TestSupport.app());
        newProcess();
        Mai329Launch later = Robolectric.buildActivity(Mai329Launch.class).setup().get();
        // splash advances the looper 2 s so the second launch starts the login screen, which
        // next(later) returns.
        EntryJobTest.splash();
        UserMai329Login login = Robolectric.buildActivity(UserMai329Login.class, EntryJobTest.next(later)).setup().get();
        EntryJobTest.submit(login, TestSupport.USER, TestSupport.PASSWORD, false);
        // Login is asynchronous; peek leaves the started intent in place.
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 5000);

        AlertMai329Settings s = openSettings("CAM0002");
        SwitchCompat notify = s.findViewById(R.id.togglexeyeid329notify);
        SwitchCompat action = s.findViewById(R.id.togglexeyeid329action_switch);
        TextView sensor = s.findViewById(R.id.tvxeyeid329sensor);
        // After the reset at the start of this test, CAM0002 has both switches off and sensitivity
        // shown as Low.
        assertFalse(notify.isChecked() || action.isChecked());
        assertEquals("Low", sensor.getText().toString());

        // The sensor row starts MotionMai329Detect for a result; clicking position 4 finishes it
        // with the choice shown as Highest, which the save stores as iLevel 5.
        s.findViewById(R.id.rlxeyeid329sensor_level).performClick();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        MotionMai329Detect m = Robolectric.buildActivity(MotionMai329Detect.class, pick).setup().get();
        ((ListView) m.findViewById(R.id.xeyeid329list)).performItemClick(null, 4, 4);
        assertTrue(m.isFinishing());
        // Separately built Robolectric activities do not pass results to each other, so the
        // picker's result code and intent are handed to the settings screen by hand.
        shadowOf(s).receiveResult(pick, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        assertEquals("Highest", sensor.getText().toString());

        notify.setChecked(true);
        action.setChecked(true);
        // The log is read once before the save; the read after the save must contain the subscribe
        // entry with the earlier push id and status 200.
        MoreScreensJobTest.serverLog();
        s.findViewById(R.id.xeyeid329save_btn).performClick();
        // Saving is asynchronous: first the server must show the subscription and level 5, then
        // the screen must finish, each within 5000 ms.
        TestSupport.waitFor(() -> subscribed("CAM0002") == 1 && motion("CAM0002").iLevel == 5, 5000);
        TestSupport.waitFor(s::isFinishing, 5000);
        assertEquals(1, motion("CAM0002").bIfEnable);
        assertTrue(MoreScreensJobTest.serverLog().contains("subscribeAlarm CAM0002 " + pushId + " -> 200"));

        // Cancel-all on the native settings screen, confirmed in its dialog, must set CAM0002's
        // subscription back to 0.
        NativeMai329Setting settings = Robolectric.buildActivity(NativeMai329Setting.class).setup().get();
        settings.findViewById(R.id.layoutxeyeid329cancel_all_alarm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> subscribed("CAM0002") == 0, 5000);
    }

    /**
     * The 360 by 640 dp qualifier fixes the screen size for the check that every weekday label
     * fits on one line.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void addTimeHasTwoDefaultsAndReturnsWeekdays() {
        AlertMai329AddTime a = Robolectric.buildActivity(AlertMai329AddTime.class).setup().get();
        ListView list = a.findViewById(R.id.xeyeid329lvLive);
        TestSupport.idle();
        int[] days = {R.id.xeyeid329rb_1, R.id.xeyeid329rb_2, R.id.xeyeid329rb_3, R.id.xeyeid329rb_4,
                R.id.xeyeid329rb_5, R.id.xeyeid329rb_6, R.id.xeyeid329rb_7};
        for (int day : days) {
            CheckBox box = a.findViewById(day);
            // The label text is used as the message, so a failure names the day that wrapped.
            assertEquals(box.getText().toString(), 1, box.getLineCount());
        }
        // The screen starts with two periods that together cover the day.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("00:00 - 12:00", ((TextView) list.getChildAt(0).findViewById(R.id.xeyeid329alarm_time_period)).getText().toString());
        assertEquals("12:00 - 23:59", ((TextView) list.getChildAt(1).findViewById(R.id.xeyeid329alarm_time_period)).getText().toString());
        // Ticking days 1 and 3 yields weeks [1, 0, 1, 0, 0, 0, 0] in the static result when saved.
        a.findViewById(R.id.xeyeid329rb_1).performClick();
        a.findViewById(R.id.xeyeid329rb_3).performClick();
        a.findViewById(R.id.xeyeid329save_btn).performClick();
        assertArrayEquals(new int[]{1, 0, 1, 0, 0, 0, 0}, AlertMai329AddTime.result.getWeeks());
        // assertSame: the result holds the activity's own timeList object.
        assertSame(a.timeList, AlertMai329AddTime.result.getTimeList());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // result is static, so it is cleared to keep it out of later tests.
        AlertMai329AddTime.result = null;
    }
}
