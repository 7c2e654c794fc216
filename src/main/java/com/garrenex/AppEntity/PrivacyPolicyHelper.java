package com.garrenex.AppEntity;

import android.content.Context;

import com.garrenex.android.R;

/**
 * Gives the privacy consent text shown on first start.
 */
public class PrivacyPolicyHelper {

	/**
	 * This context is held for the helper's whole life. An activity passed here stays reachable as
	 * long as the helper does.
	 */
	private final Context context;

	public PrivacyPolicyHelper(Context context) {
		this.context = context;
	}

	public String getText() {
		return context.getString(R.string.utils_privacy_consent_text);
	}
}
