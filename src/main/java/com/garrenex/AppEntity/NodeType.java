package com.garrenex.AppEntity;

/**
 * 节点类型定义类
 * 
 * 
 */
public class NodeType {
	// 目录节点
	public static final int DIRECTORY = 0;
	// 标识为DVR设备节点
	public static final int DVR = 1;
	// 标识为摄像机设备节点
	public static final int CAMERA = 2;
}
