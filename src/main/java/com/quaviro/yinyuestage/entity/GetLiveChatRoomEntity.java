/*
 * Holds one chat-room line read from JSON: who sent it, its text, its type and, for gifts, an
 * image and a count.
 */
package com.quaviro.yinyuestage.entity;

import org.json.JSONObject;

/**
 * 直播间的一条弹幕 (聊天或送礼物); type 0 聊天, 1 礼物
 */
public class GetLiveChatRoomEntity {
	private long userId;
	private String userName;
	private String content;
	private int type;
	private String giftImage;
	private int count;

	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		userId = json.optLong("userId");
		userName = JsonOpt.getString(json, "userName");
		content = JsonOpt.getString(json, "content");
		// A missing type or count reads as 0, so an entry without a type is handled as type 0;
		// content and giftImage read as null when absent.
		type = json.optInt("type");
		giftImage = JsonOpt.getString(json, "giftImage");
		count = json.optInt("count");
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public String getGiftImage() {
		return giftImage;
	}

	public int getCount() {
		return count;
	}
}
