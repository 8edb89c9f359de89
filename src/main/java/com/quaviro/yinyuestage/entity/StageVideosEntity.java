/*
 * Parses an activity video list response into a status plus one StageVideoEntity per element of
 * the data array.
 */
package com.quaviro.yinyuestage.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动作品列表; status 200 means ok
 */
public class StageVideosEntity {
	public int status;
	public List<StageVideoEntity> data;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		status = json.optInt("status");
		// data is replaced on every non-null parse and is empty, not null, when the array is
		// missing; a non-object element still adds an item whose fields stay unset.
		data = new ArrayList<StageVideoEntity>();
		JSONArray dataArray = json.optJSONArray("data");
		if (dataArray != null) {
			for (int i = 0; i < dataArray.length(); i++) {
				StageVideoEntity item = new StageVideoEntity();
				item.parseJson(dataArray.optJSONObject(i));
				data.add(item);
			}
		}
	}
}
