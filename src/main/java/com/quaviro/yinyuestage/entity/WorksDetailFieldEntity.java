/*
 * Holds a work's counters (views, commends, comments, favorites, shares) and the current user's
 * commend and favorite flags. parseJson fills all of them from JSON. Every field except totalViews
 * also has a setter, so a screen can update counts and flags locally after a user action without
 * parsing again.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 作品的计数和当前用户的状态 (video/field)
 */
public class WorksDetailFieldEntity {
	private long totalViews;
	private long totalCommends;
	private long totalComments;
	private long totalFavorites;
	/**
	 * An int, unlike the long counters beside it, so it cannot hold values above
	 * Integer.MAX_VALUE.
	 */
	private int totalShares;
	private boolean commend;
	private boolean favorite;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		totalViews = json.optLong("totalViews");
		totalCommends = json.optLong("totalCommends");
		totalComments = json.optLong("totalComments");
		totalFavorites = json.optLong("totalFavorites");
		totalShares = json.optInt("totalShares");
		commend = json.optBoolean("commend");
		favorite = json.optBoolean("favorite");
	}

	public long getTotalViews() {
		return totalViews;
	}

	public long getTotalCommends() {
		return totalCommends;
	}

	public void setTotalCommends(long totalCommends) {
		this.totalCommends = totalCommends;
	}

	public long getTotalComments() {
		return totalComments;
	}

	public void setTotalComments(long totalComments) {
		this.totalComments = totalComments;
	}

	public long getTotalFavorites() {
		return totalFavorites;
	}

	public void setTotalFavorites(long totalFavorites) {
		this.totalFavorites = totalFavorites;
	}

	public int getTotalShares() {
		return totalShares;
	}

	public void setTotalShares(int totalShares) {
		this.totalShares = totalShares;
	}

	public boolean isCommend() {
		return commend;
	}

	public void setCommend(boolean commend) {
		this.commend = commend;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
