/*
 * Holds one user from a follow or search reply, parsed from JSON and compared by id alone, so
 * lists and hash sets treat two entries with the same id as one user.
 */
package com.quaviro.yinyuestage.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 关注/搜索结果里的用户
 */
public class FriendEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String nickName;
	private String smallAvatar;
	private String description;
	private int sex;
	private boolean stager;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optLong("id");
		nickName = JsonOpt.getString(json, "nickName");
		smallAvatar = JsonOpt.getString(json, "smallAvatar");
		description = JsonOpt.getString(json, "description");
		// Missing id or sex keys read as 0 and a missing stager reads as false; text keys read as
		// null.
		sex = json.optInt("sex");
		stager = json.optBoolean("stager");
	}

	public long getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSmallAvatar() {
		return smallAvatar;
	}

	public String getDescription() {
		return description;
	}

	public int getSex() {
		return sex;
	}

	public boolean isStager() {
		return stager;
	}

	/**
	 * Same user id means the same user (used to drop duplicates from lists).
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof FriendEntity)) {
			return false;
		}
		return id == ((FriendEntity) o).id;
	}

	/**
	 * Folds the 64-bit id into an int the same way Long.hashCode does, which keeps it consistent
	 * with equals; for id 4294967296 the high word 1 XOR the low word 0 gives 1.
	 */
	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
