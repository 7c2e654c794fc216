// Stand-in for the vendor SDK's record/snapshot listener (PlayerConfig.setRecordCallback).
package com.Player.Source;

import android.graphics.Bitmap;

public interface PlayerEventListener {
    void onSaveComplete(boolean result, String msg);

    void onSnapshot(boolean result, Bitmap bmp);
}
