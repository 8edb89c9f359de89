/*
 * Reads the "users" array of a JSON reply into a list of DynamicUserEntity, one per array slot,
 * each filled by DynamicUserEntity.parseJson.
 */
package com.quaviro.yinyuestage.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享/喜欢过的用户列表
 */
public class DynamicSharesEntity {
	private List<DynamicUserEntity> users;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// A fresh list replaces any earlier one on every non-null parse, so it is empty rather
		// than null when "users" is absent; a null json or no parse at all leaves it null.
		users = new ArrayList<DynamicUserEntity>();
		JSONArray usersArray = json.optJSONArray("users");
		if (usersArray != null) {
			for (int i = 0; i < usersArray.length(); i++) {
				DynamicUserEntity item = new DynamicUserEntity();
				item.parseJson(usersArray.optJSONObject(i));
				users.add(item);
			}
		}
	}

	public List<DynamicUserEntity> getUsers() {
		return users;
	}
}
