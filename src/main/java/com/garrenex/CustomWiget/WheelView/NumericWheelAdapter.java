/*
 * Maps wheel indexes to the integers minValue..maxValue and formats each one with String.format
 * when a format is given.
 */
package com.garrenex.CustomWiget.WheelView;

/**
 * Numbers min..max; item i is min + i, optionally formatted (e.g. "%02d").
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // A max below min gives no items, e.g. 5..3 gives max(0, -1) = 0, while 1..12 gives 12.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getMaximumLength() {
        if (getItemsCount() == 0) {
            return 0;
        }
        // Only the first and last items are measured, e.g. 0..100 gives max(1, 3) = 3.
        int first = getItem(0).length();
        int last = getItem(getItemsCount() - 1).length();
        return Math.max(first, last);
    }
}
