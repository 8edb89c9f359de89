package com.quaviro.yinyuestage.acthelper;

import android.content.Context;
import android.graphics.Rect;

import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.entity.UploadMsgInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;

/**
 * 发布动态: keeps the picture, voice and location of a new message; sendNewInfo uploads the
 * picture (7) and the voice (8) first and then posts the message (9). The listener hears the
 * post's result under request code 9, also when an upload before it failed.
 */
public class UploadMsgHelper implements ITaskListener {
	/**
	 * Length in seconds of the recorded voice, 0 when there is none.
	 */
	public static int AUDIO_TIME = 0;

	private Context mContext;
	private ITaskListener mListener;

	private String mPicPath;
	private String mAudioPath;
	private String mLocation;

	private UploadMsgInfo mMsgInfo;
	/** whether the picture / the voice of the message in sending has been uploaded */
	private boolean mPicSent;
	private boolean mAudioSent;

	public UploadMsgHelper(ITaskListener listener, Context context) {
		mListener = listener;
		mContext = context;
	}

	/**
	 * @param path picture file, null to remove the picture
	 * @param rect area of the picture shown by the caller; the whole file is uploaded
	 */
	public void setPicPath(String path, Rect rect) {
		mPicPath = path;
	}

	/**
	 * @param path voice file, null or empty to remove the voice
	 */
	public void setAudioInfo(String path) {
		mAudioPath = path;
		if (Utils.isEmpty(path)) {
			AUDIO_TIME = 0;
		}
	}

	public void setLocationInfo(String location) {
		mLocation = location;
	}

	/**
	 * Whether a picture or a voice is attached.
	 */
	public boolean hasInfo() {
		return !Utils.isEmpty(mPicPath) || !Utils.isEmpty(mAudioPath);
	}

	/**
	 * Uploads only the picture; the listener gets its url under request code 7.
	 */
	public void uploadPic(ITaskListener listener) {
		TaskHelper.uploadFile(mContext, listener, mPicPath, true);
	}

	/**
	 * @param content text of the message
	 * @param forUser id of the player the message is for, may be null
	 */
	public void sendNewInfo(String content, String forUser) {
		mMsgInfo = new UploadMsgInfo();
		mMsgInfo.content = content;
		mMsgInfo.follower = forUser;
		mMsgInfo.mPosInfo = mLocation;
		mPicSent = Utils.isEmpty(mPicPath);
		mAudioSent = Utils.isEmpty(mAudioPath);
		sendNext();
	}

	/**
	 * Starts the next step: the picture, the voice, then the message itself.
	 */
	private void sendNext() {
		// UploadFileTask stores the uploaded picture or voice id in mMsgInfo.
		if (!mPicSent) {
			mPicSent = true;
			TaskHelper.uploadFile(mContext, this, mPicPath, mMsgInfo);
		} else if (!mAudioSent) {
			mAudioSent = true;
			TaskHelper.uploadFile(mContext, this, mAudioPath, mMsgInfo);
		} else {
			TaskHelper.uploadNewMsg(mContext, mListener, mMsgInfo);
		}
	}

	@Override
	public void onTaskFinish(int result, int taskCallBack, Object paramObj) {
		if (taskCallBack != HttpUtils.REQUEST_UPLOAD_PIC && taskCallBack != HttpUtils.REQUEST_UPLOAD_AUDIO) {
			return;
		}
		if (result == 0) {
			sendNext();
		} else if (mListener != null) {
			mListener.onTaskFinish(result, HttpUtils.REQUEST_MESSAGE_POST, paramObj);
		}
	}
}
