/*
 * Shows the given names one per row, each row holding only a name view. A null array is swapped
 * for an empty one at construction, so no method here has to check for null.
 */
package com.garrenex.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrenex.android.R;

/**
 * Rows of sensor type (sensitivity level) names for MotionMai329Detect; row i is level i + 1.
 */
public class SensorTypeAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final String[] types;

    public SensorTypeAdapter(Context context, String[] types) {
        this.inflater = LayoutInflater.from(context);
        this.types = types == null ? new String[0] : types;
    }

    @Override
    public int getCount() {
        return types.length;
    }

    @Override
    public Object getItem(int position) {
        return types[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused as they are; their name is always reset below.
            convertView = inflater.inflate(R.layout.lay_eye329_item_sensor_type, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.xeyeid329sensor_type_name);
        name.setText(types[position]);
        return convertView;
    }
}
