/*
 * Parses a list reply of works, turning each element of the data array into a WorksEntity.
 */
package com.quaviro.yinyuestage.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作品列表 (search/so, video/favorite/list)
 */
public class WorksAllEntity {
	private List<WorksEntity> data;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// Rebuilt on every non-null parse and left empty when data is missing; getData returns
		// null only if parseJson was never given an object.
		data = new ArrayList<WorksEntity>();
		JSONArray dataArray = json.optJSONArray("data");
		if (dataArray != null) {
			for (int i = 0; i < dataArray.length(); i++) {
				WorksEntity item = new WorksEntity();
				item.parseJson(dataArray.optJSONObject(i));
				data.add(item);
			}
		}
	}

	public List<WorksEntity> getData() {
		return data;
	}
}
