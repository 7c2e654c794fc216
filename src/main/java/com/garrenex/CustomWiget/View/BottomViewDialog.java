/*
 * Dialog that, when given a content view, pins it to the bottom of the screen at full display
 * width and lets outside touches cancel it. The constructors only store their arguments, and all
 * layout happens in onCreate; without a content view, onCreate leaves the window attributes
 * unchanged.
 */
package com.garrenex.CustomWiget.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class BottomViewDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public int width;
    public View contentView = null;
    public LayoutInflater inflater;
    public int bottomOffset;
    int mode;
    public BottomViewDialog(Context context) {
        super(context);
        this.context = context;
    }
    public BottomViewDialog(Context context, int theme) {
        super(context,theme);
        this.context = context;
    }
    public BottomViewDialog(Context context, int theme, View view) {
        super(context, theme);
        this.context = context;
        this.contentView = view;
    }

    public BottomViewDialog(Context context, int themeStyle, View view, int offset) {
        super(context,themeStyle);
        this.context = context;
        bottomOffset = offset;
        this.contentView = view;
    }

    public BottomViewDialog(Context context, int theme, int width){
        super(context,theme);
        this.context = context;
        this.width = width;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentView != null) {
            setContentView(contentView);

            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // The display width in pixels replaces any width passed to the constructor whenever a
            // content view is present.
            width =  windowManager.getDefaultDisplay().getWidth();
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.width = width;
            params.x = 0;//设置x坐标
            params.y = -1 * 1000;//设置y坐标
            params.gravity = Gravity.BOTTOM;//设置重力
            // Passing the edited attributes back to the dialog applies them to its window.
            this.onWindowAttributesChanged(params);
            this.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onClick(View view) {
    }

}
