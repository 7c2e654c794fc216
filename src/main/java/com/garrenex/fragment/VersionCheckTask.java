/*
 * Reads the device info of the fragment's selected canvas through a DeviceSession, posts a
 * VersionCheckCallback with the result code to uiHandler, and closes the session.
 */
package com.garrenex.fragment;

import player.sdk.core.DeviceSession;

import com.Player.Source.DevInfo;

class VersionCheckTask implements Runnable {
    final LivePlayFragment fragment;
    final DeviceSession session;
    final DevInfo info;
    VersionCheckTask(LivePlayFragment fragment, DeviceSession session, DevInfo info){
        this.fragment = fragment;
        this.session = session;
        this.info = info;
    }
    @Override
    public void run() {
        // If getDevInfo throws, the exception is only printed and no callback is posted.
        try{
            final int result = session.getDevInfo(fragment.playLayout.canvasViews[fragment.playLayout.selectedIndex].connectParams, info);
            fragment.uiHandler.post(new VersionCheckCallback(this, result));
            session.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
