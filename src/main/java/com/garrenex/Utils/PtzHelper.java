package com.garrenex.Utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.garrenex.AppEntity.Mai329PlayLayout;
import com.garrenex.android.R;
import com.garrenex.fragment.LivePlayFragment;

/**
 * Binds the twelve PTZ keys of the live page's PTZ panel to the play layout: pressing a key sends
 * it to the selected camera, releasing sends KEY_NONE with speed 0. Direction keys move at the
 * "progresslength" setting (default 3), the lens keys (aperture, focus) at speed 2, as in
 * LivePlayFragment.setKeyPressState.
 */
public class PtzHelper implements View.OnTouchListener {
    private static final int DEFAULT_SPEED = 3;
    private static final int LENS_SPEED = 2;
    /**
     * KEY_IDS and KEYS are parallel arrays, and the first eight entries are the direction keys;
     * reordering either one changes which key and speed a button sends.
     */
    private static final int[] KEY_IDS = {
            R.id.btnxeyeid329up, R.id.btnxeyeid329down, R.id.btnxeyeid329left, R.id.btnxeyeid329right,
            R.id.btnxeyeid329left_up, R.id.btnxeyeid329right_up, R.id.btnxeyeid329left_down,
            R.id.btnxeyeid329right_down, R.id.btnxeyeid329aperture_add, R.id.btnxeyeid329aperture_sub,
            R.id.btnxeyeid329foucos_add, R.id.btnxeyeid329foucos_sub};
    private static final byte[] KEYS = {
            LivePlayFragment.KEY_UP, LivePlayFragment.KEY_DOWN, LivePlayFragment.KEY_LEFT, LivePlayFragment.KEY_RIGHT,
            LivePlayFragment.KEY_LEFT_UP, LivePlayFragment.KEY_RIGHT_UP, LivePlayFragment.KEY_LEFT_DOWN,
            LivePlayFragment.KEY_RIGHT_DOWN, LivePlayFragment.KEY_APERTURE_ADD, LivePlayFragment.KEY_APERTURE_SUB,
            LivePlayFragment.KEY_FOCUS_ADD, LivePlayFragment.KEY_FOCUS_SUB};

    private final Activity activity;
    private final Mai329PlayLayout playLayout;
    private final View[] keyViews = new View[KEY_IDS.length];
    private View pressedView;

    public PtzHelper(Activity activity, RadioGroup ptzGroup, Mai329PlayLayout playLayout) {
        this.activity = activity;
        this.playLayout = playLayout;
        for (int i = 0; i < KEY_IDS.length; i++) {
            keyViews[i] = ptzGroup.findViewById(KEY_IDS[i]);
            // A key missing from the layout stays null and gets no listener.
            if (keyViews[i] != null) {
                keyViews[i].setOnTouchListener(this);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int index = indexOf(v);
        if (index < 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                pressedView = v;
                byte key = KEYS[index];
                // Direction keys (index 0 to 7) read the saved step on each press, so a changed
                // setting applies from the next press; lens keys always use 2.
                playLayout.sendPtzCommand(key, index < 8 ? PrefsUtil.getInt(activity, "progresslength", DEFAULT_SPEED) : LENS_SPEED);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
            default:
                break;
        }
        // Consuming the DOWN is needed to receive the matching UP or CANCEL.
        return true;
    }

    /**
     * Called when the PTZ panel closes: a key still held is released, so the camera stops. The keys
     * stay bound, since the live page keeps this helper for the next time the panel opens.
     */
    public void close() {
        // Closing with no key held sends nothing.
        if (pressedView != null) {
            release();
        }
    }

    private void release() {
        if (pressedView != null) {
            pressedView.setPressed(false);
            pressedView = null;
        }
        // KEY_NONE is sent even when no view was tracked, so an UP always stops the camera.
        playLayout.sendPtzCommand(LivePlayFragment.KEY_NONE, 0);
    }

    private int indexOf(View v) {
        for (int i = 0; i < keyViews.length; i++) {
            // Compared by identity against the bound views only.
            if (keyViews[i] == v) {
                return i;
            }
        }
        return -1;
    }
}
