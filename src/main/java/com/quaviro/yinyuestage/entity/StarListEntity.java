/*
 * One row of a star-value history read from JSON: a title, a star count and a creation time.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 星值明细的一项 (account/stage/star/list)
 */
public class StarListEntity {
	private String title;
	private int starCount;
	private long createdAt;

	/**
	 * Null input is ignored, and missing numbers read as 0.
	 */
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		title = JsonOpt.getString(json, "title");
		starCount = json.optInt("starCount");
		createdAt = json.optLong("createdAt");
	}

	public String getTitle() {
		return title;
	}

	public int getStarCount() {
		return starCount;
	}

	public long getCreatedAt() {
		return createdAt;
	}
}
