package com.garrenex.CustomWiget.WheelView;

/**
 * Called when the current item of a wheel changes, by scrolling or by setCurrentItem.
 */
public interface OnWheelChangedListener {
    /**
     * Also fires when setAdapter moves the current item to the last one.
     */
    void onChanged(Mai329WheelView wheel, int oldValue, int newValue);
}
