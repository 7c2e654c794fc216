/*
 * Builds one list row per alarm time span: getView formats a title numbered from 1 and a
 * start-to-end range through string resources, using the span's start and end strings as they are.
 */
package com.garrenex.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrenex.AppEntity.Mai329AlarmTimeInfo;
import com.garrenex.android.R;

import java.util.List;

/**
 * Rows of alarm time periods ("HH:mm - HH:mm") for AlertMai329AddTime; shows the caller's list
 * object itself, so changes to it appear after notifyDataSetChanged.
 */
public class AlarmTimeAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<Mai329AlarmTimeInfo> timeList;

    public AlarmTimeAdapter(Context context, List<Mai329AlarmTimeInfo> timeList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.timeList = timeList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return timeList == null ? 0 : timeList.size();
    }

    @Override
    public Object getItem(int position) {
        return timeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is given. A recycled row has both texts
            // overwritten below, so no stale text remains.
            convertView = inflater.inflate(R.layout.lay_eye329_item_alarm_time, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.xeyeid329alarm_time_title);
        TextView period = (TextView) convertView.findViewById(R.id.xeyeid329alarm_time_period);
        Mai329AlarmTimeInfo info = timeList.get(position);
        // The period number is 1-based, so position 0 shows as period 1 and position 2 as period
        // 3.
        title.setText(context.getString(R.string.widgets_time_period, position + 1));
        period.setText(context.getString(R.string.widgets_time_range, info.getStartTime(), info.getEndTime()));
        return convertView;
    }
}
