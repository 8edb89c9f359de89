/*
 * Holds one work from a school or category list, read from JSON, plus two title texts that are set
 * from outside rather than parsed.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 学校/分类里的作品; shcoolName and subTitle are set by ResultParser on the title rows
 * type 0 作品, 1 视频, 2 活动作品
 */
public class SchoolsTopItem {
	private long id;
	private long itemId;
	private int type;
	private String title;
	private String img;
	private String username;
	private String smallAvatar;
	private long userId;
	private boolean stager;
	/**
	 * parseJson reads neither shcoolName nor subTitle, so both stay null unless their setters are
	 * called, and a later parse keeps whatever was set.
	 */
	private String shcoolName;
	private String subTitle;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optLong("id");
		itemId = json.optLong("itemId");
		// type reads 0 when missing, as do id, itemId and userId; text keys read null.
		type = json.optInt("type");
		title = JsonOpt.getString(json, "title");
		img = JsonOpt.getString(json, "img");
		username = JsonOpt.getString(json, "username");
		smallAvatar = JsonOpt.getString(json, "smallAvatar");
		userId = json.optLong("userId");
		stager = json.optBoolean("stager");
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

	public String getUsername() {
		return username;
	}

	public String getSmallAvatar() {
		return smallAvatar;
	}

	public long getUserId() {
		return userId;
	}

	/**
	 * This getter uses the get prefix, not is as in the other entities' flag getters, so callers
	 * must use this name.
	 */
	public boolean getStager() {
		return stager;
	}

	public String getShcoolName() {
		return shcoolName;
	}

	public void setShcoolName(String shcoolName) {
		this.shcoolName = shcoolName;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
}
