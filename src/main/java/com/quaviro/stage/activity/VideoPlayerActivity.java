/*
 * Plays one video full screen and reports how much of it was watched. It starts either from a
 * ready URL in the VIDEO_URL extra or from an id in VIDEO_ID. With an id, it requests the URL and
 * a reporting key, and builds the video view only when the URL reply arrives. In the id case a
 * handler polls once a second while the video plays, and it posts one play report after 80% of the
 * duration. The position is saved on pause and restored on resume. The activity closes on
 * completion, on a tap on the root view, or when the loading dialog is cancelled.
 */
package com.quaviro.stage.activity;

import android.app.KeyguardManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.utils.S2K;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.dialog.LoadingDialog;
import com.quaviro.yinyuestage.entity.MVInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.view.MyVideoView;

import org.json.JSONObject;

public class VideoPlayerActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
                                                     MediaPlayer.OnPreparedListener,
                                                     LoadingDialog.DialogListener {

    public static final String VIDEO_URL = "video_url";

    /**
     * Extra key for the numeric video id; 0 means no id was passed.
     */
    public static final String VIDEO_ID = "video_pixel";

    /**
     * Boolean extra that picks between the "hc" and "dd" URL requests.
     */
    public static final String VIDEO_HC = "video_hc";
    private MyVideoView mVideoView;

    private MediaController mMediaController;

    private String mPath;

    /**
     * Playback position in milliseconds saved on pause. While it is 0 or more, the next onResume
     * reloads the URI, seeks to it and starts playback; -1 means it has already been used.
     */
    private int mPositionWhenPaused;

    /**
     * Number of polling ticks that found the video playing, roughly the seconds watched.
     */
    private int mTime;

    private long mMvId;

    /**
     * Value of the "s" field in the key reply, passed through S2K.s_2_k when the play report is
     * sent.
     */
    private String mKey;
    private boolean mMvHc;

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pending progress messages are removed before the view is stopped and cleared, so the
        // handler does not poll a released view.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            mHandler.removeMessages(GET_PLAY_PROGRESS);
            msg.recycle();
        }

        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.clear();
        }
        mVideoView = null;
        if (mMediaController != null) {
            mMediaController.removeAllViews();
            mMediaController = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // Waits 300 ms after preparation before showing the view and closing the loading dialog.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ViewUtils.setViewState(mVideoView, View.VISIBLE);
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        }, 300);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mVideoView != null) {
            mPositionWhenPaused = mVideoView.getCurrentPosition();
        }
        if (mHandler != null) {
            // Polling stops while the screen is hidden, and onResume restarts it only in the id
            // case.
            mHandler.removeMessages(GET_PLAY_PROGRESS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHandler != null) {
            if (isWorks) {
                mHandler.sendEmptyMessage(GET_PLAY_PROGRESS);
            }
        }

        if (mVideoView != null) {
            KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

            // Skips the restore while the lock screen restricts input, so playback does not start
            // behind it.
            if (!km.inKeyguardRestrictedInputMode()) {
                if (mPositionWhenPaused >= 0) {
                    if (!Utils.isEmpty(mPath)) {
                        mVideoView.setVideoURI(Uri.parse(mPath));
                    }
                    mVideoView.seekTo(mPositionWhenPaused);
                    // Marked as used so that the same position is not applied twice.
                    mPositionWhenPaused = -1;
                    mVideoView.start();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_root_allview:
                finish();
                break;
        }
    }

    /**
     * Message code for the once-a-second progress poll.
     */
    private final int GET_PLAY_PROGRESS = 100;
    /**
     * Limits the play report to one per activity instance.
     */
    private boolean isSend;
    private float mPlayPercent;
    /**
     * True only when the activity started from an id, which is the only case where polling runs.
     */
    private boolean isWorks ;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case GET_PLAY_PROGRESS:
                        // Until playback has started and a duration is known, the handler just
                        // checks again in one second.
                        if (mVideoView == null || !mVideoView.isPlaying() || mVideoView.getDuration() <= 0) {
                            sendMessageDelayed(obtainMessage(GET_PLAY_PROGRESS), 1000);
                        } else {
                            mTime = mTime + 1;

                            // Duration in whole seconds. With 50000 ms the duration is 50, so at
                            // mTime 40 the ratio is 0.8 and the report is sent. A duration under
                            // one second becomes 0, and the float division then gives Infinity,
                            // which reports at once.
                            int duration = mVideoView.getDuration() / 1000;

                            mPlayPercent = (float) mTime / duration;
                            // report once when 80% of the video has been watched, then stop polling
                            if (mPlayPercent >= 0.8 && !isSend) {
                                // No further message is scheduled after the report, so polling
                                // ends here.
                                isSend = true;
                                TaskHelper.postVideoStatus(VideoPlayerActivity.this, mListener,
                                    HttpUtils.REQUEST_VIDEO_PLAY_COUNT, mMvId, mPlayPercent, S2K.s_2_k(mKey), null);
                            } else {
                                sendMessageDelayed(obtainMessage(GET_PLAY_PROGRESS), 1000);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    };

    /**
     * Stops the player when the screen is no longer visible. The URI reload in onResume lets
     * playback start again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_video_player);

        if (getIntent() != null) {
            mPath = getIntent().getStringExtra(VideoPlayerActivity.VIDEO_URL);

            mMvId = getIntent().getLongExtra(VideoPlayerActivity.VIDEO_ID, 0);

            LogUtil.i("VIDEO_URL:" + mPath);
            MVInfo info = new MVInfo();
            // A direct URL builds the player at once, with no reporting key and no polling.
            if (!Utils.isEmpty(mPath)) {
                info.setUrl(mPath);
                initView();
            } else if (0 != mMvId) {// to get video url
                // Without a URL, the id decides the request, and VIDEO_HC picks which variant is
                // asked for.
                mMvHc=getIntent().getBooleanExtra(VideoPlayerActivity.VIDEO_HC,false);

                if(mMvHc){
                    TaskHelper.getVideoUrl(VideoPlayerActivity.this, mListener, mMvId,"hc");
                }else{
                    TaskHelper.getVideoUrl(VideoPlayerActivity.this, mListener, mMvId,"dd");
                }
                mLoadingDialog.showDialog();
                isWorks = true;
                // Asks for the reporting key with a 0 percent value. The key arrives as a JSON
                // reply in processTaskFinish.
                TaskHelper.postVideoStatus(this, mListener, HttpUtils.REQUEST_VIDEO_PLAY_COUNT_KEY, mMvId, 0.0F, null, null);
            }
            // Cancelling the loading dialog calls setOnCancel, which closes the screen.
            mLoadingDialog.setOnCancelListener(this);
            ViewUtils.setClickListener(findViewById(R.id.act_root_allview), this);
        }
    }

    /**
     * The media controller is attached but hidden. Playback starts immediately, and the loading
     * dialog stays until onPrepared closes it.
     */
    private void initView() {

        mVideoView = (MyVideoView) findViewById(R.id.videoView);
        mMediaController = new MediaController(this);
        mMediaController.setVisibility(View.GONE);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setVideoURI(Uri.parse(mPath));

        mVideoView.start();
        mLoadingDialog.showDialog();

        setViewPos();

    }

    private void setViewPos() {
    
    }

    @Override
    protected void processTaskFinish(int id, int whichTask, Object msg) {
        // Any reply closes the loading dialog. In the id case the URL and key requests run
        // together, so whichever reply comes first closes it, and initView shows it again.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (id == 0) {
            if (whichTask == HttpUtils.REQUEST_VIDEO_URL) {
                if (msg != null) {
                    mPath = (String) msg;
                    initView();
                }
            } else if (whichTask == HttpUtils.REQUEST_VIDEO_PLAY_COUNT_KEY) {
                // The key reply is read as a JSONObject, and its "s" field is kept as the
                // reporting key.
                if (msg != null && ((JSONObject) msg).has("s")) {
                    mKey = ((JSONObject) msg).optString("s");
                }
            } else if (whichTask == HttpUtils.REQUEST_VIDEO_PLAY_COUNT) {
                Log.e("VideoPlayerActivity","msg="+ msg.toString());
            }
        } else {
            StageApp.getMyApplication().showErrorToast(msg);
        }
    }

    /**
     * Called by the loading dialog when the user cancels it.
     */
    @Override
    public void setOnCancel() {
        finish();
    }
}
