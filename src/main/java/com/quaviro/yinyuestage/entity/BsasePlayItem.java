/*
 * Reads a player's uid, nickname and small avatar url from JSON for its subclasses, which add no
 * fields of their own.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 选手列表里的一项 (PlayAItem / PlayBItem / ProvinceItem 的基类)
 */
public class BsasePlayItem {
	/**
	 * A boxed Long: null before any parse, and 0 after a parse when the uid key is missing.
	 */
	private Long uid;
	private String nickName;
	private String smallAvatar;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		uid = json.optLong("uid");
		nickName = JsonOpt.getString(json, "nickName");
		smallAvatar = JsonOpt.getString(json, "smallAvatar");
	}

	public Long getUid() {
		return uid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSmallAvatar() {
		return smallAvatar;
	}
}
