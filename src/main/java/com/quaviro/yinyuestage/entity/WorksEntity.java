/*
 * Parses one work in a search, favorite or related list: id and itemId, a numeric type, title,
 * image, view count, and an optional nested StagerEntity.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 作品列表里的一项 (搜索、收藏、相关作品); type 0 作品, 1 视频, 2 活动作品
 */
public class WorksEntity {
	private long id;
	private long itemId;
	private int type;
	private String title;
	private String img;
	private int totalViews;
	private StagerEntity stager;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optLong("id");
		itemId = json.optLong("itemId");
		type = json.optInt("type");
		title = JsonOpt.getString(json, "title");
		img = JsonOpt.getString(json, "img");
		totalViews = json.optInt("totalViews");
		// stager is set only when a stager object is present, so callers must check getStager for
		// null.
		JSONObject stagerJson = json.optJSONObject("stager");
		if (stagerJson != null) {
			stager = new StagerEntity();
			stager.parseJson(stagerJson);
		}
	}

	public long getId() {
		return id;
	}

	public long getItemId() {
		return itemId;
	}

	public int getType() {
		return type;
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

	public StagerEntity getStager() {
		return stager;
	}
}
