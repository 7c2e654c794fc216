/*
 * Edits one setting of a searched device, chosen by the "type" extra: 1 for IP, netmask, gateway
 * and DHCP; 2 for the name; any other value for the password. onCreate reads the device and list
 * index from the intent, shows only the fields that type needs, and fills them from the device.
 * Save checks the input, shows the loading dialog and starts the matching task with the app's
 * player and resultHandler. On success for type 1 or 2, resultHandler copies the field values into
 * deviceInfo, stores it in ModifyMai329SearchDevice.sharedDeviceInfo and in
 * SearchMai329Device.devices at position, then finishes; on failure it only toasts and leaves the
 * screen open.
 */
package com.garrenex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.garrenex.AppEntity.ToastHelper;
import com.garrenex.CustomWiget.View.LoadingDialog;
import com.garrenex.Utils.Mai329SearchDeviceInfo;
import com.garrenex.Utils.ModifyDeviceNameTask;
import com.garrenex.Utils.ModifyDeviceParamsTask;
import com.garrenex.Utils.ModifyDevicePasswordTask;
import com.garrenex.android.R;

public class ModifyMai329SearchDeviceParameters extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    Mai329Application app;
    /**
     * Read once in onCreate, defaulting to 1, and tested again in the save click and in
     * resultHandler.
     */
    int type;
    TextView titleView;
    EditText valueInput;
    /**
     * The gateway, netmask and DHCP views are only looked up for type 1, so for other types these
     * fields stay null and are only used inside type 1 branches.
     */
    EditText gatewayInput;
    EditText netmaskInput;
    SwitchCompat dhcpToggle;
    int position;
    Mai329SearchDeviceInfo deviceInfo;
    public final int MSG_SUCCESS = 0;
    public final int MSG_FAILURE = 1;
    private LoadingDialog loadingDialog;
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The tasks report with ModifyDeviceParamsTask's result codes, not with MSG_SUCCESS
            // or MSG_FAILURE. Only the IP and name edits are copied back into the local data. A
            // successful password edit just finishes.
            switch (msg.what) {
                case ModifyDeviceParamsTask.RESULT_SUCCESS:
                    ToastHelper.show(ModifyMai329SearchDeviceParameters.this, R.string.modify_eyechar329success);
                    if (ModifyMai329SearchDeviceParameters.this.type == 1) {
                        // The values are read from the input fields when the reply arrives, so
                        // they are whatever the fields hold at that moment.
                        ModifyMai329SearchDeviceParameters.this.deviceInfo.sIpaddr_1 = ModifyMai329SearchDeviceParameters.this.valueInput.getText().toString();
                        ModifyMai329SearchDeviceParameters.this.deviceInfo.sNetmask_1 = ModifyMai329SearchDeviceParameters.this.netmaskInput.getText().toString();
                        ModifyMai329SearchDeviceParameters.this.deviceInfo.sGateway_1 = ModifyMai329SearchDeviceParameters.this.gatewayInput.getText().toString();
                        // The DHCP flag is stored as an int: 1 when the switch is on, 0 when off,
                        // the same encoding onCreate reads.
                        ModifyMai329SearchDeviceParameters.this.deviceInfo.bIfEnableDhcp = ModifyMai329SearchDeviceParameters.this.dhcpToggle.isChecked() ? 1 : 0;
                        ModifyMai329SearchDevice.sharedDeviceInfo = ModifyMai329SearchDeviceParameters.this.deviceInfo;
                        // The list is only updated when it exists and position is a valid index;
                        // e.g. with 3 devices, position 3 is skipped and only the shared device
                        // changes.
                        if (!(SearchMai329Device.devices == null || SearchMai329Device.devices.size() <= ModifyMai329SearchDeviceParameters.this.position)) {
                            SearchMai329Device.devices.set(ModifyMai329SearchDeviceParameters.this.position, ModifyMai329SearchDeviceParameters.this.deviceInfo);
                        }
                    } else if (ModifyMai329SearchDeviceParameters.this.type == 2) {
                        ModifyMai329SearchDeviceParameters.this.deviceInfo.sDevName = ModifyMai329SearchDeviceParameters.this.valueInput.getText().toString();
                        ModifyMai329SearchDevice.sharedDeviceInfo = ModifyMai329SearchDeviceParameters.this.deviceInfo;
                        if (!(SearchMai329Device.devices == null || SearchMai329Device.devices.size() <= ModifyMai329SearchDeviceParameters.this.position)) {
                            SearchMai329Device.devices.set(ModifyMai329SearchDeviceParameters.this.position, ModifyMai329SearchDeviceParameters.this.deviceInfo);
                        }
                    }
                    // The screen closes on success for every type, including the password, whose
                    // change is not copied into deviceInfo.
                    ModifyMai329SearchDeviceParameters.this.finish();
                    break;
                case ModifyDeviceParamsTask.RESULT_FAILURE:
                    ToastHelper.show(ModifyMai329SearchDeviceParameters.this, R.string.eyechar329modify_failed);
                    break;
            }
            // Runs after any result code, so the dialog closes whether the task succeeded or
            // failed.
            ModifyMai329SearchDeviceParameters.this.loadingDialog.dismiss();
        }
    };

    /**
     * With DHCP on, the IP, netmask and gateway fields are disabled, since the device gets them
     * itself; turning it off enables all three again.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The mask and gateway fields are looked up again by id on each change; they are the same
        // views held in netmaskInput and gatewayInput.
        EditText maskField = (EditText) findViewById(R.id.et2xeyeid329);
        EditText gatewayField = (EditText) findViewById(R.id.et3xeyeid329);
        if (isChecked) {
            this.valueInput.setEnabled(false);
            maskField.setEnabled(false);
            gatewayField.setEnabled(false);
        } else {
            this.valueInput.setEnabled(true);
            maskField.setEnabled(true);
            gatewayField.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_lmodify_search_device_parameters);
        this.app = (Mai329Application) getApplication();
        Intent intent = getIntent();
        this.loadingDialog = new LoadingDialog(this);
        TextView screenTitleView = (TextView) findViewById(R.id.titlexeyeid329name);
        this.titleView = (TextView) findViewById(R.id.xeyeid329textShow);
        this.valueInput = (EditText) findViewById(R.id.xeyeid329et);
        this.deviceInfo = (Mai329SearchDeviceInfo) intent.getSerializableExtra("node");
        // Defaults to 0 when absent; it is only used to find the entry in
        // SearchMai329Device.devices.
        this.position = getIntent().getIntExtra("position", 0);
        this.type = intent.getIntExtra("type", 1);
        String title = null;
        String value = null;
        if (this.type == 1) {
            title = getString(R.string.eyechar329modify_ip);
            value = this.deviceInfo.sIpaddr_1;
            this.titleView.setText(getString(R.string.search_eyechar329ip));
            findViewById(R.id.xeyeid329dhcp).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutxeyeid329mask).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutxeyeid329gateway).setVisibility(View.VISIBLE);
            this.netmaskInput = (EditText) findViewById(R.id.et2xeyeid329);
            this.gatewayInput = (EditText) findViewById(R.id.et3xeyeid329);
            this.dhcpToggle = findViewById(R.id.togglexeyeid329dhcp);
            // The listener is attached before setChecked, so a device that already uses DHCP
            // starts with the three fields disabled. The switch starts off, and setting it to true
            // is a change that calls onCheckedChanged.
            this.dhcpToggle.setOnCheckedChangeListener(this);
            this.dhcpToggle.setChecked(this.deviceInfo.bIfEnableDhcp==1);
            // The "" + prefix shows a null netmask as the text "null".
            this.netmaskInput.setText("" + this.deviceInfo.sNetmask_1);
            this.gatewayInput.setText(this.deviceInfo.sGateway_1);
        } else if (this.type == 2) {
            title = getString(R.string.eyechar329modify_user);
            value = this.deviceInfo.sDevName;
            this.titleView.setText(getString(R.string.eyechar329modify_user));
        } else {
            title = getString(R.string.eyechar329modify_pass);
            this.titleView.setText(getString(R.string.new_eyechar329password));
            findViewById(R.id.layoutxeyeid329old_pass).setVisibility(View.VISIBLE);
            // The password field starts empty, and the "" + below keeps it that way.
            value = "";
        }
        screenTitleView.setText("" + title);
        this.valueInput.setText("" + value);
        findViewById(R.id.xeyeid329back_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ModifyMai329SearchDeviceParameters.this.finish();
            }
        });
        findViewById(R.id.btnxeyeid329save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String value = ModifyMai329SearchDeviceParameters.this.valueInput.getText().toString();
                if (ModifyMai329SearchDeviceParameters.this.type == 1) {
                    String mask = ModifyMai329SearchDeviceParameters.this.netmaskInput.getText().toString();
                    String gateway = ModifyMai329SearchDeviceParameters.this.gatewayInput.getText().toString();
                    // The empty checks apply only with DHCP off; with DHCP on the three values are
                    // sent even if they are blank.
                    if (!ModifyMai329SearchDeviceParameters.this.dhcpToggle.isChecked() && (TextUtils.isEmpty(value) || TextUtils.isEmpty(mask) || TextUtils.isEmpty(gateway))) {
                        ToastHelper.show(ModifyMai329SearchDeviceParameters.this, R.string.input_eyechar329not_empty);
                        return;
                    }
                    ModifyMai329SearchDeviceParameters.this.loadingDialog.show();
                    // The task gets the DHCP state as well as the three values, so with DHCP on it
                    // still receives whatever the disabled fields hold.
                    new ModifyDeviceParamsTask(ModifyMai329SearchDeviceParameters.this.app.getPlayer(), ModifyMai329SearchDeviceParameters.this.deviceInfo, ModifyMai329SearchDeviceParameters.this.resultHandler, value, mask, gateway, ModifyMai329SearchDeviceParameters.this.dhcpToggle.isChecked()).start();
                } else if (ModifyMai329SearchDeviceParameters.this.type == 2) {
                    if (TextUtils.isEmpty(value)) {
                        ToastHelper.show(ModifyMai329SearchDeviceParameters.this, R.string.input_eyechar329not_empty);
                        return;
                    }
                    ModifyMai329SearchDeviceParameters.this.loadingDialog.show();
                    new ModifyDeviceNameTask(ModifyMai329SearchDeviceParameters.this.app.getPlayer(), ModifyMai329SearchDeviceParameters.this.deviceInfo, ModifyMai329SearchDeviceParameters.this.resultHandler, value).start();
                } else {
                    // The old password comes from a field shown only for this type. Both passwords
                    // are sent as typed, and empty ones reach the task unchanged.
                    String oldPassword = ((EditText) findViewById(R.id.et1xeyeid329)).getText().toString();
                    ModifyMai329SearchDeviceParameters.this.loadingDialog.show();
                    new ModifyDevicePasswordTask(ModifyMai329SearchDeviceParameters.this.app.getPlayer(), ModifyMai329SearchDeviceParameters.this.deviceInfo, ModifyMai329SearchDeviceParameters.this.resultHandler, oldPassword, value).start();
                }
            }
        });
    }
}
