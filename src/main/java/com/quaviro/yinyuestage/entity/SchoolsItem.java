package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 学校和地区 (square/schools)
 */
public class SchoolsItem {
	private String id;
	private String name;
	private String img;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = JsonOpt.getString(json, "id");
		name = JsonOpt.getString(json, "name");
		img = JsonOpt.getString(json, "img");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}
}
