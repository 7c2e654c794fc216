package com.garrenex.Utils;

import com.Player.Source.TAlarmSetInfor;
import com.Player.Source.TFileListNode;
import com.Player.web.response.DevItemInfo;
import com.garrenex.AppEntity.Mai329PlayNode;
import com.garrenex.AppEntity.NodeType;
import com.garrenex.Mai329Application;

import java.util.ArrayList;
import java.util.List;

import player.sdk.core.DeviceSession;

/**
 * Static helpers over the account's node tree: lookups in the app's play-node list, and changes
 * made through the device session (which hands them to the cloud server).
 */
public class NodeUtils {

    /**
     * The node whose dwNodeId equals nodeId; null when the list or the id is null or nothing
     * matches.
     */
    public static Mai329PlayNode findPlayNode(List<Mai329PlayNode> list, String nodeId) {
        if (list == null || nodeId == null) {
            return null;
        }
        for (Mai329PlayNode pn : list) {
            // Entries without a node are skipped rather than dereferenced; the first match wins
            // when ids repeat.
            if (pn.node != null && nodeId.equals(pn.node.dwNodeId)) {
                return pn;
            }
        }
        return null;
    }

    /**
     * A new list holding the camera nodes only (the nodes that can be played).
     */
    public static List<Mai329PlayNode> filterNodes(List<Mai329PlayNode> list) {
        List<Mai329PlayNode> cameras = new ArrayList<>();
        if (list == null) {
            return cameras;
        }
        for (Mai329PlayNode pn : list) {
            // The input list is not changed; the result is always a new list, empty for a null
            // input.
            if (pn.node != null && pn.isCamera()) {
                cameras.add(pn);
            }
        }
        return cameras;
    }

    /**
     * Adds a directory named alias under parent (at the top level when parent is null).
     */
    public static boolean addChild(DeviceSession session, TFileListNode parent, String alias) {
        // Both a null parent and a parent without an id are sent as an empty parent id.
        String parentId = parent == null || parent.dwNodeId == null ? "" : parent.dwNodeId;
        // Only a 0 from the session counts as success; any other code gives false.
        return session.addNode(parentId, alias, NodeType.DIRECTORY) == 0;
    }

    public static boolean renameNode(DeviceSession session, TFileListNode node, String alias) {
        return session.renameNode(node.dwNodeId, alias) == 0;
    }

    /**
     * The whole account tree (directories too) as play nodes.
     */
    public static List<Mai329PlayNode> treeNodes(DeviceSession session) {
        List<Mai329PlayNode> nodes = new ArrayList<>();
        // The loop assumes getNodeList returns a list; a null would throw here.
        for (DevItemInfo item : session.getNodeList()) {
            nodes.add(Mai329PlayNode.changeData(item));
        }
        return nodes;
    }

    /**
     * Reads the account tree again and gives it to the app, which keeps the cameras and DVRs.
     */
    public static void reloadNodes(DeviceSession session, Mai329Application app) {
        // Each call reads the session again and builds a new list rather than reusing the old one.
        app.setPlayNodes(treeNodes(session));
    }

    /**
     * The device's alarm settings; null on failure.
     */
    public static TAlarmSetInfor queryAlarmInfo(DeviceSession session, String devId) {
        // Passes the session's answer through unchanged.
        return session.queryAlarmInfo(devId);
    }
}
