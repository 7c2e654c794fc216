/*
 * Shows media files in a grid. Each cell has a thumbnail whose height is fixed at construction
 * from the screen size, a display name and, in selection mode, a check box. Selection lives in the
 * selectedStates array, not in the views: getView restores each check from it, and the check
 * listener writes back to it. notifyDataSetChanged resizes the array to the list size, and
 * setSelectionMode clears it when selection mode ends.
 */
package com.garrenex.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.AppEntity.DevListItem;
import com.garrenex.android.R;

import java.util.Arrays;
import java.util.List;

/**
 * Grid of local media files: thumbnail (item.previewThumbnail) and file name (item.ipAddress,
 * else deviceName, else the path in deviceId). In selection mode every cell shows a check box;
 * the checks are kept in selectedStates, index by index with the list.
 */
public class ImageGridAdapter extends BaseAdapter {
    /** Columns the thumbnail size is computed for. */
    private static final int COLUMNS = 3;

    private final LayoutInflater inflater;
    private final List<DevListItem> items;
    /**
     * Pixel height applied to every thumbnail. It is WRAP_CONTENT when both screen sizes are zero
     * or negative.
     */
    private final int thumbHeight;
    private boolean selectionMode;

    /** Selection per list index. */
    public boolean[] selectedStates;

    /**
     * @param screenWidth  screen width in pixels
     * @param screenHeight screen height in pixels
     */
    public ImageGridAdapter(Context context, List<DevListItem> items, int screenWidth, int screenHeight) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // Starts with one false flag per item; a null list gives an empty array.
        this.selectedStates = new boolean[items == null ? 0 : items.size()];
        // 4:3 thumbnails across the shorter screen side
        int side = Math.min(screenWidth, screenHeight);
        // A shorter side of zero or less, such as an unmeasured dimension, falls back to the
        // longer side.
        if (side <= 0) {
            side = Math.max(screenWidth, screenHeight);
        }
        // Integer math runs left to right. Side 1080 gives 1080/3 = 360, times 3 = 1080, divided
        // by 4 = 270 px. Side 1000 gives 333 * 3 / 4 = 249, because the first division drops the
        // remainder.
        this.thumbHeight = side > 0 ? side / COLUMNS * 3 / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Shows (true) or hides the check boxes; leaving selection mode clears the selection. */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            // Clearing happens before the refresh, so entering selection mode again starts with
            // nothing checked.
            Arrays.fill(selectedStates, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // keep selectedStates aligned with the list if its size changed
        int size = getCount();
        if (selectedStates.length != size) {
            // Arrays.copyOf keeps existing flags by index, pads new slots with false and cuts any
            // extra ones. Flags follow positions, not items: if items are inserted before a
            // checked position, a different item now sits at that checked position.
            selectedStates = Arrays.copyOf(selectedStates, size);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lay_eye329_item_image_grid, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.xeyeid329grid_thumb);
            holder.name = (TextView) convertView.findViewById(R.id.xeyeid329grid_name);
            holder.check = (CheckBox) convertView.findViewById(R.id.xeyeid329grid_check);
            // The height is set only when a cell is inflated. Recycled cells keep it because
            // thumbHeight never changes.
            ViewGroup.LayoutParams lp = holder.thumbnail.getLayoutParams();
            lp.height = thumbHeight;
            holder.thumbnail.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DevListItem item = items.get(position);
        // A recycled bitmap cannot be drawn. Such items, and items with no thumbnail, get an empty
        // image, so a reused cell never shows its old picture.
        if (item.previewThumbnail != null && !item.previewThumbnail.isRecycled()) {
            holder.thumbnail.setImageBitmap(item.previewThumbnail);
        } else {
            holder.thumbnail.setImageDrawable(null);
        }
        holder.name.setText(displayName(item));

        // The old listener must be removed before setChecked. Otherwise restoring a recycled
        // cell's check would fire the previous position's listener and overwrite that position's
        // flag.
        holder.check.setOnCheckedChangeListener(null);
        if (selectionMode) {
            holder.check.setVisibility(View.VISIBLE);
            // The bounds check covers a list that grew without notifyDataSetChanged having resized
            // the array yet.
            holder.check.setChecked(position < selectedStates.length && selectedStates[position]);
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The listener captures the position bound here and is replaced on each bind,
                    // so it writes the flag of the item the cell shows now.
                    if (position < selectedStates.length) {
                        selectedStates[position] = isChecked;
                    }
                }
            });
        } else {
            holder.check.setVisibility(View.GONE);
            // Unchecking here runs with no listener attached, so selectedStates is left untouched.
            holder.check.setChecked(false);
        }
        return convertView;
    }

    private static String displayName(DevListItem item) {
        // Fallback order is ipAddress, then deviceName, then the last path segment of deviceId.
        // "/sdcard/a/b.jpg" gives "b.jpg". A path with no '/' is returned whole, because
        // lastIndexOf gives -1 and substring(0) keeps everything.
        if (item.ipAddress != null) {
            return item.ipAddress;
        }
        if (item.deviceName != null) {
            return item.deviceName;
        }
        String path = item.deviceId;
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    static class ViewHolder {
        ImageView thumbnail;
        TextView name;
        CheckBox check;
    }
}
