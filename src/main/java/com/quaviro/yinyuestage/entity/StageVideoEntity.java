/*
 * Maps one entry of an activity's video list from JSON into read-only fields, including the audit
 * status and message. parseJson is the only writer, so an object keeps 0 and null values until it
 * is given a non-null object.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 活动里的一个作品 (activity/video/lists); auditStatus/auditMessage for the user's own entry
 */
public class StageVideoEntity {
	private long id;
	private String title;
	private String img;
	private String username;
	private long userId;
	private int totalViews;
	private int auditStatus;
	private String auditMessage;

	/**
	 * Numbers use the org.json opt defaults, so a missing id, userId, totalViews or auditStatus
	 * reads as 0; strings go through JsonOpt.getString.
	 */
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optLong("id");
		title = JsonOpt.getString(json, "title");
		img = JsonOpt.getString(json, "img");
		username = JsonOpt.getString(json, "username");
		userId = json.optLong("userId");
		totalViews = json.optInt("totalViews");
		auditStatus = json.optInt("auditStatus");
		auditMessage = JsonOpt.getString(json, "auditMessage");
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

	public String getUsername() {
		return username;
	}

	public long getUserId() {
		return userId;
	}

	public int getTotalViews() {
		return totalViews;
	}

	public int getAuditStatus() {
		return auditStatus;
	}

	public String getAuditMessage() {
		return auditMessage;
	}
}
