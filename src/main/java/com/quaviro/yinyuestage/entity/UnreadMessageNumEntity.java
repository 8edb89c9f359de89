/*
 * Reads the unread message count from JSON; a missing key gives 0.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 未读消息数 (msg/cnt)
 */
public class UnreadMessageNumEntity {
	public int cnt;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		cnt = json.optInt("cnt");
	}
}
