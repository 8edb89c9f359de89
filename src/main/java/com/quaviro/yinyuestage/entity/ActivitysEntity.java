/*
 * Parses the array under the JSON key data into ActivtiyEntity items, kept in array order and
 * exposed by getData.
 */
package com.quaviro.yinyuestage.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动列表
 */
public class ActivitysEntity {
	private List<ActivtiyEntity> data;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// Replaced on each parse, so the list is empty when data is missing, and null if no
		// non-null object was ever parsed.
		data = new ArrayList<ActivtiyEntity>();
		JSONArray dataArray = json.optJSONArray("data");
		if (dataArray != null) {
			for (int i = 0; i < dataArray.length(); i++) {
				ActivtiyEntity item = new ActivtiyEntity();
				item.parseJson(dataArray.optJSONObject(i));
				data.add(item);
			}
		}
	}

	public List<ActivtiyEntity> getData() {
		return data;
	}
}
