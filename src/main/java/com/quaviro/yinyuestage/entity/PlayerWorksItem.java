/*
 * Holds one work from a player's page read from JSON, compared by mvId alone so duplicates can be
 * found in lists and sets.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 选手主页的作品 (video/lists)
 */
public class PlayerWorksItem {
	private long mvId;
	private String title;
	private String imgUrl;
	private String createdAt;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// A missing mvId reads 0, so every work parsed without one equals every other such work.
		mvId = json.optLong("mvId");
		title = JsonOpt.getString(json, "title");
		imgUrl = JsonOpt.getString(json, "imgUrl");
		createdAt = JsonOpt.getString(json, "createdAt");
	}

	public long getMvId() {
		return mvId;
	}

	public String getTitle() {
		return title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	/**
	 * Same mvId means the same work (used to drop duplicates from lists).
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PlayerWorksItem)) {
			return false;
		}
		return mvId == ((PlayerWorksItem) o).mvId;
	}

	/**
	 * Folds the 64-bit mvId into an int the way Long.hashCode does, matching equals; for example,
	 * mvId 7 gives 7.
	 */
	@Override
	public int hashCode() {
		return (int) (mvId ^ (mvId >>> 32));
	}
}
