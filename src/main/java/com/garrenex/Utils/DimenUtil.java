/*
 * Converts dp to pixels.
 */
package com.garrenex.Utils;

import android.content.Context;

public class DimenUtil {

    /**
     * Density-independent pixels to pixels, rounded.
     */
    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds: 3 dp at density 1.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
