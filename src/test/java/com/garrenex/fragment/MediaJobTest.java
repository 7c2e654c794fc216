/*
 * Robolectric test of the media page working end to end. `snapFolder` logs in, points the snap
 * path at a folder and fills it with files. `grid` then waits until the page's grid holds the
 * expected number of laid-out cells, and `check`, `thumb`, `shows` and `open` act on or inspect
 * those cells. The test deletes checked files, checks what is left on disk, and opens each kind of
 * remaining file to see which screen starts. The static snap path is reset at the end.
 */
package com.garrenex.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.AppEntity.StoragePaths;
import com.garrenex.ImageMai329Resource;
import com.garrenex.ImageMai329View;
import com.garrenex.Mai329Application;
import com.garrenex.Mai329Home;
import com.garrenex.TestSupport;
import com.garrenex.Utils.AppConfig;
import com.garrenex.VideoMai329Playback;
import com.garrenex.VideoPlayMai329back2;
import com.garrenex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobTest {

    /** The snap folder the login sets up, holding the named files. */
    static File snapFolder(String... names) throws Exception {
        Mai329Application app = TestSupport.loggedIn();
        // Sets StoragePaths.snapPath for the logged-in test user, and the folder below is built
        // from it.
        StoragePaths.setupDevicePaths(app, AppConfig.serverHost, AppConfig.appId, TestSupport.USER);
        File dir = new File(StoragePaths.snapPath);
        dir.mkdirs();
        for (String n : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, n))) {
                // Three arbitrary bytes are enough for files that only need to be listed. Files
                // whose thumbnails matter are overwritten later by `jpeg`.
                out.write(new byte[]{1, 2, 3});
            }
        }
        // Set so that the next media page built loads its list again and picks up the files just
        // written.
        MediaListFragment.reloadOnResume = true;
        return dir;
    }

    static GridView grid(View page, int count) {
        GridView grid = page.findViewById(R.id.menuxeyeid329gridView);
        // Polls for up to 5000 ms. Requiring the laid-out child count as well as the adapter count
        // ensures getChildAt(position) returns a real cell afterwards.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count
                && grid.getChildCount() == count, 5000);
        return grid;
    }

    static void check(GridView grid, int... positions) {
        for (int p : positions) {
            View box = grid.getChildAt(p).findViewById(R.id.xeyeid329grid_check);
            // The check box must already be visible, which it only is after the delete button has
            // been pressed once with nothing selected.
            assertEquals(View.VISIBLE, box.getVisibility());
            box.performClick();
        }
    }

    /** A real 64x48 JPEG of one colour. */
    static void jpeg(File file, int color) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Whether the image view shows a bitmap whose centre is close to color. */
    public static boolean shows(ImageView view, int color) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Adds up the absolute channel differences at the bitmap's centre pixel and requires a sum
        // under 30. For example, a decoded (250, 2, 3) against pure red (255, 0, 0) gives 5 + 2 +
        // 3 = 10 and passes. Any drawable that isn't a BitmapDrawable returns false.
        return Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                + Math.abs(Color.blue(p) - Color.blue(color)) < 30;
    }

    static ImageView thumb(GridView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.xeyeid329grid_thumb);
    }

    static Intent open(Mai329Home home, GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Returns the activity intent started by the click and removes it from the shadow's queue.
        // The result is null if the click started no activity.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void mediaPageDeletesCheckedFilesAndOpensViewersAndPlayers() throws Exception {
        File dir = snapFolder("1.jpeg", "2.jpeg", "3.mp4", "4_new.mp4", "5.mp4");
        jpeg(new File(dir, "1.jpeg"), Color.RED);
        jpeg(new File(dir, "2.jpeg"), Color.BLUE);
        Mai329Home home = Robolectric.buildActivity(Mai329Home.class).setup().get();
        home.findViewById(R.id.xeyeid329menu_media).performClick();
        View page = home.getSupportFragmentManager().findFragmentByTag("page" + Mai329Home.PAGE_MEDIA).getView();
        GridView grid = grid(page, 5);
        // Waits until the two real JPEGs, at positions 0 and 1, show as red and blue thumbnails.
        TestSupport.waitFor(() -> shows(thumb(grid, 0), Color.RED) && shows(thumb(grid, 1), Color.BLUE), 5000);
        View delete = page.findViewById(R.id.menuxeyeid329btn1);
        // With nothing checked, the first delete press only shows a prompt and makes the check
        // boxes visible.
        delete.performClick();
        assertEquals("Select the files to delete", ShadowToast.getTextOfLatestToast());
        TestSupport.idle();
        // Checks positions 0 and 2 (1.jpeg and 3.mp4). The second delete press removes them, and
        // the grid shrinks to three cells.
        check(grid, 0, 2);
        delete.performClick();
        grid(page, 3);
        String[] left = dir.list();
        // File.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(left);
        assertArrayEquals(new String[]{"2.jpeg", "4_new.mp4", "5.mp4"}, left);

        // Position 0 (2.jpeg) opens the image viewer. Position 1 (4_new.mp4) and position 2
        // (5.mp4) open two different video playback screens.
        Intent image = open(home, grid, 0);
        assertEquals(ImageMai329View.class.getName(), image.getComponent().getClassName());
        ImageMai329View viewer = Robolectric.buildActivity(ImageMai329View.class, image).setup().get();
        assertEquals("2.jpeg", ((TextView) viewer.findViewById(R.id.titlexeyeid329name)).getText().toString());
        assertTrue(shows(viewer.findViewById(R.id.xeyeid329iv_image), Color.BLUE));
        Intent second = open(home, grid, 1);
        assertEquals(VideoPlayMai329back2.class.getName(), second.getComponent().getClassName());
        assertTrue(second.getStringExtra("fileName").endsWith("/4_new.mp4"));
        Intent first = open(home, grid, 2);
        assertEquals(VideoMai329Playback.class.getName(), first.getComponent().getClassName());
        assertTrue(first.getStringExtra("fileName").endsWith("/5.mp4"));

        // A separate media screen built on the same folder also lists the three remaining files.
        ImageMai329Resource screen = Robolectric.buildActivity(ImageMai329Resource.class).setup().get();
        grid(screen.findViewById(R.id.xeyeid329media_content), 3);
        // Clears the static snap path so later tests don't start with this test's folder.
        StoragePaths.snapPath = "";
    }
}
