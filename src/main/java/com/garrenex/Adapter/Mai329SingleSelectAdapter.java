/*
 * Binds rows that show only each bean's text; selection is handled by whatever listener the owner
 * attaches to the adapter.
 */
package com.garrenex.Adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrenex.AppEntity.Mai329SingleSelectBean;
import com.garrenex.android.R;

public class Mai329SingleSelectAdapter extends BaseQuickAdapter<Mai329SingleSelectBean, BaseViewHolder>{



    public Mai329SingleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Mai329SingleSelectBean item) {

        helper.setText(R.id.xeyeid329textView,item.getText());
    }

}
