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
	private int mf329level = -1;
	private int mf329childrenCount = 0;
	public boolean mf329hasLat = false;
	public boolean mf329hasLon = false;
	// 子节点是否带经纬度
	public boolean mf329childrenHasLatLon = false;
	public boolean mf329isDenfence = false;
	// 是否设置联动状态
	public boolean mf329isSelectToPlay = false;
	// 是否在收藏中
	public boolean mf329isFavorite = false;
	// 状态属性
	public boolean mf329isExanble = false;
	public boolean mf329isPlayAll = false;
	// 选择状态
	public int mf329selectState = 0;
	// 节点路由
	private String mf329route;

	// 以下是第三方服务器需要的字段
	public String mf329connecParams = null;
	public String mf329umid = "";
	public String mf329ip = "";
	public int mf329port = 0;
	public int dev_stream_no;
	public int dev_ch_num;
	public int mf329dev_ch_no;
	public int mf329nodeState;
	// 摄像头登录用户名及密码
	public String mf329dev_user;
	public String mf329dev_passaword;
	public boolean mf329parentIsDvr;

	/**
	 * 构造函数，深拷贝传入的节点
	 */
	public Mai329PlayNode(TFileListNode node) {
		// Copies the node so that later changes to the caller's TFileListNode do not show through
		// this play node.
		this.node = mf329DeepCopy(node);
	}

	/**
	 * 构造函数
	 * */
	public Mai329PlayNode() {
	}

	/**
	 * 将第三方服务器的DevItemInfo实体类转换为TFileListNode并生成播放节点；
	 * */
	public static Mai329PlayNode mf329ChangeData(DevItemInfo node) {
		// Builds a play node from a server record. The node is always marked online, and the user,
		// password, channel and stream come from the conn_params string.
		Mai329PlayNode bean = new Mai329PlayNode();
		TFileListNode value = new TFileListNode();
		value.dwNodeId = node.node_id;
		value.dwParentNodeId = node.parent_node_id;
		value.iNodeType = node.node_type;
		value.sDevId = node.dev_id;
		value.sNodeName = node.node_name;
		value.iConnMode = node.conn_mode;
		// The int cast drops any fractional part of the coordinate, so a latitude of 31.9 is
		// stored as 31.
		value.dwLatitude = (int) node.latitude;
		value.dwLongitude = (int) node.longitude;
		// State 1 is what mf329isOnline checks for, so every node built here reads as online.
		value.ucDevState = 1;
		value.ucIfPtz = node.is_ptz;
		value.ucIfArming = node.is_arming;
		value.usVendorId = node.vendor_id;
		bean.node = value;
		String freeId = node.conn_params;
		bean.mf329connecParams = freeId;
		value.id_type = node.id_type;
		bean.mf329umid = node.umid;
		bean.mf329ip = node.ip;
		bean.mf329port = node.port;
		ConnectInfo connectInfo = ConnectInfo.changetoConnectInfo(freeId);
		bean.mf329dev_user = connectInfo.DevUserName;
		bean.mf329dev_passaword = connectInfo.DevUserPwd;
		// The same channel number fills both mf329dev_ch_no and dev_ch_num.
		bean.mf329dev_ch_no = bean.dev_ch_num = connectInfo.DevChNo;
		bean.dev_stream_no = connectInfo.DevStreamNo;
		return bean;
	}

	/**
	 * 创建只带名称的摄像机播放节点
	 * */
	public static Mai329PlayNode mf329CreateSimplePlayNode(String title) {
		Mai329PlayNode playNode = new Mai329PlayNode();
		TFileListNode node = new TFileListNode();
		node.sNodeName = title;
		playNode.mf329isPlayAll = true;
		playNode.node = node;
		// Type 2 equals NodeType.CAMERA, so mf329isCamera returns true for this node.
		playNode.node.iNodeType = 2;
		return playNode;
	}

	/**
	 * 从此处获取节点的路由；
	 * */
	public String mf329getmf329route() {
		return mf329route;
	}

	/**
	 * 获取当前摄像头id
	 */
	public String mf329getDeviceId() {
		// Returns the raw connection parameter string set in mf329ChangeData.
		return mf329connecParams;
	}

	/**
	 * 获取当前节点上一级id
	 */
	public String mf329getParentId() {
		// This and the other node getters throw NullPointerException when node was never set.
		return node.dwParentNodeId;
	}

	/**
	 * 获取摄像头名称
	 */
	public String mf329getName() {
		return node.sNodeName;
	}

	
	/**
	 * 获取摄像头纬度
	 */
	public long mf329getLat() {
		return (long) node.dwLatitude;
	}

	/**
	 * 获取摄像头经度
	 */
	public long mf329getLon() {

		return (long) node.dwLongitude;
	}

	/**
	 * 判断是否有经纬度
	 */
	public boolean mf329HasLatLon() {

		// Only the value 1 counts as having coordinates; any other value means none.
		return node.ucIfLongLat == 1;
	}

	/**
	 * 判断是否在线
	 */
	public boolean mf329isOnline() {
		return node.ucDevState == 1;
	}

	/**
	 * 判断是否支持PTZ
	 */
	public boolean mf329isPtz() {
		return node.ucIfPtz == 1;
	}

	/**
	 * 判断是否是文件夹
	 */
	public boolean mf329IsDirectory() {
		return node.iNodeType == NodeType.DIRECTORY;
	}

	/**
	 * 判断是否是dvr节点
	 */
	public boolean mf329IsDvr() {
		return node.iNodeType == NodeType.DVR;
	}

	/**
	 * 判断是否是摄像机节点
	 */
	public boolean mf329isCamera() {

		return node.iNodeType == NodeType.CAMERA;
	}

	/**
	 * 判断指定的设备是否支持布防
	 * */
	public boolean mf329IsSupportDefence(
			DeviceSession iMXNIPCSdkClinet) {
		// Capability is reported as supported only when the query result is greater than zero.
		return iMXNIPCSdkClinet.queryNodeCapability(node, 65) >0;
	}

	/**
	 * 判断指定的设备是否支持PTZ云台控制
	 * */
	public boolean mf329IsSupportPtz(
			DeviceSession iMXNIPCSdkClinet) {

		return iMXNIPCSdkClinet.queryNodeCapability(node, 63) > 0;
	}

	/**
	 * 判断是否是在布防的摄像头；
	 * */
	public boolean mf329isDefence() {
		// Reads the same arming flag as mf329IsAlarm.
		return node.ucIfArming == 1;
	}

	/**
	 * 判断是否布防、注销状态
	 */
	public boolean mf329IsAlarm() {
		return node.ucIfArming == 1;
	}

	/**
	 * 此设定了节点的路由；
	 * 
	 * */
	public void mf329setmf329route(String str) {
		mf329route = str;
	}

	/**
	 * Copies field by field. Only the first iDevPopNum pop table entries are copied. A null
	 * argument throws NullPointerException.
	 */
	public TFileListNode mf329DeepCopy(TFileListNode value) {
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
	 * Stores a copy, not the given instance.
	 */
	public void mf329setNode(TFileListNode node) {
		this.node = mf329DeepCopy(node);
	}

	public int getmf329level() {
		return mf329level;
	}

	public int getmf329childrenCount() {
		return mf329childrenCount;
	}

	public boolean getChilderHasLatLon() {
		return mf329childrenHasLatLon;
	}

	public void mf329setmf329level(int level) {
		mf329level = level;
	}

	public void setmf329childrenCount(int count) {
		mf329childrenCount = count;
	}

	public void setmf329childrenHasLatLon(boolean hasLatLon) {
		mf329childrenHasLatLon = hasLatLon;
	}

	public TFileListNode mf329getNode() {
		return node;
	}

	/**
	 * 设置联动状态
	 */
	public void setmf329isSelectToPlay(boolean b) {
		mf329isSelectToPlay = b;
	}

	/**
	 * 获取联动状态
	 */
	public boolean ismf329isSelectToPlay() {
		return mf329isSelectToPlay;
	}
}
