package com.garrenex.AppEntity;

/**
 * One alarm or system message from the cloud server. getId() is the id of the device the message
 * is about (the alarm list plays that device); ismf329() is the "new / unread" flag.
 */
public class Mai329MessageInfo {

	private String id;
	private int mf329alarmId;
	// device name
	private String mf329name;
	private int mf329type;
	private String mf329message;
	private String mf329time;
	private String mf329alarm_small_image;
	private String mf329devId;
	// new / unread
	private boolean mf329;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getmf329alarmId() {
		return mf329alarmId;
	}

	public void setmf329alarmId(int mf329alarmId) {
		this.mf329alarmId = mf329alarmId;
	}

	public String getmf329name() {
		return mf329name;
	}

	public void setmf329name(String mf329name) {
		this.mf329name = mf329name;
	}

	public int getmf329type() {
		return mf329type;
	}

	public void setmf329type(int mf329type) {
		this.mf329type = mf329type;
	}

	public String getmf329message() {
		return mf329message;
	}

	public void setmf329message(String mf329message) {
		this.mf329message = mf329message;
	}

	public String getmf329time() {
		return mf329time;
	}

	public void setmf329time(String mf329time) {
		this.mf329time = mf329time;
	}

	public String getmf329alarm_small_image() {
		return mf329alarm_small_image;
	}

	public void setmf329alarm_small_image(String mf329alarm_small_image) {
		this.mf329alarm_small_image = mf329alarm_small_image;
	}

	public String getmf329devId() {
		return mf329devId;
	}

	public void setmf329devId(String mf329devId) {
		this.mf329devId = mf329devId;
	}

	public boolean ismf329() {
		return mf329;
	}

	public void setmf329(boolean mf329) {
		this.mf329 = mf329;
	}
}
