/*
 * Robolectric tests of the live-play fragment's rules. They cover adding nodes and choosing the
 * stream, page counts per grid layout, swiping between pages, the hide-menu button in landscape,
 * the status text shown for failed connections, and the JSON shape of the alarm-output beans.
 * Fixtures and polling helpers come from the static import of LivePlayJobTest. The `cameras`
 * helper edits connection strings on the client's shared node list in place, so each edit stays
 * visible to later `cameras` calls within the same test.
 */
package com.garrenex.fragment;

import static com.garrenex.fragment.LivePlayJobTest.*;
import static org.junit.Assert.*;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.Player.web.response.DevItemInfo;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.garrenex.AppEntity.Json.Mai329AlarmOutput;
import com.garrenex.AppEntity.Json.Mai329AlarmOutputSetting;
import com.garrenex.AppEntity.Mai329PlayLayout;
import com.garrenex.AppEntity.Mai329PlayNode;
import com.garrenex.AppEntity.NodeType;
import com.garrenex.CustomWiget.View.Mai329PageIndicatorView;
import com.garrenex.Mai329Home;
import com.garrenex.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import player.sdk.core.PlayerConfig;

@RunWith(RobolectricTestRunner.class)
public class LivePlayRulesTest {

    /**
     * Runs after every test in this class, so players a test started are stopped before the next
     * test begins.
     */
    @After
    public void stopPlayers() {
        stopShown();
    }

    /** The account's camera nodes, conn params edited by replacing from with to. */
    static List<Mai329PlayNode> cameras(String... fromTo) {
        List<Mai329PlayNode> nodes = new ArrayList<>();
        // Walks the node list held by the WebSocketClient singleton and keeps only entries whose
        // type is CAMERA.
        for (DevItemInfo d : WebSocketClient.getInstance().getNodeList()) {
            if (d.node_type == NodeType.CAMERA) {
                // The arguments are read in pairs, applied in order, so a later pair sees the text
                // produced by earlier ones. An odd count makes fromTo[i + 1] throw
                // ArrayIndexOutOfBoundsException.
                for (int i = 0; i < fromTo.length; i += 2) {
                    // This assigns to the shared DevItemInfo itself, so the edit persists for any
                    // later reader of the node list.
                    d.conn_params = d.conn_params.replace(fromTo[i], fromTo[i + 1]);
                }
                nodes.add(Mai329PlayNode.changeData(d));
            }
        }
        return nodes;
    }

