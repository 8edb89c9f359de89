/*
 * Reads a push message's id, data type, address and nested alert text from JSON through fromJson,
 * then exposes them through getters.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 推送消息: {"aps":{"alert":...}, "dataType":..., "id":..., "url":...}
 */
public class PushItem {
	private int id;
	private String dataType;
	private String url;
	private String aps_alert;

	public int getId() {
		return id;
	}

	public String getDataType() {
		return dataType;
	}

	public String getUrl() {
		return url;
	}

	public String getAps_alert() {
		return aps_alert;
	}

	/**
	 * @return false when there is nothing to read
	 */
	public boolean fromJson(JSONObject json) {
		if (json == null) {
			return false;
		}
		id = json.optInt("id");
		dataType = JsonOpt.getString(json, "dataType");
		url = JsonOpt.getString(json, "url");
		// When "aps" is missing or not an object, aps_alert is left as it was (null on a new
		// object); fromJson still returns true for any non-null json, even an empty one.
		JSONObject aps = json.optJSONObject("aps");
		if (aps != null) {
			aps_alert = JsonOpt.getString(aps, "alert");
		}
		return true;
	}
}
