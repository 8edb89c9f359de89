/*
 * Parses a bare JSON array of related works into WorksEntity items.
 */
package com.quaviro.yinyuestage.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 相关作品 (video/related, the answer is an array)
 */
public class WorksDetailMoreEntity {
	private List<WorksEntity> data;

	/**
	 * Takes the array itself; null leaves data null, while an empty array gives an empty list.
	 */
	public void parseJson(JSONArray jsonArray) {
		if (jsonArray == null) {
			return;
		}
		data = new ArrayList<WorksEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			WorksEntity item = new WorksEntity();
			item.parseJson(jsonArray.optJSONObject(i));
			data.add(item);
		}
	}

	public List<WorksEntity> getData() {
		return data;
	}
}
