/*
 * Reads the numeric "status" of a join or like reply; a missing key reads 0, which is not the ok
 * value.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 参加/喜欢活动的结果; status 200 means ok
 */
public class JoinOrLikeEventsEntity {
	private int status;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		status = json.optInt("status");
	}

	public int getStatus() {
		return status;
	}
}
