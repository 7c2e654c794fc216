/*
 * Holds a device's general settings: the system time as a string, plus integer codes for date
 * format, date separator, time format, language, video type and recording overwrite.
 */
package com.garrenex.AppEntity;

public class DevGeneralInfo {
	/**
	 * 系统时间
	 * */
	public String sysTime;
	/**
	 * 日期格式
	 * */
	public int dateFormat;
	/**
	 * 日期分隔符
	 * */
	public int dateSeparator;
	/**
	 * 时间格式
	 * */
	public int timeFormat;
	/**
	 * 语言选择
	 * */
	public int languageChoose;
	/**
	 * 视频格式
	 * */
	public int videoType;
	/**
	 * 录像覆盖
	 * */
	public int whileFull;

	/**
	 * Labels use underscored names such as sys_Time, which differ from the field names.
	 */
	@Override
	public String toString() {
		return "DevGeneralInfo [sys_Time = " + sysTime + ", date_Format="
				+ dateFormat + ", date_Separator=" + dateSeparator
				+ ", time_Format=" + timeFormat + ", language_Choose="
				+ languageChoose + ", video_Type=" + videoType
				+ ", while_Full=" + whileFull + "]";
	}
}
