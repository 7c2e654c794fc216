/*
 * Robolectric tests of media-page edge cases, using the helpers from MediaJobTest. One test
 * deletes files in two rounds and checks that no selection survives a reload, until the folder and
 * grid are empty. The other checks that each new Home's media page still lists the folder's files.
 */
package com.garrenex.fragment;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.GridView;

import com.garrenex.ImageMai329Resource;
import com.garrenex.Mai329Home;
import com.garrenex.TestSupport;
import com.garrenex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    @Test
    public void deletingAllEmptiesTheGridAndTheReloadKeepsNoStaleChecks() throws Exception {
        File dir = MediaJobTest.snapFolder("a.jpeg", "b.mp4", "c.jpeg");
        ImageMai329Resource screen = Robolectric.buildActivity(ImageMai329Resource.class).setup().get();
        View page = screen.findViewById(R.id.xeyeid329media_content);
        GridView grid = MediaJobTest.grid(page, 3);
        assertFalse(MediaListFragment.mediaList.get(0).expanded);
        assertTrue(MediaListFragment.mediaList.get(1).expanded);
        View delete = page.findViewById(R.id.menuxeyeid329btn1);
        // The first press only enters selection mode. After checking position 2, the second press
        // deletes that file, and the grid reloads with two cells.
        delete.performClick();
        TestSupport.idle();
        MediaJobTest.check(grid, 2);
        delete.performClick();
        grid = MediaJobTest.grid(page, 2);
        // Pressing delete again right after the reload shows the prompt and deletes nothing. This
        // shows no check marks were kept from before the reload.
        delete.performClick();
        assertEquals("Select the files to delete", ShadowToast.getTextOfLatestToast());
        assertEquals(2, dir.list().length);

        MediaJobTest.check(grid, 0, 1);
        delete.performClick();
        // Deleting both remaining files leads to a "No files" prompt. The folder ends up empty,
        // and the grid shows zero cells.
        TestSupport.waitFor(() -> "No files".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(0, dir.list().length);
        MediaJobTest.grid(page, 0);
        com.garrenex.AppEntity.StoragePaths.snapPath = "";
    }

    @Test
    public void aNewMediaPageLoadsTheFolderThatAnEarlierPageLoaded() throws Exception {
        MediaJobTest.snapFolder("a.jpeg", "b.mp4");
        // Two Home screens are built in turn, and each must show both files.
        for (int i = 0; i < 2; i++) {
            Mai329Home home = Robolectric.buildActivity(Mai329Home.class).setup().get();
            home.findViewById(R.id.xeyeid329menu_media).performClick();
            MediaJobTest.grid(home.getSupportFragmentManager().findFragmentByTag("page" + Mai329Home.PAGE_MEDIA).getView(), 2);
        }
        com.garrenex.AppEntity.StoragePaths.snapPath = "";
    }
}
