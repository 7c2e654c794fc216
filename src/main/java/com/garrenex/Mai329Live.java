package com.garrenex;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.garrenex.AppEntity.Mai329PlayNode;

/**
 * Live screen of the tab style, opened by AlarmEventAdapter's play action with extra "node" (only
 * sDevId and the name set): the home's live page, playing the app's node of that device.
 */
public class Mai329Live extends MainMai329Style {

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Mai329PlayNode alarmNode = (Mai329PlayNode) getIntent().getSerializableExtra("node");
        for (Mai329PlayNode node : app.getFilteredNodes()) {
            if (alarmNode.node.sDevId.equals(node.node.sDevId)) {
                playNode(node);
                break;
            }
        }
    }
}
