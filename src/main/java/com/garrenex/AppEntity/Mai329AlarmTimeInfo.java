package com.garrenex.AppEntity;

/**
 * One alarm time span of a day, "HH:mm" to "HH:mm".
 */
public class Mai329AlarmTimeInfo {

	private String mf329startTime;
	private String mf329endTime;

	private Mai329AlarmTimeInfo(String startTime, String endTime) {
		this.mf329startTime = startTime;
		this.mf329endTime = endTime;
	}

	/**
	 * The first default span, the morning: 00:00-12:00.
	 */
	public static Mai329AlarmTimeInfo mf329createAlarmTimeInfo1() {
		return new Mai329AlarmTimeInfo("00:00", "12:00");
	}

	/**
	 * The second default span, the afternoon and evening: 12:00-23:59.
	 */
	public static Mai329AlarmTimeInfo mf329createAlarmTimeInfo2() {
		return new Mai329AlarmTimeInfo("12:00", "23:59");
	}

	public String getStartTime() {
		return mf329startTime;
	}

	public String getEndTime() {
		return mf329endTime;
	}
}
