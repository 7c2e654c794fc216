package com.garrenex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrenex.AppEntity.Mai329NodeMemory;
import com.garrenex.AppEntity.Mai329PlayNode;
import com.garrenex.android.R;
import com.garrenex.fragment.LivePlayFragment;
import com.garrenex.fragment.MediaListFragment;
import com.garrenex.fragment.MoreFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * Home screen: the live, local media, alarm and more pages share one container and are shown or
 * hidden; the drawer menu switches between them. MainMai329Style is the same home with tabs.
 */
public class Mai329Home extends AppCompatActivity implements View.OnClickListener {
    /**
     * The open home (of either style), finished by ModifyMai329Password after a password change.
     */
    public static Mai329Home instance;

    /**
     * Indexes into pages and suffixes of the fragment tags; MainMai329Style keeps its tab ids in
     * the same order.
     */
    public static final int PAGE_LIVE = 0, PAGE_MEDIA = 1, PAGE_ALARM = 2, PAGE_MORE = 3;
    // LivePlayFragment starts AddMai329ToPlayBack from this activity with request code 1.
    public static final int REQUEST_ADD_PLAY = 1;

    protected Mai329Application app;
    protected DrawerLayout drawerLayout;
    protected LivePlayFragment livePage;
    /**
     * One slot per PAGE_ constant. All are filled in onCreate before the first showPage.
     */
    protected final Fragment[] pages = new Fragment[4];
    /**
     * Starts at -1 so the first showPage is not skipped by its equal-page check.
     */
    protected int currentPage = -1;

    protected int getLayoutId() {
        return R.layout.lay_eye329_home;
    }

    /**
     * Binds the page switches; here the drawer rows.
     */
    protected void initMenu() {
        findViewById(R.id.xeyeid329menu_live).setOnClickListener(this);
        findViewById(R.id.xeyeid329menu_media).setOnClickListener(this);
        findViewById(R.id.xeyeid329menu_alarm).setOnClickListener(this);
        findViewById(R.id.xeyeid329menu_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xeyeid329menu_live:
                showPage(PAGE_LIVE);
                break;
            case R.id.xeyeid329menu_media:
                showPage(PAGE_MEDIA);
                break;
            case R.id.xeyeid329menu_alarm:
                showPage(PAGE_ALARM);
                break;
            case R.id.xeyeid329menu_more:
                showPage(PAGE_MORE);
                break;
        }
        // Only reached in the drawer style: the tab style overrides initMenu, so these rows never
        // get this listener there and drawerLayout is never null here.
        drawerLayout.closeDrawers();
    }

    /**
     * Pages the fragment manager restored after a recreation are reused, found by tag.
     */
    private Fragment restoredOr(int page, Fragment fresh) {
        // The same tag showPage gives a page when it adds it.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("page" + page);
        return restored != null ? restored : fresh;
    }

    /**
     * A page is added the first time it is shown, so its loading (media folder, alarm list)
     * starts when it is first visited.
     */
    public void showPage(int page) {
        // Also ends the loop in the tab style, where checking a tab calls showPage again for the
        // page just shown.
        if (page == currentPage) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            // Pages never shown are not in the manager yet, so there is nothing to hide.
            if (i != page && pages[i].isAdded()) {
                transaction.hide(pages[i]);
            }
        }
        if (pages[page].isAdded()) {
            transaction.show(pages[page]);
        } else {
            transaction.add(R.id.xeyeid329home_content, pages[page], "page" + page);
        }
        // Runs now rather than later, so callers such as playNode can use the live page right
        // after this returns.
        transaction.commitNow();
        currentPage = page;
    }

    /**
     * Plays one node on the live page (AlarmEventAdapter's play action). A node already in the
     * play list becomes the current one.
     */
    public void playNode(Mai329PlayNode node) {
        showPage(PAGE_LIVE);
        // addNode returns false for a node already in the list; the current stream number is kept.
        if (!livePage.addNode(node, livePage.streamNo)) {
            livePage.setCurrentNode(node);
        }
        livePage.playCurrentNode();
    }

    /**
     * The play list LivePlayFragment saved for this account, or null.
     */
    private Mai329NodeMemory loadNodeMemory() {
        if (UserMai329Login.accountFilePath == null || !new File(UserMai329Login.accountFilePath).exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(UserMai329Login.accountFilePath));
            try {
                // A file that cannot be read or cast lands in the catch, and the home starts with
                // no play list.
                return (Mai329NodeMemory) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or a missing reply changes nothing.
        if (requestCode == REQUEST_ADD_PLAY && resultCode == RESULT_OK && data != null) {
            @SuppressWarnings("unchecked")
            List<Mai329PlayNode> chosen = (List<Mai329PlayNode>) data.getSerializableExtra(AddMai329ToPlayBack.EXTRA_NODES);
            showPage(PAGE_LIVE);
            // Replaces the whole play list with the chosen nodes.
            livePage.setNodeList(chosen, livePage.streamNo);
            livePage.startPlay();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        app = (Mai329Application) getApplicationContext();
        // Null in the tab style; the pages then hide their menu buttons.
        drawerLayout = (DrawerLayout) findViewById(R.id.xeyeid329drawer_layout);

        // After a recreation the restored fragment is used and the new one dropped, so the drawer
        // below is given to the fragments that are actually shown.
        livePage = (LivePlayFragment) restoredOr(PAGE_LIVE, new LivePlayFragment());
        pages[PAGE_LIVE] = livePage;
        pages[PAGE_MEDIA] = restoredOr(PAGE_MEDIA, new MediaListFragment());
        pages[PAGE_ALARM] = restoredOr(PAGE_ALARM, new AlarmEventFragment());
        pages[PAGE_MORE] = restoredOr(PAGE_MORE, new MoreFragment());
        // Set before the pages build their views, which is when they read it.
        livePage.setDrawerLayout(drawerLayout);
        ((MediaListFragment) pages[PAGE_MEDIA]).setDrawerLayout(drawerLayout);
        ((AlarmEventFragment) pages[PAGE_ALARM]).setDrawerLayout(drawerLayout);
        ((MoreFragment) pages[PAGE_MORE]).setDrawerLayout(drawerLayout);

        // Before showPage: the tab style's showPage uses the tab group that initMenu finds.
        initMenu();
        showPage(PAGE_LIVE);
    }

    /**
     * Runs after onStart, when the live page has its view: the saved play list starts playing.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Mai329NodeMemory memory = loadNodeMemory();
        if (memory != null && memory.nodeList != null && !memory.nodeList.isEmpty()) {
            livePage.setNodeList(memory.nodeList, livePage.streamNo);
            livePage.startPlay();
        }
    }

    /**
     * The home in front (Mai329Live is one too) is the one a password change or a style switch
     * closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        Mai329Themes.previousActivity = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only if no other home has resumed and taken the slot since.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
