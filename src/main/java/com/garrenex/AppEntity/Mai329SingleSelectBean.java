package com.garrenex.AppEntity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 单个选项数据实体类；
 * */
public class Mai329SingleSelectBean implements Serializable, Parcelable {
	/**
	 * Holds an option's label plus a string value and an int value; callers pick whichever value
	 * they need.
	 */
	private String mf329text;
	private String mf329stringValue;
	private int mf329intValue;

	/**
	 * 获取选项内容；
	 * */
	public String getmf329text() {
		return mf329text;
	}

	/**
	 * 设置选项标题；
	 * */
	public void setmf329text(String mf329text) {
		this.mf329text = mf329text;
	}

	/**
	 * 获取字符型的value值；
	 * */
	public String getmf329stringValue() {
		return mf329stringValue;
	}

	/**
	 * 设置value值，字符类型；
	 * */
	public void setmf329stringValue(String mf329stringValue) {
		this.mf329stringValue = mf329stringValue;
	}

	/**
	 * 获取int型value值；
	 * */
	public int getmf329intValue() {
		return mf329intValue;
	}

	/**
	 * 设置value值，int型；
	 * */
	public void setmf329intValue(int mf329intValue) {
		this.mf329intValue = mf329intValue;
	}

	public Mai329SingleSelectBean() {
	}

	/**
	 * Reads fields in the order int, string, string. A writer must use the same order.
	 */
	protected Mai329SingleSelectBean(Parcel in) {
	    mf329intValue = in.readInt();
	    mf329stringValue = in.readString();
	    mf329text = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    dest.writeInt(mf329intValue);
	    dest.writeString(mf329stringValue);
	    dest.writeString(mf329text);
	}

	@Override
	public int describeContents() {
		return 0;
	}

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
