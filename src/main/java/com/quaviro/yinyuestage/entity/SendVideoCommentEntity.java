/*
 * Reads the id of a newly created comment from a JSON reply; a null reply leaves it at 0.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 发表的作品评论 (video/comment/create)
 */
public class SendVideoCommentEntity {
	private long id;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optLong("id");
	}

	public long getId() {
		return id;
	}
}
