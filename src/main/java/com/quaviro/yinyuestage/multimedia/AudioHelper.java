/*
 * Asks the system AudioManager for lasting audio focus on the music stream and gives it up again.
 * The same object is registered as the focus listener, so the system reports later gains and
 * losses back here, where each change is logged.
 */
package com.quaviro.yinyuestage.multimedia;

import android.content.Context;
import android.media.AudioManager;

import com.quaviro.tools.utils.LogUtil;

public class AudioHelper implements AudioManager.OnAudioFocusChangeListener {
	private AudioManager mAudioManager = null;
	/**
	 * Records that requestMedia has run. releaseMedia abandons focus only when this is set.
	 */
	private boolean mRequest = false;

	public AudioHelper(Context context) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public boolean requestMedia() {
		LogUtil.i("requestMedia");
		// The flag is set before the request, so even a refused request makes a later releaseMedia
		// call abandon focus.
		mRequest = true;
		int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
														AudioManager.AUDIOFOCUS_GAIN);
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
	}

	public void releaseMedia() {
		if (mRequest) {
			LogUtil.i("releaseMedia");
			mAudioManager.abandonAudioFocus(this);
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		LogUtil.i("onAudioFocusChange:" + focusChange);
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				break;
			default:
				break;
		}
	}

}
