// Replacement for the HappyBubble library's BubbleDialog, written from this project's call sites:
// a borderless Dialog that shows its content inside a BubbleLayout placed beside a clicked view,
// with the bubble's pointer aimed at that view.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {

    /** Where the bubble goes relative to the clicked view. */
    public enum Position { LEFT, TOP, RIGHT, BOTTOM }

    private BubbleLayout bubbleLayout;
    private View contentView;
    private View clickedView;
    private Position position = Position.TOP;

    public BubbleDialog(Context context) {
        // Theme.Panel: floating, no title, no frame, transparent background, no dim
        super(context, android.R.style.Theme_Panel);
        setCanceledOnTouchOutside(true);
        bubbleLayout = new BubbleLayout(getContext());
    }

    /** Subclasses call this (e.g. in their constructor) with their inflated view; it is shown inside the bubble. */
    protected void setContentLayout(View content) {
        if (contentView != null) {
            bubbleLayout.removeView(contentView);
        }
        contentView = content;
        install();
    }

    @SuppressWarnings("unchecked")
    public <C extends BubbleDialog> C setPosition(Position position) {
        this.position = position;
        return (C) this;
    }

    @SuppressWarnings("unchecked")
    public <C extends BubbleDialog> C setBubbleLayout(BubbleLayout layout) {
        if (contentView != null) {
            bubbleLayout.removeView(contentView);
        }
        bubbleLayout = layout;
        install();
        return (C) this;
    }

    @SuppressWarnings("unchecked")
    public <C extends BubbleDialog> C setClickedView(View view) {
        this.clickedView = view;
        return (C) this;
    }

    /** Puts the content into the current bubble and the bubble into the window. */
    private void install() {
        if (contentView == null) {
            return;
        }
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        if (contentView.getLayoutParams() == null) {
            bubbleLayout.addView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            bubbleLayout.addView(contentView);
        }
        setContentView(bubbleLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // screen coordinates: x/y of the window are the values getLocationOnScreen uses
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if (clickedView != null) {
                place(lp);
            } else {
                lp.gravity = Gravity.CENTER;
            }
            window.setAttributes(lp);
        }
        super.show();
    }

    /** Measures the bubble and puts it beside the clicked view, the pointer at the view's centre. */
    private void place(WindowManager.LayoutParams lp) {
        switch (position) {
            case LEFT: bubbleLayout.setLook(BubbleLayout.Look.RIGHT); break;
            case RIGHT: bubbleLayout.setLook(BubbleLayout.Look.LEFT); break;
            case BOTTOM: bubbleLayout.setLook(BubbleLayout.Look.TOP); break;
            default: bubbleLayout.setLook(BubbleLayout.Look.BOTTOM); break;
        }
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(screenW, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenH, View.MeasureSpec.AT_MOST));
        int bw = bubbleLayout.getMeasuredWidth();
        int bh = bubbleLayout.getMeasuredHeight();

        int[] loc = new int[2];
        clickedView.getLocationOnScreen(loc);
        int vx = loc[0];
        int vy = loc[1];
        int vw = clickedView.getWidth();
        int vh = clickedView.getHeight();
        int x;
        int y;
        switch (position) {
            case LEFT: x = vx - bw; y = vy + vh / 2 - bh / 2; break;
            case RIGHT: x = vx + vw; y = vy + vh / 2 - bh / 2; break;
            case BOTTOM: x = vx + vw / 2 - bw / 2; y = vy + vh; break;
            default: x = vx + vw / 2 - bw / 2; y = vy - bh; break;
        }
        x = Math.max(0, Math.min(x, screenW - bw));
        y = Math.max(0, Math.min(y, screenH - bh));
        if (position == Position.TOP || position == Position.BOTTOM) {
            bubbleLayout.setLookPosition(vx + vw / 2 - x);
        } else {
            bubbleLayout.setLookPosition(vy + vh / 2 - y);
        }
        // LEFT rather than START: x is a screen coordinate, also in right-to-left layouts
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = x;
        lp.y = y;
    }
}
