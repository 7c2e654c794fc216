package com.garrenex.CustomWiget.WheelView;

/**
 * Wheel items from an array; each item is shown through its toString().
 *
 * @param <T> element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private final T[] items;
    private final int length;

    /**
     * @param items  the items
     * @param length the maximum item length used to size the wheel
     */
    public ArrayWheelAdapter(T[] items, int length) {
        this.items = items;
        // length is not checked against the items; the wheel uses it only when no item text can be
        // measured.
        this.length = length;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes and null elements both give null, and the wheel skips null items.
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return null;
        }
        return items[index].toString();
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
