/*
 * Reads one comment from JSON, including its author as a DynamicUserEntity and, when present, the
 * comment it replies to, parsed recursively as another DynamicCommentEntity.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 一条评论 (动态评论和作品评论)
 */
public class DynamicCommentEntity {
	private long id;
	private String text;
	private long createdAt;
	private DynamicUserEntity user;
	/**
	 * Null when the comment quotes none; the nesting depth follows the JSON, with no limit set
	 * here.
	 */
	private DynamicCommentEntity originalComment;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optLong("id");
		text = JsonOpt.getString(json, "text");
		// A number here, unlike the text time of a dynamic.
		createdAt = json.optLong("createdAt");
		JSONObject userJson = json.optJSONObject("user");
		if (userJson != null) {
			user = new DynamicUserEntity();
			user.parseJson(userJson);
		}
		JSONObject originalCommentJson = json.optJSONObject("originalComment");
		if (originalCommentJson != null) {
			originalComment = new DynamicCommentEntity();
			originalComment.parseJson(originalCommentJson);
		}
	}

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public DynamicUserEntity getUser() {
		return user;
	}

	public DynamicCommentEntity getOriginalComment() {
		return originalComment;
	}
}
