/*
 * Wraps one tree node for playback and display. It combines a TFileListNode (id, parent, type,
 * name, coordinates, state and flags) with list state such as level, child count, selection and
 * favorite, and with connection fields for a third-party server. Instances are built in three
 * ways: by deep-copying a TFileListNode, by changeData from a server DevItemInfo, or by
 * createSimplePlayNode with only a name. Most queries read the wrapped node, so a node must be set
 * before they are called; capability checks go through a DeviceSession.
 */
package com.garrenex.AppEntity;

import com.Player.Source.TFileListNode;
import com.Player.web.request.ConnectInfo;
import com.Player.web.response.DevItemInfo;
import player.sdk.core.DeviceSession;

import java.io.Serializable;

/**
 * 此类用于封装节点信息
 * 
 */
public class Mai329PlayNode implements Serializable {

	// 树结构节点属性；
	public TFileListNode node = null;
	/**
	 * Stays -1 until setLevel is called.
	 */
	private int level = -1;
	private int childrenCount = 0;
	public boolean hasLat = false;
	public boolean hasLon = false;
	// 子节点是否带经纬度
	public boolean childrenHasLatLon = false;
	public boolean isDenfence = false;
	// 是否设置联动状态
	public boolean isSelectToPlay = false;
	// 是否在收藏中
	public boolean isFavorite = false;
	// 状态属性
	public boolean isExanble = false;
	public boolean isPlayAll = false;
	// 选择状态
	public int selectState = 0;
	// 节点路由
	private String route;

	// 以下是第三方服务器需要的字段
	public String connecParams = null;
	/**
	 * This field and the connection fields below it are filled by changeData.
	 */
	public String mf329umid = "";
	public String ip = "";
	public int port = 0;
	public int dev_stream_no;
	public int dev_ch_num;
	public int dev_ch_no;
	public int nodeState;
	// 摄像头登录用户名及密码
	public String dev_user;
	public String dev_passaword;
	public boolean parentIsDvr;

	/**
	 * 构造函数，深拷贝传入的节点
	 */
	public Mai329PlayNode(TFileListNode node) {
		// Because the node is copied, later edits to the caller's node do not reach this instance;
		// a null node throws NullPointerException inside deepCopy.
		this.node = deepCopy(node);
	}

	/**
	 * 构造函数
	 * */
	public Mai329PlayNode() {
	}

	/**
	 * 将第三方服务器的DevItemInfo实体类转换为TFileListNode并生成播放节点；
	 * */
	public static Mai329PlayNode changeData(DevItemInfo node) {
		// Builds a fresh TFileListNode field by field; latitude and longitude go through a
		// narrowing (int) cast.
		Mai329PlayNode bean = new Mai329PlayNode();
		TFileListNode value = new TFileListNode();
		value.dwNodeId = node.node_id;
		value.dwParentNodeId = node.parent_node_id;
		value.iNodeType = node.node_type;
		value.sDevId = node.dev_id;
		value.sNodeName = node.node_name;
		value.iConnMode = node.conn_mode;
		value.dwLatitude = (int) node.latitude;
		value.dwLongitude = (int) node.longitude;
		// State 1 is what isOnline checks for, so every node built here reads as online.
		value.ucDevState = 1;
		value.ucIfPtz = node.is_ptz;
		value.ucIfArming = node.is_arming;
		value.usVendorId = node.vendor_id;
		bean.node = value;
		String connParams = node.conn_params;
		bean.connecParams = connParams;
		// value is the same object that bean.node references, so setting id_type after that
		// assignment still reaches the bean's node.
		value.id_type = node.id_type;
		bean.mf329umid = node.umid;
		bean.ip = node.ip;
		bean.port = node.port;
		// conn_params is parsed once here, and the user, password, channel and stream number are
		// copied out of the parsed result.
		ConnectInfo connectInfo = ConnectInfo.changetoConnectInfo(connParams);
		bean.dev_user = connectInfo.DevUserName;
		bean.dev_passaword = connectInfo.DevUserPwd;
		// The same channel number fills both dev_ch_no and dev_ch_num.
		bean.dev_ch_no = bean.dev_ch_num = connectInfo.DevChNo;
		bean.dev_stream_no = connectInfo.DevStreamNo;
		return bean;
	}

	/**
	 * 创建只带名称的摄像机播放节点
	 * */
	public static Mai329PlayNode createSimplePlayNode(String title) {
		// Sets only the name and the camera type, with isPlayAll true; no id, parent or connection
		// data is filled.
		Mai329PlayNode playNode = new Mai329PlayNode();
		TFileListNode node = new TFileListNode();
		node.sNodeName = title;
		playNode.isPlayAll = true;
		playNode.node = node;
		playNode.node.iNodeType = NodeType.CAMERA;
		return playNode;
	}

	/**
	 * 从此处获取节点的路由；
	 * */
	public String getRoute() {
		return route;
	}

	/**
	 * 获取当前摄像头id
	 */
	public String getDeviceId() {
		// Returns the raw connection parameter string set in changeData.
		return connecParams;
	}

