/*
 * Mutable fields for a post being published: text, follower, picture and audio ids, and position
 * info.
 */
package com.quaviro.yinyuestage.entity;

/**
 * 发布动态的内容 (uploadNewMsg)
 */
public class UploadMsgInfo {
	public String content;
	public String follower;
	public String picId;
	public String audioId;
	public String mPosInfo;

	/**
	 * 清除已上传的图片
	 */
	public void resetBitmapInfo() {
		picId = null;
	}
}
