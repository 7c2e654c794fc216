/*
 * Holds app-wide state for the player screens: the device session, the filtered list of play
 * nodes, message lists, the user, a running data counter and a background log writer. Android
 * calls onCreate, which runs initApp only once the privacy-policy preference is true. initApp
 * creates the node and message lists, so the list methods here need it to have run first. Node and
 * session accessors are synchronized on the application object. A network callback counts
 * availability changes and asks the shared websocket client to reconnect once the network returns
 * after an earlier change.
 */
package com.garrenex;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import player.sdk.core.DeviceSession;
import player.sdk.core.PlayerConfig;

import com.Player.web.websocket.WebSocketClient;
import com.garrenex.AppEntity.Mai329MessageInfo;
import com.garrenex.AppEntity.Mai329PlayNode;
import com.garrenex.AppEntity.StoragePaths;
import com.garrenex.AppEntity.UserInfo;
import com.garrenex.Utils.LogWriteThread;
import com.garrenex.Utils.NodeUtils;
import com.garrenex.Utils.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class Mai329Application extends Application {

	private DeviceSession player;
	private List<Mai329PlayNode> playNodes;
	private WebSocketClient webSocket;
	private long dataCount = 0;
	private ArrayList<Mai329MessageInfo> messages;
	private int homeTheme = 0;
	private UserInfo userInfo;
	private LogWriteThread logWriter;
	private boolean initialized;
	private ArrayList<Mai329MessageInfo> pendingMessages;

	// Counts network availability changes; the websocket is only re-triggered after the first ones.
	int networkChanges = 0;
	/**
	 * Requests any network and reacts to its changes; onAvailable and onLost both advance
	 * networkChanges. For example, first availability sees 0 and only counts up to 1, a loss makes
	 * it 2, and the next availability sees 2 and reconnects.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	void registerNetworkCallback() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
			@Override
			public void onAvailable(Network network) {
				super.onAvailable(network);

				if (networkChanges > 1){
					// The handler is bound to the looper of the thread running the callback, and
					// its handleMessage adds nothing to the base behaviour.
					WebSocketClient.getInstance().reconnect("", new Handler(Looper.myLooper()) {
						public void handleMessage(@NonNull Message msg) {
							super.handleMessage(msg);
						}
					});
				}
				networkChanges ++;

			}

			@Override
			public void onLosing(@NonNull Network network, int maxMsToLive) {
				super.onLosing(network, maxMsToLive);
			}

			@Override
			public void onLost(@NonNull Network network) {
				networkChanges ++;
				super.onLost(network);
			}

			@Override
			public void onUnavailable() {
				super.onUnavailable();
			}
		});
	}

	/**
	 * Filtering is left to NodeUtils; the stored list is passed in unchanged.
	 */
	synchronized public List<Mai329PlayNode> getFilteredNodes() {
		return NodeUtils.filterNodes(this.playNodes);
	}

	/**
	 * Builds a display order: each DVR is followed, when its isExanble flag is set, by the cameras
	 * whose parent id equals its dwNodeId. Cameras are also listed on their own only when their
	 * parent id is empty. A camera under a DVR that is not expanded is therefore left out. Each
	 * expanded DVR rescans the whole list, so the cost grows with the square of the node count.
	 */
	synchronized public List<Mai329PlayNode> collectCameraNodes() {
		List<Mai329PlayNode> retNodeList = new ArrayList<>();

		for(int i = 0; i < this.playNodes.size(); ++i) {
			Mai329PlayNode pn = this.playNodes.get(i);
			if (pn.isDvr()) {
				retNodeList.add(pn);
				if (pn.isExanble) {
					for(int j = 0; j < this.playNodes.size(); ++j) {
						Mai329PlayNode pncam = this.playNodes.get(j);
						if (pncam.getParentId().equals(pn.getNode().dwNodeId) && pncam.isCamera()) {
							// Marks the camera so later code can tell it sits under a DVR.
							pncam.parentIsDvr = true;
							retNodeList.add(pncam);
						}
					}
				}
			} else if (pn.isCamera() && TextUtils.isEmpty(pn.getParentId())) {
				retNodeList.add(pn);
			}
		}

		return retNodeList;
	}

	/**
	 * Returns the stored list itself, so callers see and change the same list.
	 */
	synchronized public List<Mai329PlayNode> getPlayNodes() {
		return this.playNodes;
	}

	synchronized public DeviceSession getPlayer() {
		return this.player;
	}

	/**
	 * Returns null when external storage is not mounted, so callers must check the result.
	 */
	public String getStoragePath() {
		boolean sdCardExists = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		return sdCardExists ? Environment.getExternalStorageDirectory().toString() : null;
	}

	public ArrayList<Mai329MessageInfo> getPendingMessages() { return this.pendingMessages; }

	public long getDataCount() {
		return this.dataCount;
	}

	synchronized public ArrayList<Mai329MessageInfo> getMessages() {
		return this.messages;
	}

	public int getHomeTheme() {
		return this.homeTheme;
	}

	synchronized public UserInfo getUserInfo() {
		return this.userInfo;
	}

	public LogWriteThread getLogWriter() {
		return this.logWriter;
	}

	/**
	 * Order matters: the websocket client is set up with this context before the flags are
	 * enabled. The log writer thread is started before the session and lists are created, and the
	 * network callback is registered last, so reconnects only begin after the other state exists.
	 */
	public void initApp() {
		this.webSocket = WebSocketClient.getInstance();
		this.webSocket.init(this);
		PlayerConfig.enabled = true;
		WebSocketClient.enabled = true;
		StoragePaths.initRootPaths(this);
		this.logWriter = new LogWriteThread();
		this.logWriter.start();
		this.player = new DeviceSession();
		this.playNodes = new ArrayList();
		this.messages = new ArrayList();
		this.setPendingMessages(new ArrayList());
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			registerNetworkCallback();
		}
	}

	/**
	 * On newer APIs it reports true if any process of foreground importance lists this package. On
	 * older ones it compares the package of the top activity of the most recent task.
	 */
	public boolean isAppInForeground(Context context) {
		List<ActivityManager.RunningAppProcessInfo> appProcesses;
        ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			appProcesses = activityManager.getRunningAppProcesses();
			boolean isAppInForeground = false;
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for (String activeProcess : appProcess.pkgList) {
						if (activeProcess.equals(context.getPackageName())) {
							isAppInForeground = true;
						}
					}
				}
			}
			return isAppInForeground;
		} else {
			List<ActivityManager.RunningTaskInfo> task = activityManager
					.getRunningTasks(1);
			ComponentName componentInfo = task.get(0).topActivity;
			if (componentInfo.getPackageName().equals(context.getPackageName())) {
				return true;
			} else {
				return false;
			}
		}
	}

	synchronized public void clearPlayer() {
		this.player = null;
	}

	/**
	 * initApp runs before super.onCreate, and only after the user has agreed to the privacy
	 * policy. Until then the lists, session and log writer stay null.
	 */
	public void onCreate() {
		if (PrefsUtil.getBoolean(this, "IS_AGREE_PRIVACY_POLICY", false)) {
			this.initApp();
		}
		super.onCreate();
	}

	public void onLowMemory() {
		super.onLowMemory();
	}

	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Copies only camera and DVR nodes into a new list, so the caller's list is never stored and
	 * other node types are dropped.
	 */
	synchronized public void setPlayNodes(List<Mai329PlayNode> playNodes) {
		List<Mai329PlayNode> kept = new ArrayList();

		for(int i = 0; i < playNodes.size(); ++i) {
			if ((playNodes.get(i)).isCamera() || (playNodes.get(i)).isDvr()) {
				kept.add(playNodes.get(i));
			}
		}

		this.playNodes = kept;
	}

	synchronized public void setPlayer(DeviceSession player) {
		this.player = player;
	}

	public void setPendingMessages(ArrayList<Mai329MessageInfo> messages) { this.pendingMessages = messages; }

	public void setWebSocket(WebSocketClient webSocket) {
		this.webSocket = webSocket;
	}

	public void setDataCount(long dataCount) {
		this.dataCount = dataCount;
	}

	// Adds a play session's byte count to the running total that Mai329Statistics shows.
	synchronized public void saveDataCount(long count) {
		this.dataCount += count;
	}

	synchronized public void setMessages(ArrayList<Mai329MessageInfo> messages) {
		this.messages = messages;
	}

	public void setHomeTheme(int homeTheme) {
		this.homeTheme = homeTheme;
	}

	synchronized public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setLogWriter(LogWriteThread logWriter) {
		this.logWriter = logWriter;
	}
}
