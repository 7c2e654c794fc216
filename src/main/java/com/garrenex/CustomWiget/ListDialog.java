package com.garrenex.CustomWiget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog listing strings. A tap reports the position to the ListItemClickListener and closes the
 * dialog; cancelling (back / outside) reports to the ListCancelListener.
 * The title and items travel in the arguments, so a recreated dialog shows the same list.
 */
public class ListDialog extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_ITEMS = "items";

    public interface ListItemClickListener {
        void onItemClick(int position);
    }

    public interface ListCancelListener {
        void onCancel();
    }

    /**
     * These listeners are not saved with the fragment. After recreation they are null, so a tap
     * only dismisses and a cancel reports nothing.
     */
    private ListItemClickListener itemClickListener;
    private ListCancelListener cancelListener;

    /** Needed by the fragment manager to recreate the dialog; the data comes from the arguments. */
    public ListDialog() {
    }

    /**
     * Title and items go into the arguments rather than fields, so they survive recreation; the
     * listeners must be set again.
     */
    public ListDialog(String title, String[] items) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putStringArray(ARG_ITEMS, items);
        setArguments(args);
    }

    public void setOnItemClickListener(ListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnCancelListener(ListCancelListener listener) {
        this.cancelListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments mean no title and an empty list.
        String title = args == null ? null : args.getString(ARG_TITLE);
        String[] items = args == null ? null : args.getStringArray(ARG_ITEMS);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Null items show an empty list instead of failing.
        builder.setItems(items == null ? new String[0] : items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(which);
                }
                // Dismisses whether or not a listener is set; the listener runs first.
                dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Only back or an outside touch gets here. An item tap dismisses rather than cancels, so
        // it never reaches the cancel listener.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }
}
