/*
 * Reads the "data" array of a player ranking reply into a list of ResultsItemEntity, one per slot,
 * each filled by ResultsItemEntity.parseJson.
 */
package com.quaviro.yinyuestage.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选手排行 (activity/rank/stagers)
 */
public class ResultsEntity {
	private List<ResultsItemEntity> data;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// Built fresh on each non-null parse and empty when "data" is missing; the array order is
		// kept, and nothing here sorts by rank.
		data = new ArrayList<ResultsItemEntity>();
		JSONArray dataArray = json.optJSONArray("data");
		if (dataArray != null) {
			for (int i = 0; i < dataArray.length(); i++) {
				ResultsItemEntity item = new ResultsItemEntity();
				item.parseJson(dataArray.optJSONObject(i));
				data.add(item);
			}
		}
	}

	public List<ResultsItemEntity> getData() {
		return data;
	}
}
