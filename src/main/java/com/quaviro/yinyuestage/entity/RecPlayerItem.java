package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 首页推荐用户 (rec/stager)
 */
public class RecPlayerItem {
	private long uid;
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

	public long getUid() {
		return uid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSmallAvatar() {
		return smallAvatar;
	}
}
