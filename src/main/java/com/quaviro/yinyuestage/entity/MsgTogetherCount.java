/*
 * Holds five unread counts read from one JSON object: comment, love, favorite, private message and
 * notice.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 消息中心各类未读数 (msg/cnt)
 */
public class MsgTogetherCount {
	private int comment;
	private int love;
	private int favorite;
	private int privateMessage;
	private int notice;

	/**
	 * This is named parser rather than parseJson as in the other entities; each missing key reads
	 * 0, and a null json leaves the counts as they were.
	 */
	public void parser(JSONObject json) {
		if (json == null) {
			return;
		}
		comment = json.optInt("comment");
		love = json.optInt("love");
		favorite = json.optInt("favorite");
		privateMessage = json.optInt("privateMessage");
		notice = json.optInt("notice");
	}

	public int getComment() {
		return comment;
	}

	public int getLove() {
		return love;
	}

	public int getFavorite() {
		return favorite;
	}

	public int getPrivateMessage() {
		return privateMessage;
	}

	public int getNotice() {
		return notice;
	}
}
