/*
 * Reads one activity from JSON through parseJson and exposes its fields through getters; the
 * stagerVideos array becomes a list of StageVideoEntity, one per element, in array order.
 */
package com.quaviro.yinyuestage.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个活动 (activity/enter/show, activity/lists)
 */
public class ActivtiyEntity {
	private long activityId;
	private String activityName;
	private String midPosterImg;
	private int status;
	private String statusName;
	/**
	 * Null until parseJson receives a non-null object; afterwards it is never null, though it may
	 * be empty.
	 */
	private List<StageVideoEntity> stagerVideos;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		activityId = json.optLong("activityId");
		activityName = JsonOpt.getString(json, "activityName");
		midPosterImg = JsonOpt.getString(json, "midPosterImg");
		status = json.optInt("status");
		statusName = JsonOpt.getString(json, "statusName");
		stagerVideos = new ArrayList<StageVideoEntity>();
		JSONArray stagerVideosArray = json.optJSONArray("stagerVideos");
		if (stagerVideosArray != null) {
			for (int i = 0; i < stagerVideosArray.length(); i++) {
				StageVideoEntity item = new StageVideoEntity();
				// A non-object element gives null from optJSONObject, but an entry is still added
				// for it, so the list length matches the array length.
				item.parseJson(stagerVideosArray.optJSONObject(i));
				stagerVideos.add(item);
			}
		}
	}

	public long getActivityId() {
		return activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getMidPosterImg() {
		return midPosterImg;
	}

	public int getStatus() {
		return status;
	}

	public String getStatusName() {
		return statusName;
	}

	public List<StageVideoEntity> getStagerVideos() {
		return stagerVideos;
	}
}
