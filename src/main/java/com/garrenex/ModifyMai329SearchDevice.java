/*
 * Shows one device found by a device search and lets the user pick which setting to edit. The
 * device comes in as the "node" extra and is kept in the static sharedDeviceInfo, with its list
 * index in position. Each of the three rows opens ModifyMai329SearchDeviceParameters with the
 * device, the index and a type code: 1 for IP, 2 for name and 3 for password. The parameters
 * screen writes an edited device back into sharedDeviceInfo, and onResume shows the name from that
 * field on return.
 */
package com.garrenex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrenex.AppEntity.ToastHelper;
import com.garrenex.CustomWiget.View.LoadingDialog;
import com.garrenex.Utils.Mai329SearchDeviceInfo;
import com.garrenex.android.R;

public class ModifyMai329SearchDevice extends AppCompatActivity {

    private LoadingDialog loadingDialog;
    Mai329Application app;
    int position;
    /**
     * Static so the parameters screen can replace it after a successful edit; this screen reads it
     * again in onResume.
     */
    public static Mai329SearchDeviceInfo sharedDeviceInfo;
    public final int MSG_SUCCESS = 0;
    public final int MSG_FAILURE = 1;

    /**
     * On MSG_SUCCESS it toasts and closes the screen; on MSG_FAILURE it only toasts. The loading
     * dialog is dismissed after either case, and also for any other what value.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    ToastHelper.show(ModifyMai329SearchDevice.this, R.string.modify_eyechar329success);
                    ModifyMai329SearchDevice.this.finish();
                    break;
                case MSG_FAILURE:
                    ToastHelper.show(ModifyMai329SearchDevice.this, R.string.eyechar329modify_failed);
                    break;
            }
            ModifyMai329SearchDevice.this.loadingDialog.dismiss();
        }
    };
    TextView deviceNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_lmodify_search_device);
        this.app = (Mai329Application) getApplication();
        this.loadingDialog = new LoadingDialog(this);
        this.deviceNameView = (TextView) findViewById(R.id.titlexeyeid329name);
        sharedDeviceInfo = (Mai329SearchDeviceInfo) getIntent().getSerializableExtra("node");
        // Defaults to 0 when the extra is absent, and is passed on to the parameters screen so it
        // can update the matching entry in the search list.
        this.position = getIntent().getIntExtra("position", 0);

        findViewById(R.id.xeyeid329back_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ModifyMai329SearchDevice.this.finish();
            }
        });
        findViewById(R.id.xeyeid329layout_m_ip).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Type 1 asks the parameters screen for the IP, netmask, gateway and DHCP form.
                ModifyMai329SearchDevice.this.startActivity(new Intent(ModifyMai329SearchDevice.this, ModifyMai329SearchDeviceParameters.class).putExtra("node", sharedDeviceInfo).putExtra("type", 1).putExtra("position", ModifyMai329SearchDevice.this.position));
            }
        });
        findViewById(R.id.xeyeid329layout_m_name).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Type 2 asks for the device name form.
                ModifyMai329SearchDevice.this.startActivity(new Intent(ModifyMai329SearchDevice.this, ModifyMai329SearchDeviceParameters.class).putExtra("node", sharedDeviceInfo).putExtra("type", 2).putExtra("position", ModifyMai329SearchDevice.this.position));
            }
        });
        findViewById(R.id.xeyeid329layout_m_pass).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Type 3 asks for the password form, which also shows an old-password field.
                ModifyMai329SearchDevice.this.startActivity(new Intent(ModifyMai329SearchDevice.this, ModifyMai329SearchDeviceParameters.class).putExtra("node", sharedDeviceInfo).putExtra("type", 3).putExtra("position", ModifyMai329SearchDevice.this.position));
            }
        });
    }

    @Override
    protected void onResume() {
        // The name is read in onResume, not onCreate, so a name changed on the parameters screen
        // is shown when the user comes back. The "" + prefix turns a null name into the text
        // "null".
        this.deviceNameView.setText("" + sharedDeviceInfo.getSDevName());
        super.onResume();
    }
}
