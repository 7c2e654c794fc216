/*
 * Shows a modal confirmation box with no title bar, one confirm button and an optional cancel
 * button. It fills three text views from umid, date and noteType. onCreate reads these fields
 * once, so callers must set them before the dialog is first shown; setter calls made later do not
 * refresh the text. Both buttons report to the same OnConfirmClickListener and then dismiss the
 * dialog.
 */
package com.garrenex.CustomWiget.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garrenex.android.R;

public class ConfirmDialog extends Dialog {

    /**
     * Callback for either button; the clicked View is passed, so the receiver can compare it with
     * getCancelButton() to tell the two buttons apart.
     */
    public interface OnConfirmClickListener {
        public void onConfirm(View v);
    }

    OnConfirmClickListener listener;
    Button                 confirmButton;
    Button                 cancelButton;

    /**
     * Returns null until onCreate has looked the button up.
     */
    public Button getCancelButton() {
        return cancelButton;
    }

    TextView umidText, dateText, noteText;
    public String    umid;
    public String    date;
    /**
     * Read only in onCreate, so by default the cancel button is hidden.
     */
    private boolean showCancel = false;

    public void setDate(String date) {
        this.date = date;
    }

    private int noteType;

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public void setUmid(String umid) {
        this.umid = umid;
    }

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, R.style.eyestyle329progress_dialog);
    }

    protected ConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog can only be closed through its buttons, because back presses and outside
        // touches are ignored.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lay_eye329_layout_my_text);
        getWindow().setDimAmount(0.3f);
        getWindow().setBackgroundDrawableResource(R.drawable.img_eyec329_bg_white_rectangle_radius);
        confirmButton = (Button) findViewById(R.id.btxeyeid329confirm);
        cancelButton = (Button) findViewById(R.id.btxeyeid329cancel);
        // Calls the same onConfirm as the confirm button and then dismisses; with a null listener
        // it only dismisses.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onConfirm(v);
                dismiss();
            }
        });
        if (showCancel) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes up no layout space.
            cancelButton.setVisibility(View.GONE);
        }
        umidText = (TextView) findViewById(R.id.tvxeyeid329umid);
        dateText = (TextView) findViewById(R.id.tvxeyeid329date);
        noteText = (TextView) findViewById(R.id.tvxeyeid329note);
        // The umid and date are inserted into format string resources; a null field is formatted
        // as the text null.
        umidText.setText(getContext().getResources().getString(R.string.umid2eyechar329, umid));
        dateText.setText(getContext().getResources().getString(R.string.date2eyechar329, date));
        // Zero selects the first note string and any other value selects the second.
        noteText.setText(noteType == 0 ? R.string.noteeyechar329 : R.string.note2eyechar329);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) listener.onConfirm(v);
                dismiss();
            }
        });
    }

}
