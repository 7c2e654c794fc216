package com.garrenex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.Player.web.websocket.WebSocketClient;
import com.garrenex.AppEntity.UserInfo;
import com.garrenex.Utils.AppConfig;
import com.garrenex.Utils.LogWriteThread;
import com.garrenex.Utils.NodeUtils;
import com.garrenex.Utils.PrefsUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import player.sdk.core.StandInCamera;

/** Shared test fixture: the stand-ins reset, and the app after consent and the demo login. */
public final class TestSupport {
    public static final String USER = "demo";
    public static final String PASSWORD = "demo123";

    private TestSupport() {
    }

    public static Mai329Application app() {
        return (Mai329Application) RuntimeEnvironment.getApplication();
    }

    /** Static state outlives a test in Robolectric's sandbox: start every test from the seed data. */
    public static void resetStandIns() {
        // Log writers are stopped first, while they cannot yet log the state being reset.
        stopLogWriters();
        WebSocketClient.getInstance().reset();
        StandInCamera.resetAll();
    }

    /** The log writers of earlier Applications (Robolectric makes one a test) poll the same server log: stop them. */
    public static void stopLogWriters() {
        // All writers are disabled and joined. Writing is re-enabled only if one was found, so
        // writers started later log again.
        LogWriteThread last = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof LogWriteThread) {
                last = (LogWriteThread) t;
                last.setEnabled(false);
                last.interrupt();
                try {
                    // Waits with no limit; the interrupt wakes the thread so it can see it is
                    // disabled.
                    last.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        if (last != null) {
            last.setEnabled(true);
        }
    }

    /** Consent given, app initialised, the demo account logged in with its node tree loaded. */
    public static Mai329Application loggedIn() {
        resetStandIns();
        Mai329Application app = app();
        // Recording consent first makes initApp run as it does after the consent dialog.
        PrefsUtil.putBoolean(app, "IS_AGREE_PRIVACY_POLICY", true);
        app.initApp();
        // The server login and the user info come before the node reload, which loads that
        // account's tree.
        WebSocketClient.getInstance().login(USER, PASSWORD, null);
        app.setUserInfo(new UserInfo(USER, PASSWORD, false));
        AppConfig.userPassword = PASSWORD;
        NodeUtils.reloadNodes(app.getPlayer(), app);
        return app;
    }

    /** Runs the main looper's due tasks. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds (worker threads post to it), failing after ms. */
    public static void waitFor(BooleanSupplier cond, long ms) {
        // The deadline is wall-clock time. Between checks the main looper is idled and the thread
        // sleeps 10 ms so worker threads can run.
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + ms + " ms");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
