/*
 * Reads the single text value "s" from a JSON reply; s stays null when the key is missing or JSON
 * null.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 评论用的加密串 (video/comment/statistics)
 */
public class GetEncryEntity {
	public String s;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		s = JsonOpt.getString(json, "s");
	}
}
