/*
 * Represents one selectable option, with display text and a value held both as a string and as an
 * int; it can be passed between components as a Parcelable or as a Serializable.
 */
package com.garrenex.AppEntity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 单个选项数据实体类；
 * */
public class Mai329SingleSelectBean implements Serializable, Parcelable {
	private String text;
	private String stringValue;
	private int intValue;

	/**
	 * 获取选项内容；
	 * */
	public String getText() {
		return text;
	}

	/**
	 * 设置选项标题；
	 * */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 获取字符型的value值；
	 * */
	public String getStringValue() {
		return stringValue;
	}

	/**
	 * 设置value值，字符类型；
	 * */
	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	/**
	 * 获取int型value值；
	 * */
	public int getIntValue() {
		return intValue;
	}

	/**
	 * 设置value值，int型；
	 * */
	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public Mai329SingleSelectBean() {
	}

	/**
	 * Reads intValue, stringValue and text in exactly the order writeToParcel writes them;
	 * changing one order without the other mixes up the fields.
	 */
	protected Mai329SingleSelectBean(Parcel in) {
	    intValue = in.readInt();
	    stringValue = in.readString();
	    text = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    dest.writeInt(intValue);
	    dest.writeString(stringValue);
	    dest.writeString(text);
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	/**
	 * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray returns an
	 * array of nulls of the requested size.
	 */
	public static final Creator<Mai329SingleSelectBean> CREATOR = new Creator<Mai329SingleSelectBean>() {
		@Override
		public Mai329SingleSelectBean createFromParcel(Parcel in) {
			return new Mai329SingleSelectBean(in);
		}

		@Override
		public Mai329SingleSelectBean[] newArray(int size) {
			return new Mai329SingleSelectBean[size];
		}
	};
}
