/*
 * Records microphone audio into a file path from SaveUtils, as AMR narrowband with an .amr
 * extension or AAC in ADTS with .aac, chosen once by the constructor flag. startRecord discards
 * any earlier result through reset, creates the path, then configures and starts a MediaRecorder.
 * finishRecorder stops it and keeps or deletes the file depending on the elapsed time, while the
 * info listener ends the recording by itself at 60 s. The recording flag, path, start time and
 * recorded seconds are shared by all methods, and getAudioPath returns null while a recording
 * runs.
 */
package com.quaviro.yinyuestage.multimedia;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.utils.SaveUtils;

import java.io.File;
import java.io.IOException;

/**
 * MediaRecorder的封装，录一段语音到SD卡。状态码：0成功；1录音时间太短(文件已删除)；
 * 4没有SD卡或建不了文件；5录音器启动失败。录到最长时间时自动停止。
 */
public class RecordAudioHelper {
	/** 最近一次录音的对象，RecordAudioView在计时和点击时共用 */
	public static RecordAudioHelper RECORD_AUDIO_HELPER;

	/**
	 * Return values of startRecord and finishRecorder; callers compare against these constants.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_TOO_SHORT = 1;
	public static final int STATUS_NO_FILE = 4;
	public static final int STATUS_RECORDER_FAILED = 5;

	/** 最长录音时间(秒) */
	private static final int MAX_TIME = 60;
	/** 最短录音时间(毫秒) */
	private static final int MIN_TIME = 1000;
	/** getMaxAmplitude的0到32767缩放到0到511 */
	private static final int AMPLITUDE_SCALE = 64;

	/** true:短语音(评论、私信)用AMR窄带编码；false:AAC */
	private boolean mIsCM;
	/**
	 * Non-null only from startRecord until the next releaseRecorder, which every ending path
	 * calls.
	 */
	private MediaRecorder mRecorder;
	private boolean mInRecording = false;
	/** 正在录或已录好的文件 */
	private String mAudioPath;
	/**
	 * Taken from elapsedRealtime, so durations are not affected by changes to the wall clock.
	 */
	private long mStartTime;
	/** 录好的时长(秒) */
	private int mRecordTime;

	public RecordAudioHelper(boolean isCM) {
		mIsCM = isCM;
	}

	public int startRecord() {
		// A second call while recording neither restarts nor discards the running recording.
		if (mInRecording) {
			return STATUS_OK;
		}
		// Deletes the previous recording, so a helper keeps at most one file at a time.
		reset();
		String path = createAudioPath();
		if (path == null) {
			return STATUS_NO_FILE;
		}
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			if (mIsCM) {
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			} else {
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			}
			mRecorder.setOutputFile(path);
			// 60 × 1000 = 60000 ms; when it is reached the recorder reports MAX_DURATION_REACHED
			// to the listener below.
			mRecorder.setMaxDuration(MAX_TIME * 1000);
			mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					// 到最长时间录音器已自己停止，这里收尾并保留文件
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && mr == mRecorder) {
						LogUtil.i("record max duration reached");
						// The time is fixed at the full 60 s, and because mInRecording becomes
						// false, a later finishRecorder returns STATUS_OK and keeps the file.
						mRecordTime = MAX_TIME;
						mInRecording = false;
						releaseRecorder(false);
					}
				}
			});
			// prepare must succeed before start; either can throw, and both failures are handled
			// below.
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			LogUtil.e("startRecord:" + e);
			// Frees the recorder and removes the file that may already have been created, then
			// reports 5.
			releaseRecorder(false);
			new File(path).delete();
			return STATUS_RECORDER_FAILED;
		} catch (RuntimeException e) {
			LogUtil.e("startRecord:" + e);
			releaseRecorder(false);
			new File(path).delete();
			return STATUS_RECORDER_FAILED;
		}
		// State is set only after start succeeds, so a failed start leaves mAudioPath null, as
		// reset already cleared it.
		mAudioPath = path;
		mStartTime = SystemClock.elapsedRealtime();
		mRecordTime = 0;
		mInRecording = true;
		return STATUS_OK;
	}

	/**
	 * 结束录音。不到1秒的录音删除文件并返回1；不在录音时返回0且保留已录好的结果。
	 */
	public int finishRecorder() {
		if (!mInRecording) {
			return STATUS_OK;
		}
		// Measured before the recorder is released, so the time spent stopping does not count.
		long duration = SystemClock.elapsedRealtime() - mStartTime;
		mInRecording = false;
		boolean stopped = releaseRecorder(true);
		if (!stopped || duration < MIN_TIME) {
			// 太短时stop会失败，没有有效数据
			deleteAudio();
			return STATUS_TOO_SHORT;
		}
		// Whole seconds, truncated and capped at 60: 1999 ms gives 1, and 61500 ms gives 60.
		mRecordTime = (int) Math.min(MAX_TIME, duration / 1000);
		return STATUS_OK;
	}

	/**
	 * 录音中为已录的秒数，录完为录好的时长
	 */
	public int getRecordTime() {
		if (mInRecording) {
			// Example: 2500 ms after the start this returns 2.
			return (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
		}
		return mRecordTime;
	}

	public int getMaxTime() {
		return MAX_TIME;
	}

	public boolean inRecording() {
		return mInRecording;
	}

	/**
	 * 上次取值以来的最大音量，约0到511；不在录音时为0
	 */
	public int getAmplitude() {
		if (mRecorder != null && mInRecording) {
			try {
				return mRecorder.getMaxAmplitude() / AMPLITUDE_SCALE;
			} catch (RuntimeException e) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * 录好的文件；没有录音或录音被删除时为null
	 */
	public String getAudioPath() {
		if (mInRecording) {
			return null;
		}
		return mAudioPath;
	}

	/**
	 * 停止录音并删除文件，回到初始状态
	 */
	public void reset() {
		// Cleared first so that getAudioPath and getAmplitude see an idle helper.
		mInRecording = false;
		releaseRecorder(false);
		deleteAudio();
	}

	/**
	 * @param stop 是否先stop，stop成功返回true
	 */
	private boolean releaseRecorder(boolean stop) {
		boolean stopped = false;
		if (mRecorder != null) {
			if (stop) {
				try {
					mRecorder.stop();
					stopped = true;
				} catch (RuntimeException e) {
					LogUtil.e("stop recorder:" + e);
				}
			}
			// release runs whether stop succeeded or threw, so the native recorder is always freed
			// here.
			mRecorder.release();
			mRecorder = null;
		}
		return stopped;
	}

	private void deleteAudio() {
		if (!Utils.isEmpty(mAudioPath)) {
			new File(mAudioPath).delete();
		}
		mAudioPath = null;
		// The time is cleared together with the file, so getRecordTime returns 0 after a deletion.
		mRecordTime = 0;
	}

	private String createAudioPath() {
		// The extension matches the encoder chosen in startRecord; a null result makes startRecord
		// return STATUS_NO_FILE.
		return SaveUtils.createVideoPath(SaveUtils.MEDIA_TYPE_AUDIO, mIsCM ? ".amr" : ".aac");
	}
}
