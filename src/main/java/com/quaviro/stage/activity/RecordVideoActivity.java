/*
 * Records a short clip while the start button is held: each camera preview frame goes to a native
 * H.264 encoder, and microphone audio goes to an AAC file through MediaRecorder. When the finger
 * lifts or the time limit passes, a clip below the minimum length is cancelled; otherwise it is
 * stopped and a compile-progress overlay is shown. A broadcast sent when encoding finishes makes
 * the receiver mux the audio and H.264 files into an MP4, which is then loaded, paused, into the
 * same video view for preview. One main-thread Handler runs start, stop, a per-second timer and
 * two self-repeating progress polls, while isCanClose, isRecording and isStopRecording together
 * tell idle camera, recording, compiling and preview apart. The user may instead pick a device
 * video, which is previewed and, if under the size limit, handed to the upload screen.
 */
package com.quaviro.stage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.view.ProgressView;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.utils.MVCompositeJni;
import com.quaviro.utils.X264Jni;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.record.CameraMVPlayer;
import com.quaviro.yinyuestage.record.RecordHelper;
import com.quaviro.yinyuestage.utils.SaveUtils;
import com.quaviro.yinyuestage.utils.UtilsHelper;
import com.quaviro.yinyuestage.view.MyVideoView;

import java.io.File;
import java.io.IOException;

/**
 * Every listener this screen registers points back at this one instance, so camera, touch,
 * playback and helper callbacks all read and change the same fields.
 */
