/*
 * Parses the reply to a large video upload: a success flag, a message, the uploaded file id and
 * the audit id.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 上传大视频的结果
 */
public class UploadBigVideoResultEntity {
	private boolean success;
	private String message;
	private long uploadFileId;
	private long auditId;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		// Missing keys give false and 0, so an empty object reads as a failed upload with no ids.
		success = json.optBoolean("success");
		message = JsonOpt.getString(json, "message");
		uploadFileId = json.optLong("uploadFileId");
		auditId = json.optLong("auditId");
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public long getUploadFileId() {
		return uploadFileId;
	}

	public long getAuditId() {
		return auditId;
	}
}
