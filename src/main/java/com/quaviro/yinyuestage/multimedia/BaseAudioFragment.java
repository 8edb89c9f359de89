/*
 * Base fragment for hold-to-record audio screens. A touch listener on the record view starts
 * recording on press, and on release asks the subclass to keep or discard the take. requestLock,
 * for subclasses to call, holds a bright-screen wake lock and sets mInRecording. releaseLock
 * clears both together, and it runs when the fragment is hidden or destroyed or the screen turns
 * off. The screen-off receiver is registered in onCreate and unregistered in onDestroy, and errors
 * reach the owning screen through RecordListner.
 */
package com.quaviro.yinyuestage.multimedia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.R;

public abstract class BaseAudioFragment extends Fragment implements View.OnClickListener {

	public static String ACTION_PLAY = ".musicradio.play_radio";
	public static String ACTION_PAUSE = ".musicradio.pause_radio";
	protected ImageView mRecordBtn;
	protected String record_short;
	protected String no_space;
	protected View mParentView;
	/**
	 * True between requestLock and releaseLock. inRecording exposes it to callers.
	 */
	protected boolean mInRecording;
	protected RecordListner mListner;
	private ScreenBroadcastReceiver mReceiver;
	private PowerManager.WakeLock mWakeLock;
	private PowerManager mPowerManager;
	/**
	 * Set in onCreate to 51 dip converted to pixels, and written to the log on each move event.
	 */
	private int mAvaliableAudioH = 0;

	public boolean inRecording() {
		return mInRecording;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.i("onHiddenChanged:" + hidden);
		// Only hiding drops the lock. Showing the fragment again does not re-acquire it, so the
		// recording state stays false until requestLock runs again.
		if (hidden) {
			releaseLock();
		}
	}

	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			// Unregisters from the same activity that registered in onCreate. Nulling the field
			// guards against unregistering twice.
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		releaseLock();
		super.onDestroy();
	}

	protected abstract void startRecord();

	protected abstract void stopRecord(boolean toStop);

	protected void releaseLock() {
		// Cleared even when no lock is held, so screen-off or hiding always ends the recording
		// state.
		mInRecording = false;
		if (mWakeLock != null) {
			mWakeLock.release();
			// Nulled after release so the next requestLock creates and acquires a fresh lock,
			// keeping one acquire paired with one release.
			mWakeLock = null;
		}
	}

	protected void requestLock() {
		mInRecording = true;
		// The power service is fetched lazily from the attached activity, so this must run while
		// the fragment has an activity.
		if (mPowerManager == null) {
			mPowerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
		}

		// A lock already held is reused, so repeated calls keep at most one acquisition.
		if (mWakeLock == null) {
			// 如果不加WakeLock对象的话，只会点亮屏幕，不会维持长亮，一旦超过自动锁屏的时间后，屏幕就会灭，CPU就会休眠
			// 而加上之后，就是让CPU不会休眠
			mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "yyt");
			// 申请设备电源锁
			mWakeLock.acquire();
		}
	}

	protected void showErrorToast(String errorStr) {
		if (mListner != null) {
			mListner.onError(errorStr);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver lives from onCreate to onDestroy, so screen-off is caught even while the
		// fragment is hidden.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new ScreenBroadcastReceiver();
		getActivity().registerReceiver(mReceiver, filter);
		// Initialised with the activity before dip2px, which is called here with a null context.
		Utils.initDip2px(getActivity());
		mAvaliableAudioH = Utils.dip2px(null, 51);
	}

	protected void setViewListner(int viewid) {
		// Does nothing until a subclass has set mParentView, and ignores ids that are not found in
		// it.
		if (mParentView == null) {
			return;
		}
		View v = mParentView.findViewById(viewid);
		if (v != null) {
			v.setOnClickListener(this);
		}
	}

	protected void setRecordListner(View v) {
		if (v == null) {
			return;
		}

		// The listener returns true for every event so the view keeps receiving the whole gesture.
		// It changes mRecordBtn rather than the touched view, so mRecordBtn must be non-null
		// before the first touch.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release above the view's top edge (Y < 0) or a cancelled gesture calls
				// stopRecord(false); a release anywhere else calls stopRecord(true). While the finger
				// moves, the same test toggles the cancel hint.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mRecordBtn.setBackgroundResource(R.drawable.upload_audio_bg_sel);
					startRecord();
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					mRecordBtn.setImageResource(R.drawable.upload_audio_icon);
					mRecordBtn.setBackgroundResource(R.drawable.upload_audio_bg);
					LogUtil.i("event.getY():" + event.getY());
					// Example: a release at getY() of -12 (above the top edge) discards the take,
					// while a release at 30 keeps it. The 51-dip height plays no part in this
					// test.
					if (event.getY() < 0 || event.getAction() == MotionEvent.ACTION_CANCEL) {
						stopRecord(false);
					} else {
						stopRecord(true);
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					LogUtil.i("event.getY():" + event.getY() + "," + mAvaliableAudioH);
					if (event.getY() < 0) {
						showCancel(true);
					} else {
						showCancel(false);
					}
				}
				return true;
			}
		});
	}

	/**
	 * Empty hook that subclasses override to show or hide the cancel hint driven by move events.
	 */
	protected void showCancel(boolean toshow) {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Must run once the fragment is attached, since getString needs the fragment's context.
	 */
	protected void initString() {
		record_short = getString(R.string.record_short);
		no_space = getString(R.string.no_space);
	}

	/**
	 * Static, so no fragment instance is needed. With a null activity the intent is built but not
	 * sent.
	 */
	public static void sendAudioBroadCast(Activity activity, boolean tostop) {
		Intent intent = new Intent();
		if (tostop) {
			intent.setAction(ACTION_PAUSE);
		} else {
			intent.setAction(ACTION_PLAY);
		}
		if (activity != null) {
			activity.sendBroadcast(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		try {
			MobclickAgent.onResume(getActivity());
		} catch (Exception e) {
			LogUtil.i("umeng mobstat exception.");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPause(getActivity());
		} catch (Exception e) {
			LogUtil.i("umeng mobstat exception.");
		}
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is checked before dropping the lock, even though only ACTION_SCREEN_OFF
			// is registered.
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				LogUtil.i("Intent.ACTION_SCREEN_OFF");
				releaseLock();
			}
		}
	}

	/**
	 * Callback supplied by the owning screen through mListner. showErrorToast forwards to onError
	 * only when a listener is set.
	 */
	public interface RecordListner {
		public void setRecordResult(String path, int second);

		public void onStartRecord();

		public void onError(String toast);
	}
}
