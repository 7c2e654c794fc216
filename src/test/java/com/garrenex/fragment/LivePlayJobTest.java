/*
 * Tests the live page of Mai329Home with real player threads: choosing cameras, paging, selecting
 * cells, stop and play, sound, snapshots and recording, PTZ keys, stream quality, alarm outputs,
 * talk and the service-expiry tip. Each test calls `home()` to log in and build the home screen,
 * then `choose()` to run AddMai329ToPlayBack and bring the picked nodes back as a play layout. The
 * layout is kept in `shown` so the @After method can stop its players. Waiting is done by `await`,
 * which moves the main looper's clock forward while sleeping in real time. Worker threads need
 * real time to produce frames, and the layout needs looper time to poll its cells.
 */
package com.garrenex.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrenex.AddMai329ToPlayBack;
import com.garrenex.AppEntity.Mai329PlayLayout;
import com.garrenex.AppEntity.Mai329PlayNode;
import com.garrenex.AppEntity.StoragePaths;
import com.garrenex.AppEntity.VideoCanvasView;
import com.garrenex.CustomWiget.ListDialog;
import com.garrenex.CustomWiget.View.Mai329PageIndicatorView;
import com.garrenex.Mai329Application;
import com.garrenex.Mai329Home;
import com.garrenex.TestSupport;
import com.garrenex.UserMai329Login;
import com.garrenex.Utils.AppConfig;
import com.garrenex.Utils.PrefsUtil;
import com.garrenex.Utils.TipPrefsUtil;
import com.garrenex.Web.Mai329PayYunServiceActivity;
import com.garrenex.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import com.video.h264.VideoRecorderJobTest;

