/*
 * Shows a dialog anchored to the bottom of the screen with one cyclic wheel of the numbers 1 to
 * end, and passes a value to OnValueSelectedListener when the sure button is pressed. The
 * constructor inflates the layout, wires up the buttons and registers a change listener that
 * copies each reported wheel index into selectedValue. submitSelection then hands that field to
 * the listener. A value is turned into a wheel index by subtracting one, both in the constructor
 * and in setCurrentValue.
 */
package com.garrenex.CustomWiget.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garrenex.CustomWiget.WheelView.Mai329WheelView;
import com.garrenex.CustomWiget.WheelView.NumericWheelAdapter;
import com.garrenex.CustomWiget.WheelView.OnWheelChangedListener;
import com.garrenex.android.R;

/**
 * @category 自定义数值选择器dialog
 */
public class PtzChooseDialog extends Dialog implements View.OnClickListener {
    int titleStyle;
    public LayoutInflater inflater;
    public View contentView = null;
    public Context context;
    public int unusedL, unusedM;

    private final OnValueSelectedListener listener;

    public interface OnValueSelectedListener {
        void onValueSelected(int value);
    }
    private Mai329WheelView wheel;
    /**
     * Holds the index from the latest onChanged call, not the number shown on the wheel; it stays
     * 0 until the wheel reports a change.
     */
    int                     selectedValue;


    public PtzChooseDialog(Context context, int titleStyle, String titleText, int initValue, OnValueSelectedListener listener, int end) {
        super(context, titleStyle);
        this.context = context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.lay_eye329_ptz_choose_layout, null);
        wheel = (Mai329WheelView) contentView.findViewById(R.id.xeyeid329ptz);
        // Items run from 1 to end; with end 10 there are ten items at indexes 0 to 9.
        wheel.setAdapter(new NumericWheelAdapter(1, end));
        wheel.setIsCyclic(true);
        int textSize = (int) context.getResources().getDimension(R.dimen.eyesize329wheel_text_size1);
        setTitleText(titleText);
        Button btnSure = (Button) contentView.findViewById(R.id.btnxeyeid329sure);
        Button btnCancel = (Button) contentView.findViewById(R.id.btnxeyeid329cancel);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Attached before the initial setCurrentItem, so that call may update selectedValue
        // if the wheel reports programmatic changes.
        OnWheelChangedListener changedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(Mai329WheelView wheel, int oldValue, int newValue) {
                selectedValue = newValue;
            }
        };
        wheel.addChangingListener(changedListener);
        wheel.textSize = textSize;
        // Converts the value to an index, so initValue 3 selects index 2.
        wheel.setCurrentItem(initValue - 1);
    }

    /**
     * Passes selectedValue on unchanged; nothing here converts the index back into a value.
     */
    public void submitSelection() {
        if (listener != null) {
            listener.onValueSelected(selectedValue);
        }
    }

    /**
     * 设置标题
     */
    public void setTitleText(String text) {
        TextView tvTitle = (TextView) contentView.findViewById(R.id.xeyeid329title);
        tvTitle.setText(text);
    }

    /**
     * Uses the same value-to-index mapping as the constructor, so 1 selects the first item.
     */
    public void setCurrentValue(int currentValue) {
        wheel.setCurrentItem(currentValue - 1);
    }

    @Override
    public void onClick(View v) {
        // Only the sure button submits; every click, including cancel, ends with dismiss.
        switch (v.getId()) {
            case R.id.btnxeyeid329sure:
                // 提交选择的数值
                submitSelection();
                break;
            default:
                break;
        }

        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Attaches the prebuilt view, anchors the window to the bottom of the screen and lets a
        // tap outside close the dialog.
        super.onCreate(savedInstanceState);
        if (contentView != null) {
            setContentView(contentView);
            Window win = getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            params.x = 0;
            params.y = -1000;
            params.gravity = Gravity.BOTTOM;
            onWindowAttributesChanged(params);
            setCanceledOnTouchOutside(true);
        }
    }
}
