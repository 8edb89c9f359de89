/*
 * Holds one video of a live room's library read from JSON, with id and view count as numbers and
 * title, image and user name as text.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 直播间的作品库 (stage/videos)
 */
public class LiveVideoInfo {
	private long id;
	private String title;
	private String headImg;
	private String userName;
	private int totalViews;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optLong("id");
		title = JsonOpt.getString(json, "title");
		headImg = JsonOpt.getString(json, "headImg");
		userName = JsonOpt.getString(json, "userName");
		// totalViews is read as an int; missing keys give 0 for the numbers and null for the
		// texts.
		totalViews = json.optInt("totalViews");
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getUserName() {
		return userName;
	}

	public int getTotalViews() {
		return totalViews;
	}
}
