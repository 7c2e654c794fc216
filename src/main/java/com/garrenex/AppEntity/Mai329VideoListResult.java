/*
 * Serializable holder for a list of TVideoFile entries returned by a video list query.
 */
package com.garrenex.AppEntity;

import com.Player.Source.TVideoFile;

import java.io.Serializable;
import java.util.List;

/**
 * 视频列表返回对象
 * 
 * 
 */
public class Mai329VideoListResult implements Serializable {
	public List<TVideoFile> multiData;
}
