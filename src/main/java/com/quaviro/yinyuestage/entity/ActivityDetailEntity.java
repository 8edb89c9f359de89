/*
 * Holds one activity's details read from a JSON object by parse, which fills each public field
 * from the key of the same name and, when a nested stagerVideos object is present, parses it into
 * a StageVideoEntity.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 活动详情 (activity/get); status_code 200 means ok, status is the activity's state
 */
public class ActivityDetailEntity {
	public int status_code;
	public long activityId;
	public String activityName;
	public String activityDepict;
	public String joinWay;
	public String midPosterImg;
	public int status;
	public String statusName;
	public long beiginTime;
	public long endTime;
	public int favoriteTotal;
	public boolean favorited;
	public boolean joined;
	public boolean joinEnd;
	public StageVideoEntity stagerVideos;

	public void parse(JSONObject json) {
		// A null object leaves every field at its previous value.
		if (json == null) {
			return;
		}
		// Missing numeric and boolean keys read as 0 or false through the opt methods, while text
		// fields read as null through JsonOpt.
		status_code = json.optInt("status_code");
		activityId = json.optLong("activityId");
		activityName = JsonOpt.getString(json, "activityName");
		activityDepict = JsonOpt.getString(json, "activityDepict");
		joinWay = JsonOpt.getString(json, "joinWay");
		midPosterImg = JsonOpt.getString(json, "midPosterImg");
		status = json.optInt("status");
		statusName = JsonOpt.getString(json, "statusName");
		beiginTime = json.optLong("beiginTime");
		endTime = json.optLong("endTime");
		favoriteTotal = json.optInt("favoriteTotal");
		favorited = json.optBoolean("favorited");
		joined = json.optBoolean("joined");
		joinEnd = json.optBoolean("joinEnd");
		JSONObject stagerVideosJson = json.optJSONObject("stagerVideos");
		if (stagerVideosJson != null) {
			stagerVideos = new StageVideoEntity();
			stagerVideos.parseJson(stagerVideosJson);
		}
	}
}
