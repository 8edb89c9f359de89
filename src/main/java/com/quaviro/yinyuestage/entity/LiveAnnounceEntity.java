/*
 * Holds a live show's title, image, start time and three addresses, plus its list of LiveUserInfo
 * entries, all filled by one parseJson call on a JSON object.
 */
package com.quaviro.yinyuestage.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播信息 (stage, stage/artist-rank): 主播列表和直播间地址
 */
public class LiveAnnounceEntity {
	private String title;
	private String img;
	private long beginTime;
	private String videoUrl;
	private String chatRoomUrl;
	private String starUrl;
	private List<LiveUserInfo> users;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		title = JsonOpt.getString(json, "title");
		img = JsonOpt.getString(json, "img");
		beginTime = json.optLong("beginTime");
		videoUrl = JsonOpt.getString(json, "videoUrl");
		chatRoomUrl = JsonOpt.getString(json, "chatRoomUrl");
		starUrl = JsonOpt.getString(json, "starUrl");
		// A new list is made on each non-null parse and stays empty when "users" is absent; a null
		// json skips all of this and leaves every field, the list included, at its previous value
		// (null on a new object).
		users = new ArrayList<LiveUserInfo>();
		JSONArray usersArray = json.optJSONArray("users");
		if (usersArray != null) {
			for (int i = 0; i < usersArray.length(); i++) {
				LiveUserInfo item = new LiveUserInfo();
				// A slot that is not an object yields null here, so a LiveUserInfo with id 0 and a
				// null name is still added in its place.
				item.parseJson(usersArray.optJSONObject(i));
				users.add(item);
			}
		}
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getChatRoomUrl() {
		return chatRoomUrl;
	}

	public String getStarUrl() {
		return starUrl;
	}

	public List<LiveUserInfo> getUsers() {
		return users;
	}
}
