/*
 * Robolectric tests for the launch and login screens. They cover consent handling, where the
 * splash sends the user, what happens when the best server cannot be reached, how login errors are
 * shown, and how a saved config drives auto-login at the next start. The launch, route and text
 * helpers build activities and read their views, while consented, splash, next, nextName and
 * submit come from EntryJobTest. The tests share process-wide state through the WebSocketClient
 * singleton, AppConfig statics and preferences, so each test starts from consented or
 * resetStandIns.
 */
package com.garrenex;

import static com.garrenex.EntryJobTest.consented;
import static com.garrenex.EntryJobTest.next;
import static com.garrenex.EntryJobTest.nextName;
import static com.garrenex.EntryJobTest.splash;
import static com.garrenex.EntryJobTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.Player.web.websocket.WebSocketClient;
import com.garrenex.AppEntity.DevConfigParser;
import com.garrenex.AppEntity.LoginErrorCodes;
import com.garrenex.Utils.AppConfig;
import com.garrenex.Utils.NodeUtils;
import com.garrenex.Utils.PrefsUtil;
import com.garrenex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryRulesTest {
    /**
     * Builds and shows the launch activity, then calls TestSupport.idle so that work posted during
     * creation has run before any assertion reads it.
     */
    private static Mai329Launch launch() {
        Mai329Launch l = Robolectric.buildActivity(Mai329Launch.class).setup().get();
        TestSupport.idle();
        return l;
    }

    /** Consent given, nobody logged in at the start; the demo login comes during the splash wait. */
    private static String route(int theme, boolean nodes) {
        // The theme preference is written before the launch activity is built, and nodes are
        // reloaded only on request. This lets each caller in splashRoutesByLoginNodesAndTheme
        // change one routing input at a time.
        Mai329Application app = consented();
        PrefsUtil.putInt(app, "theme", theme);
        Mai329Launch l = launch();
        WebSocketClient.getInstance().login(TestSupport.USER, TestSupport.PASSWORD, null);
        if (nodes) {
            NodeUtils.reloadNodes(app.getPlayer(), app);
        }
        // splash runs the wait, and only after it has run is the launch's started intent read,
        // returning the class name of the next screen.
        splash();
        return nextName(l);
    }

    /**
     * Reads the current text of a TextView on the login screen by its id.
     */
    private static String text(UserMai329Login l, int id) {
        return ((TextView) l.findViewById(id)).getText().toString();
    }

    @Test
    public void consentIsStoredOnAgreeOnlyAndInitFollowsIt() {
        // resetStandIns followed by app() gives an app with no consent stored, so the first launch
        // shows the consent dialog that the next line dismisses with its negative button.
        TestSupport.resetStandIns();
        Mai329Application app = TestSupport.app();
        Mai329Launch first = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        // After declining, the launch finishes without starting anything, the consent flag stays
        // false and the player stays null, so initialisation waits for consent.
        splash();
        assertTrue(first.isFinishing());
        assertNull(next(first));
        assertFalse(PrefsUtil.getBoolean(app, EntryJobTest.CONSENT, false));
        assertNull(app.getPlayer());
        launch();
        // The shown-dialog count reaches 2: the declined launch showed one dialog and this
        // relaunch shows another, so a refusal is not remembered.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Agreeing stores the flag and creates the player in the same step.
        assertTrue(PrefsUtil.getBoolean(app, EntryJobTest.CONSENT, false) && app.getPlayer() != null);
        launch();
        // The count is still 2 after another launch, so once consent is stored no further dialog
        // appears.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void splashRoutesByLoginNodesAndTheme() {
        // With no nodes loaded the splash goes to login. With nodes loaded it goes home for theme
        // 0 and to MainMai329Style for theme 1.
        assertEquals(UserMai329Login.class.getName(), route(0, false));
        assertEquals(Mai329Home.class.getName(), route(0, true));
        assertEquals(MainMai329Style.class.getName(), route(1, true));
        // When a session already exists at launch, the next screen is home and the launch finishes
        // itself.
        TestSupport.loggedIn();
        Mai329Launch l = launch();
        assertEquals(Mai329Home.class.getName(), nextName(l));
        assertTrue(l.isFinishing());
    }

    @Test
    public void bestServerFailureToastsKeepsPayAddressAndStillRoutes() {
        consented();
        // Makes the server unreachable so the best-server lookup fails, and seeds payAddress with
        // a marker so the test can check that the failure leaves it untouched.
        WebSocketClient.getInstance().setUnreachableForTest(true);
        AppConfig.payAddress = "old:1";
        Mai329Launch l = launch();
        assertEquals(l.getString(R.string.eyechar329connectserverfail), ShadowToast.getTextOfLatestToast());
        assertEquals("old:1", AppConfig.payAddress);
        // The splash still moves on after that failure. Here it goes to login because nobody is
        // logged in.
        splash();
        assertEquals(UserMai329Login.class.getName(), nextName(l));
    }

    @Test
    public void loginErrorsShowCodeTextOrToast() {
        consented();
        UserMai329Login l = Robolectric.buildActivity(UserMai329Login.class).setup().get();
        // A wrong password puts the USERPWD_ERROR text in the error view, and an unknown user puts
        // the user-id error text there.
        submit(l, TestSupport.USER, "wrong", false);
        assertEquals(LoginErrorCodes.getErrorMessage(LoginErrorCodes.USERPWD_ERROR, l), text(l, R.id.xeyeid329tv_login_error));
        submit(l, "nobody", "x", false);
        assertEquals(l.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_USERID_ERROR), text(l, R.id.xeyeid329tv_login_error));
        // These two asserts call LoginErrorCodes directly: CONNECTING_RETRY maps to the connecting
        // text and code 503 maps to the login-again text.
        assertEquals(l.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_CONNECTING), LoginErrorCodes.getErrorMessage(LoginErrorCodes.CONNECTING_RETRY, l));
        assertEquals(l.getString(R.string.note_eyechar329login_again), LoginErrorCodes.getErrorMessage(503, l));
        // An empty password is refused on the device with a toast. No next activity starts, the
        // screen stays open and no session is opened.
        submit(l, TestSupport.USER, "", false);
        assertEquals(l.getString(R.string.scr_login_empty), ShadowToast.getTextOfLatestToast());
        assertNull(next(l));
        assertFalse(l.isFinishing() || WebSocketClient.getInstance().isLoggedIn());
    }

    @Test
    public void savedConfigIsReadBackAtNextStartAndDrivesAutoLogin() throws Exception {
        consented();
        Mai329Launch l = launch();
        splash();
        UserMai329Login login = Robolectric.buildActivity(UserMai329Login.class, next(l)).setup().get();
        // Submitting with the last flag true leads home and, as the later asserts show, leaves the
        // user and password in the config that the next launch reads.
        submit(login, TestSupport.USER, TestSupport.PASSWORD, true);
        assertEquals(Mai329Home.class.getName(), nextName(login));
        // next start: a new process is logged out and knows the account only from the config file
        WebSocketClient.getInstance().logout();
        AppConfig.username = AppConfig.password = null;
        // The new launch reads the config file back into AppConfig.username and
        // AppConfig.password, which were cleared just before.
        l = launch();
        assertEquals(TestSupport.USER, AppConfig.username);
        assertEquals(TestSupport.PASSWORD, AppConfig.password);
        splash();
        Intent toLogin = next(l);
        // Building login from the launch's intent and idling lets it log in by itself and go home.
        login = Robolectric.buildActivity(UserMai329Login.class, toLogin).setup().get();
        TestSupport.idle();
        assertEquals(Mai329Home.class.getName(), nextName(login));
        assertTrue(WebSocketClient.getInstance().isLoggedIn());

        WebSocketClient.getInstance().logout();
        // With isFromLogout set, login does not log in by itself. It stays on screen with the
        // saved password filled in.
        login = Robolectric.buildActivity(UserMai329Login.class, toLogin.putExtra("isFromLogout", true)).setup().get();
        TestSupport.idle();
        assertNull(next(login));
        assertEquals(TestSupport.PASSWORD, text(login, R.id.xeyeid329et_password));
        // Submitting with the flag false still reaches home, but rewrites the config with remember
        // off and an empty password, and the parser reads that back below.
        submit(login, TestSupport.USER, TestSupport.PASSWORD, false);
        assertEquals(Mai329Home.class.getName(), nextName(login));
        WebSocketClient.getInstance().logout();
        DevConfigParser config = new DevConfigParser();
        config.parseConfig(config.readFile(AppConfig.configPath));
        assertFalse(config.remember);
        assertEquals("", config.password);
        // Without isFromLogout, login still stays put now that remember is off, and only the user
        // name is filled in.
        toLogin.removeExtra("isFromLogout");
        login = Robolectric.buildActivity(UserMai329Login.class, toLogin).setup().get();
        TestSupport.idle();
        assertNull(next(login));
        assertEquals(TestSupport.USER, text(login, R.id.xeyeid329et_user));
        assertEquals("", ((EditText) login.findViewById(R.id.xeyeid329et_password)).getText().toString());
    }
}
