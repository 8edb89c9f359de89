/*
 * One key/value pair of a contestant's profile read from JSON. It is Serializable so that a
 * UserInfo holding a list of them can be serialized.
 */
package com.quaviro.yinyuestage.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 选手资料里的一项 (key/value)
 */
public class UserInfoItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		key = JsonOpt.getString(json, "key");
		value = JsonOpt.getString(json, "value");
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
