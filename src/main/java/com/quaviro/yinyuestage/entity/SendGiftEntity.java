/*
 * Plain mutable holder for the four values of a gift-send request: live, artist and gift ids plus
 * a count. It does no parsing and no range checks, so the caller fills every value through the
 * setters.
 */
package com.quaviro.yinyuestage.entity;

/**
 * 送礼物的请求参数
 */
public class SendGiftEntity {
	private long liveId;
	private long artistId;
	private long giftId;
	private int count;

	public long getLiveId() {
		return liveId;
	}

	public void setLiveId(long liveId) {
		this.liveId = liveId;
	}

	public long getArtistId() {
		return artistId;
	}

	public void setArtistId(long artistId) {
		this.artistId = artistId;
	}

	public long getGiftId() {
		return giftId;
	}

	public void setGiftId(long giftId) {
		this.giftId = giftId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
