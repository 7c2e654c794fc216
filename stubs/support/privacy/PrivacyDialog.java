// Replacement for the privacy-consent dialog library, written from this project's call sites:
// a non-cancelable dialog built in code showing the policy text, links to the privacy policy and
// the user agreement, and agree / disagree buttons, each reported to the Callback.
package support.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class PrivacyDialog {

    public interface Callback {
        void onDisagree();

        void onAgree();

        void onPrivacyPolicyClick();

        void onUserAgreementClick();
    }

    private static final int LINK_COLOR = 0xFF1E88E5;

    private PrivacyDialog() {
    }

    /** Shows the consent dialog; agree / disagree close it, the links leave it open. */
    public static void show(Activity activity, CharSequence text, final Callback callback) {
        int pad = dp(activity, 20);

        TextView body = new TextView(activity);
        body.setText(text);
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(body);

        TextView privacyLink = link(activity, "Privacy Policy");
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPrivacyPolicyClick();
            }
        });
        TextView agreementLink = link(activity, "User Agreement");
        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onUserAgreementClick();
            }
        });
        LinearLayout links = new LinearLayout(activity);
        links.setOrientation(LinearLayout.HORIZONTAL);
        links.setGravity(Gravity.CENTER_HORIZONTAL);
        links.addView(privacyLink);
        links.addView(agreementLink);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad / 2, pad, 0);
        // the text scrolls; the links stay visible below it
        content.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        content.addView(links, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Privacy Policy and User Agreement")
                .setView(content)
                .setCancelable(false)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onAgree();
                    }
                })
                .setNegativeButton("Disagree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDisagree();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static TextView link(Activity activity, String label) {
        TextView view = new TextView(activity);
        view.setText(label);
        view.setTextColor(LINK_COLOR);
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = dp(activity, 8);
        view.setPadding(pad, pad, pad, pad);
        view.setClickable(true);
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    private static int dp(Activity activity, int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
