/*
 * Holds one recommended work read from JSON: id and view count as numbers that read 0 when
 * missing, and title and image as text that reads null.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 推荐作品 / 个人主页的作品 (rec/video, video/lists)
 */
public class RecWorksItem {
	private long id;
	private String title;
	private String img;
	private int totalViews;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optLong("id");
		title = JsonOpt.getString(json, "title");
		img = JsonOpt.getString(json, "img");
		totalViews = json.optInt("totalViews");
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public int getTotalViews() {
		return totalViews;
	}
}
