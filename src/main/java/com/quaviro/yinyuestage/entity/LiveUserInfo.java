/*
 * Holds one user of a live show read from JSON: id and score as numbers (0 when missing), name and
 * head image as text (null when missing).
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 直播的主播 / 贡献榜用户
 */
public class LiveUserInfo {
	private long id;
	private String name;
	private String headImg;
	private int score;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optLong("id");
		name = JsonOpt.getString(json, "name");
		headImg = JsonOpt.getString(json, "headImg");
		score = json.optInt("score");
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public int getScore() {
		return score;
	}
}
