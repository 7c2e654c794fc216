/*
 * Shows an about screen with the app title, the version from AppConfig, and the first two servers
 * reported by the WebSocket client, plus links to the privacy policy and the user agreement.
 * onCreate registers the activity itself as the click listener for the clickable views, and
 * onClick dispatches on the view id. Help opens the help screen, both back ids close the activity,
 * and the two protocol texts open Mai329Protocol with a ProtocolType extra. The help and feedback
 * buttons appear only when the static flags showHelp and showFeedback are true, and the feedback
 * layout is set to GONE in onCreate.
 */
package com.garrenex;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.web.websocket.WebSocketClient;
import com.garrenex.Utils.AppConfig;
import com.garrenex.android.R;

public class AboutMai329Version extends AppCompatActivity implements View.OnClickListener {
    TextView versionView;
    Button helpButton;
    Button feedbackButton;
    /**
     * Class-wide switches read once in onCreate; with both false, the help and feedback buttons
     * are GONE.
     */
    private static boolean showHelp = false;
    private static boolean showFeedback = false;

    Mai329Application app;

    private LinearLayout feedbackLayout;
    private TextView privacyView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlxeyeid329help_about:
                startActivity(new Intent(this, HelpMai329About.class));
                break;
            case R.id.xeyeid329ch_version:
            case R.id.xeyeid329back_btn:
                finish();
                break;
            case R.id.btnxeyeid329feedback:
                break;

            case R.id.tvxeyeid329showpro:
                // Both protocol links open the same activity and differ only in the enum passed
                // under the ProtocolType key.
                startActivity(new Intent(this, Mai329Protocol.class).putExtra("ProtocolType", Mai329Protocol.ProtocolType.PrivacyPolicy));
                break;
            case R.id.tvxeyeid329showpro1:
                startActivity(new Intent(this, Mai329Protocol.class).putExtra("ProtocolType", Mai329Protocol.ProtocolType.UserAgreement));

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_lversion);
        app = (Mai329Application) getApplicationContext();
//init ui
        findViewById(R.id.xeyeid329back_btn).setOnClickListener(this);
        findViewById(R.id.xeyeid329ch_version).setOnClickListener(this);

        TextView tvName = (TextView) findViewById(R.id.tvxeyeid329title);
        String appName = getString(R.string.eyechar329app_name);
        String aboutAppName = getString(R.string.eyechar329abouttitle);
        // The title is the about label, two spaces, then the app name.
        tvName.setText(aboutAppName + "  " + appName);
        versionView = (TextView) findViewById(R.id.xeyeid329version);
        // append keeps the text already in the layout, so the version follows whatever label the
        // TextView holds.
        versionView.append(AppConfig.version);

        String[] servers = WebSocketClient.getInstance().getServers();
        String strUrl = "";
        if (!TextUtils.isEmpty(strUrl)) {
            TextView tvServer = (TextView) findViewById(R.id.xeyeid329server);
            tvServer.setText("Web site: \nTech Support: ");
        } else
        if (servers != null) {
                TextView tvServer = (TextView) findViewById(R.id.xeyeid329server);
                tvServer.setText("Ser:" + servers[0] + "," + servers[1]);
            }


        helpButton = (Button) findViewById(R.id.rlxeyeid329help_about);
        helpButton.setVisibility(showHelp ? View.VISIBLE : View.GONE);
        helpButton.setOnClickListener(this);

        feedbackButton = (Button) findViewById(R.id.btnxeyeid329feedback);
        feedbackButton.setVisibility(showFeedback ? View.VISIBLE : View.GONE);
        feedbackButton.setOnClickListener(this);


        privacyView = (TextView) findViewById(R.id.tvxeyeid329showpro);
        // setFlags replaces every paint flag with underline alone rather than adding it.
        privacyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyView.setOnClickListener(this);
        findViewById(R.id.tvxeyeid329showpro1).setOnClickListener(this);

        feedbackLayout = (LinearLayout) findViewById(R.id.xeyeid329feedback);
        feedbackLayout.setOnClickListener(this);

        feedbackLayout.setVisibility(View.GONE);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
