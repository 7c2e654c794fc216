/*
 * Covers app entry: the first-start consent dialog and its links, the splash delay, the protocol
 * pages, and a login that loads nodes and writes the config file. It also covers switching between
 * the two home styles, which persists a theme number. Its static helpers find views by text,
 * consume started intents, advance the splash, prepare a consented app and fill the login form.
 * AlarmJobTest uses several of them in its restart flow.
 */
package com.garrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garrenex.AppEntity.DevConfigParser;
import com.garrenex.Utils.AppConfig;
import com.garrenex.Utils.PrefsUtil;
import com.garrenex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EntryJobTest {
    /**
     * Preference key under which consent is stored; it is written true before initialising or by
     * agreeing in the dialog.
     */
    static final String CONSENT = "IS_AGREE_PRIVACY_POLICY";

    static View withText(View v, String text) {
        // Depth-first search for the first TextView whose text equals text; children are visited
        // only for ViewGroups, and null comes back when nothing matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static Intent next(Activity a) {
        // Each call consumes the recorded intent, so a second call returns the next one or null.
        return shadowOf(a).getNextStartedActivity();
    }

    static String nextName(Activity a) {
        Intent i = next(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    static void splash() {
        // Moves the main looper clock 2 s ahead so delayed splash work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Consent given and the app initialised, nobody logged in. */
    static Mai329Application consented() {
        TestSupport.resetStandIns();
        // The static path is cleared so a config file left by another test is not used.
        AppConfig.configPath = null;
        Mai329Application app = TestSupport.app();
        PrefsUtil.putBoolean(app, CONSENT, true);
        app.initApp();
        return app;
    }

    static void submit(UserMai329Login l, String user, String pwd, boolean auto) {
        ((EditText) l.findViewById(R.id.xeyeid329et_user)).setText(user);
        ((EditText) l.findViewById(R.id.xeyeid329et_password)).setText(pwd);
        ((CheckBox) l.findViewById(R.id.xeyeid329cb_auto_login)).setChecked(auto);
        l.findViewById(R.id.xeyeid329btn_login).performClick();
        // Idles after the click so the login's posted work starts.
        TestSupport.idle();
    }

    @Test
    public void firstStartAgreeInitsAndOpensLoginAfterSplash() {
        // Before agreeing there is no player, and each link only starts Mai329Protocol with its
        // own type. Agreeing stores consent, creates the player and node list and sets the pay
        // address. The login screen starts only after the 2 s splash.
        TestSupport.resetStandIns();
        // Nulled so that its value after agreeing must come from initialisation.
        AppConfig.payAddress = null;
        Mai329Application app = TestSupport.app();
        Mai329Launch launch = Robolectric.buildActivity(Mai329Launch.class).setup().get();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        View content = d.getWindow().getDecorView();
        withText(content, "Privacy Policy").performClick();
        assertEquals(Mai329Protocol.ProtocolType.PrivacyPolicy, next(launch).getSerializableExtra("ProtocolType"));
        withText(content, "User Agreement").performClick();
        assertEquals(Mai329Protocol.ProtocolType.UserAgreement, next(launch).getSerializableExtra("ProtocolType"));
        assertNull(app.getPlayer());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(PrefsUtil.getBoolean(app, CONSENT, false));
        assertTrue(app.getPlayer() != null && app.getPlayNodes() != null);
        assertEquals("server.vendor.example:8080", AppConfig.payAddress);
        assertNull(next(launch));
        splash();
        assertEquals(UserMai329Login.class.getName(), nextName(launch));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void protocolPagesLoadAndBackCloses() {
        for (Mai329Protocol.ProtocolType t : Mai329Protocol.ProtocolType.values()) {
            Intent i = new Intent(TestSupport.app(), Mai329Protocol.class).putExtra("ProtocolType", t);
            Mai329Protocol p = Robolectric.buildActivity(Mai329Protocol.class, i).setup().get();
            String url = shadowOf((WebView) p.findViewById(R.id.webxeyeid329protocol)).getLastLoadedUrl();
            // UserAgreement must load a URL ending in /user.html, any other type /privacy.html;
            // the back button finishes the page.
            assertTrue(url, url.endsWith(t == Mai329Protocol.ProtocolType.UserAgreement ? "/user.html" : "/privacy.html"));
            p.findViewById(R.id.xeyeid329back_register).performClick();
            assertTrue(p.isFinishing());
        }
    }

    @Test
    public void loginLoadsNodesWritesConfigAndOpensHome() throws Exception {
        Mai329Application app = consented();
        UserMai329Login login = Robolectric.buildActivity(UserMai329Login.class).setup().get();
        // Auto-login is ticked, and the config file written by the login, parsed back, must hold
        // user, password and remember true.
        submit(login, TestSupport.USER, TestSupport.PASSWORD, true);
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 5000);
        assertEquals(Mai329Home.class.getName(), nextName(login));
        assertTrue(login.isFinishing());
        assertEquals(7, app.getPlayNodes().size()); // DVR, its 4 channels, 2 cameras
        assertEquals(TestSupport.USER, app.getUserInfo().getUserName());
        DevConfigParser config = new DevConfigParser();
        config.parseConfig(config.readFile(AppConfig.configPath));
        assertEquals(TestSupport.USER, config.username);
        assertEquals(TestSupport.PASSWORD, config.password);
        assertTrue(config.remember);
    }

    @Test
    public void homePagesSwitchAndThemeSwitchesStyle() {
        Mai329Application app = TestSupport.loggedIn();
        Mai329Home home = Robolectric.buildActivity(Mai329Home.class).setup().get();
        int[] menu = {R.id.xeyeid329menu_media, R.id.xeyeid329menu_alarm, R.id.xeyeid329menu_more, R.id.xeyeid329menu_live};
        for (int i = 0; i < menu.length; i++) {
            home.findViewById(menu[i]).performClick();
            // (i + 1) % 4 maps the buttons media, alarm, more and live to pages 1, 2, 3 and 0.
            assertShown(home, (i + 1) % 4);
        }
        home.findViewById(R.id.xeyeid329menu_more).performClick();
        // Style 2 stores theme 1, finishes the home and opens MainMai329Style, whose tabs show the
        // same pages; style 1 goes back to Mai329Home with theme 0.
        MainMai329Style tabs = Robolectric.buildActivity(MainMai329Style.class, switchStyle(home, R.id.btnxeyeid329style2)).setup().get();
        assertEquals(1, PrefsUtil.getInt(app, "theme", 0));
        assertEquals(1, app.getHomeTheme());
        assertTrue(home.isFinishing());
        int[] tab = {R.id.xeyeid329tab_alarm, R.id.xeyeid329tab_more, R.id.xeyeid329tab_media, R.id.xeyeid329tab_live};
        int[] page = {Mai329Home.PAGE_ALARM, Mai329Home.PAGE_MORE, Mai329Home.PAGE_MEDIA, Mai329Home.PAGE_LIVE};
        for (int i = 0; i < tab.length; i++) {
            tabs.findViewById(tab[i]).performClick();
            assertShown(tabs, page[i]);
        }
        tabs.findViewById(R.id.xeyeid329tab_more).performClick();
        assertEquals(Mai329Home.class.getName(), switchStyle(tabs, R.id.btnxeyeid329style1).getComponent().getClassName());
        assertEquals(0, PrefsUtil.getInt(app, "theme", 1));
        assertTrue(tabs.isFinishing());
    }

    /** More page (shown) -> home screen style -> the style button -> OK; the home that this opens. */
    static Intent switchStyle(Mai329Home home, int style) {
        // The More page must already be shown, since its view is looked up here; the dialog's
        // positive button confirms the style and the themes screen finishes.
        home.pages[Mai329Home.PAGE_MORE].getView().findViewById(R.id.rlxeyeid329themes).performClick();
        Mai329Themes themes = Robolectric.buildActivity(Mai329Themes.class, next(home)).setup().get();
        themes.findViewById(style).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positivexeyeid329Button).performClick();
        assertTrue(themes.isFinishing());
        return next(themes);
    }

    static void assertShown(Mai329Home home, int page) {
        for (int i = 0; i < 4; i++) {
            // Exactly the given page among the four is added and not hidden, and it has a view.
            assertEquals("page " + i, i == page, home.pages[i].isAdded() && !home.pages[i].isHidden());
        }
        assertFalse(home.pages[page].getView() == null);
    }
}
