package com.garrenex.AppEntity;

/**
 * One alarm or system message from the cloud server. getId() is the id of the device the message
 * is about (the alarm list plays that device); isNew() is the "new / unread" flag.
 */
public class Mai329MessageInfo {

	private String id;
	private int alarmId;
	// device name
	private String name;
	private int type;
	private String message;
	private String time;
	private String alarm_small_image;
	private String devId;
	// new / unread
	private boolean isNew;

	/**
	 * Not a key of the message itself: it names the device the message is about.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(int alarmId) {
		this.alarmId = alarmId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAlarm_small_image() {
		return alarm_small_image;
	}

	public void setAlarm_small_image(String alarm_small_image) {
		this.alarm_small_image = alarm_small_image;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public boolean isNew() {
		// The flag is named isNew, so its accessors are isNew() and setNew().
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
