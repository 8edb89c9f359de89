/*
 * Holds one user from a dynamic or comment reply, filled by parseJson from a JSON object and read
 * back through getters; being Serializable with a fixed serialVersionUID, it can be passed on in
 * serialized form.
 */
package com.quaviro.yinyuestage.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 动态/评论里的用户
 */
public class DynamicUserEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private long uid;
	private String nickName;
	private String smallAvatar;
	private boolean stager;
	private String levelType;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// Missing number and flag keys read as 0 and false, while text keys read as null through
		// JsonOpt.getString.
		uid = json.optLong("uid");
		nickName = JsonOpt.getString(json, "nickName");
		smallAvatar = JsonOpt.getString(json, "smallAvatar");
		stager = json.optBoolean("stager");
		levelType = JsonOpt.getString(json, "levelType");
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

	public boolean isStager() {
		return stager;
	}

	public String getLevelType() {
		return levelType;
	}
}
