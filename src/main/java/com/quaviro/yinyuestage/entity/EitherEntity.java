/*
 * Reads a success flag and a message from a JSON reply; success stays false when the key is
 * missing.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 通用的操作结果
 */
public class EitherEntity {
	public boolean success;
	public String message;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		success = json.optBoolean("success");
		message = JsonOpt.getString(json, "message");
	}
}
