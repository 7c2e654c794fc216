/*
 * Builds the "more" screen: a list of rows that each start a different activity, an optional
 * drawer button, and logout. The view is inflated once, and initView reads the drawer and the user
 * info at that point, so setDrawerLayout must be called before the first onCreateView and onCreate
 * must run first to set app. Logout shows a dialog, clears the app's play nodes, sets
 * MediaListFragment.reloadOnResume, and asks WebSocketClient to log out. Its callback cancels
 * notifications, writes 0 under LOGIN_AUTO, starts the login activity and finishes the current
 * one.
 */
package com.garrenex.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.Player.web.websocket.WebSocketClient;
import com.garrenex.AboutMai329Version;
import com.garrenex.ApMai329WifiSetting;
import com.garrenex.AppEntity.UserInfo;
import com.garrenex.CustomWiget.View.LoadingDialog;
import com.garrenex.HelpMai329About;
import com.garrenex.ImageMai329Resource;
import com.garrenex.Mai329Account;
import com.garrenex.Mai329Application;
import com.garrenex.Mai329Help;
import com.garrenex.Mai329Statistics;
import com.garrenex.Mai329Themes;
import com.garrenex.NativeMai329Setting;
import com.garrenex.UserMai329Login;
import com.garrenex.WifiMai329Tool;
import com.garrenex.android.R;

public class MoreFragment extends Fragment implements View.OnClickListener {
	private Activity activity;
	private View rootView;
	private DrawerLayout drawerLayout;
	private Button backButton;
	private Button logoutButton;

	/**
	 * Set in onCreate and read by initView for the user info, so onCreate must come before the
	 * view is built.
	 */
	public Mai329Application app;
	LoadingDialog progressDialog;
    Handler handler=new Handler();
	private void initView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.lay_eye329_fragment_more, container, false);
		logoutButton = (Button) rootView.findViewById(R.id.morexeyeid329logout);
		// Decided only once, at inflation: without a drawer the menu button is hidden instead of
		// wired.
		if (drawerLayout != null) {
			rootView.findViewById(R.id.xeyeid329menu_btn).setOnClickListener(this);
		} else
			rootView.findViewById(R.id.xeyeid329menu_btn).setVisibility(View.GONE);
		rootView.findViewById(R.id.rlxeyeid329image).setOnClickListener(this);
		rootView.findViewById(R.id.rlxeyeid329data_count).setOnClickListener(this);
		rootView.findViewById(R.id.rlxeyeid329help_wifi_set).setOnClickListener(this);
		rootView.findViewById(R.id.rlxeyeid329settings).setOnClickListener(this);
		TextView about = (TextView) rootView.findViewById(R.id.aboutxeyeid329);
		about.setText(getString(R.string.eyechar329abouttitle) + " " + getString(R.string.eyechar329app_name));
		UserInfo user = app.getUserInfo();
		// For guest users the account row is hidden and the settings row gets a different
		// background drawable.
		if (user != null && user.isGuest()) {
			rootView.findViewById(R.id.rlxeyeid329account).setVisibility(View.GONE);
			rootView.findViewById(R.id.rlxeyeid329settings).setBackgroundResource(R.drawable.img_eyec329_item3_selector);
		}
		rootView.findViewById(R.id.rlxeyeid329account).setOnClickListener(this);
		rootView.findViewById(R.id.rlxeyeid329update).setOnClickListener(this);
		rootView.findViewById(R.id.rlxeyeid329wifi_settings).setOnClickListener(this);
		rootView.findViewById(R.id.rlxeyeid329help_about).setOnClickListener(this);
		rootView.findViewById(R.id.rlxeyeid329about).setOnClickListener(this);
		rootView.findViewById(R.id.rlxeyeid329themes).setOnClickListener(this);
		rootView.findViewById(R.id.rlxeyeid329share).setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void setDrawerLayout(DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.morexeyeid329logout:
			// A new dialog on each logout press; the callback dismisses this instance.
			progressDialog = new LoadingDialog(activity);
			progressDialog.showMessageRes(R.string.ac_eyechar329loginout);
			progressDialog.show();
		    WebSocketClient webSocketClient= WebSocketClient.getInstance();
			// Play nodes are cleared at once, before the server answers the logout.
			app.getPlayNodes().clear();
			// Static flag, so the next MediaListFragment view reloads its folder.
			MediaListFragment.reloadOnResume=true;
			// The callback Handler is created here on the main thread, so handleMessage runs
			// there. It acts on any message it receives, whatever its what value.
			webSocketClient.logout(1, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					NotificationManager nm= (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
					nm.cancelAll();
					progressDialog.dismiss();
					// The preferences file is named after Mai329Account's simple class name;
					// commit() writes synchronously, so the value is stored before the login
					// screen starts.
					SharedPreferences sp = getActivity().getSharedPreferences(Mai329Account.class.getSimpleName(), Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("LOGIN_AUTO", 0);
					editor.commit();
					Intent intent = new Intent(activity, UserMai329Login.class);
					startActivity(intent);
					// Finishing the host activity keeps the back button from returning to it after
					// logout.
					activity.finish();
				}
			});
			break;
		case R.id.rlxeyeid329image:
			startActivity(new Intent(activity, ImageMai329Resource.class));
			break;
		case R.id.rlxeyeid329data_count:
			startActivity(new Intent(activity, Mai329Statistics.class));
			break;
		case R.id.rlxeyeid329help_wifi_set:
			startActivity(new Intent(activity, ApMai329WifiSetting.class));
			break;
		case R.id.rlxeyeid329settings:
			startActivity(new Intent(activity, NativeMai329Setting.class));
			break;
		case R.id.rlxeyeid329account:
			startActivity(new Intent(activity, Mai329Account.class));
			break;
		case R.id.rlxeyeid329update:
			startActivity(new Intent(activity, AboutMai329Version.class));
			break;
		case R.id.rlxeyeid329wifi_settings:
            startActivity(new Intent(activity, WifiMai329Tool.class));
			break;
		case R.id.rlxeyeid329help_about:
			startActivity(new Intent(activity, HelpMai329About.class));
			break;
		case R.id.rlxeyeid329about:
			startActivity(new Intent(activity, Mai329Help.class));
			break;
		case R.id.rlxeyeid329themes:
			startActivity(new Intent(activity, Mai329Themes.class));
			break;
		case R.id.xeyeid329menu_btn:
			if (drawerLayout != null)
				drawerLayout.openDrawer(Gravity.START);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		app = (Mai329Application) activity.getApplicationContext();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Same reuse as the media list: inflated once, then detached from any earlier parent
		// before being returned.
		if (rootView == null)
			initView(inflater, container);
		ViewGroup vg = (ViewGroup) rootView.getParent();
		if (vg != null) {
			vg.removeView(rootView);
		}
		return rootView;
	}

}
