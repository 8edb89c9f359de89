/*
 * Holds the upload target returned by the server: a success flag plus publish, server and token
 * strings read from JSON.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 上传视频的服务器信息 (video/get_upload_info)
 */
public class UpLoadVideoInfoEntity {
	private boolean success;
	private String publish;
	private String server;
	private String token;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// A missing success key reads as false, so an empty reply counts as a failure.
		success = json.optBoolean("success");
		publish = JsonOpt.getString(json, "publish");
		server = JsonOpt.getString(json, "server");
		token = JsonOpt.getString(json, "token");
	}

	public boolean isSuccess() {
		return success;
	}

	public String getPublish() {
		return publish;
	}

	public String getServer() {
		return server;
	}

	public String getToken() {
		return token;
	}
}
