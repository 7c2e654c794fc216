package com.garrenex.CustomWiget.WheelView;

/**
 * Items shown by a Mai329WheelView; indexes run from 0 to getItemsCount() - 1.
 */
public interface WheelAdapter {
    /** Number of items. */
    int getItemsCount();

    /** Text of the item at index, or null when the index is out of range. */
    String getItem(int index);

    /** Length (in characters) of the longest item, used to size the wheel. */
    int getMaximumLength();
}
