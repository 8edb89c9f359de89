/*
 * Parses a work's detail reply into read-only fields and, when the reply contains one, a nested
 * StagerEntity.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 作品详情 (video/show)
 */
public class WorksDetailEntity {
	private long id;
	private String title;
	private String content;
	private String img;
	private String regdate;
	private boolean hasHcUrl;
	private StagerEntity stager;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optLong("id");
		title = JsonOpt.getString(json, "title");
		content = JsonOpt.getString(json, "content");
		img = JsonOpt.getString(json, "img");
		regdate = JsonOpt.getString(json, "regdate");
		// A missing flag reads as false.
		hasHcUrl = json.optBoolean("hasHcUrl");
		// stager is assigned only when a stager object is present, so it stays null otherwise, and
		// it keeps an earlier value if the same object is parsed twice.
		JSONObject stagerJson = json.optJSONObject("stager");
		if (stagerJson != null) {
			stager = new StagerEntity();
			stager.parseJson(stagerJson);
		}
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getRegdate() {
		return regdate;
	}

	public boolean isHasHcUrl() {
		return hasHcUrl;
	}

	public StagerEntity getStager() {
		return stager;
	}
}
