/*
 * Holds an error code and a display message read from a JSON reply, with setters to change either
 * one afterwards.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 服务器返回的错误 (error_code / display_message); both read as "" when absent
 */
public class ErrorInfo {
	private String error_code = "";
	private String display_message = "";

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// This uses optString directly instead of JsonOpt.getString, so a missing key gives ""
		// rather than null; a null json keeps the "" defaults.
		error_code = json.optString("error_code");
		display_message = json.optString("display_message");
	}

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public String getDisplay_message() {
		return display_message;
	}

	public void setDisplay_message(String display_message) {
		this.display_message = display_message;
	}
}