public class RecordVideoActivity extends BaseActivity implements CameraMVPlayer.CamearListener, View.OnTouchListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, RecordHelper.VideoLocalListener,
		MediaPlayer.OnErrorListener {
	// 前置摄像头标记
	private boolean isFront = false;
	// 是否在录制
	private boolean isRecording = false;
	/**
	 * Set as soon as a stop begins, so onCameraCallBack stops feeding frames while isRecording is
	 * still true; on a kept clip isRecording stays true until EncodeReceiver clears it.
	 */
	private boolean isStopRecording = false;
	// 关闭标记
	private boolean isCanClose = false;
	/**
	 * Set when a picked video is shown.
	 */
	private boolean isFromSel = false;
	/**
	 * Intermediate audio output of initRecord; muxed with mH264Path into mVideoPath by
	 * EncodeReceiver.
	 */
	private String mAudiopath = null;
	private String mH264Path = null;
	private String mVideoPath = null;
	/**
	 * Path of a video picked from the device; cleared by every deletePath call.
	 */
	private String mSelVideoPath = null;
	/**
	 * Upper limit in ms; with 20000 the RECORD_TIME branch computes maxIndex 20 and stops on the
	 * 21st tick.
	 */
	private int recordingTime = 20 * 1000;
	/**
	 * A clip is kept only if recorTimeIndex has reached 6000 / 1000 = 6 ticks when it stops.
	 */
	private int recordingMinimumTime = 6 * 1000;
	/**
	 * Seconds counted by RECORD_TIME since operateStart reset it to 0.
	 */
	private int recorTimeIndex = 0;
	private RelativeLayout layout;
	private MediaRecorder mMediaRecorder;
	/** 照灯 */
	private ImageButton mLightBtn;
	/** 切换摄像头 */
	private ImageButton mChangeCamera;
	/** 开始 */
	private ImageButton mStartBtn;
	/** 关闭 */
	private ImageButton mCloseBtn;
	/** 选择视频 */
	private ImageButton mSelectBtn;
	/** 录制进度 */
	private ProgressView mProgress;
	/** 播放开始的进度 */
	private ProgressBar mProgressBar;
	private RelativeLayout mControlLayout;
	/**
	 * Message codes for mRecordHandler; only their distinctness matters.
	 */
	private static final int RECORD_START = 0x0065;
	private static final int RECORD_END = 0x0066;
	private static final int RECORD_TIME = 0x0067;
	private static final int SHOW_PROGRESS = 0x0068;
	private static final int SHOW_COMPILE_PROGRESS = 0x006e;
	private CameraMVPlayer cameraPlayer;
	private MyVideoView mSurfaceView;
	private MediaController mMediaController;
	private RecordHelper mHelper;
	/**
	 * Count of frames handed to the encoder, used as the compile-progress denominator;
	 * EncodeReceiver sets it to 0 to mark composition done.
	 */
	private long mVideoFrame = 0;
	// 编译视频对话框
	private RelativeLayout mCompileLayout;
	private ProgressBar mCompileProgress;
	/**
	 * 10 * 1024 * 1024 = 10485760 bytes, the largest picked file gotoUpload will forward.
	 */
	public static final int MAX_SIZE = 10 * 1024 * 1024;
	private EncodeReceiver mEncodeReceiver;
	/**
	 * Set when the timer stopped recording on its own, so the next finger-up is swallowed instead
	 * of sending a second RECORD_END.
	 */
	private boolean hasRecordTimeArrived = false;
	private RelativeLayout mBottomView;

	/**
	 * Paired with the unregister in onDestroy.
	 */
	private void regEncodeReceiver() {
		mEncodeReceiver = new EncodeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BaseFragmentActivity.ENCODE_ACTION);
		registerReceiver(mEncodeReceiver, intentFilter);
	}

	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_record_video);
		layout = (RelativeLayout) findViewById(R.id.rl_layout);
		mBottomView = (RelativeLayout) findViewById(R.id.act_videorecord_rl_bottom);
		cameraPlayer = new CameraMVPlayer(this, this);
		mControlLayout = (RelativeLayout) findViewById(R.id.act_videorecord_rl_title);

		mLightBtn = (ImageButton) findViewById(R.id.act_videorecord_ib_light);
		mChangeCamera = (ImageButton) findViewById(R.id.act_videorecord_ib_flip);
		mStartBtn = (ImageButton) findViewById(R.id.act_videorecord_ib_start);
		mCloseBtn = (ImageButton) findViewById(R.id.act_videorecord_ib_close);
		mSelectBtn = (ImageButton) findViewById(R.id.act_videorecord_ib_select);

		mProgress = (ProgressView) findViewById(R.id.act_videorecord_pv);
		mProgressBar = (ProgressBar) findViewById(R.id.act_progress);

		// The progress view is told the 20000 ms limit so its bar matches the timer.
		mProgress.setTotalTime(this, recordingTime);
		isCanClose = true;
		mHelper = new RecordHelper(this);
		// With no front camera the back one is used; with no back camera isFront ends true; in
		// either case the flip button is hidden.
		if (!cameraPlayer.checkCameraFront()) {
			isFront = false;
			ViewUtils.setViewState(mChangeCamera, View.INVISIBLE);
		}
		if (!cameraPlayer.checkCameraBack()) {
			isFront = true;
			ViewUtils.setViewState(mChangeCamera, View.INVISIBLE);
		}
		// Old files are cleared and fresh paths made before any recording can start.
		initPath();
		regEncodeReceiver();
		setOnClick();
	}

	private void initPath() {
		// Every file in the video folder is deleted first, so leftovers from earlier sessions go
		// before the new names are made.
		UtilsHelper.delAllFile(SaveUtils.getVideoFilePath());
		mVideoPath = SaveUtils.createVideoPath(4, ".mp4");
		mH264Path = SaveUtils.createVideoPath(4, ".h264");
		mAudiopath = SaveUtils.createVideoPath(4, ".aac");
	}

	/**
	 * With isDelAll false the muxed MP4 survives, as gotoUpload needs before passing it on; the
	 * intermediates and the picked path are always cleared.
	 */
	private void deletePath(boolean isDelAll) {
		if (isDelAll) {
			SaveUtils.deleteFile(mVideoPath);
		}
		SaveUtils.deleteFile(mH264Path);
		SaveUtils.deleteFile(mAudiopath);
		mSelVideoPath = null;
	}

	private void setOnClick() {
		mLightBtn.setOnClickListener(this);
		mChangeCamera.setOnClickListener(this);
		// The start button takes touches for hold-to-record and clicks for play or pause of a
		// preview.
		mStartBtn.setOnTouchListener(this);
		mStartBtn.setOnClickListener(this);
		mCloseBtn.setOnClickListener(this);
		mSelectBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Toggles the torch and swaps the button image to match.
		case R.id.act_videorecord_ib_light:
			if (cameraPlayer.isFlashOn()) {
				cameraPlayer.setFlashModeOff();
				ViewUtils.setBackgroud(mLightBtn, R.drawable.video_light);
			} else {
				cameraPlayer.setFlashModeTorch();
				ViewUtils.setBackgroud(mLightBtn, R.drawable.video_light_p);
			}
			break;
		// The light button is hidden on the front camera; play(isFront) restarts the preview on
		// the chosen camera.
		case R.id.act_videorecord_ib_flip:
			if (isFront) {
				isFront = false;
				ViewUtils.setViewState(mLightBtn, View.VISIBLE);
			} else {
				isFront = true;
				ViewUtils.setViewState(mLightBtn, View.INVISIBLE);
			}
			cameraPlayer.play(isFront);
			break;
		case R.id.act_videorecord_ib_close:
			LogUtil.e("=====close1======" + isCanClose + " ," + isRecording);
			// Temporary files are deleted in every state, before the state checks below.
			deletePath(true);
			// In the idle camera state close leaves the screen; in preview it discards the clip
			// and returns to the camera; while recording nothing else happens.
			if (isCanClose && !isRecording) {
				ctrlStartView(true);
				finish();
			} else if (!isCanClose && !isRecording) {
				if (stopPlayVideo()) {
					mStartBtn.setBackgroundResource(R.drawable.video_record_play);
				}
				mRecordHandler.removeMessages(SHOW_PROGRESS);
				ctrlContrlView(true);
				ViewUtils.setBackgroud(mLightBtn, R.drawable.video_light);
				ctrlProgressView(false);
	
				release();
				ctrlStartView(true);
				cameraPlayer.stop();
				// The stopped player is replaced by a new one with this activity as listener.
				cameraPlayer=new CameraMVPlayer(this, this);

			}
			break;
		case R.id.act_videorecord_ib_start:

			LogUtil.e("isCanClose :" + isCanClose + ",isRecording" + isRecording);
			if (mSurfaceView != null) {
				LogUtil.e("============getCurrentPosition() :" + mSurfaceView.getCurrentPosition() + ",getDuration" + mSurfaceView.getDuration());
			}
			// Acts only in preview, when a clip exists and nothing is recording.
			if (!isCanClose && !isRecording && mSurfaceView != null) {
				ctrlContrlView(false);
				ctrlProgressView(true);
				// Playing means pause, and isStop records that the user paused so the next tap
				// resumes instead of reloading.
				if (mSurfaceView.isPlaying()) {
					isStop = true;
					mSurfaceView.pause();
					mStartBtn.setBackgroundResource(R.drawable.video_record_play);
				} else if (mSurfaceView.getCurrentPosition() >= 0 && mSurfaceView.getCurrentPosition() < mSurfaceView.getDuration() && !Utils.isEmpty(mVideoPath) && !isStop) {
					LogUtil.e("============getCurrentPosition() :" + mSurfaceView.getCurrentPosition() + ",getDuration" + mSurfaceView.getDuration());
					isStop = false;
					mSurfaceView.stopPlayback();
					initPlayer(mVideoPath, true);
				} else if (mSurfaceView.getCurrentPosition() >= 0 && mSurfaceView.getCurrentPosition() < mSurfaceView.getDuration()) {
					LogUtil.e("============getCurrentPosition() :" + mSurfaceView.getCurrentPosition() + ",getDuration" + mSurfaceView.getDuration());
					mSurfaceView.start();
					// Any pending poll is removed before a new one is sent, so only one
					// SHOW_PROGRESS loop runs.
					mRecordHandler.removeMessages(SHOW_PROGRESS);
					mRecordHandler.sendEmptyMessage(SHOW_PROGRESS);
					mStartBtn.setBackgroundResource(R.drawable.video_record_pause);
				} else {
					initPlayer(mVideoPath, true);
				}
			}
			break;
		case R.id.act_videorecord_ib_select:
			if (mSurfaceView.isPlaying()) {
				LogUtil.e("======pause========");
				mSurfaceView.pause();
			}
			if (stopPlayVideo()) {
				LogUtil.e("============33333333333=============");
				mStartBtn.setBackgroundResource(R.drawable.video_record_play);
			}
			mRecordHandler.removeMessages(SHOW_PROGRESS);
			// In preview select acts as send; in the idle state it opens the system picker for any
			// video type with request code 1, handled in onActivityResult.
			if (!isCanClose) {
				gotoUpload();
			} else {
				MobclickAgent.onEvent(RecordVideoActivity.this, "select_video", "选择视频");
				Intent intent = new Intent();
				intent.setType("video/*");//设置类型 
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			switch (event.getAction()) {
			// Start and stop are posted to the handler, not run inline, so they run after the
			// touch dispatch finishes.
			case MotionEvent.ACTION_DOWN:
				hasDown=true;
				mRecordHandler.sendEmptyMessage(RECORD_START);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				 // The timer already called operateStop, so this release only clears the flag.
				 if(hasRecordTimeArrived){
		              hasRecordTimeArrived=false;
		              return true;
		            }
				mRecordHandler.sendEmptyMessage(RECORD_END);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void onAddCameraView(MyVideoView surfaceview) {
		mSurfaceView = surfaceview;
		int width = Utils.getScreenWidth();
		int height = Utils.getScreenHeight();
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width, width * 4 / 3);
		layout.removeAllViews();
		layout.setLayoutParams(rl);
		layout.addView(mSurfaceView);
		android.widget.RelativeLayout.LayoutParams rl1 = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mSurfaceView.setLayoutParams(rl1);
		android.widget.RelativeLayout.LayoutParams rl2 = new android.widget.RelativeLayout.LayoutParams(width, height - width);
		rl2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mBottomView.setLayoutParams(rl2);
	}

	@Override
	public void onCameraCallBack(byte[] data, Camera camera) {
		// Frames reach the encoder only between initRecord and the start of a stop; each one is
		// counted in mVideoFrame.
		if (isRecording && !isStopRecording) {
			mVideoFrame++;
			// The encoder is told which camera made the frame: 1 for front, 2 for back.
			int front_num;// 标记摄像头 1前置，2后置
			if (isFront) {
				front_num = 1;
			} else {
				front_num = 2;
			}
			LogUtil.e("======onCameraCallBack=======" + mVideoFrame);
			X264Jni.savePictures(data, data.length, cameraPlayer.getWidth(), cameraPlayer.getHeight(), front_num);
		}
	}

	@Override
	public void onCameraPlayerCreate(SurfaceHolder holder) {
		// The preview starts only once the player reports its surface exists, on the camera chosen
		// in isFront.
		cameraPlayer.play(isFront);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.e("========onResume=========");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.e("======onStop=======");
		// The camera is stopped whenever the screen is hidden.
		cameraPlayer.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in initialize.
		if (mEncodeReceiver != null) {
			unregisterReceiver(mEncodeReceiver);
			mEncodeReceiver = null;
		}
		if (mRecordHandler != null) {
			// These messages re-post themselves, so they are removed here to end those loops.
			mRecordHandler.removeMessages(RECORD_TIME);
			mRecordHandler.removeMessages(SHOW_PROGRESS);
			mRecordHandler.removeMessages(SHOW_COMPILE_PROGRESS);
		}
		if (isRecording && !isStopRecording) {
			// A recording still running is cancelled, as a too-short one is in operateStop.
			isStopRecording = true;
			X264Jni.cancelRecoder();
			isRecording = false;
			stopRecorder();
		}
		cameraPlayer.stop();
		release();
	}

	/**
	 * Only clears references; mSurfaceView stays null until onAddCameraView sets it again, and
	 * code that needs it checks for null.
	 */
	private void release() {
		LogUtil.e("====release========");
		mSurfaceView = null;
		if (mMediaController != null) {
			mMediaController.removeAllViews();
			mMediaController = null;
		}
		if (mUri != null) {
			mUri = null;
		}
	}

	/** 处理 */
	private Handler mRecordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECORD_START:
				operateStart();
				break;
			case RECORD_END:
				operateStop();

				break;
			case RECORD_TIME:
				// E.g. with 20000 ms, ticks 1 to 20 each queue another tick one second later; tick
				// 21 sets hasRecordTimeArrived and stops.
				int maxIndex = recordingTime / 1000;
				recorTimeIndex++;
				LogUtil.e("recorTimeIndex = " + recorTimeIndex + " maxIndex = " + maxIndex);
				if (recorTimeIndex <= maxIndex) {
					mRecordHandler.sendEmptyMessageDelayed(RECORD_TIME, 1000);
				} else {
					hasRecordTimeArrived=true;
					operateStop();
				}
				break;
			case SHOW_PROGRESS:
				showPlayProgress();
				break;
			case SHOW_COMPILE_PROGRESS:
				ctrlCompileDlg();
				break;
			}
			super.handleMessage(msg);
		}
	};
	private boolean hasDown=false;
	/**
	 * Tries the recorded MP4 first, then a picked file, else warns and returns to the camera.
	 */
	private void gotoUpload() {
		if (UtilsHelper.isFileExist(mVideoPath)) {
			// Keeps the MP4 but deletes the intermediates before the upload screen gets its path.
			deletePath(false);
			Intent intent = new Intent(this, UploadVideoActivity.class);
			intent.putExtra("video_url", mVideoPath);
			startActivity(intent);
			finish();
		} else if (UtilsHelper.isFileExist(mSelVideoPath)) {
			File file = new File(mSelVideoPath);
			// Picked files over 10485760 bytes are refused and the screen is reset.
			if (file.length() > MAX_SIZE) {
				StageApp.getMyApplication().showWarnToast(R.string.select_video_max);
				delete();
			} else {
				Intent intent = new Intent(this, UploadVideoActivity.class);
				intent.putExtra("video_url", mSelVideoPath);
				startActivity(intent);
				// The intent already holds the picked path, so clearing mSelVideoPath here leaves
				// the upload unaffected.
				deletePath(true);
				finish();
			}
		} else {
			StageApp.getMyApplication().showWarnToast(R.string.video_record_time);
			ctrlStartView(true);
			release();
			cameraPlayer=new CameraMVPlayer(this, this);
		}
	}

	/**
	 * Resets buttons, controls and progress to the idle camera state and starts a new camera
	 * player.
	 */
	private void delete() {
		ctrlStartView(true);
		ctrlContrlView(true);
		ctrlProgressView(false);
		release();
		cameraPlayer.stop();
		cameraPlayer=new CameraMVPlayer(this, this);
	}

	/**
	 * Reports whether playback was really stopped, so callers only switch the icon then.
	 */
	private boolean stopPlayVideo() {
		if (mSurfaceView != null && mSurfaceView.isPlaying()) {
			mSurfaceView.stopPlayback();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Progress is in thousandths: position 5000 of 20000 gives 5000 * 1000 / 20000 = 250.
	 */
	private void showPlayProgress() {
		LogUtil.e("===showPlayProgress==");
		// With no view the loop ends, since no new SHOW_PROGRESS is queued.
		if (mSurfaceView == null) {
			LogUtil.e("===showPlayProgress1==");
			return;
		}
		int duration = mSurfaceView.getDuration();
		int currentPos = mSurfaceView.getCurrentPosition();
		int progress = currentPos * 1000 / duration;
		mProgressBar.setProgress(progress);
		// Queued again with no delay, so the bar keeps polling until position equals duration or
		// the message is removed.
		mRecordHandler.sendEmptyMessage(SHOW_PROGRESS);
		LogUtil.e("===showPlayProgress==" + currentPos + " ," + duration);
		if (duration == currentPos) {
			mStartBtn.setBackgroundResource(R.drawable.video_record_play);
			mRecordHandler.removeMessages(SHOW_PROGRESS);
			ctrlProgressView(false);

		}
	}

	/**
	 * true resets to idle: frame count 0, every temp file deleted, start, close and select images;
	 * false shows pause, delete and send. Both clear isRecording.
	 */
	private void ctrlStartView(boolean init) {
		if (init) {
			mVideoFrame = 0;
			deletePath(true);

			ViewUtils.setViewState(findViewById(R.id.act_videorecord_tv_start), View.VISIBLE);
			mStartBtn.setBackgroundResource(R.drawable.video_record_start_selector);
			mCloseBtn.setBackgroundResource(R.drawable.video_record_close_selector);
			mSelectBtn.setBackgroundResource(R.drawable.video_record_select_selector);
			isCanClose = true;
			isRecording = false;
		} else {
			ViewUtils.setViewState(findViewById(R.id.act_videorecord_tv_start), View.GONE);
			mStartBtn.setBackgroundResource(R.drawable.video_record_pause);
			mCloseBtn.setBackgroundResource(R.drawable.video_record_del_selector);
			mSelectBtn.setBackgroundResource(R.drawable.video_record_send_selector);
			isCanClose = false;
			isRecording = false;
		}
	}

	private void ctrlContrlView(boolean isShow) {
		LogUtil.e("===ctrlContrlView====" + isShow);
		if (isShow) {
			ViewUtils.setViewState(mControlLayout, View.VISIBLE);
		} else {
			ViewUtils.setViewState(mControlLayout, View.GONE);
		}
	}

	/**
	 * The playback bar and the recording progress view are never shown together; hiding the bar
	 * also resets it to 0.
	 */
	private void ctrlProgressView(boolean isShowBar) {
		LogUtil.e("===ctrlProgressView====" + isShowBar);
		if (isShowBar) {
			mProgressBar.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
		} else {
			mProgressBar.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mProgressBar.setProgress(0);
		}
	}

	private void operateStart() {
		LogUtil.e("isRecording:" + isRecording);
		LogUtil.e("isCanClose:" + isCanClose);
		// Recording starts only from the idle state and never twice.
		if (!isRecording && isCanClose) {
			isStopRecording = false;
			// The encoder is opened before initRecord sets isRecording, so no frame reaches it
			// before it exists.
			X264Jni.openMVEncoder(cameraPlayer.getHeight(), cameraPlayer.getHeight(), CameraMVPlayer.FRAME_RATE, mH264Path);
			X264Jni.startThread();
			initRecord();
			mStartBtn.setBackgroundResource(R.drawable.video_record_start_selector);
			recorTimeIndex = 0;
			mProgress.setCurrentState(ProgressView.State.START);
			// The first tick comes one second after start.
			mRecordHandler.sendEmptyMessageDelayed(RECORD_TIME, 1000);
			ctrlContrlView(false);
		}
	}

	private void operateStop() {
		try {
			// Does nothing unless recording, so a finger-up with no recording is ignored.
			if (isRecording) {
				isStopRecording = true;
				if (mRecordHandler != null) {
					mRecordHandler.removeMessages(RECORD_TIME);
				}
				mProgress.setCurrentState(ProgressView.State.PAUSE);
				// E.g. released after 7 ticks the clip is kept; after 4 it is cancelled.
				if (recorTimeIndex >= (recordingMinimumTime / 1000)) {
					// isRecording is still true here, so stopRecorder stops the audio and does not
					// only release it.
					X264Jni.stopRecoder();
					stopRecorder();
					mCompileLayout = (RelativeLayout) findViewById(R.id.rl_progress_layout);
					LogUtil.e("====operateStop====");
					ctrlCompileDlg();
					ViewUtils.setViewState(findViewById(R.id.act_videorecord_tv_start), View.GONE);
					LogUtil.e("============5555555555=============");
					mStartBtn.setBackgroundResource(R.drawable.video_record_play);
					mCloseBtn.setBackgroundResource(R.drawable.video_record_del_selector);
					mSelectBtn.setBackgroundResource(R.drawable.video_record_send_selector);
					isCanClose = false;

					// The camera stops while the clip is composed; EncodeReceiver later loads the
					// result.
					cameraPlayer.stop();

				} else {
					StageApp.getMyApplication().showWarnToast(R.string.video_record_time);
					// isRecording is cleared before stopRecorder, so the recorder is released
					// without stop.
					X264Jni.cancelRecoder();
					isRecording = false;
					stopRecorder();
					ctrlStartView(true);
					ctrlContrlView(true);
		            
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sets isRecording first, so a prepare or start failure is only logged and recording goes on
	 * with frames only.
	 */
	private void initRecord() {
		isRecording = true;
		File file = new File(mAudiopath);
		mMediaRecorder = new MediaRecorder();
		// Microphone to AAC in an ADTS stream: 16000 bit/s, 44100 Hz, 2 channels.
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mMediaRecorder.setAudioEncodingBitRate(16000);
		mMediaRecorder.setAudioSamplingRate(44100);
		mMediaRecorder.setAudioChannels(2);
		mMediaRecorder.setOutputFile(file.getAbsolutePath());
		try {
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stopRecorder() {
		// After a cancel (isRecording false) the recorder is only released; otherwise it is
		// stopped, then released.
		if (!isRecording) {
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
		} else if (isRecording && mMediaRecorder != null) {
			LogUtil.e("====stopRecorder========");
			try {
				// MediaRecorder.stop throws a RuntimeException when nothing valid was captured; it
				// is caught so release still runs.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}

	}

	/** 文件路径 */
	private Uri mUri;

	private void initPlayer(String path, boolean isStart) {
		// The controller is hidden; play and pause go through the start button.
		mMediaController = new MediaController(this);
		mMediaController.setVisibility(View.GONE);
		LogUtil.e("=======mSurfaceView======" + mSurfaceView);
		// With no view, only a new camera player is made and nothing plays on this call.
		if (mSurfaceView == null) {
			cameraPlayer.stop();
			cameraPlayer=new CameraMVPlayer(this, this);
		}
		if (mSurfaceView != null) {
			LogUtil.e("====mSurfaceView===aaaaaa======");
			// Listeners are set before the URI, so prepared, completion and error callbacks come
			// back here.
			mSurfaceView.setMediaController(mMediaController);
			mSurfaceView.setOnCompletionListener(this);
			mSurfaceView.setOnPreparedListener(this);
			mSurfaceView.setOnErrorListener(this);
			mSurfaceView.setVideoURI(Uri.parse(path));
			if (isStart) {
				mSurfaceView.start();
			}
		}
	}

	/**
	 * Shows the compile overlay and polls the encoder's frame count until EncodeReceiver reports
	 * completion.
	 */
	private boolean ctrlCompileDlg() {
		if (mCompileLayout == null) {
			mCompileLayout = (RelativeLayout) findViewById(R.id.rl_progress_layout);
		}
		if (mCompileProgress == null) {
			mCompileProgress = (ProgressBar) findViewById(R.id.pb_video_progress);
		}

		int currentFrame = X264Jni.getCurrentFrame();
		LogUtil.e("====currentFrame:" + currentFrame + "videoFrame:" + mVideoFrame);
		ViewUtils.setViewState(mCompileLayout, View.VISIBLE);
		// Swallows every touch on the overlay, so controls under it can't be used during
		// composition.
		mCompileLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		LogUtil.e("===mVideoFrame===" + mVideoFrame);
		if (mVideoFrame > 0) {
			// Long division: 150 of 300 frames gives 50; a full 100 shows as 98 so the bar never
			// reads done before muxing ends.
			float progress = currentFrame * 100 / mVideoFrame;
			LogUtil.e("===progress===" + progress);
			if ((int) progress == 100) {
				mCompileProgress.setProgress(98);
			} else {
				mCompileProgress.setProgress((int) progress);
			}
			// Queued again at once while frames remain unaccounted.
			mRecordHandler.sendEmptyMessage(SHOW_COMPILE_PROGRESS);
		} else {
			// Reached when EncodeReceiver has set mVideoFrame to 0 and posted the last message:
			// the bar fills, the overlay hides and the loop ends.
			LogUtil.e("===mVideoFrame0===" + mVideoFrame);
			mCompileProgress.setProgress(100);
			ViewUtils.setViewState(mCompileLayout, View.GONE);
			mRecordHandler.removeMessages(SHOW_COMPILE_PROGRESS);
		}
		return true;
	}

	// ====================MediaPlayer=============================
	/** MediaPlayer 播放错误回调 */
	@Override
	public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
		// Any playback error returns the screen to the idle camera state.
		ctrlStartView(true);
		if (mSurfaceView != null && mSurfaceView.isPlaying()) {
			mSurfaceView.stopPlayback();
		}
		release();
		cameraPlayer=new CameraMVPlayer(this, this);
		mRecordHandler.removeMessages(SHOW_PROGRESS);
		ctrlProgressView(false);
		return false;
	}

	/** MediaPlayer 播放完毕回调 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		LogUtil.e("=======onCompletion1=====" + cameraPlayer.isStart());
		LogUtil.e("=======onCompletion2=====" + mSurfaceView.getCurrentPosition());
		LogUtil.e("=======onCompletion3=====" + mSurfaceView.getDuration());
		// Rewinds so the next play starts from the beginning.
		if(mSurfaceView.getMediaPlayer()!=null){
			mSurfaceView.getMediaPlayer().seekTo(0);
		}
		LogUtil.e("============66666666666=============");
		// Clears the user-paused flag, so a later tap is not treated as a resume.
		isStop = false;
		mStartBtn.setBackgroundResource(R.drawable.video_record_play);
		mRecordHandler.removeMessages(SHOW_PROGRESS);
		ctrlProgressView(false);
	}

	/**
	 * true only after the user paused with the start button; tells resume apart from reload.
	 */
	private boolean isStop = false;
	/**
	 * -1 means no saved position; onPause and EncodeReceiver set it, and onPrepared uses and
	 * clears it.
	 */
	private int lastPostion = -1;

	/** MediaPlayer 准备完毕回调 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		int videoWidth = mp.getVideoWidth();
		int videoHeight = mp.getVideoHeight();
		int screenWidth = (Utils.getScreenWidth());
		// Landscape video is scaled to screen width and centred: 1280x720 on a 1080 screen gives
		// height 607 and margins (1080 - 607) / 2 = 236; portrait keeps its layout.
		if (videoWidth >= videoHeight) {
			int targetVideoShowWidth = screenWidth;
			int targetVideoShowHeight = (int) (videoHeight * 1.0f / videoWidth * targetVideoShowWidth);
			int surfaceViewTopAndBottomMargin = (screenWidth - targetVideoShowHeight) / 2;
			int surfaceViewWidth = targetVideoShowWidth;
			int surfaceViewHeight = targetVideoShowHeight;

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
			params.width = surfaceViewWidth;
			params.height = surfaceViewHeight;
			params.topMargin = surfaceViewTopAndBottomMargin;
			params.bottomMargin = surfaceViewTopAndBottomMargin;
			mSurfaceView.setLayoutParams(params);
		}
		LogUtil.e("=====onPrepared=======" + lastPostion);
		// A fresh start: the pause icon shows and progress polling begins.
		if (lastPostion < 0) {

			mStartBtn.setBackgroundResource(R.drawable.video_record_pause);
			ctrlProgressView(true);
			mRecordHandler.sendEmptyMessage(SHOW_PROGRESS);
		} else {
			if (lastPostion == 0) {
				// A saved position of 0 becomes 2 ms.
				lastPostion = 2;
			}
			mSurfaceView.setLastPostion(lastPostion);
			mSurfaceView.seekTo(lastPostion);
			// Plays 200 ms, blocking the calling thread, then pauses, leaving that frame shown at
			// the saved point.
			mSurfaceView.start();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mSurfaceView.pause();
			isStop = false;
			mStartBtn.setBackgroundResource(R.drawable.video_record_play);
			lastPostion = -1;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the picker opened with request code 1; null data passes a null uri to the
		// helper.
		if (resultCode == RESULT_OK && requestCode == 1) {
			Uri uri = null;
			if (data != null) {
				uri = data.getData();
			}
			mSelVideoPath = mHelper.getPathFromUri(this, uri);
			if (!Utils.isEmpty(mSelVideoPath)) {
				cameraPlayer.stop();
				// Detaching the listener stops camera callbacks while the picked file plays.
				cameraPlayer.setListener(null);
				initPlayer(mSelVideoPath, true);
				// The picked clip is shown with preview controls, making select act as send.
				ctrlStartView(false);
				ctrlContrlView(false);
				ctrlProgressView(true);
				isFromSel=true;
				LogUtil.e("========onActivityResult=========");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void error() {
		// Helper callback; shows a warning toast.
		StageApp.getMyApplication().showWarnToast(R.string.select_video_mp4);
	}

	@Override
	public void setUri(Uri uri) {
		mUri = uri;
	}

	@Override
	protected void onPause() {
		// Saved so onPrepared can restore the spot when the clip is reloaded.
		lastPostion = mSurfaceView.getCurrentPosition();
		LogUtil.e("=====onPause=======" + lastPostion);
		mSurfaceView.pause();
		super.onPause();
	}

	/**
	 * Runs when the encoder broadcasts completion: muxes audio and H.264 into mVideoPath and loads
	 * the result paused.
	 */
	class EncodeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BaseFragmentActivity.ENCODE_ACTION)) {
				File fileAudio = new File(mAudiopath);
				File fileH264 = new File(mH264Path);
				if (fileAudio.exists() && fileH264.exists()) {
					// Muxes with the camera size and frame rate the encoder was opened with; a
					// return of 0 means success.
					int num = MVCompositeJni.startMVComposite(mAudiopath, mH264Path, mVideoPath, cameraPlayer.getHeight(), cameraPlayer.getHeight(), CameraMVPlayer.FRAME_RATE);
					isRecording = false;
					if (num == 0) {
						if (mSurfaceView != null) {
							mSurfaceView.seekTo(1);
							initPlayer(mVideoPath, true);
							// Makes the next onPrepared seek to 2 ms and show that frame paused,
							// not start playback.
							lastPostion = 0;
							mSurfaceView.pause();
							isStop = false;
							mStartBtn.setBackgroundResource(R.drawable.video_record_play);
						}
					} else {
						StageApp.getMyApplication().showErrorToast(getString(R.string.record_again));
					}

				} else {
					// Missing input files still end the recording state, and the user is asked to
					// record again.
					isRecording = false;
					StageApp.getMyApplication().showErrorToast(getString(R.string.record_again));
				}
				LogUtil.e("=========compile finish=========");
				// Any outcome zeroes the frame count and posts a last compile message 500 ms
				// later, which hides the overlay.
				mVideoFrame = 0;
				if (mCompileProgress != null) {
					mCompileProgress.setProgress(100);
				}
				mRecordHandler.sendEmptyMessageDelayed(SHOW_COMPILE_PROGRESS, 500);
			}
		}
	}
}
