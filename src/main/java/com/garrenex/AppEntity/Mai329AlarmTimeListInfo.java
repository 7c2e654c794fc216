package com.garrenex.AppEntity;

import java.util.List;

/**
 * The alarm times chosen on the add-time screen: weekday flags (Mon..Sun, 0/1) and time spans.
 */
public class Mai329AlarmTimeListInfo {

	/**
	 * Index 0 is Monday and 6 Sunday; 1 means chosen. This differs from Week in
	 * Mai329VideoPlanInfo, where 0 is Sunday.
	 */
	private int[] weeks;
	private List<Mai329AlarmTimeInfo> timeList;

	public int[] getWeeks() {
		return weeks;
	}

	public void setWeeks(int[] weeks) {
		this.weeks = weeks;
	}

	public List<Mai329AlarmTimeInfo> getTimeList() {
		return timeList;
	}

	public void setTimeList(List<Mai329AlarmTimeInfo> timeList) {
		this.timeList = timeList;
	}
}
