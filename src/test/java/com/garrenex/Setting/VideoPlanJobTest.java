/*
 * Drives the video plan screen and its child screens through Robolectric, then checks what each
 * save wrote by querying the StandInCamera directly. Child screens are run by hand. `child` takes
 * the next activity started for a result and stores its intent in the static `request`. `returnTo`
 * hands that finished child's result back to the parent. Because every `child` call overwrites
 * `request`, a caller that opens a nested child first copies the outer request into a local. The
 * `day` helper reads a plan straight from the camera, so assertions see the stored data rather
 * than what the screen shows.
 */
package com.garrenex.Setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.CustomWiget.Mai329VideoPlanTimeView;
import com.garrenex.TestSupport;
import com.garrenex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import player.sdk.core.DeviceSession;
import player.sdk.core.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class VideoPlanJobTest {

    /**
     * Logs in afresh, which resets the StandInCamera seed data, clears earlier toasts and builds
     * the plan screen for the given device id.
     */
    private static Mai329VideoPlanActivity open(String currentId) {
        TestSupport.loggedIn();
        ShadowToast.reset();
        Intent in = new Intent(TestSupport.app(), Mai329VideoPlanActivity.class)
                .putExtra("currentId", currentId).putExtra("dwNodeId", "N2");
        Mai329VideoPlanActivity a = Robolectric.buildActivity(Mai329VideoPlanActivity.class, in).setup().get();
        // Returns once the load has settled either way: a toast marks a failed load, and drawn
        // spans in the seventh day view mark a successful one, within 5 s.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0 || !spans(a, R.id.xeyeid329videoPlanTimeView_7).isEmpty(), 5000);
        return a;
    }

    /** The spans the day view draws, in minutes of the day ("start-end"). */
    private static List<String> spans(Activity a, int viewId) {
        // Idling first lets results posted to the main looper reach the view before it is drawn.
        TestSupport.idle();
        Mai329VideoPlanTimeView v = a.findViewById(viewId);
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        ShadowLegacyCanvas sc = Shadow.extract(canvas);
        List<String> out = new ArrayList<>();
        // Index 0 of the recorded rects is left out, so only the rects drawn after the first one
        // become spans.
        for (int i = 1; i < sc.getRectPaintHistoryCount(); i++) {
            ShadowCanvas.RectPaintHistoryEvent r = sc.getDrawnRect(i);
            // Converts pixels to minutes of the day, with the full width as 1440 minutes. For a
            // 720 px view, a rect from 240 to 720 gives 240*1440/720 = 480 and 1440, so "480-1440"
            // (08:00 to midnight).
            out.add(Math.round(r.left * 1440 / v.getWidth()) + "-" + Math.round(r.right * 1440 / v.getWidth()));
        }
        return out;
    }

    /** Runs the screen the activity started for a result and hands its result back. */
    private static Intent request;

    /**
     * Fails unless the next activity started for a result is of class c, then builds it from that
     * same intent. Its intent is kept in `request` so the result can later be matched back to the
     * parent.
     */
    private static Activity child(Activity parent, Class<? extends Activity> c) {
        IntentForResult f = shadowOf(parent).getNextStartedActivityForResult();
        request = f.intent;
        assertEquals(c.getName(), f.intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(c, f.intent).setup().get();
        TestSupport.idle();
        return a;
    }

    /**
     * The child must already have finished. Its result code and data go to the parent as a result
     * for the given request intent.
     */
    private static void returnTo(Activity parent, Activity child, Intent request) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Idles so the RecyclerView has bound its rows. findViewHolderForAdapterPosition gives only
     * laid-out rows, so the row must be on screen.
     */
    private static void clickRow(Activity a, int row, int id) {
        TestSupport.idle();
        RecyclerView r = a.findViewById(R.id.xeyeid329recycler);
        r.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
    }

    /**
     * Sends a Get (Request_Type 0) for operation 106 to camera DVR0001 without going through the
     * app. It returns the Week_sect entry at index week, where the test treats 0 as Sunday, 1 as
     * Monday and 2 as Tuesday.
     */
    private static JSONObject day(int channel, int week) {
        String get = "{\"Operation\":106,\"Request_Type\":0,\"Value\":{\"Channel\":" + channel + "}}";
        JSONObject r = JSON.parseObject(StandInCamera.find("DVR0001").handleCustom(get.getBytes()).responseJson);
        return r.getJSONObject("Value").getJSONObject("Plan").getJSONArray("Week_sect").getJSONObject(week);
    }

    private static void pickTime(Activity edit, int row, int startHour, int endHour) {
        clickRow(edit, row, R.id.llxeyeid329time);
        Activity t = child(edit, Mai329SelectPlanTimeActivity.class);
        // The picker's request is copied before `returnTo`, since `request` is shared with every
        // other child call.
        Intent asked = request;
        ((TimePicker) t.findViewById(R.id.tpxeyeid329start)).setHour(startHour);
        ((TimePicker) t.findViewById(R.id.tpxeyeid329end)).setHour(endHour);
        ((TimePicker) t.findViewById(R.id.tpxeyeid329end)).setMinute(0);
        // The start minute is never set, so the start keeps whatever minute the picker opened
        // with. The end is always on the hour.
        t.findViewById(R.id.menuxeyeid329btn1).performClick();
        returnTo(edit, t, asked);
    }

    @Test
    public void planIsDrawnPerDayEditedAndReloaded() {
        Mai329VideoPlanActivity a = open("DVR0001");
        // Channel 0's seed plan draws two spans for the first day view: 00:00–08:00 and
        // 08:00–24:00.
        assertEquals("[0-480, 480-1440]", spans(a, R.id.xeyeid329videoPlanTimeView_1).toString());

        a.findViewById(R.id.llxeyeid329channel).performClick();
        Activity pick = child(a, Mai329SelectChannelActivity.class);
        RecyclerView channels = pick.findViewById(R.id.xeyeid329recycler);
        assertEquals(4, channels.getAdapter().getItemCount());
        // Adapter position 2 is the third channel. The label below shows it one-based, as the
        // channel string followed by 3.
        channels.findViewHolderForAdapterPosition(2).itemView.performClick();
        returnTo(a, pick, request);
        // Waits for the loading dialog to close before the new channel's spans are read.
        TestSupport.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertEquals(2, spans(a, R.id.xeyeid329videoPlanTimeView_1).size());
        assertEquals(a.getString(R.string.eyechar329channel) + 3, ((TextView) a.findViewById(R.id.tvxeyeid329channel)).getText().toString());

        a.findViewById(R.id.menuxeyeid329btn1).performClick();
        Activity edit = child(a, Mai329EditVideoPlanActivity.class);
        Intent editRequest = request;
        android.view.View row0 = ((RecyclerView) edit.findViewById(R.id.xeyeid329recycler)).findViewHolderForAdapterPosition(0).itemView;
        // The row shows an inclusive end: the seed ends at second 28799, displayed as 07:59.
        assertEquals("00:00-07:59", ((TextView) row0.findViewById(R.id.tvxeyeid329time)).getText().toString());
        assertEquals(android.view.View.GONE, row0.findViewById(R.id.cbxeyeid329analy).getVisibility());
        // Sets row 0 to 06:00–08:00. The saved start of exactly 6*3600 also shows the picker's
        // start minute stayed 0.
        pickTime(edit, 0, 6, 8);
        clickRow(edit, 0, R.id.cbxeyeid329motion);
        edit.findViewById(R.id.llxeyeid329days).performClick();
        Activity weeks = child(edit, Mai329SelectWeeksActivity.class);
        // Rows 1 and 2 are Monday and Tuesday, which the days label then lists.
        clickRow(weeks, 1, R.id.xeyeid329checkBox);
        clickRow(weeks, 2, R.id.xeyeid329checkBox);
        weeks.findViewById(R.id.menuxeyeid329btn1).performClick();
        returnTo(edit, weeks, request);
        TestSupport.idle();
        assertEquals("Monday, Tuesday", ((TextView) edit.findViewById(R.id.tvxeyeid329days)).getText().toString());
        edit.findViewById(R.id.menuxeyeid329btn1).performClick();
        // The edit screen finishes only after a successful save, so waiting for it also waits for
        // the device write.
        TestSupport.waitFor(edit::isFinishing, 5000);

        // Channel 2, Monday: 6*3600 = 21600 to 8*3600 = 28800 seconds, with motion off after the
        // checkbox click.
        JSONObject monday = day(2, 1).getJSONArray("Schedule").getJSONObject(0);
        assertEquals(6 * 3600, monday.getIntValue("start_time"));
        assertEquals(8 * 3600, monday.getIntValue("end_time"));
        assertEquals(0, monday.getIntValue("ena_motion"));
        // Sunday of channel 2 and Monday of channel 0 still start at 0. The save touched only the
        // chosen channel and the chosen days.
        assertEquals(0, day(2, 0).getJSONArray("Schedule").getJSONObject(0).getIntValue("start_time"));
        assertEquals(0, day(0, 1).getJSONArray("Schedule").getJSONObject(0).getIntValue("start_time"));

        // Handing the edit result back makes the plan screen reload. Day view 2 then shows
        // 360-480, which is 06:00–08:00 in minutes, while view 7 keeps the seed spans.
        returnTo(a, edit, editRequest);
        TestSupport.waitFor(() -> spans(a, R.id.xeyeid329videoPlanTimeView_2).contains("360-480"), 5000);
        assertEquals("[0-480, 480-1440]", spans(a, R.id.xeyeid329videoPlanTimeView_7).toString());
    }

    @Test
    public void failedLoadsAndSavesKeepTheScreenAndSayWhy() {
        // An unknown device id makes the load fail with the get-failed toast.
        Mai329VideoPlanActivity a = open("NOPE");
        assertEquals(a.getString(R.string.geteyechar329_failed), ShadowToast.getTextOfLatestToast());
        // With no plan loaded, the edit button starts nothing.
        a.findViewById(R.id.menuxeyeid329btn1).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        a = open("DVR0001");
        a.findViewById(R.id.menuxeyeid329btn1).performClick();
        Activity edit = child(a, Mai329EditVideoPlanActivity.class);
        // A start of 09:00 after an end of 07:00 is refused: the failure toast shows and the edit
        // screen stays open.
        pickTime(edit, 0, 9, 7);
        ShadowToast.reset();
        edit.findViewById(R.id.menuxeyeid329btn1).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0, 5000);
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.scr_plan_save_failed), ShadowToast.getTextOfLatestToast());

        // the refused Sunday row is not sent again with a valid Tuesday
        pickTime(edit, 0, 0, 6);
        edit.findViewById(R.id.llxeyeid329days).performClick();
        Activity weeks = child(edit, Mai329SelectWeeksActivity.class);
        clickRow(weeks, 2, R.id.xeyeid329checkBox);
        weeks.findViewById(R.id.menuxeyeid329btn1).performClick();
        returnTo(edit, weeks, request);
        edit.findViewById(R.id.menuxeyeid329btn1).performClick();
        TestSupport.waitFor(edit::isFinishing, 5000);
        // Channel 0, Tuesday now ends at 6*3600 = 21600 seconds.
        assertEquals(6 * 3600, day(0, 2).getJSONArray("Schedule").getJSONObject(0).getIntValue("end_time"));
        JSONObject sunday = day(0, 0).getJSONArray("Schedule").getJSONObject(0);
        assertEquals(0, sunday.getIntValue("start_time"));
        // Sunday keeps its seed end of 28799 (07:59:59) rather than the 06:00 just picked.
        assertEquals(28799, sunday.getIntValue("end_time"));
    }

    @Test
    public void garbledReplyFailsTheLoadAndALeftScreenHearsNothing() throws Exception {
        Intent in = new Intent(TestSupport.app(), Mai329VideoPlanActivity.class).putExtra("currentId", "DVR0001");
        // Every custom call now returns a cut-off reply, so the plan JSON cannot be parsed.
        TestSupport.loggedIn().setPlayer(new DeviceSession() {
            @Override
            public byte[] callCustomFunc(String devId, int funcId, byte[] json) {
                return "{\"Operation\":106,\"Result\":1,\"Value\":{\"Plan\"".getBytes();
            }
        });
        ShadowToast.reset();
        Activity a = Robolectric.buildActivity(Mai329VideoPlanActivity.class, in).setup().get();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0, 5000);
        // A reply that cannot be parsed gives the same toast as an unknown device.
        assertEquals(a.getString(R.string.geteyechar329_failed), ShadowToast.getTextOfLatestToast());

        // The second session blocks inside the call until the latch opens, then returns null. It
        // also records its thread, so the test can tell when the request is in flight and wait for
        // it to end.
        CountDownLatch reply = new CountDownLatch(1);
        Thread[] worker = new Thread[1];
        TestSupport.loggedIn().setPlayer(new DeviceSession() {
            @Override
            public byte[] callCustomFunc(String devId, int funcId, byte[] json) {
                worker[0] = Thread.currentThread();
                try {
                    reply.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return null;
            }
        });
        ShadowToast.reset();
        ActivityController<Mai329VideoPlanActivity> left = Robolectric.buildActivity(Mai329VideoPlanActivity.class, in).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The activity is torn down only once the worker is inside the call, so the reply arrives
        // after the screen is gone.
        TestSupport.waitFor(() -> worker[0] != null, 5000);
        left.pause().stop().destroy();
        // Destroying the screen dismissed its loading dialog.
        assertFalse(loading.isShowing());
        reply.countDown();
        worker[0].join(5000);
        // Idling after the worker ends runs anything it posted. No toast means the late reply
        // reached no screen.
        TestSupport.idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
