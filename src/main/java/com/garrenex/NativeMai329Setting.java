/*
 * Settings screen that loads stored preferences into switches and a step count, then writes each
 * change back as the user makes it. onCreate reads the step count, scale, fluent and head type
 * through PrefsUtil, and the alert options through AlarmStateChecker, before initViews binds the
 * views, so each control starts from the loaded values. Every switch reports to a
 * CheckedChangeListener that dispatches on the view id. The head-type switch goes through a
 * confirmation dialog that can restart the WebSocket client. That switch sits in a panel that only
 * a long press reveals, and a click listener handles back, cancelling all alarms and the
 * step-count picker.
 */
package com.garrenex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.jakewharton.rxbinding2.view.RxView;

import com.Player.web.websocket.WebSocketClient;
import com.garrenex.AppEntity.Json.Mai329AlertOption;
import com.garrenex.AppEntity.MyDialog;
import com.garrenex.AppEntity.ToastHelper;
import com.garrenex.CustomWiget.View.PtzChooseDialog;
import com.garrenex.Message.Utils.MessageSender;
import com.garrenex.Utils.AlarmCanceler;
import com.garrenex.Utils.AlarmEnabler;
import com.garrenex.Utils.AlarmStateChecker;
import com.garrenex.Utils.PrefsUtil;
import com.garrenex.android.R;
import com.stream.ChixiaoProtocol;

