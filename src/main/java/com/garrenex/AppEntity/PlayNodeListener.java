/*
 * Callback for a node list: one method delivers the loaded play nodes with their route string, and
 * the other reports a tapped node.
 */
package com.garrenex.AppEntity;

import java.util.List;

public interface PlayNodeListener{
    void onNodesLoaded(List<Mai329PlayNode> nodes, String route);
    void onNodeClick(final Mai329PlayNode node);
}