import player.sdk.core.PlayerConfig;
import player.sdk.core.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class LivePlayJobTest {

    /**
     * The layout of the home built last. It is shared with the static helpers and cleared on stop.
     */
    static Mai329PlayLayout shown;

    @After
    public void stopPlayers() {
        stopShown();
    }

    /** The players run on their own threads: stop them, so they do not play on into later tests. */
    static void stopShown() {
        // The field is cleared before stopping, so a second call finds nothing to stop.
        Mai329PlayLayout layout = shown;
        shown = null;
        if (layout != null) {
            layout.stopAll();
            // Waits until no cell reports playing, so no player thread runs into the next test.
            await(() -> Arrays.stream(layout.canvasViews).noneMatch(VideoCanvasView::isPlaying));
        }
    }

    static Mai329Home home() {
        Mai329Application app = TestSupport.loggedIn();
        // With storage mounted, the snap folder is set up on the external path for the snapshot
        // and recording tests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StoragePaths.setupDevicePaths(app, AppConfig.serverHost, AppConfig.appId, TestSupport.USER);
        UserMai329Login.accountFilePath = null; // no play list saved by an earlier test
        Mai329Home home = Robolectric.buildActivity(Mai329Home.class).setup().get();
        shown = live(home).playLayout;
        return home;
    }

    static LivePlayFragment live(Mai329Home home) {
        // The home screen adds its pages under the tag "page" plus the page index.
        return (LivePlayFragment) home.getSupportFragmentManager().findFragmentByTag("page" + Mai329Home.PAGE_LIVE);
    }

    /** Picks the rows named in AddMai329ToPlayBack (opened from the live page) and brings the result home. */
    static Mai329PlayLayout choose(Mai329Home home, String... names) {
        // The menu button on the live page opens the picker for a result.
        home.findViewById(R.id.menuxeyeid329btn1).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        AddMai329ToPlayBack add = Robolectric.buildActivity(AddMai329ToPlayBack.class, pick).setup().get();
        ListView list = add.findViewById(R.id.xeyeid329lv_nodes);
        // For each name, only the first matching row is clicked. A name with no row is skipped
        // silently.
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((Mai329PlayNode) list.getAdapter().getItem(i)).getName().equals(name)) {
                    list.performItemClick(null, i, i);
                    break;
                }
            }
        }
        add.findViewById(R.id.menuxeyeid329btn1).performClick();
        // Delivers the picker's RESULT_OK to home for the same request intent, then returns the
        // live page's layout.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        return live(home).playLayout;
    }

    /** Waits for cond while the main looper's clock runs along (the layout polls its cells every 500 ms). */
    public static void await(BooleanSupplier cond) {
        // The limit is 15 s of real time. Each round advances the looper by 20 ms and parks 20 ms,
        // so worker threads and looper tasks both move on.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            assertTrue("condition not met", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            LockSupport.parkNanos(20_000_000);
        }
    }

    /**
     * The shown bitmap's width stands for the frame width: 176 for the stream tested first and 320
     * for the high stream. No drawable or no bitmap gives 0.
     */
    static int width(VideoCanvasView cell) {
        Drawable d = cell.videoView.getDrawable();
        return d == null || ((BitmapDrawable) d).getBitmap() == null ? 0 : ((BitmapDrawable) d).getBitmap().getWidth();
    }

    /**
     * For STATE_PLAYING, a cell also needs a frame (width above 0). The later 600 ms idle lets the
     * 500 ms poll refresh each cell's state text at least once.
     */
    static void waitStates(Mai329PlayLayout layout, int state, int... cells) {
        await(() -> {
            for (int i : cells) {
                VideoCanvasView c = layout.canvasViews[i];
                if (c.player.getPlayState() != state || (state == PlayerConfig.STATE_PLAYING && width(c) == 0)) return false;
            }
            return true;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static String cellText(Mai329PlayLayout layout, int i) {
        return ((TextView) layout.canvasViews[i].getRoot().findViewById(R.id.canvas_state_idxeyeid329)).getText().toString();
    }

    static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Each event is placed at (5, 5) and uses the current uptime as both its down time and its
        // event time.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    /** A single tap, confirmed once the double-tap time has passed. */
    static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN);
        touch(v, MotionEvent.ACTION_UP);
        // The 400 ms idle is longer than the 300 ms double-tap timeout, so the tap counts as
        // single.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void liveViewPlaysChosenCamerasInPages() {
        Mai329Home home = home();
        // Five rows are chosen but four cells fill: cell 0 shows DVR CH1 and cell 3 shows Garage.
        Mai329PlayLayout layout = choose(home, "DVR", "DVR CH1", "DVR CH2", "Front door", "Garage");
        waitStates(layout, PlayerConfig.STATE_PLAYING, 0, 1, 2, 3);
        assertEquals("DVR CH1  Playing", cellText(layout, 0));
        assertEquals("Garage  Playing", cellText(layout, 3));
        Mai329PageIndicatorView dots = home.findViewById(R.id.xeyeid329pageindicator);
        // All four cells fit on one page. One-per-page mode needs four pages, and four-per-page
        // mode returns to one.
        assertEquals(1, dots.getPageCount());
        home.findViewById(R.id.liveviewxeyeid329page_one_img).performClick();
        assertEquals(4, dots.getPageCount());
        home.findViewById(R.id.liveviewxeyeid329page_four_img).performClick();
        assertEquals(1, dots.getPageCount());

        // Tapping cell 2 selects it, and the title shows that camera's name.
        tap(layout.canvasViews[2].getRoot());
        assertEquals(2, layout.selectedIndex);
        assertEquals("Front door", ((TextView) home.findViewById(R.id.tvxeyeid329title)).getText().toString());

        // Stop acts on the selected cell only, so cell 0 keeps playing. The button label then
        // reads Play.
        home.findViewById(R.id.xeyeid329playview_cloud_stop).performClick();
        waitStates(layout, PlayerConfig.STATE_STOPPED, 2);
        assertEquals("Front door  Stopped", cellText(layout, 2));
        assertEquals("Play", ((TextView) home.findViewById(R.id.tv_xeyeid329playview_cloud_stop)).getText().toString());
        assertEquals(PlayerConfig.STATE_PLAYING, layout.canvasViews[0].player.getPlayState());
        home.findViewById(R.id.xeyeid329playview_cloud_stop).performClick();
        waitStates(layout, PlayerConfig.STATE_PLAYING, 2);

        // The same button stops every cell and, on a second click, plays them all again.
        View stopAll = home.findViewById(R.id.playviewxeyeid329cloud_stop_all);
        stopAll.performClick();
        waitStates(layout, PlayerConfig.STATE_STOPPED, 0, 1, 2, 3);
        stopAll.performClick();
        waitStates(layout, PlayerConfig.STATE_PLAYING, 0, 1, 2, 3);

        // Sound toggles audio on the selected cell, cell 2.
        home.findViewById(R.id.playviewxeyeid329cloud_sound).performClick();
        assertTrue(layout.canvasViews[2].player.isAudioOn());
        home.findViewById(R.id.playviewxeyeid329cloud_sound).performClick();
        assertFalse(layout.canvasViews[2].player.isAudioOn());
    }

    @Test
    public void snapshotAndRecordingLandInSnapFolderAndMediaPage() throws Exception {
        Mai329Home home = home();
        Mai329PlayLayout layout = choose(home, "Front door");
        waitStates(layout, PlayerConfig.STATE_PLAYING, 0);
        File dir = new File(StoragePaths.snapPath);
        home.findViewById(R.id.btnxeyeid329snap).performClick();
        // One file appears after the snapshot.
        await(() -> dir.list() != null && dir.list().length == 1);
        home.findViewById(R.id.btnxeyeid329record).performClick();
        VideoCanvasView c = layout.canvasViews[0];
        // Records until the recorder has counted at least 5 frames. Audio stays off while
        // recording.
        await(() -> c.player.recordStats != null && c.player.recordStats.frameCount >= 5);
        assertTrue(c.isRecording());
        assertFalse(c.player.isAudioOn());
        home.findViewById(R.id.btnxeyeid329record).performClick();
        assertFalse(c.isRecording());
        // The toast comes when the recording has been saved.
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("Video saved in "));
        String[] names = dir.list();
        Arrays.sort(names);
        assertEquals(2, names.length);
        // After sorting, the JPEG comes first and the MP4 second. Both names start with the device
        // id and channel 0, followed by 17 digits.
        assertTrue(names[0], names[0].matches("CAM0001_0_\\d{17}\\.jpeg"));
        assertTrue(names[1], names[1].matches("CAM0001_0_\\d{17}_fps10_new\\.mp4"));
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(dir, names[0]).toPath());
        // A JPEG file starts with the bytes FF D8.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // The recording holds at least 5 frames that start with a key frame at width 176.
        assertTrue(VideoRecorderJobTest.keyStartedFrames(new File(dir, names[1]), 176) >= 5);

        home.findViewById(R.id.xeyeid329menu_media).performClick();
        GridView grid = home.getSupportFragmentManager().findFragmentByTag("page" + Mai329Home.PAGE_MEDIA)
                .getView().findViewById(R.id.menuxeyeid329gridView);
        // The media page lists both files.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
    }

    @Test
    public void ptzKeysMoveTheCameraAtTheSetSpeed() {
        Mai329Home home = home();
        // The stored PTZ speed of 7 is set before the camera is chosen.
        PrefsUtil.putInt(home, "progresslength", 7);
        Mai329PlayLayout layout = choose(home, "Front door");
        waitStates(layout, PlayerConfig.STATE_PLAYING, 0);
        home.findViewById(R.id.playviewxeyeid329cloud_ptz).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.xeyeid329layoutPTZ).getVisibility());
        StandInCamera cam = StandInCamera.find("CAM0001");
        View up = home.findViewById(R.id.btnxeyeid329up);
        touch(up, MotionEvent.ACTION_DOWN);
        // Holding up sends KEY_UP to the camera, and releasing sends KEY_NONE.
        assertEquals(StandInCamera.KEY_UP, cam.ptzKey);
        touch(up, MotionEvent.ACTION_UP);
        assertEquals(StandInCamera.KEY_NONE, cam.ptzKey);
        View right = home.findViewById(R.id.btnxeyeid329right_down);
        touch(right, MotionEvent.ACTION_DOWN);
        touch(right, MotionEvent.ACTION_UP);
        // Pressing and releasing the right_down button moves ptzX by the set speed of 7, while
        // ptzY stays 0.
        assertEquals(7, cam.ptzX);
        assertEquals(0, cam.ptzY);
    }

    @Test
    public void streamSwitchesWhilePlayingAndReconnectsWhenStopped() {
        Mai329Home home = home();
        Mai329PlayLayout layout = choose(home, "Front door");
        waitStates(layout, PlayerConfig.STATE_PLAYING, 0);
        VideoCanvasView cell = layout.canvasViews[0];
        // Playback starts on the 176 px stream.
        assertEquals(176, width(cell));
        home.findViewById(R.id.playviewxeyeid329cloud_stream).performClick();
        home.findViewById(R.id.xeyeid329quality_high).performClick();
        // Choosing high quality while playing switches to stream type 0. The player must be idle
        // at 320 px before the next switch.
        await(() -> cell.getStreamType() == 0 && cell.player.getPlayState() == PlayerConfig.STATE_PLAYING);
        await(() -> width(cell) == 320 && !cell.player.isBusy());
        home.findViewById(R.id.xeyeid329quality_clear).performClick();
        await(() -> width(cell) == 176);

        // Each row holds a quality button, its stream number and its frame width.
        int[][] stoppedSwitches = {{R.id.xeyeid329quality_clear, 1, 176}, {R.id.xeyeid329quality_high, 0, 320}};
        for (int[] sw : stoppedSwitches) {
            // Each switch is made while stopped. The cell then reconnects with the new DevStreamNo
            // in its connection parameters and plays again.
            home.findViewById(R.id.xeyeid329playview_cloud_stop).performClick();
            waitStates(layout, PlayerConfig.STATE_STOPPED, 0);
            home.findViewById(sw[0]).performClick();
            waitStates(layout, PlayerConfig.STATE_PLAYING, 0);
            assertTrue(cell.player.connParm, cell.player.connParm.endsWith("DevStreamNo=" + sw[1]));
            assertEquals(sw[1], cell.getStreamType());
            assertEquals(sw[2], width(cell));
            assertTrue(((RadioButton) home.findViewById(sw[0])).isChecked());
        }
    }

    @Test
    public void alarmOutputsListedAndSetFromBubbleMenu() {
        Mai329Home home = home();
        // Choosing DVR and DVR CH1 fills cell 0 with the DVR channel, so the alarm output list
        // comes from that device.
        Mai329PlayLayout layout = choose(home, "DVR", "DVR CH1");
        waitStates(layout, PlayerConfig.STATE_PLAYING, 0);
        home.findViewById(R.id.playviewxeyeid329alarm_output).performClick();
        RecyclerView recycler = home.findViewById(R.id.xeyeid329recycler);
        // The list shows four outputs, labelled one-based, so row 1 reads Channel 2.
        await(() -> recycler.getChildCount() == 4);
        assertEquals("Channel 2", ((TextView) recycler.getChildAt(1).findViewById(R.id.namexeyeid329)).getText().toString());
        recycler.getChildAt(3).performClick();
        Dialog bubble = ShadowDialog.getLatestDialog();
        // Row 3 starts closed. Opening it shows the success toast.
        assertTrue(bubble.findViewById(R.id.mvxeyeid329close2).isActivated());
        bubble.findViewById(R.id.mvxeyeid329open).performClick();
        await(() -> "Changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The first click closes the list and the second opens it again, which starts a reload.
        home.findViewById(R.id.playviewxeyeid329alarm_output).performClick();
        home.findViewById(R.id.playviewxeyeid329alarm_output).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        recycler.getChildAt(3).performClick(); // the reload is still pending: nothing to show
        assertSame(loading, ShadowDialog.getLatestDialog());
        // After the reload, row 3 shows its output as open, so the change was stored on the
        // device.
        await(() -> !live(home).loadingDialog.isShowing());
        recycler.getChildAt(3).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.mvxeyeid329open).isActivated());
    }

    @Test
    public void talkChecksPermissionVersionAndAbilities() {
        Mai329Home home = home();
        Mai329PlayLayout layout = choose(home, "Front door", "Garage");
        waitStates(layout, PlayerConfig.STATE_PLAYING, 0, 1);
        // The permission is granted up front, so the talk button reports it as granted.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home.findViewById(R.id.playviewxeyeid329cloud_talk).performClick();
        assertEquals("Microphone permission granted", ShadowToast.getTextOfLatestToast());
        await(() -> home.getSupportFragmentManager().findFragmentByTag("FgPlay--->") != null);
        ListDialog modes = (ListDialog) home.getSupportFragmentManager().findFragmentByTag("FgPlay--->");
        ListView items = ((AlertDialog) modes.getDialog()).getListView();
        // For this camera the mode list offers three choices, with Broadcast talk at index 1.
        assertEquals(3, items.getAdapter().getCount());
        assertEquals("Broadcast talk", items.getAdapter().getItem(1));
        items.performItemClick(null, 1, 1);
        assertFalse(live(home).isVersionOld);
        View talk = home.findViewById(R.id.xeyeid329talk);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // While the talk control is held, cell 0's audio is on. Releasing it turns audio off.
        touch(talk, MotionEvent.ACTION_DOWN);
        assertTrue(layout.canvasViews[0].player.isAudioOn());
        touch(talk, MotionEvent.ACTION_UP);
        assertFalse(layout.canvasViews[0].player.isAudioOn());

        tap(layout.canvasViews[1].getRoot());
        // Selecting cell 1 hides the talk control.
        assertEquals(View.GONE, talk.getVisibility());
        home.findViewById(R.id.playviewxeyeid329cloud_talk).performClick();
        await(() -> !live(home).loadingDialog.isShowing());
        // Garage counts as an old version: no mode list is shown, and holding talk opens audio on
        // cell 1 and sets the layout talking.
        assertTrue(live(home).isVersionOld);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("FgPlay--->"));
        touch(talk, MotionEvent.ACTION_DOWN);
        assertTrue(layout.canvasViews[1].player.isAudioOn());
        assertTrue(layout.isTalking());
        touch(talk, MotionEvent.ACTION_UP);
    }

    @Test
    public void expiryTipCancelHidesItTodayAndConfirmOpensThePayPage() {
        Mai329Home home = home();
        choose(home, "Front door");
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip for Front door names its device id.
        assertEquals("Device ID: CAM0001", ((TextView) tip.findViewById(R.id.tvxeyeid329umid)).getText().toString());
        tip.findViewById(R.id.btxeyeid329cancel).performClick();
        // Cancelling stores the time the tip was hidden for CAM0001, so choosing the camera again
        // shows no new dialog.
        assertNotNull(TipPrefsUtil.getString(home, "showTipTime_CAM0001", null));
        choose(home, "Front door");
        TestSupport.idle();
        assertSame(tip, ShadowDialog.getLatestDialog());

        choose(home, "Garage");
        await(() -> ShadowDialog.getLatestDialog() != tip);
        Dialog expired = ShadowDialog.getLatestDialog();
        // The expired tip for Garage has no cancel button. Confirming opens the pay page for
        // CAM0002.
        assertEquals(View.GONE, expired.findViewById(R.id.btxeyeid329cancel).getVisibility());
        expired.findViewById(R.id.btxeyeid329confirm).performClick();
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(Mai329PayYunServiceActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("CAM0002", pay.getStringExtra("umid"));
        Mai329PayYunServiceActivity page = Robolectric.buildActivity(Mai329PayYunServiceActivity.class, pay).setup().get();
        TextView state = page.findViewById(R.id.tvxeyeid329pay_state);
        // The pay page loads its state and shows Not paid.
        await(() -> "Not paid".equals(state.getText().toString()));
        shadowOf(home).receiveResult(pay, Activity.RESULT_CANCELED, null);
        TestSupport.idle();
        // Coming back with RESULT_CANCELED shows a new tip, which is open.
        assertNotSame(expired, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