public class NativeMai329Setting extends AppCompatActivity {
	private SwitchCompat fluentSwitch,scaleScreenSwitch,wuraoSwitch,voiceSwitch,headTypeSwitch;
	private Button backButton;
	SharedPreferences.Editor prefsEditor;
	private Mai329Application app;
	Mai329AlertOption settings;
	public static final String VIDEO_SCALE_KEY = "video_scale";
	/**
	 * Fallback when "progresslength" has no stored value; it is also the number shown in ptzText.
	 */
	private int progressLength=4;
	public static final String PLAY_FLUENT_KEY = "PLAY_FLUENT";
	public static final String HTTPS_HEAD_KEY = "HTTPS_HEAD";
	View specialHeadView;
	private MyDialog headTypeDialog;
	// head type chosen by the latest switch change, applied when the dialog is confirmed
	private int pendingHeadType;
	/**
	 * Holds 0 or 1. It is public static, so after this screen sets it the value is readable
	 * process-wide without going back to preferences.
	 */
	public static int playFluent = 0;
	/**
	 * Holds 1 or 2; 2 shows the head-type switch as checked and 1 as unchecked.
	 */
	public static int headType = 1;
	/**
	 * Routes each click on the view through checker.ensure(permission); a false result shows the
	 * storage note toast, and a true result does nothing further here.
	 */
	@SuppressLint("CheckResult")
	private void requestStoragePermission(View view, String permission) {
		support.permission.request.PermissionChecker checker = new support.permission.request.PermissionChecker(this);
		RxView.clicks(view)
				.compose(checker.ensure(permission))
				.subscribe(new io.reactivex.functions.Consumer<Boolean>() {
					@Override
					public void accept(Boolean aBoolean) {
						if (!aBoolean) {
							ToastHelper.show(getApplicationContext(), R.string.permission_eyechar329storage_note_2);
						}
					}
				});
	}
	/**
	 * Holds 0 or 1, loaded from VIDEO_SCALE_KEY and used only to set the initial scale switch
	 * state.
	 */
	public int videoScale = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_eye329_lnative_setting);
		app=(Mai329Application) getApplication();
		progressLength = PrefsUtil.getInt(this, "progresslength",progressLength);
		// Both later saves use the same MessageSender.appContext, so reads and writes go through
		// one context.
		settings= AlarmStateChecker.load(MessageSender.appContext);
		videoScale = PrefsUtil.getInt(this, VIDEO_SCALE_KEY,videoScale);
		playFluent = PrefsUtil.getInt(this, PLAY_FLUENT_KEY,playFluent);
		headType = PrefsUtil.getInt(this, HTTPS_HEAD_KEY,headType);

		// Must run after the loads above, because it sets the switch states and ptzText from these
		// fields.
		initViews();
	}

    public void initViews() {
		SettingClickListener settingClickListener=new SettingClickListener();

		backButton=(Button) this.findViewById(R.id.xeyeid329back_btn);

		headTypeSwitch = (SwitchCompat)findViewById(R.id.tgxeyeid329head_type);
		fluentSwitch = (SwitchCompat)findViewById(R.id.tgxeyeid329fluent);

		wuraoSwitch=(SwitchCompat)this.findViewById(R.id.xeyeid329cbwurao);
		scaleScreenSwitch = (SwitchCompat)findViewById(R.id.tgxeyeid329scale_screen);
		voiceSwitch=(SwitchCompat)this.findViewById(R.id.xeyeid329cbvoice);
		ptzText=(TextView) this.findViewById(R.id.tvxeyeid329ptz);
		specialHeadView=(RelativeLayout)findViewById(R.id.rlxeyeid329specialHeadView);
		// Starts hidden; only a long press on btn_show_function makes it visible.
		specialHeadView.setVisibility(View.GONE);
		this.findViewById(R.id.layoutxeyeid329ptz).setOnClickListener(settingClickListener);
		this.findViewById(R.id.layoutxeyeid329cancel_all_alarm).setOnClickListener(settingClickListener);
		this.findViewById(R.id.btn_show_function).setOnLongClickListener(new FunctionLongClickListener());
		backButton.setOnClickListener(settingClickListener);

		ptzText.setText(progressLength+"");
		// Only the value 1 checks the switch; 0 or any other stored value leaves it unchecked.
		if(1==settings.ckwurao)
		{
			wuraoSwitch.setChecked(true);
		}
		else
		{
            wuraoSwitch.setChecked(false);
		}

		if(1==settings.ckVioce)
		{
			voiceSwitch.setChecked(true);
		}
		else
		{
			voiceSwitch.setChecked(false);
		}
		// These states are set before any checked-change listener is attached, so filling in the
		// initial values triggers no save, dialog or thread.
		scaleScreenSwitch.setChecked(videoScale==1);
		fluentSwitch.setChecked(playFluent == 1);
		headTypeSwitch.setChecked(headType == 2);
		headTypeSwitch.setOnCheckedChangeListener(new NativeMai329Setting.CheckedChangeListener());
		// The permission check hooks clicks on the same switch, while the checked-change listener
		// below runs on its own and does not wait for the permission result.
		requestStoragePermission(wuraoSwitch, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		wuraoSwitch.setOnCheckedChangeListener(new NativeMai329Setting.CheckedChangeListener());
		requestStoragePermission(voiceSwitch, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		voiceSwitch.setOnCheckedChangeListener(new NativeMai329Setting.CheckedChangeListener());
		requestStoragePermission(scaleScreenSwitch, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		scaleScreenSwitch.setOnCheckedChangeListener(new NativeMai329Setting.CheckedChangeListener());
		requestStoragePermission(fluentSwitch, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		fluentSwitch.setOnCheckedChangeListener(new NativeMai329Setting.CheckedChangeListener());


	}

	class FunctionLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			if(v.getId()==R.id.btn_show_function) {
				// Re-syncs the switch with the stored headType before showing the panel, so the
				// panel opens on the saved choice.
				if(specialHeadView.getVisibility()==View.GONE||specialHeadView.getVisibility()==View.INVISIBLE) {
					headTypeSwitch.setChecked(headType == 2);
					specialHeadView.setVisibility(View.VISIBLE);
				}
			}
			// Returning false leaves the long press unconsumed.
			return false;
		}
	}
	public void exitSetting()
	{
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and returns true so the default back handling does not also
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitSetting();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	TextView ptzText;
	PtzChooseDialog ptzDialog;//云台步进数量的选择器对话框

	class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.xeyeid329cbwurao) {
				// The thread gets the inverse of the switch: checking it passes false to
				// setRemoteAudio, and unchecking it passes true.
				new RemoteAudioThread(!isChecked).start();
				if (isChecked == true) {
					settings.ckwurao = 1;
				} else
				{
					settings.ckwurao = 0;
				}
				AlarmStateChecker.save(settings,MessageSender.appContext);
			}
			else if(buttonView.getId() == R.id.xeyeid329cbvoice){
				if(isChecked==true)
				{
					settings.ckVioce=1;
				}
				else
				{
					settings.ckVioce=0;
				}
				AlarmStateChecker.save(settings,MessageSender.appContext);
				// After saving locally, the voice setting is also sent out with the full settings
				// object.
				MessageSender.send(NativeMai329Setting.this,settings);
			}
			else if (buttonView.getId() == R.id.tgxeyeid329scale_screen){
				// Only the stored value changes here; it is read back into videoScale on the next
				// onCreate.
				PrefsUtil.putInt(NativeMai329Setting.this, VIDEO_SCALE_KEY, isChecked?1:0);
			}
			else if (buttonView.getId() == R.id.tgxeyeid329fluent){
				// The static field is updated as well as the preference, so readers of playFluent
				// see the change at once.
				playFluent = isChecked?1:0;
				PrefsUtil.putInt(NativeMai329Setting.this, PLAY_FLUENT_KEY, isChecked?1:0);
			}
			else if (buttonView.getId() == R.id.tgxeyeid329head_type){
				pendingHeadType=isChecked?2:1;
				// The dialog is built once and reused; its buttons read pendingHeadType when
				// clicked, so they act on the latest switch position.
				if(headTypeDialog==null) {
					headTypeDialog = new MyDialog.Builder(NativeMai329Setting.this)
							.setTitle("Be careful! \nMake sure that you are changing the connection to server?")
							.setPositiveButton("Sure", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The confirm button returns early when the chosen type equals
									// the stored one, so confirming without a real change neither
									// saves nor restarts the client; it still closes the dialog.
									if (headType==pendingHeadType){
										specialHeadView.setVisibility(View.GONE);
										dialog.dismiss();
										return;
									}
									// Example: stored type 1 and the switch turned on give
									// pendingHeadType 2; confirming sets headType to 2, saves it,
									// passes 2 to ChixiaoProtocol and restarts the client.
									headType = pendingHeadType;
									PrefsUtil.putInt(NativeMai329Setting.this, HTTPS_HEAD_KEY, pendingHeadType);
									ChixiaoProtocol.setHeadType(headType);
									WebSocketClient.getInstance().restart();
									ToastHelper.showText(NativeMai329Setting.this,"ClientCore has been restarted! The function of preview and playback may be affected.");
									specialHeadView.setVisibility(View.GONE);
									dialog.dismiss();
								}
							})
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Cancel leaves headType and the stored value unchanged; only
									// the panel is hidden.
									specialHeadView.setVisibility(View.GONE);
									dialog.dismiss();
								}
							}).create();
				}
				// Prevents a second show if the switch is toggled again while the dialog is still
				// open.
				if(!headTypeDialog.isShowing())
					headTypeDialog.show();
			}

		}
	}

	//点击“清除所有报警”或“云台”调用的实现的按钮点击事件类
	public class SettingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.xeyeid329back_btn:
					exitSetting();
					break;
				//点击“清除所有报警”按钮显示提醒清除所有报警弹窗并发送消息，实现完整的清除报警操作。
				case R.id.layoutxeyeid329cancel_all_alarm:
					AlertDialog.Builder builder = new AlertDialog.Builder(NativeMai329Setting.this);
					builder
							.setTitle(getResources().getString(R.string.cancel_all_eyechar329alarm))
							.setMessage(getResources().getString(R.string.cancel_all_eyechar329alarm_message))
							.setPositiveButton(R.string.eyechar329positive, new DialogInterface.OnClickListener() {
								@SuppressLint("HandlerLeak")
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The dialog closes before the request starts; the outcome
									// arrives later through the Handler, created here on the UI
									// thread.
									dialog.cancel();
									// Any reply other than success is treated as failure.
									new AlarmCanceler(NativeMai329Setting.this, "", "", null,
											new Handler() {
												@Override
												public void handleMessage(Message msg) {
													if (msg.what == AlarmEnabler.RESULT_SUCCESS) {
														ToastHelper.show(NativeMai329Setting.this, R.string.cancel_all_eyechar329alarm_success);
													} else {
														ToastHelper.show(NativeMai329Setting.this, R.string.cancel_all_eyechar329alarm_faild);
													}
												}
											}).setType(AlarmCanceler.TYPE_ALL).execute();
								}
							})
							.setNegativeButton(R.string.eyechar329negative, null)
							.show();
					break;
				//点击“云台”按钮显示选择云台控制的进度数的选择窗口
				case R.id.layoutxeyeid329ptz:
					// Built once with the current count; later openings reuse the same instance.
					if (ptzDialog == null) {
						ptzDialog = new PtzChooseDialog(NativeMai329Setting.this, R.style.eyestyle329MMTheme_DataSheet, getString(R.string.native_eyechar329ptz),
								progressLength,

								new PtzChooseDialog.OnValueSelectedListener() {

									@Override
									public void onValueSelected(int number) {
										// The picker's value is offset by one: selecting 3 shows
										// and saves 4.
										ptzText.setText(((number + 1) + ""));
										progressLength = number + 1;
										PrefsUtil.putInt(NativeMai329Setting.this, "progresslength", progressLength);
									}
								}, 10);
					}
					// Reset on every opening, so a reused picker starts at the last saved count.
					ptzDialog.setCurrentValue(progressLength);
					ptzDialog.show();
					break;
			}
		}
	}

	// Hands the switch state to the player off the UI thread
	class RemoteAudioThread extends Thread {
		/**
		 * Fixed at construction from the switch state passed in.
		 */
		boolean audioEnabled;

		public RemoteAudioThread(boolean audioEnabled) {
			this.audioEnabled = audioEnabled;
		}

		public boolean getAudioEnabled() {
			return audioEnabled;
		}

		public void setAudioEnabled(boolean audioEnabled) {
			this.audioEnabled = audioEnabled;
		}

		@Override
		public void run() {
			// The player is fetched when the thread runs; if there is none, the audio call is
			// skipped.
			player.sdk.core.DeviceSession player = app.getPlayer();
			if (player != null) {
				player.setRemoteAudio(audioEnabled);
			}
			super.run();
		}
	}
}
