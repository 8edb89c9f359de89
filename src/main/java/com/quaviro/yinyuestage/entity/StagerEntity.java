/*
 * Reads a contestant's profile fields (uid, nickname, small avatar, sex, star, city) from JSON.
 * WorksDetailEntity and WorksEntity create one only when their reply contains a stager object.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 作品的选手 (作品详情 "stager" 及作品列表里的 "stager")
 */
public class StagerEntity {
	private long uid;
	private String nickName;
	private String smallAvatar;
	private String sex;
	private String star;
	private String city;

	/**
	 * A null argument returns early and leaves every field as it was; a missing uid becomes 0.
	 */
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		uid = json.optLong("uid");
		nickName = JsonOpt.getString(json, "nickName");
		smallAvatar = JsonOpt.getString(json, "smallAvatar");
		sex = JsonOpt.getString(json, "sex");
		star = JsonOpt.getString(json, "star");
		city = JsonOpt.getString(json, "city");
	}

	public long getUid() {
		return uid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSmallAvatar() {
		return smallAvatar;
	}

	public String getSex() {
		return sex;
	}

	public String getStar() {
		return star;
	}

	public String getCity() {
		return city;
	}
}
