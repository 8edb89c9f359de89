/*
 * Holds one slide read from JSON as three texts (title, image and address), each null when its key
 * is missing or JSON null.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 首页推荐轮播 (rec/slide)
 */
public class RecSlideItem {
	private String title;
	private String img;
	private String url;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		title = JsonOpt.getString(json, "title");
		img = JsonOpt.getString(json, "img");
		url = JsonOpt.getString(json, "url");
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}
}
