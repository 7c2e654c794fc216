/*
 * Shows each alarm output channel as a row with a fixed alarm icon and a numbered label, bound by
 * BaseQuickAdapter.
 */
package com.garrenex.Adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrenex.AppEntity.Json.Mai329AlarmOutput;
import com.garrenex.android.R;

public class Mai329AlarmChannelAdapter extends BaseQuickAdapter<Mai329AlarmOutput.ValueBean.ChannelsBean, BaseViewHolder>{

    public Mai329AlarmChannelAdapter(int layoutResId) {
        super(layoutResId);

    }


    @Override
    protected void convert(BaseViewHolder helper, Mai329AlarmOutput.ValueBean.ChannelsBean item) {

        // Channels are zero-based, so channel 0 is formatted into the label as 1. mContext is the
        // context held by BaseQuickAdapter.
        helper.setText(R.id.namexeyeid329, mContext.getString(R.string.channel_eyechar329,item.getChannel()+1))
                .setImageResource(R.id.iconxeyeid329, R.drawable.img_eyec329_ic_alarm_channel);

    }
}
