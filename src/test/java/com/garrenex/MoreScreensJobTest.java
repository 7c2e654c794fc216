/*
 * Robolectric tests for the More section: settings toggles, the PTZ step choice, cancelling all
 * alarms, the hidden head-type switch, data statistics, the about and help pages, password change,
 * and adding or renaming a directory node. Several helpers are static so that MoreScreensRulesTest
 * can reuse them. server wraps the WebSocketClient singleton, serverLog drains its request log,
 * settings opens NativeMai329Setting the way the launch prepares it, and restoreStatics resets the
 * statics that screen changes. Because those statics outlive a single test, tearDown restores them
 * after every test and settings restores them again before opening.
 */
package com.garrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.Player.web.response.DevItemInfo;
import com.Player.web.websocket.WebSocketClient;
import com.garrenex.AppEntity.Json.Mai329AlertOption;
import com.garrenex.CustomWiget.View.PtzChooseDialog;
import com.garrenex.CustomWiget.WheelView.Mai329WheelView;
import com.garrenex.Message.Utils.MessageSender;
import com.garrenex.Utils.AlarmStateChecker;
import com.garrenex.Utils.AppConfig;
import com.garrenex.Utils.PrefsUtil;
import com.garrenex.android.R;
import com.igexin.sdk.PushManager;
import com.stream.ChixiaoProtocol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensJobTest {
    /**
     * The single WebSocketClient instance the app talks to in these tests.
     */
    static WebSocketClient server() {
        return WebSocketClient.getInstance();
    }

    /** Server log lines so far, joined (the stand-in logs every request); the app's log writer stops taking them. */
    static String serverLog() {
        TestSupport.stopLogWriters();
        StringBuilder b = new StringBuilder();
        // pollMessage(0) is called until it returns null, which drains the log so the next
        // serverLog call returns only newer lines.
        for (String l; (l = server().pollMessage(0)) != null; ) b.append(l).append('\n');
        return b.toString();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The settings screen opened the way the launch leaves the app (MessageSender and push consent set up). */
    static NativeMai329Setting settings(Mai329Application app) {
        // Statics are reset before MessageSender.init and push consent are set, so the settings
        // screen does not see values left by an earlier test.
        restoreStatics();
        MessageSender.init(app);
        PushManager.getInstance().setPrivacyPolicyStrategy(app, true);
        return Robolectric.buildActivity(NativeMai329Setting.class).setup().get();
    }

    /** Statics the settings screen and the launch steps above leave behind. */
    @After
    public void tearDown() {
        restoreStatics();
    }

    static void restoreStatics() {
        // Head type is set to 1 in NativeMai329Setting and in ChixiaoProtocol alike, which is the
        // value the head-type tests take as their starting state.
        MessageSender.appContext = null;
        AlarmStateChecker.save(new Mai329AlertOption(), null);
        NativeMai329Setting.playFluent = 0;
        NativeMai329Setting.headType = 1;
        ChixiaoProtocol.setHeadType(1);
    }

    @Test
    public void localSettingsAreSavedPtzChosenAlarmsCancelledAndHeadTypeSwitched() {
        Mai329Application app = TestSupport.loggedIn();
        NativeMai329Setting s = settings(app);
        String pushId = PushManager.getInstance().getClientid(app);
        // Subscribes CAM0001 to alarms under this push id so that cancel-all below has something
        // to cancel. serverLog then discards the log lines from this setup.
        server().subscribeAlarm("CAM0001", pushId, null);
        serverLog();
        // The wurao and voice clicks set ckwurao to 1 and ckVioce to 0, both in the saved alert
        // option and in a single /push/option/set request. The scale_screen and fluent clicks set
        // their preference keys to 1.
        s.findViewById(R.id.xeyeid329cbwurao).performClick();
        s.findViewById(R.id.xeyeid329cbvoice).performClick();
        s.findViewById(R.id.tgxeyeid329scale_screen).performClick();
        s.findViewById(R.id.tgxeyeid329fluent).performClick();
        Mai329AlertOption saved = AlarmStateChecker.load(app);
        assertEquals(1, saved.ckwurao);
        assertEquals(0, saved.ckVioce);
        assertTrue(serverLog().contains("/push/option/set {\"ckVioce\":0,\"ckwurao\":1} -> 200"));
        assertEquals(1, PrefsUtil.getInt(app, NativeMai329Setting.VIDEO_SCALE_KEY, 0));
        assertEquals(1, PrefsUtil.getInt(app, NativeMai329Setting.PLAY_FLUENT_KEY, 0));

        s.findViewById(R.id.layoutxeyeid329ptz).performClick();
        PtzChooseDialog ptz = (PtzChooseDialog) ShadowDialog.getLatestDialog();
        ((Mai329WheelView) ptz.contentView.findViewById(R.id.xeyeid329ptz)).setCurrentItem(6);
        ptz.contentView.findViewById(R.id.btnxeyeid329sure).performClick();
        assertEquals("7", text(s, R.id.tvxeyeid329ptz));
        assertEquals(7, PrefsUtil.getInt(app, "progresslength", 4));

        s.findViewById(R.id.layoutxeyeid329cancel_all_alarm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String ok = s.getString(R.string.cancel_all_eyechar329alarm_success);
        TestSupport.waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(0, server().queryAlarmSettings("CAM0001").body.devs[0].bIfSetAlarm);

        // A long click on btn_show_function makes the head-type panel visible.
        s.findViewById(R.id.btn_show_function).performLongClick();
        View panel = s.findViewById(R.id.rlxeyeid329specialHeadView);
        assertEquals(View.VISIBLE, panel.getVisibility());
        s.findViewById(R.id.tgxeyeid329head_type).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // After confirming, head type becomes 2 both in the static and under HTTPS_HEAD_KEY, a
        // line ending in restart reaches the server log, and the panel is hidden again.
        confirm.findViewById(R.id.positivexeyeid329Button).performClick();
        assertEquals(2, NativeMai329Setting.headType);
        assertEquals(2, PrefsUtil.getInt(app, NativeMai329Setting.HTTPS_HEAD_KEY, 1));
        assertTrue(serverLog().contains(" restart\n"));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void statisticsShowTotalsAndClearAfterConfirm() {
        Mai329Application app = TestSupport.loggedIn();
        // The count is zeroed and then 1536*1024 bytes (1.5M) are saved. SP_DAY holds another 1.5M
        // and SP_HISTORY holds 5L<<30 bytes, which is 5120M.
        app.setDataCount(0);
        app.saveDataCount(1536 * 1024);
        PrefsUtil.putLong(app, "SP_DAY", 1536 * 1024);
        PrefsUtil.putLong(app, "SP_HISTORY", 5L << 30);
        Mai329Statistics st = Robolectric.buildActivity(Mai329Statistics.class).setup().get();
        // Expected values: current 1.5M, today 1.5M+1.5M=3M, month 1.5M, history
        // 5120M+1.5M=5121.5M.
        assertEquals("1.5M", text(st, R.id.tvxeyeid329data));
        assertEquals("3M", text(st, R.id.tvxeyeid329data_today));
        assertEquals("1.5M", text(st, R.id.tvxeyeid329data_month));
        assertEquals("5121.5M", text(st, R.id.tvxeyeid329data_history));
        st.findViewById(R.id.btnxeyeid329clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // The open screen shows a bare 0 after clearing, while a newly built screen formats zero
        // as 0K.
        assertEquals("0", text(st, R.id.tvxeyeid329data_history));
        assertEquals(0, app.getDataCount());
        Mai329Statistics again = Robolectric.buildActivity(Mai329Statistics.class).setup().get();
        assertEquals("0K", text(again, R.id.tvxeyeid329data_today));
        assertEquals("0K", text(again, R.id.tvxeyeid329data_history));
    }

    @Test
    public void aboutShowsVersionServersAndLinksHelpLoadsAboutPage() throws Exception {
        Mai329Application app = TestSupport.loggedIn();
        // initClient fills the server list that the about screen shows as Ser:first,second.
        server().initClient(AppConfig.serverHost, 0, "uuid", 0, AppConfig.appId, "official", "", "");
        AboutMai329Version about = Robolectric.buildActivity(AboutMai329Version.class).setup().get();
        assertTrue(text(about, R.id.xeyeid329version).endsWith(AppConfig.version));
        String[] servers = server().getServers();
        assertEquals("Ser:" + servers[0] + "," + servers[1], text(about, R.id.xeyeid329server));
        int[] links = {R.id.tvxeyeid329showpro, R.id.tvxeyeid329showpro1};
        // Each ProtocolType's ordinal indexes links, so the n-th link opens the n-th type and the
        // type travels as the ProtocolType extra.
        for (Mai329Protocol.ProtocolType t : Mai329Protocol.ProtocolType.values()) {
            about.findViewById(links[t.ordinal()]).performClick();
            Intent i = shadowOf(about).getNextStartedActivity();
            assertEquals(Mai329Protocol.class.getName(), i.getComponent().getClassName());
            assertEquals(t, i.getSerializableExtra("ProtocolType"));
        }
        Mai329Help help = Robolectric.buildActivity(Mai329Help.class).setup().get();
        WebView web = help.findViewById(R.id.xeyeid329webView);
        // Help loads about.html from the assets. The first byte read being above 0 shows the asset
        // exists and is not empty.
        assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(app.getAssets().open("about.html").read() > 0);
        HelpMai329About helpAbout = Robolectric.buildActivity(HelpMai329About.class).setup().get();
        helpAbout.findViewById(R.id.xeyeid329back_btn).performClick();
        assertTrue(helpAbout.isFinishing());
    }

    @Test
    public void passwordChangeReachesServerAndReturnsToLogin() {
        TestSupport.loggedIn();
        Mai329Home home = Robolectric.buildActivity(Mai329Home.class).setup().get();
        // Opening the More menu may start activities, so the loop drains them and the next intent
        // read is the one from the account row.
        home.findViewById(R.id.xeyeid329menu_more).performClick();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        home.findViewById(R.id.rlxeyeid329account).performClick();
        Mai329Account account = Robolectric.buildActivity(Mai329Account.class, shadowOf(home).getNextStartedActivity()).setup().get();
        account.findViewById(R.id.xeyeid329rl_change_password).performClick();
        ModifyMai329Password m = Robolectric.buildActivity(ModifyMai329Password.class, shadowOf(account).getNextStartedActivity()).setup().get();
        ((EditText) m.findViewById(R.id.xeyeid329old_password)).setText(TestSupport.PASSWORD);
        ((EditText) m.findViewById(R.id.xeyeid329new_password)).setText("newpw1");
        ((EditText) m.findViewById(R.id.xeyeid329again_password)).setText("newpw1");
        m.findViewById(R.id.xeyeid329btnSave).performClick();
        // Saving changes the password on the server, starts login with isFromLogout, and finishes
        // the password, account and home screens.
        TestSupport.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null, 5000);
        Intent login = shadowOf(m).getNextStartedActivity();
        assertEquals(UserMai329Login.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFromLogout", false));
        assertTrue(server().checkAccount(TestSupport.USER, "newpw1"));
        assertTrue(m.isFinishing() && account.isFinishing() && home.isFinishing());
    }

    static DevItemInfo serverNode(String name) {
        // Linear search of the server's node list by node_name. It returns the first match, or
        // null when there is none.
        for (DevItemInfo d : server().getNodeList()) if (name.equals(d.node_name)) return d;
        return null;
    }

    @Test
    public void directoryAddedUnderParentThenRenamed() {
        Mai329Application app = TestSupport.loggedIn();
        // Keeps the old list reference. After the add, getPlayNodes must return a different list
        // object, showing the node list was replaced.
        List<?> before = app.getPlayNodes();
        AddMai329Dir add = Robolectric.buildActivity(AddMai329Dir.class,
                new Intent(app, AddMai329Dir.class).putExtra("currentParent", "N1")).setup().get();
        ((EditText) add.findViewById(R.id.etxeyeid329user_alias)).setText("Office");
        add.findViewById(R.id.btnxeyeid329save).performClick();
        TestSupport.waitFor(add::isFinishing, 5000);
        DevItemInfo dir = serverNode("Office");
        assertEquals("N1", dir.parent_node_id);
        assertTrue(app.getPlayNodes() != before);
        // When opened with isModify and currentId, the screen fills the alias from that node, and
        // renaming keeps the same node_id.
        AddMai329Dir rename = Robolectric.buildActivity(AddMai329Dir.class, new Intent(app, AddMai329Dir.class)
                .putExtra("isModify", true).putExtra("currentId", dir.node_id)).setup().get();
        EditText alias = rename.findViewById(R.id.etxeyeid329user_alias);
        assertEquals("Office", alias.getText().toString());
        alias.setText("Office 2");
        rename.findViewById(R.id.btnxeyeid329save).performClick();
        TestSupport.waitFor(rename::isFinishing, 5000);
        assertEquals(dir.node_id, serverNode("Office 2").node_id);
    }
}
