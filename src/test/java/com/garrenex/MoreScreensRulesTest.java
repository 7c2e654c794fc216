/*
 * Robolectric tests for the edge rules of the More screens: byte formatting, password checks and
 * their toasts, head-type confirmation, cancel-all without a session, and refused directory names.
 * They reuse server, serverLog, settings and restoreStatics from MoreScreensJobTest, and tearDown
 * resets the same statics after each test.
 */
package com.garrenex;

import static com.garrenex.MoreScreensJobTest.server;
import static com.garrenex.MoreScreensJobTest.serverLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garrenex.Utils.PrefsUtil;
import com.garrenex.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensRulesTest {
    @After
    public void tearDown() {
        MoreScreensJobTest.restoreStatics();
    }

    @Test
    public void formatBytesTruncatesToKAndShowsMAbove1024K() {
        Mai329Statistics st = Robolectric.buildActivity(Mai329Statistics.class).setup().get();
        assertEquals("0K", st.formatBytes(1023));
        assertEquals("1023K", st.formatBytes(1023 * 1024 + 1023));
        assertEquals("1M", st.formatBytes(1024 * 1024));
        assertEquals("2M", st.formatBytes(2048 * 1024));
        assertEquals("1.5M", st.formatBytes(1536 * 1024));
    }

    /** Fills the three fields, saves and returns the toast it gave. */
    private static String save(ModifyMai329Password m, String old, String pw, String again) {
        // The toast count is taken before saving so the wait ends only on this save's toast, even
        // when its text repeats the previous one.
        int shown = ShadowToast.shownToastCount();
        ((EditText) m.findViewById(R.id.xeyeid329old_password)).setText(old);
        ((EditText) m.findViewById(R.id.xeyeid329new_password)).setText(pw);
        ((EditText) m.findViewById(R.id.xeyeid329again_password)).setText(again);
        m.findViewById(R.id.xeyeid329btnSave).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordChecksRefuseWithTheirToasts() {
        TestSupport.loggedIn();
        ModifyMai329Password m = Robolectric.buildActivity(ModifyMai329Password.class).setup().get();
        String pw = TestSupport.PASSWORD, wrong = m.getString(R.string.password_eyechar329error);
        // A 15-character new password is too long. A wrong old password, and an empty or all-blank
        // new password, all give password_eyechar329error. Mismatched repeats give
        // different_eyechar329password.
        assertEquals(m.getString(R.string.more_password_too_long), save(m, pw, "abcdefghijklmno", "abcdefghijklmno"));
        assertEquals(wrong, save(m, "demo12", "newpw1", "newpw1"));
        assertEquals(wrong, save(m, pw, "", ""));
        assertEquals(wrong, save(m, pw, "   ", "   "));
        assertEquals(m.getString(R.string.different_eyechar329password), save(m, pw, "newpw1", "newpw2"));
        // None of these attempts reached the server, so the old password still works.
        assertTrue(server().checkAccount(TestSupport.USER, pw));
        server().logout();
        // After logout, an otherwise valid change fails on the server with server_eyechar329fail,
        // and the screen stays open.
        assertEquals(m.getString(R.string.server_eyechar329fail), save(m, pw, "newpw1", "newpw1"));
        assertFalse(m.isFinishing());
    }

    @Test
    public void headTypeConfirmOnlyOnChangeAndCancelKeepsIt() {
        Mai329Application app = TestSupport.loggedIn();
        NativeMai329Setting s = MoreScreensJobTest.settings(app);
        s.findViewById(R.id.btn_show_function).performLongClick();
        View sw = s.findViewById(R.id.tgxeyeid329head_type);
        // The switch is clicked twice, back to the current head type, before d is confirmed.
        // Confirming then closes d and hides the panel but changes nothing.
        sw.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        sw.performClick();
        serverLog();
        d.findViewById(R.id.positivexeyeid329Button).performClick();
        assertFalse(d.isShowing());
        assertEquals(View.GONE, s.findViewById(R.id.rlxeyeid329specialHeadView).getVisibility());
        // A third click offers the change again. Cancelling keeps head type 1, writes no
        // HTTPS_HEAD_KEY (it reads back as the -1 default) and sends no restart.
        sw.performClick();
        d.findViewById(R.id.negativexeyeid329Button).performClick();
        assertFalse(d.isShowing());
        assertEquals(View.GONE, s.findViewById(R.id.rlxeyeid329specialHeadView).getVisibility());
        assertEquals(1, NativeMai329Setting.headType);
        assertEquals(-1, PrefsUtil.getInt(app, NativeMai329Setting.HTTPS_HEAD_KEY, -1));
        assertFalse(serverLog().contains("restart"));
    }

    @Test
    public void cancelAllAlarmsWithoutSessionShowsFailure() {
        NativeMai329Setting s = MoreScreensJobTest.settings(TestSupport.loggedIn());
        // Logging out after the screen has opened makes the cancel-all request fail, so the
        // failure toast is awaited.
        server().logout();
        s.findViewById(R.id.layoutxeyeid329cancel_all_alarm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String failed = s.getString(R.string.cancel_all_eyechar329alarm_faild);
        TestSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void directoryEmptyAliasRefusedAndServerRefusalReported() {
        Mai329Application app = TestSupport.loggedIn();
        int size = server().getNodeList().size();
        AddMai329Dir add = Robolectric.buildActivity(AddMai329Dir.class,
                new Intent(app, AddMai329Dir.class).putExtra("currentParent", "N2")).setup().get();
        // An empty alias is refused with an immediate toast. The later save of Office under N2 is
        // refused by the server with add_failed, the screen stays open and the node count is
        // unchanged.
        add.findViewById(R.id.btnxeyeid329save).performClick();
        assertEquals(add.getString(R.string.eyechar329input_not_empty_directory), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etxeyeid329user_alias)).setText("Office");
        add.findViewById(R.id.btnxeyeid329save).performClick();
        String failed = add.getString(R.string.eyechar329add_failed);
        TestSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(add.isFinishing());
        assertEquals(size, server().getNodeList().size());

        // Renaming an id the server does not have (NOPE) finishes the screen at once with
        // modify_failed.
        AddMai329Dir gone = Robolectric.buildActivity(AddMai329Dir.class, new Intent(app, AddMai329Dir.class)
                .putExtra("isModify", true).putExtra("currentId", "NOPE")).setup().get();
        assertTrue(gone.isFinishing());
        assertEquals(gone.getString(R.string.eyechar329modify_failed), ShadowToast.getTextOfLatestToast());
    }
}
