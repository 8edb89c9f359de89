/*
 * Holds one message-center item parsed from JSON, plus a list type that the caller sets
 * separately; two items compare equal by id alone.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 消息中心的一条消息 (msg/list); reqType is the list type it was requested for
 */
public class MsgTogetherItem {
	private long id;
	private long uid;
	private String nickName;
	private String smallAvatar;
	private String content;
	private String createdAt;
	private String reqType;

	/**
	 * This does not touch reqType, so setReqType must be called after parsing, and a value set
	 * earlier survives a later parse.
	 */
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optLong("id");
		uid = json.optLong("uid");
		nickName = JsonOpt.getString(json, "nickName");
		smallAvatar = JsonOpt.getString(json, "smallAvatar");
		content = JsonOpt.getString(json, "content");
		createdAt = JsonOpt.getString(json, "createdAt");
	}

	public long getId() {
		return id;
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

	public String getContent() {
		return content;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getReqType() {
		return reqType;
	}

	public void setReqType(String reqType) {
		this.reqType = reqType;
	}

	/**
	 * Only id is compared, so the same id fetched under two list types still counts as one item;
	 * hashCode folds id the same way, which keeps the two consistent.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MsgTogetherItem)) {
			return false;
		}
		return id == ((MsgTogetherItem) o).id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
