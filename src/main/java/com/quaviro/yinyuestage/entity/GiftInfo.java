/*
 * Holds one gift read from JSON; its two setters allow the image texts to be swapped after
 * parsing, while id, name and price stay as parsed.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 直播礼物 (stage/gifts); headImg/gifImage may be replaced by the local gift pack
 */
public class GiftInfo {
	private long id;
	private String name;
	private double price;
	private String headImg;
	private String gifImage;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optLong("id");
		name = JsonOpt.getString(json, "name");
		// The explicit default makes a missing or non-numeric price read as 0 rather than NaN,
		// which is what optDouble(key) alone returns.
		price = json.optDouble("price", 0);
		headImg = JsonOpt.getString(json, "headImg");
		gifImage = JsonOpt.getString(json, "gifImage");
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getGifImage() {
		return gifImage;
	}

	public void setGifImage(String gifImage) {
		this.gifImage = gifImage;
	}
}
