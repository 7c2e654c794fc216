/*
 * Robolectric tests of the More page. `morePage` builds Home, opens the More tab and clears the
 * queue of started activities. The first test then clicks each row and checks which screen it
 * starts. It also checks that logout starts the login screen, finishes Home and clears the saved
 * play nodes, auto-login and the socket session. The second test checks that a guest login hides
 * the account row.
 */
package com.garrenex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.Player.web.websocket.WebSocketClient;
import com.garrenex.*;
import com.garrenex.AppEntity.UserInfo;
import com.garrenex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MoreJobTest {
    private static Mai329Home morePage() {
        Mai329Home home = Robolectric.buildActivity(Mai329Home.class).setup().get();
        home.findViewById(R.id.xeyeid329menu_more).performClick();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    @Test
    public void rowsOpenTheirScreensAndLogoutReturnsToLogin() {
        Mai329Application app = TestSupport.loggedIn();
        // Cleared first, so that it reading true after logout shows the logout itself set it.
        MediaListFragment.reloadOnResume = false;
        Mai329Home home = morePage();
        ShadowActivity sh = shadowOf(home);
        // Parallel arrays: the row at index i must start the screen at the same index in
        // `screens`, so both need the same length and order.
        int[] rows = {R.id.rlxeyeid329image, R.id.rlxeyeid329data_count, R.id.rlxeyeid329help_wifi_set,
                R.id.rlxeyeid329settings, R.id.rlxeyeid329account, R.id.rlxeyeid329update,
                R.id.rlxeyeid329wifi_settings, R.id.rlxeyeid329help_about, R.id.rlxeyeid329about, R.id.rlxeyeid329themes};
        Class<?>[] screens = {ImageMai329Resource.class, Mai329Statistics.class, ApMai329WifiSetting.class,
                NativeMai329Setting.class, Mai329Account.class, AboutMai329Version.class,
                WifiMai329Tool.class, HelpMai329About.class, Mai329Help.class, Mai329Themes.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), sh.getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(app.getPlayNodes().size() > 0);
        home.findViewById(R.id.morexeyeid329logout).performClick();
        // Logout completes asynchronously. peekNextStartedActivity waits for the login intent
        // without removing it, so it can be read on the next line.
        TestSupport.waitFor(() -> sh.peekNextStartedActivity() != null, 5000);
        Intent login = sh.getNextStartedActivity();
        assertEquals(UserMai329Login.class.getName(), login.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertTrue(app.getPlayNodes().isEmpty());
        assertTrue(MediaListFragment.reloadOnResume);
        // The default of -1 separates a missing key from the 0 that logout is expected to write.
        assertEquals(0, app.getSharedPreferences("Mai329Account", Context.MODE_PRIVATE).getInt("LOGIN_AUTO", -1));
        assertTrue(!WebSocketClient.getInstance().isLoggedIn());
    }

    @Test
    public void guestHasNoAccountRow() {
        Mai329Application app = TestSupport.loggedIn();
        // Logs the socket client in as guest and stores a guest UserInfo before the More page is
        // built, so the page sees the guest account when it decides which rows to show.
        WebSocketClient.getInstance().login("guest", "guest", null);
        app.setUserInfo(new UserInfo("guest", "guest", true));
        assertEquals(View.GONE, morePage().findViewById(R.id.rlxeyeid329account).getVisibility());
    }
}
