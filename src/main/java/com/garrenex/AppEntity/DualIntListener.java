/*
 * Callback that receives the previous and the current selection as two ints when a selection
 * changes.
 */
package com.garrenex.AppEntity;

/**
 * 双int型回调接口；
 * */
public interface DualIntListener {
    void onChanged(int oldSelect, int currentSelect);
}
