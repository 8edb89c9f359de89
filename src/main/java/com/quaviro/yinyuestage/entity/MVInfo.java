/*
 * Holds only the address of a video to play, set and read through its accessors.
 */
package com.quaviro.yinyuestage.entity;

/**
 * 播放器要播放的视频
 */
public class MVInfo {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
