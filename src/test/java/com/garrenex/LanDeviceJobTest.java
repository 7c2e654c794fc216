/*
 * Robolectric tests for the LAN device flow. The search screen lists StandInCamera entries, a row
 * opens the device menu, and each menu row opens the parameter editor that saves IP, name or
 * password to the camera. The searched, edit, type and save helpers chain these screens by taking
 * each started intent from the previous activity, and the tests then read the changed fields
 * through StandInCamera.find. The first test checks that saves reach the camera and appear again
 * on the menu and in the list. The second test checks the DHCP lock and the refusal of empty,
 * failed and wrong-password input.
 */
package com.garrenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import player.sdk.core.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class LanDeviceJobTest {

    /**
     * Logs in, clears the static device list, then waits up to 5000 ms for the search activity to
     * fill it. Clearing first stops a list left over from an earlier test from ending the wait at
     * once.
     */
    private static ActivityController<SearchMai329Device> searched() {
        TestSupport.loggedIn();
        SearchMai329Device.devices = null;
        ActivityController<SearchMai329Device> c = Robolectric.buildActivity(SearchMai329Device.class).setup();
        TestSupport.waitFor(() -> SearchMai329Device.devices != null, 5000);
        return c;
    }

    /**
     * Joins the two lines of list row i as text1|text2, idling first so the adapter's latest data
     * is laid out.
     */
    private static String row(ListView list, int i) {
        TestSupport.idle();
        return ((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText() + "|"
                + ((TextView) list.getChildAt(i).findViewById(android.R.id.text2)).getText();
    }

    /** Opens the editor of menu row rowId from the device menu. */
    private static ModifyMai329SearchDeviceParameters edit(Activity menu, int rowId) {
        menu.findViewById(rowId).performClick();
        // The clicked menu row starts the editor, and the editor is built from that started intent
        // so it gets whatever the menu put in it.
        Intent i = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(ModifyMai329SearchDeviceParameters.class, i).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Toasts are reset first so the wait ends on this save's own outcome: either the editor
     * finishes or a toast appears.
     */
    private static void save(Activity a) {
        ShadowToast.reset();
        a.findViewById(R.id.btnxeyeid329save).performClick();
        TestSupport.waitFor(() -> a.isFinishing() || ShadowToast.shownToastCount() > 0, 5000);
    }

    @Test
    public void lanDeviceChangesReachTheDeviceAndShowOnReturn() {
        ActivityController<SearchMai329Device> sc = searched();
        ListView list = sc.get().findViewById(R.id.xeyeid329lv_devices);
        assertEquals(StandInCamera.all().size(), list.getAdapter().getCount());
        // Row 1 shows the name, and on its second line the IP followed by two spaces and the
        // serial.
        assertEquals("Front door|127.0.0.11  CAM0001", row(list, 1));
        shadowOf(list).performItemClick(1);
        // The search activity is paused and stopped, as when the menu covers it, so its later
        // restart can be checked for a refreshed row.
        sc.pause().stop();
        ActivityController<ModifyMai329SearchDevice> mc =
                Robolectric.buildActivity(ModifyMai329SearchDevice.class, shadowOf(sc.get()).getNextStartedActivity()).setup();

        ModifyMai329SearchDeviceParameters p = edit(mc.get(), R.id.xeyeid329layout_m_ip);
        type(p, R.id.xeyeid329et, "127.0.0.21");
        type(p, R.id.et3xeyeid329, "127.0.0.254");
        save(p);
        assertTrue(p.isFinishing());
        StandInCamera cam = StandInCamera.find("CAM0001");
        assertEquals("127.0.0.21/255.255.255.0/127.0.0.254/0", cam.ip + "/" + cam.mask + "/" + cam.gateway + "/" + cam.dhcp);

        p = edit(mc.get(), R.id.xeyeid329layout_m_name);
        assertEquals("Front door", ((EditText) p.findViewById(R.id.xeyeid329et)).getText().toString());
        type(p, R.id.xeyeid329et, "Porch");
        // The menu is paused while the name is saved and resumed afterwards, so the title check
        // below tests that resuming the menu shows the saved name.
        mc.pause();
        save(p);
        mc.resume();
        assertEquals("Porch", cam.name);
        assertEquals("Porch", ((TextView) mc.get().findViewById(R.id.titlexeyeid329name)).getText().toString());

        p = edit(mc.get(), R.id.xeyeid329layout_m_pass);
        // et1xeyeid329 takes the current password cam123 and xeyeid329et takes the new one.
        type(p, R.id.et1xeyeid329, "cam123");
        type(p, R.id.xeyeid329et, "s3cret");
        save(p);
        assertTrue(p.isFinishing());
        assertEquals("s3cret", cam.password);

        mc.get().findViewById(R.id.xeyeid329back_btn).performClick();
        sc.restart().resume();
        // After going back from the menu and restarting the search screen, row 1 shows both the
        // new name and the new IP.
        assertEquals("Porch|127.0.0.21  CAM0001", row(list, 1));
    }

    @Test
    public void editorLocksForDhcpAndRefusesBadInput() {
        ActivityController<SearchMai329Device> sc = searched();
        shadowOf((ListView) sc.get().findViewById(R.id.xeyeid329lv_devices)).performItemClick(2);
        Activity menu = Robolectric.buildActivity(ModifyMai329SearchDevice.class, shadowOf(sc.get()).getNextStartedActivity()).setup().get();
        ModifyMai329SearchDeviceParameters p = edit(menu, R.id.xeyeid329layout_m_ip);
        EditText ip = p.findViewById(R.id.xeyeid329et);
        // Row 2 is CAM0002, whose dhcp is 1, so the IP, mask and gateway fields start disabled
        // until dhcp is toggled.
        assertFalse(ip.isEnabled() || p.findViewById(R.id.et2xeyeid329).isEnabled() || p.findViewById(R.id.et3xeyeid329).isEnabled());
        p.findViewById(R.id.togglexeyeid329dhcp).performClick();
        assertTrue(ip.isEnabled() && p.findViewById(R.id.et3xeyeid329).isEnabled());
        type(p, R.id.et2xeyeid329, "");
        // An empty mask is refused with the not-empty toast, and the camera's dhcp stays 1.
        save(p);
        assertEquals(p.getString(R.string.input_eyechar329not_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(1, StandInCamera.find("CAM0002").dhcp);

        type(p, R.id.et2xeyeid329, "255.255.255.0");
        type(p, R.id.xeyeid329et, "127.0.0.10");
        save(p);
        assertFalse(p.isFinishing());
        assertEquals(p.getString(R.string.eyechar329modify_failed), ShadowToast.getTextOfLatestToast());

        p = edit(menu, R.id.xeyeid329layout_m_name);
        // An empty name gives the same not-empty toast.
        type(p, R.id.xeyeid329et, "");
        save(p);
        assertEquals(p.getString(R.string.input_eyechar329not_empty), ShadowToast.getTextOfLatestToast());

        p = edit(menu, R.id.xeyeid329layout_m_pass);
        // cam123 is not CAM0002's current password (cam456), so the editor stays open and the
        // camera password is unchanged.
        type(p, R.id.et1xeyeid329, "cam123");
        type(p, R.id.xeyeid329et, "x");
        save(p);
        assertFalse(p.isFinishing());
        assertEquals("cam456", StandInCamera.find("CAM0002").password);
    }
}
