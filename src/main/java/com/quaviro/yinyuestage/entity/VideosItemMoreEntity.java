/*
 * Parses one MV item, from a detail reply or a list, into read-only fields plus a list of tag
 * strings. parseJson is the only writer; until it runs with non-null JSON, every field is 0 or
 * null, including videoTags.
 */
package com.quaviro.yinyuestage.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mv 详情 / mv 列表里的一项 (square/item/play, square/item/videos)
 */
public class VideosItemMoreEntity {
	private long id;
	private String title;
	private String img;
	private String regdate;
	private String brief;
	private String username;
	private int totalViews;
	private List<String> videoTags;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optLong("id");
		title = JsonOpt.getString(json, "title");
		img = JsonOpt.getString(json, "img");
		regdate = JsonOpt.getString(json, "regdate");
		brief = JsonOpt.getString(json, "brief");
		username = JsonOpt.getString(json, "username");
		totalViews = json.optInt("totalViews");
		// A new tag list is built on every non-null parse, so old tags never carry over. When
		// videoTags is absent or not an array the list is empty, not null. Example: ["pop","live"]
		// gives two entries.
		videoTags = new ArrayList<String>();
		JSONArray videoTagsArray = json.optJSONArray("videoTags");
		if (videoTagsArray != null) {
			for (int i = 0; i < videoTagsArray.length(); i++) {
				videoTags.add(videoTagsArray.optString(i));
			}
		}
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getBrief() {
		return brief;
	}

	public String getUsername() {
		return username;
	}

	public int getTotalViews() {
		return totalViews;
	}

	public List<String> getVideoTags() {
		return videoTags;
	}
}
