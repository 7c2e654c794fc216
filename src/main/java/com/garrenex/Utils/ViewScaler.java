package com.garrenex.Utils;

import android.widget.ImageView;

/**
 * Holds a video ImageView together with the scale type it had when it was bound.
 */
public class ViewScaler {

    private final ImageView view;
    private final ImageView.ScaleType scaleType;

    private ViewScaler(ImageView view) {
        this.view = view;
        // Read once when bound; later changes to the view's scale type are not followed.
        this.scaleType = view.getScaleType();
    }

    public static ViewScaler of(ImageView view) {
        return new ViewScaler(view);
    }
}
