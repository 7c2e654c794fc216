/*
 * Runs on the fragment's uiHandler with VersionCheckTask's result: on 0 it starts talk directly or
 * requests the talk ability list, depending on the device version; otherwise it shows an error and
 * closes the talk controls.
 */
package com.garrenex.fragment;

import com.garrenex.Utils.LogUtils;

import com.garrenex.AppEntity.ToastHelper;
import com.garrenex.android.R;

class VersionCheckCallback implements Runnable{
    final VersionCheckTask task;
    final int result;

    VersionCheckCallback(VersionCheckTask task, int result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if(result==0){
            // Both branches dismiss the loading dialog shown by queryDevVersion.
            task.fragment.loadingDialog.dismiss();
            LogUtils.log("devVersion: "+task.info.usDevVerNo);
            // 旧版本设备直接对讲，新版本先查询对讲能力
            if(task.info.usDevVerNo<536){
                task.fragment.isVersionOld = true;
                task.fragment.playLayout.startTalk();
            }else{
                task.fragment.isVersionOld = false;
                task.fragment.requestDevAbilityLevel();
            }
        }else{
            task.fragment.loadingDialog.dismiss();
            ToastHelper.show(task.fragment.getActivity(),R.string.get_eyechar329dev_version_failed);
            task.fragment.resetTalkControls();
        }
    }
}
