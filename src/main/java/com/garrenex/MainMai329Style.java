package com.garrenex;

import android.widget.RadioGroup;

import com.garrenex.android.R;

/**
 * Second home style (theme 1): the same four pages as Mai329Home, chosen by tab buttons instead of
 * the drawer.
 */
public class MainMai329Style extends Mai329Home implements RadioGroup.OnCheckedChangeListener {
    // Tab ids in page order (PAGE_LIVE, PAGE_MEDIA, PAGE_ALARM, PAGE_MORE).
    private static final int[] TAB_IDS = {R.id.xeyeid329tab_live, R.id.xeyeid329tab_media,
            R.id.xeyeid329tab_alarm, R.id.xeyeid329tab_more};
    private RadioGroup tabs;

    @Override
    protected int getLayoutId() {
        return R.layout.lay_eye329_main_style;
    }

    @Override
    protected void initMenu() {
        // Runs from onCreate before the first showPage, which needs tabs.
        tabs = (RadioGroup) findViewById(R.id.xeyeid329home_tabs);
        tabs.setOnCheckedChangeListener(this);
    }

    /**
     * Also checks the page's tab, for switches made by code (a chosen play list opens the live
     * page).
     */
    @Override
    public void showPage(int page) {
        super.showPage(page);
        // Checking fires onCheckedChanged, which calls showPage again; the base class returns at
        // once for the current page.
        tabs.check(TAB_IDS[page]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that is no tab, such as -1 when the group is cleared, shows nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showPage(i);
            }
        }
    }
}
