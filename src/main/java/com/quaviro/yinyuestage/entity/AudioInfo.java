/*
 * Holds a voice clip's url, its length and the id of the item it belongs to, set and read through
 * plain accessors.
 */
package com.quaviro.yinyuestage.entity;

/**
 * 动态里的语音
 */
public class AudioInfo {
	private String audioUrl;
	private int audioLength;
	/**
	 * MsgItem sets this to the id of the dynamic that carries the audio.
	 */
	private long relatedId;

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public int getAudioLength() {
		return audioLength;
	}

	public void setAudioLength(int audioLength) {
		this.audioLength = audioLength;
	}

	public long getRelatedId() {
		return relatedId;
	}

	public void setRelatedId(long relatedId) {
		this.relatedId = relatedId;
	}
}
