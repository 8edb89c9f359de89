/*
 * Reads the "users" array of a friendships reply into a list of FriendEntity, each slot filled by
 * FriendEntity.parseJson.
 */
package com.quaviro.yinyuestage.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友列表 (friendships)
 */
public class FriendsEntity {
	private List<FriendEntity> users;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// Rebuilt on every non-null parse and empty when "users" is missing; entries are added as
		// they come, with no duplicate check even though FriendEntity compares by id.
		users = new ArrayList<FriendEntity>();
		JSONArray usersArray = json.optJSONArray("users");
		if (usersArray != null) {
			for (int i = 0; i < usersArray.length(); i++) {
				FriendEntity item = new FriendEntity();
				item.parseJson(usersArray.optJSONObject(i));
				users.add(item);
			}
		}
	}

	public List<FriendEntity> getUsers() {
		return users;
	}
}
