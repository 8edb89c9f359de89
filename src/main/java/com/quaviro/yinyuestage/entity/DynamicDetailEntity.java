/*
 * Reads one dynamic from JSON: its text, time, author and addressed user, location, picture, video
 * and audio urls, and its like, comment and share counts. MsgItem also uses it to read each feed
 * item, copying the fields into a MsgModel and building an AudioInfo when audioUrl is non-empty.
 * Only the counts and the liked flag have setters, so they are the only values that can change
 * after parsing. Both this class and its nested Geo implement Serializable.
 */
package com.quaviro.yinyuestage.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 动态详情 (statuses/show); also the body of a feed item (MsgItem)
 */
public class DynamicDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String text;
	/**
	 * Kept as text; MsgItem turns it into milliseconds and reads anything non-numeric as 0.
	 */
	private String createdAt;
	private DynamicUserEntity user;
	/**
	 * Null when the JSON has no foruser object, the same as user.
	 */
	private DynamicUserEntity foruser;
	/**
	 * Initialised so that getGeo is not null even before parseJson runs.
	 */
	private Geo geo = new Geo();
	private String thumbnailPic;
	private String middlePic;
	private String originalPic;
	private String videoUrl;
	private String audioUrl;
	/**
	 * 0 when missing; MsgItem copies it as the AudioInfo length.
	 */
	private int audioDuration;
	private String source;
	private long videoId;
	private int commendCount;
	private int commentsCount;
	private int shareCount;
	private boolean commended;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optLong("id");
		text = JsonOpt.getString(json, "text");
		createdAt = JsonOpt.getString(json, "createdAt");
		// Unlike geo, user and foruser are only replaced when their objects are present, so
		// parsing again into the same instance can keep an earlier author.
		JSONObject userJson = json.optJSONObject("user");
		if (userJson != null) {
			user = new DynamicUserEntity();
			user.parseJson(userJson);
		}
		JSONObject foruserJson = json.optJSONObject("foruser");
		if (foruserJson != null) {
			foruser = new DynamicUserEntity();
			foruser.parseJson(foruserJson);
		}
		// A fresh Geo on every parse, so a missing geo key leaves the location null instead of
		// keeping an earlier value.
		geo = new Geo();
		geo.parseJson(json.optJSONObject("geo"));
		thumbnailPic = JsonOpt.getString(json, "thumbnailPic");
		middlePic = JsonOpt.getString(json, "middlePic");
		originalPic = JsonOpt.getString(json, "originalPic");
		videoUrl = JsonOpt.getString(json, "videoUrl");
		audioUrl = JsonOpt.getString(json, "audioUrl");
		audioDuration = json.optInt("audioDuration");
		source = JsonOpt.getString(json, "source");
		videoId = json.optLong("videoId");
		commendCount = json.optInt("commendCount");
		commentsCount = json.optInt("commentsCount");
		shareCount = json.optInt("shareCount");
		commended = json.optBoolean("commended");
	}

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public DynamicUserEntity getUser() {
		return user;
	}

	public DynamicUserEntity getForuser() {
		return foruser;
	}

	public Geo getGeo() {
		return geo;
	}

	public String getThumbnailPic() {
		return thumbnailPic;
	}

	public String getMiddlePic() {
		return middlePic;
	}

	public String getOriginalPic() {
		return originalPic;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public int getAudioDuration() {
		return audioDuration;
	}

	public String getSource() {
		return source;
	}

	public long getVideoId() {
		return videoId;
	}

	public int getCommendCount() {
		return commendCount;
	}

	public void setCommendCount(int commendCount) {
		this.commendCount = commendCount;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public boolean isCommended() {
		return commended;
	}

	public void setCommended(boolean commended) {
		this.commended = commended;
	}

	/**
	 * 位置 ("geo"); never null on a parsed entity.
	 */
	public static class Geo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Null when the geo object is missing or has no location.
		 */
		private String location;

		public void parseJson(JSONObject json) {
			if (json == null) {
				return;
			}
			location = JsonOpt.getString(json, "location");
		}

		public String getLocation() {
			return location;
		}
	}
}
