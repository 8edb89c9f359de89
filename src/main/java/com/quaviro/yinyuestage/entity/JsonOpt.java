package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * Reads optional text values for the entities' parseJson methods: a missing key or a JSON null
 * gives null (optString alone would give "" or "null"), so callers can test the fields for null.
 */
final class JsonOpt {

	private JsonOpt() {
	}

	static String getString(JSONObject json, String key) {
		if (json == null || json.isNull(key)) {
			return null;
		}
		return json.optString(key);
	}
}
