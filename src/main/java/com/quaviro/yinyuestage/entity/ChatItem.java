/*
 * Reads a private message's id, sender, text and time from JSON; equality and hash depend on the
 * id alone.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 私信 (primsg/list, primsg/create)
 */
public class ChatItem {
	private long id;
	private long from;
	private String content;
	private String createTime;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optLong("id");
		from = json.optLong("from");
		content = JsonOpt.getString(json, "content");
		createTime = JsonOpt.getString(json, "createTime");
	}

	public long getId() {
		return id;
	}

	public long getFrom() {
		return from;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * Same message id means the same message (used to drop duplicates from lists).
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ChatItem)) {
			return false;
		}
		// Unparsed items all have id 0 and so are equal to each other.
		return id == ((ChatItem) o).id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits the same way Long.hashCode does, keeping hashCode
		// consistent with equals.
		return (int) (id ^ (id >>> 32));
	}
}
