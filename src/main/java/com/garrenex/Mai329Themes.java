/*
 * Lets the user switch the home screen between two styles. onCreate reads the saved "theme"
 * preference (default 0), which is the same key the splash screen reads at startup, and sets the
 * current style's button to a settings title. Tapping the other style opens a confirmation dialog.
 * Confirming saves the theme, updates the application's home theme, finishes previousActivity if
 * one was set, opens MainMai329Style for 1 or Mai329Home for any other value, and then closes this
 * screen.
 */
package com.garrenex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.garrenex.AppEntity.MyDialog;
import com.garrenex.Utils.PrefsUtil;
import com.garrenex.android.R;

public class Mai329Themes extends AppCompatActivity implements View.OnClickListener {
    int currentTheme;
    Button style1Button, style2Button;
    private MyDialog dialog;
    /**
     * A static reference that a caller sets to the home screen it came from, so confirming a new
     * theme can close that screen before the new one opens.
     */
    public static Activity previousActivity; //for finish
    private com.garrenex.Mai329Application app;

    public void showThemeDialog(final int theme, String title) {
        // The dialog is built on the first call and kept in the field, so later calls show the
        // same instance.
        if (dialog == null) {
            dialog = new MyDialog.Builder(Mai329Themes.this)
                    .setTitle(title)
                    .setPositiveButtonRes(R.string.eyechar329positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The theme is saved before anything else so the next app start, which
                            // reads "theme" on the splash screen, uses the new style.
                            PrefsUtil.putInt(Mai329Themes.this, "theme", theme);
                            if (previousActivity != null)
                                previousActivity.finish();
                            app.setHomeTheme(theme);
                            if (theme == 1) {
                                startActivity(new Intent(Mai329Themes.this, MainMai329Style.class));
                            } else {
                                startActivity(new Intent(Mai329Themes.this, Mai329Home.class));
                            }
                            dialogInterface.dismiss();
                            Mai329Themes.this.finish();
                        }
                    })
                    .setNegativeButtonRes(R.string.canceleyechar329, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create();
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnxeyeid329style1: {
                // The tapped style opens the dialog only when it differs from the saved theme;
                // tapping the current style does nothing.
                if (currentTheme != 0) {
                    showThemeDialog(0, getString(R.string.theme_eyechar329tips));
                }
                break;
            }
            case R.id.btnxeyeid329style2: {
                if (currentTheme != 1) {
                    showThemeDialog(1, getString(R.string.theme_eyechar329tips));
                }
                break;
            }
            case R.id.xeyeid329back_btn:{
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_lthemes);

        findViewById(R.id.xeyeid329back_btn).setOnClickListener(this);
        style1Button = (Button) findViewById(R.id.btnxeyeid329style1);
        style1Button.setOnClickListener(this);
        style2Button = (Button) findViewById(R.id.btnxeyeid329style2);
        style2Button.setOnClickListener(this);

        app = (com.garrenex.Mai329Application) getApplicationContext();

        // load theme
        currentTheme = PrefsUtil.getInt(this, "theme", 0);
        if (currentTheme == 1) {
            style2Button.setText(getString(R.string.eyechar329settingstitle1));
        } else {
            style1Button.setText(getString(R.string.eyechar329settingstitle1));
        }
    }
}
