/*
 * Starts the app at Mai329Launch, accepts the consent dialog, passes the splash and logs in with
 * the test account. It then adds every camera node to the live page of Mai329Home and waits until
 * both cells show frames. The consent dialog, the login screen and the home screen are each
 * rendered to a PNG. The splash, next and submit steps come from EntryJobTest, and each following
 * activity is built from the intent the previous one started.
 */
package com.garrenex;

import static com.garrenex.EntryJobTest.next;
import static com.garrenex.EntryJobTest.splash;
import static com.garrenex.EntryJobTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenex.AppEntity.Mai329PlayLayout;
import com.garrenex.AppEntity.Mai329PlayNode;
import com.garrenex.AppEntity.VideoCanvasView;
import com.garrenex.android.R;
import com.garrenex.fragment.LivePlayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The README start command: the app from Mai329Launch with the stand-ins (consent, demo login on the
 * login screen, home with the two cameras playing), each screen saved as a PNG in target/screens
 * (or -Dscreens.dir).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {
    /**
     * The screens.dir system property wins. Otherwise the images go under the working directory's
     * target/screens.
     */
    private static final File DIR = new File(System.getProperty("screens.dir",
            System.getProperty("user.dir") + "/target/screens"));

    private static File save(View root, String name) throws IOException {
        // Lays out at a fixed 720×1280 px whatever the window. With the xhdpi factor of 2 this
        // matches the 360×640 dp qualifier in @Config.
        root.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bmp = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // Creates the folder on each save. A file of the same name from an earlier run is
        // overwritten.
        DIR.mkdirs();
        File f = new File(DIR, name);
        try (OutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * True only when the state text ends with the playing label and the video view holds a bitmap
     * whose pixel (4,4) is not pure black. Any drawable that is not a BitmapDrawable counts as no
     * picture.
     */
    private static boolean showsPicture(VideoCanvasView c, String playing) {
        String state = ((TextView) c.getRoot().findViewById(R.id.canvas_state_idxeyeid329)).getText().toString();
        Drawable d = c.videoView.getDrawable();
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        return state.endsWith(playing) && b != null && b.getPixel(4, 4) != Color.BLACK;
    }

    @Test
    public void startApp() throws Exception {
        TestSupport.resetStandIns();
        Mai329Launch launch = Robolectric.buildActivity(Mai329Launch.class).setup().get();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        save(consent.getWindow().getDecorView(), "consent.png");
        // Accepting consent lets the launch screen go on to the splash.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        splash();
        // next(launch) is the intent the launch screen started, so the login screen opens as the
        // app would open it.
        UserMai329Login login = Robolectric.buildActivity(UserMai329Login.class, next(launch)).setup().get();
        save(login.getWindow().getDecorView(), "login.png");
        submit(login, TestSupport.USER, TestSupport.PASSWORD, false);
        Mai329Home home = Robolectric.buildActivity(Mai329Home.class, next(login)).setup().get();

        home.findViewById(R.id.menuxeyeid329btn1).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        AddMai329ToPlayBack add = Robolectric.buildActivity(AddMai329ToPlayBack.class, pick).setup().get();
        ListView list = add.findViewById(R.id.xeyeid329lv_nodes);
        // Clicks every row whose node is a camera, so every camera in the tree is picked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Mai329PlayNode) list.getAdapter().getItem(i)).isCamera()) {
                list.performItemClick(null, i, i);
            }
        }
        add.findViewById(R.id.menuxeyeid329btn1).performClick();
        // Delivers the picker's result to home as a RESULT_OK for the same request intent.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        Mai329PlayLayout cells = ((LivePlayFragment) home.pages[Mai329Home.PAGE_LIVE]).playLayout;
        // the play layout polls its cells every 500 ms of looper time; frames come from worker threads
        String playing = home.getString(R.string.playingeyechar329);
        // Each round advances the main looper clock by 100 ms, so the layout's 500 ms poll runs
        // about every fifth round while worker threads deliver frames. Up to 15 s of real time are
        // allowed for both cells.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return showsPicture(cells.canvasViews[0], playing) && showsPicture(cells.canvasViews[1], playing);
        }, 15000);

        byte[] png = Files.readAllBytes(save(home.getWindow().getDecorView(), "home.png").toPath());
        // Reads the saved file back, so the check covers the encoded image rather than the
        // in-memory bitmap.
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(1280, shot.getHeight());
        // A non-black pixel at (540, 200) shows the home screen drew something there.
        assertNotEquals(Color.BLACK, shot.getPixel(540, 200));
        // The players run on their own threads and would otherwise keep going after the test.
        cells.stopAll();
    }
}
