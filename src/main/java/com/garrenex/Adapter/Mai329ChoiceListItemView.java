/*
 * A list row that exposes its CheckBox state through Checkable, so a ListView in choice mode can
 * set and read the check, and that shows a name beside the box.
 */
package com.garrenex.Adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenex.android.R;

public class Mai329ChoiceListItemView extends LinearLayout implements Checkable{

    private TextView authorView;
    private CheckBox radioButton;

    public Mai329ChoiceListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater li = LayoutInflater.from(context);
        // With attachToRoot true, the inflated children go into this LinearLayout, so the lookups
        // below search its own children.
        View view = li.inflate(R.layout.lay_eye329_listview_item_layout, this, true);

        authorView = (TextView)view.findViewById(R.id.xeyeid329author);
        radioButton = (CheckBox)view.findViewById(R.id.xeyeid329radio);
    }
    @Override
    public boolean isChecked() {
        // The CheckBox holds the only copy of the checked state.
        return radioButton.isChecked();
    }
    @Override
    public void setChecked(boolean checked) {
        // setChecked swaps the box background to match the state, while toggle flips the box
        // without changing the background.
        radioButton.setChecked(checked);
        if (checked) {
            radioButton.setBackgroundResource(R.drawable.img_eyec329_checkbox_checked);
        }else {
            radioButton.setBackgroundResource(R.drawable.ptz_upimg_eyec329_);
        }
    }
    public void setName(String name) {
        authorView.setText(name);
    }
    @Override
    public void toggle() {
        radioButton.toggle();
    }


}
