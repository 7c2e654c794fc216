package com.garrenex.AppEntity;

/**
 * One alarm time span of a day, "HH:mm" to "HH:mm".
 */
public class Mai329AlarmTimeInfo {

	private String startTime;
	private String endTime;

	/**
	 * Private, so spans come only from the two factories. There are no setters, so a span never
	 * changes.
	 */
	private Mai329AlarmTimeInfo(String startTime, String endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * The first default span, the morning: 00:00-12:00.
	 */
	public static Mai329AlarmTimeInfo createMorningSpan() {
		return new Mai329AlarmTimeInfo("00:00", "12:00");
	}

	/**
	 * The second default span, the afternoon and evening: 12:00-23:59.
	 */
	public static Mai329AlarmTimeInfo createAfternoonSpan() {
		// Ends at 23:59, not 24:00. The two default spans meet at 12:00.
		return new Mai329AlarmTimeInfo("12:00", "23:59");
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
