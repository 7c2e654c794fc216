/*
 * Hosts a two-tab event screen where an alarm list and a system list take turns in one content
 * container. Two check boxes act as the tabs, and badges show the counts. On the first
 * onCreateView it builds the views, shows the alarm list and starts an AlarmLoader. The loader's
 * count callback attaches the tab listeners and fills the badges, and its refresh callback reloads
 * the alarm list. The root view is kept across later onCreateView calls and detached from its old
 * parent before being returned. setDrawerLayout must be called before the view is first created,
 * or the menu button stays hidden.
 */
package com.garrenex;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.garrenex.AppEntity.Mai329PlayNode;
import com.garrenex.Utils.AlarmLoader;
import com.garrenex.android.R;

/**
 * 报警/系统事件页面
 */
public class AlarmEventFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Taken in onCreate and used for the fragment transactions, so the child lists are placed
     * through the activity's fragment manager.
     */
    private FragmentActivity activity;    // 关联的Activity
    Mai329PlayNode playNode;     // 当前播放节点信息
    private View rootView;                 // 根布局视图
    Mai329Application app;       // 全局应用实例
    CheckBox alarmCheckBox, systemCheckBox;  // 报警/系统切换复选框
    TextView alarmCountView, systemCountView, titleView;  // 报警/系统计数显示、标题显示
    com.garrenex.fragment.AlarmListFragment alarmFragment;      // 报警列表Fragment
    com.garrenex.fragment.SystemListFragment systemFragment;    // 系统消息列表Fragment
    /**
     * Tracks which list is shown. onCheckedChanged and onClick compare it with the two list
     * instances to decide what a tap means.
     */
    private Fragment currentFragment;      // 当前显示的Fragment
    private ProgressDialog progressDialog; // 进度对话框
    boolean loaded;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    private DrawerLayout drawerLayout;

    /**
     * 初始化视图组件和事件监听器
     */
    private void initViews(LayoutInflater inflater, ViewGroup container) {
        // Runs only once per fragment instance, because onCreateView reuses rootView afterwards.
        rootView = inflater.inflate(R.layout.lay_eye329_lalert_event, container, false);

        // 设置刷新按钮点击事件
        View refreshBtn = rootView.findViewById(R.id.menuxeyeid329btn1);
        refreshBtn.setOnClickListener(this);

        // 设置菜单按钮
        if (drawerLayout != null) {
            // The menu button is wired only when a drawer was supplied beforehand; otherwise it
            // stays hidden for the life of this view.
            rootView.findViewById(R.id.xeyeid329menu_btn).setOnClickListener(this);
        } else
            rootView.findViewById(R.id.xeyeid329menu_btn).setVisibility(View.GONE);

        // 初始化界面控件引用
        titleView = (TextView) rootView.findViewById(R.id.titlexeyeid329name);
        alarmCountView = (TextView) rootView.findViewById(R.id.tvxeyeid329alarm);
        systemCountView = (TextView) rootView.findViewById(R.id.tvxeyeid329system);
        alarmCheckBox = (CheckBox) rootView.findViewById(R.id.rbxeyeid329alarm);
        systemCheckBox = (CheckBox) rootView.findViewById(R.id.rbxeyeid329system);
        // Both list fragments are created once and reused, so switching tabs puts the same
        // instances back, and the equals checks compare those instances.
        alarmFragment = new com.garrenex.fragment.AlarmListFragment();
        systemFragment = new com.garrenex.fragment.SystemListFragment();

        // 显示默认的报警列表Fragment
        showFragment(alarmFragment);
    }

    /**
     * 消息处理器：收到任何消息都关闭进度对话框
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
        }
    };

    /**
     * 显示指定的Fragment
     *
     * @param showFragment 要显示的Fragment
     */
    public void showFragment(Fragment showFragment) {
        // currentFragment is set before commit, and commit runs later on the main thread. The tab
        // logic therefore sees the new list at once, even though the content changes afterwards.
        this.currentFragment = showFragment;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentxeyeid329content, showFragment);
        transaction.commit();
    }

    /**
     * 设置抽屉布局
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Suppose the alarm list is showing and the system box is checked. The code hides and
        // zeroes the system badge, hides the refresh button, shows the system list and unchecks
        // the alarm box. That uncheck calls back here with isChecked false while currentFragment
        // is already the system list, so it does nothing.
        if (buttonView.getId() == R.id.rbxeyeid329alarm) {
            // A tap on the shown tab unchecks it; it is checked again below.
            if (isChecked || currentFragment.equals(alarmFragment)) {
                titleView.setText(getString(R.string.event_eyechar329alarm));
                if (currentFragment.equals(alarmFragment)) {
                    // Re-checking the box calls back once more with isChecked true. That call
                    // again matches the shown list and finds the box already checked, so no
                    // further callback follows.
                    alarmCheckBox.setChecked(true);
                } else {
                    // Switching to the alarm list hides and zeroes its badge and brings back the
                    // refresh button, which only acts on that list.
                    alarmCountView.setVisibility(View.GONE);
                    rootView.findViewById(R.id.menuxeyeid329btn1).setVisibility(View.VISIBLE);
                    alarmCountView.setText(String.valueOf(0));
                    showFragment(alarmFragment);
                    systemCheckBox.setChecked(false);
                }
            }
        } else {
            if (isChecked || currentFragment.equals(systemFragment)) {
                titleView.setText(getString(R.string.event_eyechar329system));
                if (currentFragment.equals(systemFragment)) {
                    systemCheckBox.setChecked(true);
                } else {
                    // The refresh button is hidden on the system list because onClick only
                    // refreshes the alarm list.
                    rootView.findViewById(R.id.menuxeyeid329btn1).setVisibility(View.GONE);
                    systemCountView.setVisibility(View.GONE);
                    systemCountView.setText(String.valueOf(0));
                    showFragment(systemFragment);
                    alarmCheckBox.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Refresh reloads only while the alarm list is showing.
            case R.id.menuxeyeid329btn1:
                // 点击刷新按钮，重新加载报警列表
                if (currentFragment.equals(alarmFragment))
                    alarmFragment.search("");
                break;
            case R.id.xeyeid329menu_btn:
                // 点击菜单按钮，打开抽屉布局
                if (drawerLayout != null)
                    drawerLayout.openDrawer(Gravity.START);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activity and app are read before any view is built, because initViews and the loader
        // depend on both. The Application must be a Mai329Application.
        activity = getActivity();
        app = (Mai329Application) activity.getApplication();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view destruction, so the views, the list fragments and the loader are
        // set up only once per fragment instance.
        if (rootView == null) {
            // 初始化视图（仅首次创建时）
            initViews(inflater, container);

            // 开始加载警报计数
            AlarmLoader alarmLoader = new AlarmLoader(activity, new CountCallback() {
                // The tab listeners are attached only here, so taps on the tabs change nothing
                // until the counts arrive.
                public void onCountsLoaded(int systemCount, int alarmCount) {
                    String msg = "msg:" + systemCount + ",   alarm=" + alarmCount;

                    // 设置复选框状态变化监听器
                    alarmCheckBox.setOnCheckedChangeListener(AlarmEventFragment.this);
                    systemCheckBox.setOnCheckedChangeListener(AlarmEventFragment.this);

                    // 更新系统计数显示
                    if (systemCount == 0) {
                        systemCountView.setVisibility(View.GONE);
                    } else {
                        systemCountView.setVisibility(View.VISIBLE);
                        systemCountView.setText(String.valueOf(systemCount));
                    }

                    // 更新报警计数显示
                    if (alarmCount == 0) {
                        alarmCountView.setVisibility(View.GONE);
                    } else {
                        alarmCountView.setVisibility(View.VISIBLE);
                        alarmCountView.setText(String.valueOf(alarmCount));
                    }

                    // 刷新报警列表
                    alarmFragment.refresh();
                }
            }, new AlarmLoader.RefreshCallback() {
                // Runs for each loader refresh and reloads the alarm list without touching the
                // badges.
                public void onRefresh() {
                    // 加载完成回调，刷新列表
                    alarmFragment.refresh();
                }
            });
            // The loader is started once, and its two callbacks are the only way its results reach
            // this fragment.
            alarmLoader.start();
        }
        // 刷新报警列表
        alarmFragment.refresh();
        // 移除父视图中的本视图（用于Fragment重新附加时）
        ViewGroup parentView = (ViewGroup) rootView.getParent();
        // A View can have only one parent, so a reused view still attached elsewhere must be
        // removed before the container adds it again.
        if (parentView != null) {
            parentView.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 计数加载回调接口
     */
    public interface CountCallback {
        /**
         * 计数加载完成回调
         *
         * @param systemCount 系统消息数量
         * @param alarmCount  报警消息数量
         */
        void onCountsLoaded(int systemCount, int alarmCount);
    }
}