	/**
	 * 获取当前节点上一级id
	 */
	public String getParentId() {
		// Throws NullPointerException when node is unset, as it is after the default constructor;
		// the other node getters below share this precondition.
		return node.dwParentNodeId;
	}

	/**
	 * 获取摄像头名称
	 */
	public String getName() {
		return node.sNodeName;
	}

	
	/**
	 * 获取摄像头纬度
	 */
	public long getLat() {
		return (long) node.dwLatitude;
	}

	/**
	 * 获取摄像头经度
	 */
	public long getLon() {

		return (long) node.dwLongitude;
	}

	/**
	 * 判断是否有经纬度
	 */
	public boolean hasLatLon() {

		// The flag counts only when it equals 1; any other value, such as 0 or 2, reads as false.
		// isOnline, isPtz and the arming checks follow the same rule.
		return node.ucIfLongLat == 1;
	}

	/**
	 * 判断是否在线
	 */
	public boolean isOnline() {
		return node.ucDevState == 1;
	}

	/**
	 * 判断是否支持PTZ
	 */
	public boolean isPtz() {
		return node.ucIfPtz == 1;
	}

	/**
	 * 判断是否是文件夹
	 */
	public boolean isDirectory() {
		return node.iNodeType == NodeType.DIRECTORY;
	}

	/**
	 * 判断是否是dvr节点
	 */
	public boolean isDvr() {
		return node.iNodeType == NodeType.DVR;
	}

	/**
	 * 判断是否是摄像机节点
	 */
	public boolean isCamera() {

		return node.iNodeType == NodeType.CAMERA;
	}

	/**
	 * 判断指定的设备是否支持布防
	 * */
	public boolean isSupportDefence(
			DeviceSession session) {
		// Supported when the session reports a capability value above zero for this node; zero or
		// a negative value means unsupported.
		return session.queryNodeCapability(node, DeviceSession.CAP_ARMING) >0;
	}

	/**
	 * 判断指定的设备是否支持PTZ云台控制
	 * */
	public boolean isSupportPtz(
			DeviceSession session) {

		return session.queryNodeCapability(node, DeviceSession.CAP_PTZ) > 0;
	}

	/**
	 * 判断是否是在布防的摄像头；
	 * */
	public boolean isDefence() {
		// Reads the same arming flag as isAlarm.
		return node.ucIfArming == 1;
	}

	/**
	 * 判断是否布防、注销状态
	 */
	public boolean isAlarm() {
		return node.ucIfArming == 1;
	}

	/**
	 * 此设定了节点的路由；
	 * 
	 * */
	public void setRoute(String route) {
		this.route = route;
	}

	/**
	 * Copies the node field by field into a new TFileListNode; only the first iDevPopNum entries
	 * of ucDevPopTable are copied into the new node's own table.
	 */
	public TFileListNode deepCopy(TFileListNode value) {
		TFileListNode ret = new TFileListNode();
		ret.dwNodeId = value.dwNodeId;
		// 父节点ID
		ret.dwParentNodeId = value.dwParentNodeId;
		// 节点类型(目录/DVR/camera)
		ret.iNodeType = value.iNodeType;
		// 设备ID
		ret.sDevId = value.sDevId;
		// 节点名字
		ret.sNodeName = value.sNodeName;
		// 是否有经纬度
		ret.ucIfLongLat = value.ucIfLongLat;
		// 纬度
		ret.dwLatitude = value.dwLatitude;
		// 经度
		ret.dwLongitude = value.dwLongitude;
		// 设备状态0：不在线；1：在线
		ret.ucDevState = value.ucDevState;
		// 摄像机是否支持PTZ：0：不支持1：支持
		ret.ucIfPtz = value.ucIfPtz;
		// 设备弹出表内的弹出数
		ret.iDevPopNum = value.iDevPopNum;
		// 当设备为摄像机时表示是否布防
		ret.ucIfArming = value.ucIfArming;
		// 厂商信息
		ret.usVendorId = value.usVendorId;
		// 设备连接模式
		ret.iConnMode = value.iConnMode;
		// 弹出表
		for (int i = 0; i < value.iDevPopNum; i++)
			ret.ucDevPopTable[i] = value.ucDevPopTable[i];
		return ret;
	}

	/**
	 * Stores a copy, so getNode returns this instance's own copy, not the argument.
	 */
	public void setNode(TFileListNode node) {
		this.node = deepCopy(node);
	}

	public int getLevel() {
		return level;
	}

	public int getChildrenCount() {
		return childrenCount;
	}

	public boolean getChilderHasLatLon() {
		return childrenHasLatLon;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setChildrenCount(int count) {
		childrenCount = count;
	}

	public void setChildrenHasLatLon(boolean hasLatLon) {
		childrenHasLatLon = hasLatLon;
	}

	/**
	 * Returns the internal node itself, so changes made to it alter this play node.
	 */
	public TFileListNode getNode() {
		return node;
	}

	/**
	 * 设置联动状态
	 */
	public void setIsSelectToPlay(boolean selectToPlay) {
		isSelectToPlay = selectToPlay;
	}

	/**
	 * 获取联动状态
	 */
	public boolean isSelectToPlay() {
		return isSelectToPlay;
	}
}
