/*
 * Carries a version check result: newVersion, message, enforce and url come from JSON, while
 * currentVersion is set only through its setter.
 */
package com.quaviro.yinyuestage.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 版本更新信息 (common/app_version); currentVersion is the installed version, set by the caller
 */
public class UpdateInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String currentVersion;
	private String newVersion;
	/**
	 * Starts as an empty string, and parseJson reads it with optString, so it stays non-null after
	 * a parse, unlike the other text fields.
	 */
	private String message = "";
	private boolean enforce;
	private String url;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// parseJson never touches currentVersion, so a value set before the parse survives it.
		newVersion = JsonOpt.getString(json, "newVersion");
		message = json.optString("message");
		enforce = json.optBoolean("enforce");
		url = JsonOpt.getString(json, "url");
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public String getMessage() {
		return message;
	}

	public boolean isEnforce() {
		return enforce;
	}

	public String getUrl() {
		return url;
	}
}
