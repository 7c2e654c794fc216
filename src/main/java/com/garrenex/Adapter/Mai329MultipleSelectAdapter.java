/*
 * Binds selectable text rows whose check box mirrors each bean's flag and reports taps through
 * BaseQuickAdapter's child-click listener.
 */
package com.garrenex.Adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrenex.AppEntity.Mai329MultipleSelectBean;
import com.garrenex.android.R;

public class Mai329MultipleSelectAdapter extends BaseQuickAdapter<Mai329MultipleSelectBean, BaseViewHolder>{



    public Mai329MultipleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Mai329MultipleSelectBean item) {

        // The box state is reset from the bean on each bind, so a recycled row never keeps another
        // item's check. The owner must update the bean when the box is tapped.
        helper.setText(R.id.xeyeid329textView,item.getText())
                .addOnClickListener(R.id.xeyeid329checkBox)
                .setChecked(R.id.xeyeid329checkBox,item.isChecked() );
    }

}
