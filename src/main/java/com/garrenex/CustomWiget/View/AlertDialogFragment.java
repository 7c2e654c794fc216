/*
 * Shows a configurable alert dialog inside a DialogFragment. The nested Builder writes straight
 * into one fragment's private fields, and onCreateDialog reads those fields whenever the framework
 * creates the dialog. Button presses go to an optional ButtonListener, the back key is swallowed,
 * and show() removes this fragment from the manager before showing it again.
 */
package com.garrenex.CustomWiget.View;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrenex.android.R;

import java.lang.reflect.Field;

public class AlertDialogFragment extends DialogFragment {

    final String TAG = "AlertDialogView";
    /**
     * onCancel is reached only through the negative button, so it never fires unless
     * showNegativeButton was set.
     */
    public interface ButtonListener {
        void onConfirm(DialogInterface dialog);
        void onCancel(DialogInterface dialog);
    }

    private String title;
    private String message;
    private boolean showNegativeButton;
    private int iconResId;
    private ButtonListener listener;
    private boolean cancelable;
    /**
     * 是否响应触摸其他区域
     */
    private boolean cancelOnTouchOutside;

    /**
     * Sets the dialog's private mShowing flag by reflection.
     *
     * @param dialog
     * @param isShowing
     */
    private void setDialogShowing(DialogInterface dialog, boolean isShowing) {
        // The field is looked up on the superclass of the dialog's runtime class, so it is found
        // only when declared exactly one level up; any lookup or access failure is printed and
        // ignored.
        try {
            Field mShowingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            mShowingField.setAccessible(true);
            mShowingField.set(dialog, isShowing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AlertDialogFragment() {
    }

    /**
     * The click handlers read this field when a button is pressed, so a listener set after the
     * dialog is shown still receives the press.
     */
    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button is always added, and the builder-level setCancelable(false) is
        // overridden by the dialog-level call further down.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(title)
                .setIcon(iconResId)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.version_eyechar329updata, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No dismiss() call here, because AlertDialog's own button handling closes
                        // the dialog after this handler returns.
                        if (listener != null) {
                            listener.onConfirm(dialog);
                        }
                    }
                });
        if (showNegativeButton) {
            builder.setNegativeButton(R.string.canceleyechar329, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The fragment is dismissed before the listener runs, and the listener still
                    // gets the dialog interface from the click.
                    dismiss();
                    if (listener != null) {
                        listener.onCancel(dialog);
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Both outside-touch cancelling and general cancelability follow cancelOnTouchOutside, so
        // with its default of false only the buttons close the dialog.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setCancelable(cancelOnTouchOutside);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and up events of the back key, so back
                // never cancels the dialog; every other key falls through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removing this instance first lets the same fragment be shown again after an earlier
            // show(); any exception, such as a commit after state was saved, is printed instead of
            // propagating.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Builder {

        /**
         * Each Builder owns exactly one fragment, so build() returns the same instance every time
         * and setters called after build() still change it.
         */
        private AlertDialogFragment fragment = new AlertDialogFragment();

        public AlertDialogFragment build() {
            return fragment;
        }

        public Builder setCancelable(boolean cancelable) {
            fragment.cancelable = cancelable;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            fragment.iconResId = iconResId;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            fragment.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        public Builder setShowNegativeButton(boolean showNegativeButton) {
            fragment.showNegativeButton = showNegativeButton;
            return this;
        }

        public Builder setMessage(String message) {
            fragment.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            fragment.title = title;
            return this;
        }
    }

}
