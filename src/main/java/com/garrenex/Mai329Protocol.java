/*
 * Shows either the user agreement or the privacy policy in a WebView, chosen by the "ProtocolType"
 * extra that the privacy dialog on the splash screen supplies. onCreate connects the views, sets
 * the WebViewClient and then calls loadProtocolPage. The client shows the progress bar while a
 * page loads and hides it when the page finishes or fails, showing a toast on failure. The back
 * control closes the screen.
 */
package com.garrenex;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.garrenex.AppEntity.PrivacyPolicyHelper;
import com.garrenex.AppEntity.ToastHelper;
import com.garrenex.android.R;

public class Mai329Protocol extends AppCompatActivity implements View.OnClickListener {
    private WebView webView;
    private ProgressBar progressBar;
    PrivacyPolicyHelper helper;
    public enum ProtocolType{
        PrivacyPolicy,
        UserAgreement
    }

    /**
     * Must be set on webView before loadProtocolPage runs, or the first load would not update the
     * progress bar.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            progressBar.setVisibility(View.GONE);
            ToastHelper.showText(getApplicationContext(), getResources().getString(R.string.webview_load_erroreyechar329));
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    void loadProtocolPage(){
        // Starts at 200 percent scale with a wide viewport in overview mode and zoom enabled, so a
        // desktop-width page fits the screen and can still be enlarged.
        webView.setInitialScale(200);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // Only UserAgreement selects the agreement page; PrivacyPolicy, a missing extra (null) or
        // any other value loads the privacy page.
        ProtocolType type = (ProtocolType) getIntent().getSerializableExtra("ProtocolType");

        if (type==ProtocolType.UserAgreement)
            webView.loadUrl("http://vendor.example/appdoc/app/user.html");
        else
            webView.loadUrl("http://vendor.example/appdoc/app/privacy.html");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_lprotocol);
        helper = new PrivacyPolicyHelper(getApplicationContext());
        findViewById(R.id.xeyeid329back_register).setOnClickListener(this);
        progressBar = findViewById(R.id.proxeyeid329pb);
        webView = (WebView) findViewById(R.id.webxeyeid329protocol);
        webView.setWebViewClient(webViewClient);
        loadProtocolPage();
    }

    @Override
    public void onClick(View view) {
        // Only the back control is registered with this listener; other ids fall through to
        // default and do nothing.
        switch (view.getId()) {
            case R.id.xeyeid329back_register:
                this.finish();
                break;
            default:
                break;
        }
    }
}
