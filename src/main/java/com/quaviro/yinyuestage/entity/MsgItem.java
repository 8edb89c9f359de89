package com.quaviro.yinyuestage.entity;

import com.quaviro.yinyuestage.database.MsgModel;

import org.json.JSONObject;

/**
 * 动态列表里的一条动态. The JSON of an item has the same form as a dynamic detail
 * (statuses/show), so it is read through DynamicDetailEntity and copied into a MsgModel.
 */
public class MsgItem {
	private MsgModel mMsg;
	private AudioInfo mAudioInfo;
	/** the "from" value the list was requested with */
	private int mType;

	public MsgItem() {
	}

	public MsgItem(JSONObject json, int type) {
		mType = type;
		DynamicDetailEntity entity = new DynamicDetailEntity();
		entity.parseJson(json);
		setMsgModel(entity);
	}

	/**
	 * Fills the message (and its audio, when it has one) from a dynamic detail.
	 */
	public void setMsgModel(DynamicDetailEntity entity) {
		if (entity == null) {
			return;
		}
		MsgModel msg = new MsgModel();
		msg.setMsgId(entity.getId());
		DynamicUserEntity user = entity.getUser();
		if (user != null) {
			msg.setUserId(user.getUid());
			msg.setUserName(user.getNickName());
			msg.setSmallAvatar(user.getSmallAvatar());
			msg.setStager(user.isStager());
		}
		msg.setContent(entity.getText());
		msg.setCreatedAt(parseTime(entity.getCreatedAt()));
		msg.setSource(entity.getSource());
		msg.setVideoId(entity.getVideoId());
		msg.setVideoUrl(entity.getVideoUrl());
		msg.setAudioUrl(entity.getAudioUrl());
		msg.setMiddlePic(entity.getMiddlePic());
		msg.setOriginalPic(entity.getOriginalPic());
		msg.setCommendCount(entity.getCommendCount());
		msg.setCommentsCount(entity.getCommentsCount());
		msg.setShareCount(entity.getShareCount());
		msg.setCommended(entity.isCommended());
		mMsg = msg;

		mAudioInfo = null;
		if (entity.getAudioUrl() != null && entity.getAudioUrl().length() > 0) {
			mAudioInfo = new AudioInfo();
			mAudioInfo.setAudioUrl(entity.getAudioUrl());
			mAudioInfo.setAudioLength(entity.getAudioDuration());
			mAudioInfo.setRelatedId(entity.getId());
		}
	}

	/**
	 * createdAt is a time in ms written as text; anything else reads as 0.
	 */
	private static long parseTime(String time) {
		if (time == null) {
			return 0;
		}
		try {
			return Long.parseLong(time.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public MsgModel getMsg() {
		return mMsg;
	}

	public AudioInfo getAudioInfo() {
		return mAudioInfo;
	}

	public int getType() {
		return mType;
	}

	/**
	 * Same message id means the same message (used to drop duplicates from lists).
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MsgItem)) {
			return false;
		}
		MsgModel other = ((MsgItem) o).mMsg;
		if (mMsg == null || other == null) {
			return mMsg == other;
		}
		return mMsg.getMsgId() == other.getMsgId();
	}

	@Override
	public int hashCode() {
		long id = mMsg != null ? mMsg.getMsgId() : 0;
		return (int) (id ^ (id >>> 32));
	}
}
