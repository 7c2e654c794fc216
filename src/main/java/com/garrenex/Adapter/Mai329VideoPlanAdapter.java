/*
 * Lists the time sections of a recording schedule, one row each. Every row shows its number, its
 * start-end time and up to four enable boxes, and the owner handles taps on them through
 * child-click events.
 */
package com.garrenex.Adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrenex.AppEntity.Json.Mai329VideoPlanInfo;
import com.garrenex.Utils.TimeUtils;
import com.garrenex.android.R;

public class Mai329VideoPlanAdapter extends BaseQuickAdapter<Mai329VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean, BaseViewHolder>{


    public Mai329VideoPlanAdapter(int layoutResId) {
        super(layoutResId);

    }


    @Override
    protected void convert(BaseViewHolder helper, Mai329VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean item) {

        // Each enable value acts as a tri-state: -1 hides its box, 1 shows it checked, and any
        // other value shows it unchecked, so ena_motion 0 gives a visible empty motion box. The
        // row number is the adapter position plus one, so position 0 shows "1". Taps on the four
        // boxes and on the time row go to the adapter's item-child click listener.
        helper.setText(R.id.tvxeyeid329plan,(helper.getAdapterPosition()+1)+"")
                .setText(R.id.tvxeyeid329time, TimeUtils.formatTime(item.getStart_time()) +"-"+TimeUtils.formatTime(item.getEnd_time()))
                .setGone(R.id.cbxeyeid329general,item.getEna_general()!=-1)
                .setGone(R.id.cbxeyeid329alarm, item.getEna_inputalarm()!=-1)
                .setGone(R.id.cbxeyeid329motion, item.getEna_motion()!=-1)
                .setGone(R.id.cbxeyeid329analy, item.getEna_analyalarm()!=-1)
                .setChecked(R.id.cbxeyeid329general, item.getEna_general()==1)
                .setChecked(R.id.cbxeyeid329alarm, item.getEna_inputalarm()==1)
                .setChecked(R.id.cbxeyeid329motion, item.getEna_motion()==1)
                .setChecked(R.id.cbxeyeid329analy, item.getEna_analyalarm()==1)
                .addOnClickListener(R.id.cbxeyeid329general)
                .addOnClickListener(R.id.cbxeyeid329alarm)
                .addOnClickListener(R.id.cbxeyeid329motion)
                .addOnClickListener(R.id.cbxeyeid329analy)
                .addOnClickListener(R.id.llxeyeid329time);

    }


}
