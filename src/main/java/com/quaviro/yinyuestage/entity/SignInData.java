/*
 * Holds a sign-in result read from JSON: the run of consecutive days, the credit added and the
 * last sign date.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 签到结果 (common/account/sign_in, sign_in_show)
 */
public class SignInData {
	private int continueDays;
	private int creditAdded;
	private long lastSignDate;

	/**
	 * A null argument keeps the earlier values, and missing keys become 0 through the org.json opt
	 * defaults.
	 */
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		continueDays = json.optInt("continueDays");
		creditAdded = json.optInt("creditAdded");
		lastSignDate = json.optLong("lastSignDate");
	}

	public int getContinueDays() {
		return continueDays;
	}

	public int getCreditAdded() {
		return creditAdded;
	}

	public long getLastSignDate() {
		return lastSignDate;
	}
}
