/*
 * Holds one entry of a gift pack read from JSON: an id that reads 0 when missing, plus image and
 * gif texts that read null when absent.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 本地礼物包里的一项 (stage/gift-pack "imageData")
 */
public class GiftPackInfo {
	private long id;
	private String image;
	private String gif;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optLong("id");
		image = JsonOpt.getString(json, "image");
		gif = JsonOpt.getString(json, "gif");
	}

	public long getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getGif() {
		return gif;
	}
}
