/*
 * Parses the comments array into DynamicCommentEntity items in array order;
 * WorksDetailCommentsEntity reuses it unchanged.
 */
package com.quaviro.yinyuestage.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态评论列表 (statuses/comments/show)
 */
public class DynamicCommentsEntity {
	private List<DynamicCommentEntity> comments;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// Replaced on each parse of a non-null object, so getComments is empty when the key is
		// missing and null only before such a parse.
		comments = new ArrayList<DynamicCommentEntity>();
		JSONArray commentsArray = json.optJSONArray("comments");
		if (commentsArray != null) {
			for (int i = 0; i < commentsArray.length(); i++) {
				DynamicCommentEntity item = new DynamicCommentEntity();
				item.parseJson(commentsArray.optJSONObject(i));
				comments.add(item);
			}
		}
	}

	public List<DynamicCommentEntity> getComments() {
		return comments;
	}
}
