/*
 * Reads the chat "channel" text from a JSON reply; it is null when the key is missing or JSON
 * null.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 直播聊天频道 (stage/get-channel)
 */
public class LiveChannelEntity {
	private String channel;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		channel = JsonOpt.getString(json, "channel");
	}

	public String getChannel() {
		return channel;
	}
}
