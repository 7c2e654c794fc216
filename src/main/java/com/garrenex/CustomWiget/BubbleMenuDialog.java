package com.garrenex.CustomWiget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.xujiaji.happybubble.BubbleDialog;

/**
 * Bubble popup whose content is a menu layout; the views named by setClickableIds report their
 * id to the BubbleActionListener when clicked.
 */
public class BubbleMenuDialog extends BubbleDialog {

    public interface BubbleActionListener {
        void onAction(int id);
    }

    private final View menuView;
    private BubbleActionListener actionListener;

    public BubbleMenuDialog(Context context, int layoutRes) {
        super(context);
        // Inflated without a parent, so the layout_* attributes on the menu's root view are not
        // applied.
        menuView = LayoutInflater.from(context).inflate(layoutRes, null);
        setContentLayout(menuView);
    }

    public void setActionListener(BubbleActionListener listener) {
        this.actionListener = listener;
    }

    /** Makes the views with these ids (inside the menu layout) report clicks to the listener. */
    public void setClickableIds(int... ids) {
        // One listener is shared by all the views; the clicked view's id tells the action listener
        // which entry was tapped.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setActionListener are dropped, not queued.
                if (actionListener != null) {
                    actionListener.onAction(v.getId());
                }
            }
        };
        for (int id : ids) {
            View view = menuView.findViewById(id);
            // Ids that are not in the menu layout are skipped silently.
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
    }
}