    @Test
    public void addNodeKeepsOneNodePerDeviceAndPagesCountCells() {
        Mai329Home home = home();
        LivePlayFragment live = live(home);
        List<Mai329PlayNode> six = cameras();
        // The first add succeeds and records stream 1. A freshly converted node for the same
        // camera is then refused, and the current node stays the original object. This shows
        // duplicates are detected by device rather than by object identity.
        assertTrue(live.addNode(six.get(0), 1));
        assertFalse(live.addNode(cameras().get(0), 0));
        assertSame(six.get(0), live.getCurrentNode());
        assertEquals(1, live.streamNo);
        // A different camera is accepted, and its stream argument of 0 replaces the stored
        // streamNo.
        assertTrue(live.addNode(six.get(1), 0));
        assertEquals(0, live.streamNo);

        Mai329PlayLayout layout = live.playLayout;
        layout.initNodeList(home, six, -1, false);
        Mai329PageIndicatorView dots = home.findViewById(R.id.xeyeid329pageindicator);
        // Each pair is a layout button and the expected page count for the six nodes: 6 per-cell
        // pages, 1 page for nine or sixteen cells, and ceil(6 / 4) = 2 pages for four cells. The
        // four-cell layout is clicked last, so the swipe below runs in that layout.
        int[][] pages = {{R.id.liveviewxeyeid329page_one_img, 6}, {R.id.liveviewxeyeid329page_nine_img, 1},
                {R.id.liveviewxeyeid329page_sixteen_img, 1}, {R.id.liveviewxeyeid329page_four_img, 2}};
        for (int[] p : pages) {
            home.findViewById(p[0]).performClick();
            assertEquals(p[1], dots.getPageCount());
        }
        View cell = layout.canvasViews[0].getRoot();
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x=300 through 150 to 5 moves from page 0 to page 1. In the
        // four-cell layout page 1 holds cells 4 and 5, so cell 4 becomes selected, cell 5 is shown
        // and cell 3 from page 0 is hidden.
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 5, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 150, 5, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1, dots.getCurrentPage());
        assertEquals(4, layout.selectedIndex);
        assertEquals(View.VISIBLE, layout.canvasViews[5].getRoot().getVisibility());
        assertEquals(View.GONE, layout.canvasViews[3].getRoot().getVisibility());
    }

    @Test
    public void hideMenuButtonTogglesTheMenusInSmallLandscape() {
        Mai329Home home = home();
        // Copies the current configuration and changes only the orientation, so the fragment
        // receives a plain landscape change.
        Configuration land = new Configuration(home.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        live(home).onConfigurationChanged(land);
        View hide = home.findViewById(R.id.btnxeyeid329hide_menu), menus = home.findViewById(R.id.menuxeyeid329layout);
        // In this landscape layout the menus start hidden. Each click of the hide button flips
        // them, while the button itself stays visible in both states.
        assertEquals(View.GONE, menus.getVisibility());
        hide.performClick();
        assertEquals(View.VISIBLE, menus.getVisibility());
        assertEquals(View.VISIBLE, hide.getVisibility());
        hide.performClick();
        assertEquals(View.GONE, menus.getVisibility());
        assertEquals(View.VISIBLE, hide.getVisibility());
    }

    @Test
    public void stateCodesShowTexts() {
        Mai329Home home = home();
        LivePlayFragment live = live(home);
        // The first pair replaces one camera's password, and the second changes a user name from
        // admin to guest.
        List<Mai329PlayNode> all = cameras("DevUserPwd=cam456", "DevUserPwd=x",
                "DevUserName=admin,DevUserPwd=dvr123", "DevUserName=guest,DevUserPwd=dvr123");
        // Changing the device id in node 2's parameters gives that node a target that is expected
        // to fail with a connection error.
        all.get(2).connecParams = all.get(2).connecParams.replace("DVR0001", "DVR0009");
        // Cells are filled in list order, so cells 1 to 3 show nodes 5, 3 and 2. Each cell's text
        // is the node name followed by the status text for its failure.
        live.setNodeList(Arrays.asList(all.get(4), all.get(5), all.get(3), all.get(2)), 0);
        live.startPlay();
        Mai329PlayLayout layout = live.playLayout;
        // Waits only until cell 0 reaches STATE_PLAYING. The other cells are checked for their
        // status text without any wait of their own.
        waitStates(layout, PlayerConfig.STATE_PLAYING, 0);
        assertEquals(320, width(layout.canvasViews[0]));
        assertEquals("Garage  Wrong password", cellText(layout, 1));
        assertEquals("DVR CH4  Wrong user name", cellText(layout, 2));
        assertEquals("DVR CH3  Connection failed", cellText(layout, 3));
    }

    @Test
    public void alarmOutputBeansCarryTheDeviceKeys() {
        Mai329AlarmOutput get = new Mai329AlarmOutput();
        get.setOperation(105);
        get.setValue(new Mai329AlarmOutput.ValueBean());
        get.getValue().setChannels(new ArrayList<>());
        // A request built with only Operation and an empty channel list still serializes
        // Request_Type as 0, with keys in the order Operation, Request_Type, Value.
        assertEquals("{\"Operation\":105,\"Request_Type\":0,\"Value\":{\"Channels\":[]}}", new String(get.toBytes()));
        Mai329AlarmOutput reply = JSON.parseObject("{\"Operation\":105,\"Result\":1,\"Value\":{\"Channels\":"
                + "[{\"Channel\":0,\"Enable\":2},{\"Channel\":1,\"Enable\":1}]}}", Mai329AlarmOutput.class);
        assertEquals(1, reply.getResult());
        assertEquals(2, reply.getValue().getChannels().get(0).getEnable());
        assertEquals(1, reply.getValue().getChannels().get(1).getChannel());

        Mai329AlarmOutputSetting set = new Mai329AlarmOutputSetting();
        set.setOperation(105);
        set.setRequest_Type(1);
        set.setValue(new Mai329AlarmOutputSetting.ValueBean());
        set.getValue().setChannel(3);
        set.getValue().setEnable(2);
        assertEquals("{\"Operation\":105,\"Request_Type\":1,\"Value\":{\"Channel\":3,\"Enable\":2}}", new String(set.toBytes()));
        // A reply holding only Operation and Result still parses, and the negative Result survives
        // as -1.
        assertEquals(-1, JSON.parseObject("{\"Operation\":105,\"Result\":-1}", Mai329AlarmOutputSetting.class).getResult());
    }
}
