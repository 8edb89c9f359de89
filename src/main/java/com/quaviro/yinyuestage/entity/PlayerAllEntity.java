/*
 * Reads the "data" array of a player search reply into a list of FriendEntity, each slot filled by
 * FriendEntity.parseJson.
 */
package com.quaviro.yinyuestage.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索选手结果 (search/so, soType stager)
 */
public class PlayerAllEntity {
	private List<FriendEntity> data;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// Rebuilt on each non-null parse and empty when "data" is missing; a null json or no parse
		// leaves it null.
		data = new ArrayList<FriendEntity>();
		JSONArray dataArray = json.optJSONArray("data");
		if (dataArray != null) {
			for (int i = 0; i < dataArray.length(); i++) {
				FriendEntity item = new FriendEntity();
				item.parseJson(dataArray.optJSONObject(i));
				data.add(item);
			}
		}
	}

	public List<FriendEntity> getData() {
		return data;
	}
}
