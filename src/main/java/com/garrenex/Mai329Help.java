/*
 * Shows a help screen that loads a bundled HTML page into a WebView with JavaScript off and zoom
 * allowed, and closes when its back button is pressed.
 */
package com.garrenex;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrenex.android.R;

import java.util.Locale;

public class Mai329Help extends AppCompatActivity {
    private Button backButton;

    /**
     * Joins the default locale's language and country with a dash, for example "en" and "US" give
     * "en-US".
     */
    private String getLocaleTag() {
        Locale locale = Locale.getDefault();
        return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
    }

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.lay_eye329_about);
        backButton = findViewById(R.id.xeyeid329back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Mai329Help.this.finish();
            }
        });
        TextView aboutView = findViewById(R.id.xeyeid329tv_about);

        WebView webView = findViewById(R.id.xeyeid329webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setSupportZoom(true);
        // The page comes from the app's assets folder, so no network access is needed.
        webView.loadUrl("file:///android_asset/about.html");


	}
}
