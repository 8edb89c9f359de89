/*
 * Collects search suggestions as strings from the JSON data array.
 */
package com.quaviro.yinyuestage.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索建议 (search/suggest)
 */
public class SuggestEntity {
	private List<String> data;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// Each non-null parse starts a fresh list, so a missing array yields an empty list, while
		// a null argument leaves data null.
		data = new ArrayList<String>();
		JSONArray dataArray = json.optJSONArray("data");
		if (dataArray != null) {
			for (int i = 0; i < dataArray.length(); i++) {
				data.add(dataArray.optString(i));
			}
		}
	}

	public List<String> getData() {
		return data;
	}
}
