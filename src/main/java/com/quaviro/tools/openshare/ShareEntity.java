/*
 * Holds the content of one share and checks it against a platform length limit. checkContent adds
 * up the content and url lengths with Config.getStringLength and compares the sum with
 * OpenShareHelper.WEIBO_MAX_LENGTH only for platform 1. For every other platform value it reports
 * 0, meaning nothing is over.
 */
package com.quaviro.tools.openshare;

import android.content.Context;

/**
 * 一次分享的内容
 */
public class ShareEntity {
	/** 分享对象(动态、视频或活动)的id，统计时使用 */
	private long mMsgId;
	private String mTitle;
	private String mContent;
	/** 分享页地址 */
	private String mUrl;
	/** 缩略图：http开头为网络图片，否则为本地路径 */
	private String mThumbnailPic;
	private String mAudioUrl;
	private String mVideoUrl;
	/** 是否视频分享，只有视频分享计入分享统计 */
	private boolean mIsVideo;
	/** 内容的作者昵称 */
	private String mUser;

	public ShareEntity(long msgId, String title, String content, String url, String thumbnailPic, String audioUrl,
			String videoUrl, boolean isVideo, Context context) {
		mMsgId = msgId;
		mTitle = title;
		mContent = content;
		mUrl = url;
		mThumbnailPic = thumbnailPic;
		mAudioUrl = audioUrl;
		mVideoUrl = videoUrl;
		mIsVideo = isVideo;
	}

	/**
	 * 检查内容是否超过平台字数限制，返回超出的字数，0表示可以分享。
	 * 只有新浪微博(1)有限制：内容加地址按Config.getStringLength计算不超过140，
	 * 例如内容130、地址15时返回5。
	 */
	public int checkContent(int share) {
		int over = 0;
		switch (share) {
		case 1:
			// A null content or url counts as an empty string. The sum is a float, so a fractional
			// excess rounds up through Math.ceil, for example 0.5 over becomes 1.
			float length = Config.getStringLength(mContent == null ? "" : mContent)
					+ Config.getStringLength(mUrl == null ? "" : mUrl);
			if (length > OpenShareHelper.WEIBO_MAX_LENGTH) {
				over = (int) Math.ceil(length - OpenShareHelper.WEIBO_MAX_LENGTH);
			}
			break;
		default:
			break;
		}
		return over;
	}

	public long getMsgId() {
		return mMsgId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getContent() {
		return mContent;
	}

	/**
	 * Lets the text be replaced, for example after checkContent has reported an excess, so the
	 * check can be run again on the new text.
	 */
	public void setContent(String content) {
		mContent = content;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getThumbnailPic() {
		return mThumbnailPic;
	}

	public String getAudioUrl() {
		return mAudioUrl;
	}

	public String getVideoUrl() {
		return mVideoUrl;
	}

	public boolean isVideo() {
		return mIsVideo;
	}

	public void setUser(String user) {
		mUser = user;
	}
}
