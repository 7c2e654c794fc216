/*
 * Shows a progress dialog that cannot be cancelled, with an optional message line. The layout is
 * inflated in the constructor, so the message can be set before or after the dialog is shown;
 * onCreate then attaches the layout. An empty or null message hides the text view.
 */
package com.garrenex.CustomWiget.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garrenex.android.R;

public class LoadingDialog extends Dialog {
    int titleStyle;
    public LayoutInflater inflater;
    public View contentView = null;
    public Context context;
    public int unusedL, unusedM;

    TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.eyestyle329progress_Dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.lay_eye329_layout_show_progress, null);

        messageView = (TextView) contentView.findViewById(R.id.tvxeyeid329message);
        // Only a dismiss() call from code closes the dialog, because back presses and outside
        // touches are ignored.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Resolves the string resource, then applies the same visibility rule as setMessage.
     */
    public void showMessageRes(int res) {
        String s = context.getString(res);
        updateVisibility(s);
        try {
            messageView.setText("" + s);
        } catch (Exception e) {
        }
    }

    public void updateVisibility(String message) {
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
    }


    public void setMessage(String message) {
        updateVisibility(message);
        // A null message hides the view, and the concatenation turns it into the text null rather
        // than passing null to setText.
        messageView.setText("" + message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentView != null) {
            setContentView(contentView);
        }
    }

}
