/*
 * Screen for composing a short post of up to 140 counted characters, with an optional picture, an
 * optional recorded audio clip and, for non-stager users, a chosen stager to address, then sending
 * it through UploadMsgHelper. The embedded UploadMsgFragment reports a picture, a recording, a
 * location and the remaining-count view back through the listener callbacks. The activity
 * rearranges its two preview slots and passes each path to the helper. The mInUploading flag is
 * set when sending starts and cleared in processTaskFinish when the post request returns. Leaving
 * with content asks for confirmation, then discards the thumbnail and the recording file.
 */
package com.quaviro.stage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.fragment.FragmentHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.UploadMsgHelper;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.dialog.BaseDialog;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;
import com.quaviro.yinyuestage.entity.FriendEntity;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.multimedia.MyAudioControl;
import com.quaviro.yinyuestage.multimedia.UploadMsgFragment;

public class UploadMsgActivity extends BaseFragmentActivity implements UploadMsgFragment.UploadMsgListener,
		MyAudioControl.AudioListener {
	/**
	 * Request code for FollowStagerActivity; onActivityResult only acts on results carrying this
	 * code.
	 */
	public static final int FOLLOW_TYPE = 0x01;
	/**
	 * Limit on the count from Utils.getTextNum, which is rounded up before every comparison.
	 */
	private static final int MAX_SIZE = 140;

	private EditText mContentView;
	private ImageView mAudioView;
	private ImageView mAudioPlayView;//播放按钮
	private ImageView mPicView;
	private TextView mSizeView;
	private TextView mPlayTimeView;

	private int mAudioLength;
	private String mAudioPath;
	private String mPicPath;
	/**
	 * Float because the count may be fractional; Math.ceil turns it into whole characters before
	 * it is subtracted from MAX_SIZE.
	 */
	private float mCharNum = 0;
	private UploadMsgHelper mTaskHelper;
	private UploadMsgFragment mMultimediaFragment;
	private static Bitmap mThumbBitmap;
	private ShareAlertDialog mAlertDialog;
	/**
	 * Blocks a second send while a post request is in flight.
	 */
	private boolean mInUploading = false;
	/**
	 * Decides which slot holds the picture: with no audio the picture sits in the rl_audio slot
	 * (mAudioView), and with audio shown it moves to rl_photo (mPicView).
	 */
	private boolean isAudioShow;
	private boolean isPicShow;
	private boolean isStager = false;
	private MyAudioControl mAudioPlayer;//播放录音的对象
	/**
	 * Id of the stager picked in FollowStagerActivity, passed to sendNewInfo; it stays null when
	 * none was picked.
	 */
	private String mForUserStr;

	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_upload_msg);
		// init must run first, because the listeners below and the restore code use mContentView
		// and mTaskHelper, which init creates.
		init();
		click();
		mContentView.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Recounted after every edit, so the counter always reflects the whole text.
				mCharNum = Utils.getTextNum(s);
				setRemainChar();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				mCharNum = 0;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});

		mContentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the text field closes the recording panel; returning false lets the
				// EditText still take focus and place the cursor.
				mMultimediaFragment.hideRecordView();
				return false;
			}
		});
		// Only the paths and the audio length are restored, and they are handed back to the helper
		// (the picture with a null rect). The preview views and isPicShow are not rebuilt here.
		if (savedInstanceState != null) {
			isAudioShow = savedInstanceState.getBoolean("audio_show");
			mAudioLength = savedInstanceState.getInt("audio_length");
			mAudioPath = savedInstanceState.getString("audio_path");

			if (!Utils.isEmpty(mAudioPath)) {
				mTaskHelper.setAudioInfo(mAudioPath);
			}

			mPicPath = savedInstanceState.getString("pic_path");
			if (!Utils.isEmpty(mPicPath)) {
				mTaskHelper.setPicPath(mPicPath, null);
			}
		}

	}

	private void init() {

		ViewUtils.setImageResource((ImageView) findViewById(R.id.iv_title_left),R.drawable.title_close_btn_selector);
		ViewUtils.setTextView(findViewById(R.id.tv_title_left), getString(R.string.cancel_btn));
		ViewUtils.setTextView(findViewById(R.id.tv_title_right), getString(R.string.send_btn));
		ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.upload_title));
		ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.GONE);
		ViewUtils.setViewState(findViewById(R.id.iv_title_left), View.GONE);

		mContentView = (EditText) findViewById(R.id.et_info_content);
		mAudioView = (ImageView) findViewById(R.id.iv_audio);
		mAudioPlayView = (ImageView) findViewById(R.id.iv_play);

		mPicView = (ImageView) findViewById(R.id.iv_photo_thumb);
		mPlayTimeView = (TextView) findViewById(R.id.tv_time);

		mTaskHelper = new UploadMsgHelper(mListener, this);

		UserInfo info = UserDataController.getInstance().getSelfInfo();
		if (info != null) {
			// The stager flag controls whether the follow row is shown, is passed to the fragment
			// and picks the tab opened by gotoMsgList.
			isStager = ViewUtils.parseBool(info.getStager());
		}
		// The follow row is shown when the user is not a stager or when no self info is available.
		if (info == null || !isStager) {
			ViewUtils.setViewState(findViewById(R.id.ll_follow), View.VISIBLE);
			ViewUtils.setClickListener(findViewById(R.id.ll_follow), this);
		} else {
			ViewUtils.setViewState(findViewById(R.id.ll_follow), View.GONE);
		}

		mMultimediaFragment = new UploadMsgFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("image_type", 5);
		bundle.putBoolean("stager_type", isStager);

		mMultimediaFragment.setArguments(bundle);
		FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mMultimediaFragment, true);
	}

	private void click() {
		ViewUtils.setClickListener(findViewById(R.id.tv_title_left), this);
		ViewUtils.setClickListener(findViewById(R.id.tv_title_right), this);

		ViewUtils.setClickListener(findViewById(R.id.tv_addr), this);

		ViewUtils.setClickListener(findViewById(R.id.iv_add_audio), this);
		ViewUtils.setClickListener(findViewById(R.id.iv_add_capture), this);

		ViewUtils.setClickListener(findViewById(R.id.iv_add_gallery), this);

		ViewUtils.setClickListener(findViewById(R.id.iv_audio_delete), this);
		ViewUtils.setClickListener(findViewById(R.id.iv_photo_delete), this);
		ViewUtils.setClickListener(findViewById(R.id.iv_play), this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_follow:
			Intent intent = new Intent(this, FollowStagerActivity.class);
			startActivityForResult(intent, FOLLOW_TYPE);
			break;

		case R.id.iv_play:
			playAudio();
			break;

		case R.id.iv_audio_delete:
			// The delete icon sits in the rl_audio slot. With no audio shown, that slot holds the
			// picture, so the picture is removed; otherwise the recording is removed.
			if (!isAudioShow) {
				setCaptureResult(true, null, null, null);
			} else {
				setRecordResult(true, null, 0);
			}
			break;

		case R.id.iv_photo_delete:
			setCaptureResult(true, null, null, null);
			break;

		case R.id.tv_title_left:
			onExit();
			break;
		case R.id.tv_title_right:
			uploadMessage();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		// Hides the thumbnail when state is saved; onRestart shows it again if the activity
		// survives.
		ViewUtils.setViewState(mPicView, View.GONE);

		outState.putString("audio_path", mAudioPath);
		outState.putInt("audio_length", mAudioLength);
		outState.putBoolean("audio_show", isAudioShow);
		outState.putString("pic_path", mPicPath);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The activity was kept, so the thumbnail hidden in onSaveInstanceState is shown again.
		ViewUtils.setViewState(mPicView, View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A follow result without data, or without a nickname, leaves the current choice
		// unchanged.
		if (resultCode == RESULT_OK && requestCode == FOLLOW_TYPE) {
			if (data != null) {
				FriendEntity friend = (FriendEntity) data.getSerializableExtra("follow");
				if (friend != null && !Utils.isEmpty(friend.getNickName())) {
					ViewUtils.setTextView(findViewById(R.id.tv_name), friend.getNickName());
					mForUserStr = "" + friend.getId();
				}
			}

		}
	}

	/**
	 * 设置剩余字数
	 */
	private void setRemainChar() {
		// Example: a count of 131.5 becomes 132, so diff is 8 and the counter is shown; a count of
		// 141 gives -1.
		int diff = MAX_SIZE - (int) Math.ceil(mCharNum);
		if (diff <= 10) {
			ViewUtils.setViewState(mSizeView, View.VISIBLE);
			ViewUtils.setTextView(mSizeView, diff + "");
			mSizeView.setTextColor(getResources().getColor(R.color.upload_size_color));
		} else if (diff > 10) {
			ViewUtils.setViewState(mSizeView, View.INVISIBLE);
		}

		// A negative value means the text is over the limit; red overrides the color set just
		// above.
		if (diff < 0) {
			mSizeView.setTextColor(getResources().getColor(R.color.red));
		}
	}

	private void uploadMessage() {
		String info = mContentView.getText().toString();
		if (Utils.isEmpty(info)) {
			StageApp.getMyApplication().showWarnToast(R.string.upload_msg_none);
		} else if (mInUploading) {
			StageApp.getMyApplication().showWarnToast(getString(R.string.wait_upload));
		} else {

			// Same calculation as setRemainChar. Exactly 140 counted characters gives 0 and is
			// still allowed.
			int diff = MAX_SIZE - (int) Math.ceil(mCharNum);
			if (diff >= 0) {
				mLoadingDialog.showDialog(getString(R.string.wait_upload));
				// Set before the request starts; processTaskFinish clears it on success and on
				// failure.
				mInUploading = true;
				mTaskHelper.sendNewInfo(info,mForUserStr);
				MobclickAgent.onEvent(this, "publish_moment", "发布动态");
			} else {
				StageApp.getMyApplication().showWarnToast(getString(R.string.upload_text_much));
			}

		}
	}

	private void onExit() {
		String content = mContentView.getText().toString();
		// Finishes at once only when the text is empty and the helper reports no attached info;
		// otherwise the user is asked to confirm.
		if (Utils.isEmpty(content) && !mTaskHelper.hasInfo()) {
			StageApp.getMyApplication().ctrlInputSoft(mContentView, false);
			finish();

		} else {
			// Any dialog still open is dismissed first, so only one confirmation exists at a time.
			if (mAlertDialog != null) {
				mAlertDialog.dismiss();
				mAlertDialog = null;
			}
			String alert = getResources().getString(R.string.upload_cancel);

			mAlertDialog = new ShareAlertDialog(this, new BaseDialog.MyDialogListener() {

				@Override
				public boolean onResult(boolean text) {
					if (text) {
						// Only a positive answer discards the draft; otherwise the screen stays
						// open.
						processFinish();
					}
					return true;
				}

			}, 4, alert);

			mAlertDialog.show();
		}
	}

	/**
	 * Discards the draft: hides the keyboard, recycles the thumbnail, deletes the recording file
	 * and clears both paths in the helper before finishing.
	 */
	private void processFinish() {
		StageApp.getMyApplication().ctrlInputSoft(mContentView, false);
		recyle();
		deleteAudio();
		mTaskHelper.setPicPath(null, null);
		mTaskHelper.setAudioInfo("");
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is routed through onExit, so it gets the same confirmation as the cancel button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onExit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setRemainSizeResult(TextView tv) {
		// The fragment supplies the remaining-count view; setRemainChar writes to whatever view
		// was stored here.
		mSizeView = tv;

	}

	@Override
	public void onError(String errorCode) {
		StageApp.getMyApplication().showWarnToast(errorCode);
	}

	@Override
	public void setCaptureResult(boolean flag, String absolutePath, Bitmap thumbBitmap, Rect rect) {
		// mThumbBitmap is static, so it outlives this activity. The previous thumbnail is recycled
		// when the picture is removed and before a valid new one is stored.
		if (flag) { // no pictures

			// In the delete branch, only the slot currently holding the picture is hidden:
			// rl_audio when no audio is shown, otherwise rl_photo.
			if (!isAudioShow) {
				ViewUtils.setViewState(findViewById(R.id.rl_audio), View.GONE);
			} else {
				ViewUtils.setViewState(findViewById(R.id.rl_photo), View.GONE);
			}

			mAudioView.setImageBitmap(null);
			recyle();
			mTaskHelper.setPicPath(null, null);
			mPicPath = null;
			isPicShow = false;
		} else {
			LogUtil.i("pic path :" + absolutePath);
			LogUtil.i("pic thumb :" + thumbBitmap);
			// An incomplete result is ignored and the current picture is kept.
			if (Utils.isEmpty(absolutePath) || thumbBitmap == null) {
				return;
			}
			recyle();
			mThumbBitmap = thumbBitmap;
			mPicPath = absolutePath;

			// With no audio, the picture takes the rl_audio slot with the play controls hidden.
			// With audio, it goes to rl_photo and showAudio redraws the audio slot.
			if (!isAudioShow) {
				ViewUtils.setViewState(findViewById(R.id.rl_audio), View.VISIBLE);
				ViewUtils.setViewState(findViewById(R.id.ll_paly_audio), View.GONE);
				mAudioView.setImageBitmap(thumbBitmap);
			} else {
				ViewUtils.setViewState(findViewById(R.id.rl_photo), View.VISIBLE);
				mPicView.setImageBitmap(mThumbBitmap);
				showAudio(mAudioLength);
			}
			isPicShow = true;
			// The rect from the fragment is passed on with the path.
			mTaskHelper.setPicPath(absolutePath, rect);
		}
	}

	/**
	 * Recycles only a live bitmap and then clears the static field. An already recycled bitmap is
	 * left in the field.
	 */
	private void recyle() {
		if (mThumbBitmap != null && !mThumbBitmap.isRecycled()) {
			mThumbBitmap.recycle();
			mThumbBitmap = null;
		}
	}

	/**
	 * Deletes the file and resets the length but keeps mAudioPath; callers clear or replace it.
	 */
	private void deleteAudio() {
		if (!Utils.isEmpty(mAudioPath)) {
			ViewUtils.delFile(mAudioPath);
		}
		mAudioLength = 0;
	}

	@Override
	public void setRecordResult(boolean flag, String audioPath, int length) {

		LogUtil.i("setRecordResult" + audioPath + "," + length);
		// The file at the current mAudioPath is deleted in the delete branch and before a valid
		// replacement is stored, and the length is reset to 0.
		if (flag) {// delete
			deleteAudio();
			mAudioPath = null;
			isAudioShow = false;
			// When a picture exists, it moves back into the rl_audio slot and rl_photo is hidden.
			if (isPicShow) {
				ViewUtils.setViewState(findViewById(R.id.rl_audio), View.VISIBLE);
				ViewUtils.setViewState(findViewById(R.id.ll_paly_audio), View.GONE);
				ViewUtils.setViewState(findViewById(R.id.rl_photo), View.GONE);
				mAudioView.setImageBitmap(mThumbBitmap);
			} else {
				ViewUtils.setViewState(findViewById(R.id.rl_audio), View.GONE);
			}
			mTaskHelper.setAudioInfo(null);
		} else { // audio
			// A recording with no path or a length of 0 is ignored, and the current recording
			// stays.
			if (Utils.isEmpty(audioPath) || length == 0) {
				return;
			}
			deleteAudio();
			mAudioPath = audioPath;
			mAudioLength = length;
			mTaskHelper.setAudioInfo(audioPath);

			// The audio now occupies rl_audio, so an existing picture is shown in rl_photo.
			if (isPicShow) {
				ViewUtils.setViewState(findViewById(R.id.rl_photo), View.VISIBLE);
				mPicView.setImageBitmap(mThumbBitmap);
			} else {
				ViewUtils.setViewState(findViewById(R.id.rl_photo), View.GONE);
			}

			showAudio(length);

		}

	}

	/**
	 * Turns the rl_audio slot into the audio preview. Example: a length of 12 shows as 12".
	 */
	private void showAudio(int length) {

		ViewUtils.setViewState(findViewById(R.id.rl_audio), View.VISIBLE);
		ViewUtils.setViewState(findViewById(R.id.ll_paly_audio), View.VISIBLE);
		mAudioView.setImageBitmap(null);
		ViewUtils.setBackgroud(mAudioView, R.drawable.upload_media_bg);
		ViewUtils.setBackgroud(mAudioPlayView, R.drawable.upload_play_audio_btn_selector); //初始化为播放状态
		ViewUtils.setTextView(mPlayTimeView, length + "\"");
		isAudioShow = true;
	}

	@Override
	public void ctrlInputSoft(boolean isShow) {
		StageApp.getMyApplication().ctrlInputSoft(mContentView, isShow);
	}

	@Override
	public void setLocation(String location) {
		mTaskHelper.setLocationInfo(location);
	}

	@Override
	public void onMediaStartPlay() {
	}

	@Override
	public void onMediaPausePaly(boolean manual) {
	}

	/**
	 * Stops the once-per-second timer and resets the button to its play image.
	 */
	@Override
	public void onMediaFinish() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mUpdateTimer);
		}
		ViewUtils.setBackgroud(mAudioPlayView, R.drawable.upload_play_audio_btn_selector);
	}

	private Runnable mUpdateTimer = new Runnable() {
		@Override
		public void run() {
			// Position is in milliseconds, so 5300 shows 5". The runnable reposts itself each
			// second until onMediaFinish removes it.
			int len = mAudioPlayer.getCurrentPosition() / 1000;
			ViewUtils.setTextView(mPlayTimeView, len + "\"");
			mHandler.postDelayed(mUpdateTimer, 1000);
		}

	};

	/**
	 * 执行播放录音
	 */
	private void playAudio() {
		// Created lazily on the first play tap, with this activity as its listener.
		if(mAudioPlayer == null){
			mAudioPlayer = new MyAudioControl(this);
		}
		if (!Utils.isEmpty(mAudioPath)) {
			// A tap toggles playback: it stops a clip that is playing, or else prepares and starts
			// the current recording.
			if (mAudioPlayer.isInPlay()) { //正在播放,点击后停止播放
				mAudioPlayer.doStop();
				mAudioPlayView.setBackgroundResource(R.drawable.upload_play_audio_btn_selector);
			} else if (mAudioPlayer.prepare(mAudioPath) && mHandler != null) {
				mHandler.postDelayed(mUpdateTimer, 100);
				mAudioPlayView.setBackgroundResource(R.drawable.upload_stop_audio_btn_selector); 
			}
		}
	}

	@Override
	protected void processTaskFinish(int what, int taskId, Object object) {
		// Only the post request is handled here; other task ids do nothing.
		if (taskId == HttpUtils.REQUEST_MESSAGE_POST) {
			// A value of 0 means success: the user goes to the message list, and the thumbnail and
			// recording file are discarded.
			if (what == 0) {
				gotoMsgList();
				StageApp.getMyApplication().showOkToast(R.string.upload_success);
				recyle();
				deleteAudio();
			} else {
				StageApp.getMyApplication().showErrorToast(object);
			}
			// Reset on both outcomes, so a failed post can be sent again.
			mInUploading = false;
			mLoadingDialog.dismiss();
			StageApp.getMyApplication().ctrlInputSoft(mContentView, false);
		}
	}
	
	private void gotoMsgList(){
		Intent intent = new Intent(UploadMsgActivity.this, HomeActivity.class);
		// Stagers open HomeActivity with the player_type message tab, and other users with
		// fans_type.
		if(isStager){
			intent.putExtra("message_activity", "player_type");
		}else{
			intent.putExtra("message_activity", "fans_type");
		}
		startActivity(intent);
		finish();
	}

}
