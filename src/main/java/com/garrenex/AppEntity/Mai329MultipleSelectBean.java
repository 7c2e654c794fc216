/*
 * Carries one choice row between screens in a Parcel. The flag is stored as an int, 1 for true and
 * 0 for false. Fields are written in the order text, intValue, selected and must be read back in
 * that same order.
 */
package com.garrenex.AppEntity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a multiple-choice list: its text, an int value (e.g. the weekday index) and whether
 * it is chosen. isChecked and isSelected read the same flag.
 */
public class Mai329MultipleSelectBean implements Parcelable {

	private String text;
	private int intValue;
	private boolean selected;

	public Mai329MultipleSelectBean() {
	}

	protected Mai329MultipleSelectBean(Parcel in) {
		text = in.readString();
		intValue = in.readInt();
		// Only exactly 1 reads as selected; any other int gives false.
		selected = in.readInt() == 1;
	}

	public static final Creator<Mai329MultipleSelectBean> CREATOR = new Creator<Mai329MultipleSelectBean>() {
		@Override
		public Mai329MultipleSelectBean createFromParcel(Parcel in) {
			return new Mai329MultipleSelectBean(in);
		}

		@Override
		public Mai329MultipleSelectBean[] newArray(int size) {
			return new Mai329MultipleSelectBean[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeInt(intValue);
		// Written as an int to match the int comparison in the Parcel constructor.
		dest.writeInt(selected ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	/**
	 * Returns the same flag as isSelected, and setSelected changes both.
	 */
	public boolean isChecked() {
		return selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
