/*
 * Shows one video work: an inline player with its own controls, a header with the work's details,
 * like, comment and favorite counters, and two tabs holding a comment list and a list of related
 * videos. Requests go out through TaskHelper with mListener, and each reply comes back into
 * processTaskFinish, keyed by a request id. There the entity is stored, views are updated, and
 * often the next request is started, so data arrives in chains: play entity, then detail, then
 * video address, then player. One Handler runs three timers: a one-second watch counter that
 * reports once 80% has been seen, an 800 ms seek bar refresh, and a controller auto-hide.
 * Lifecycle callbacks pause, save and restore the player position, and the back key closes the
 * comment input panel before it leaves the screen.
 */
package com.quaviro.stage.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.fragment.FragmentHelper;
import com.quaviro.stage.fragment.ShareOpenFragment;
import com.quaviro.stage.fragment.WorksCommentFragment;
import com.quaviro.stage.fragment.WorksDetailMoreFragment;
import com.quaviro.stage.utils.ConfigUtils;
import com.quaviro.stage.utils.SendDynamicComments;
import com.quaviro.stage.view.YyVideoView;
import com.quaviro.tools.openshare.OpenShareHelper;
import com.quaviro.tools.openshare.ShareEntity;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.utils.S2K;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.acthelper.WorksShareListener;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.dialog.BaseDialog;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;
import com.quaviro.yinyuestage.entity.EitherEntity;
import com.quaviro.yinyuestage.entity.ErrorInfo;
import com.quaviro.yinyuestage.entity.GetEncryEntity;
import com.quaviro.yinyuestage.entity.SendVideoCommentEntity;
import com.quaviro.yinyuestage.entity.VideosItemMoreEntity;
import com.quaviro.yinyuestage.entity.WorksDetailCommentsEntity;
import com.quaviro.yinyuestage.entity.WorksDetailEntity;
import com.quaviro.yinyuestage.entity.WorksDetailFieldEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.view.MyEt;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WorksDetailActivity extends BaseFragmentActivity implements ShareOpenFragment.ShareListener,
        WorksShareListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private final String TAG = "WorksDetailActivity";
    /**
     * Set when the user pauses with the play/pause button, so that onResume leaves the video
     * stopped instead of starting it again.
     */
    private boolean               ispause;
    private WorksDetailCommentsEntity mDetailCommentsEntity;
    private WorksDetailEntity     mDetailEntity;
    private WorksDetailFieldEntity mDetailFieldEntity;
    private ImageButton           mCollectionIb;
    private LinearLayout          mCollectionLl;
    private TextView              mCollectionTv;
    private Context               mContext;
    private Button                mTabCommentIb;
    private Button                mTabMoreIb;
    private Button                mSendCommentIb;
    private ImageView             mForwardIb;
    private ImageView             mPlayIvBack;
    private LinearLayout          mLikeLl;
    private ImageButton           mLikeIb;

    private TextView              mLikeTv;
    private LinearLayout          mMessageLl;
    private ImageButton           mMessageIb;
    private TextView              mMessageTv;
    private MyEt                  mCommentEt;
    private RelativeLayout        mCommentRl;

    private RelativeLayout        mCommentRlB;
    /**
     * Intent extra keys read in initialize. WORKS_ID is the work id used for the play entity,
     * related items and field requests. VIDEO_ID is optional; when it is present, the detail and
     * comments are requested at once.
     */
    public static final String    WORKS_ID        = "works_id";
    public static final String    VIDEO_ID        = "video_id";
    /**
     * Request code passed to startActivityForResult when the play button opens
     * VideoPlayerActivity.
     */
    public final int              GOTO_PLAY       = 1000;
    private RelativeLayout        mRlBottomBtn;
    private RelativeLayout        mTabRl;
    private FrameLayout           mPlayBgRl;
    private String                mWorkSId;
    private String                mVideoId;

    private WorksCommentFragment  mCommentsFragment;
    private WorksDetailMoreFragment mAllFragment;
    private FragmentManager       mFragManager;
    private InputMethodManager    imm;

    private VideosItemMoreEntity  mVideosPlayEntity;
    private ImageView             mBackIb;
    private ImageView             mBackIbTwo;
    private ImageView             mVideoBg;
    
    // 是否有新数据
    private boolean               mItemListLoaded = false;

    /**
     * Reply target id sent with each new comment. It starts at -1, and the message button sets it
     * back to -1 before it opens the input panel.
     */
    public long                   cid             = -1;
    /**
     * Filled from the REQUEST_VIDEO_COMMENT_ENCRYPT result and posted again once the comment has
     * been created. The send button clears it on each press.
     */
    private String                encryStr;

    private final String          reg             = "^([a-z]|[A-Z]|[0-9]|[\u2e80-\u9fff]){3,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";
    private Pattern               pattern         = Pattern.compile(reg);
    private int                   mTiWidth;
    private int                   mItemWidth;
    /**
     * Column count used for the like and share list requests. It stays 20 until initialize divides
     * the usable screen width by the item width.
     */
    private int                   numColumns      = 20;

    /**
     * Paging offset of the video item list. Results 146 and 147 write it.
     */
    private int                   offset;

    /**
     * Paging offset of the comment list. Results 70, 71 and 72 write it.
     */
    private int                   mCommentOffset;

    /**
     * Related video list behind the more tab. The first page returned is kept as this list, later
     * pages are appended to it, and the adapter is notified after each change.
     */
    private ArrayList<VideosItemMoreEntity> mItemList;

    /**
     * Becomes true in onPrepared. Until then, tapping the play area does not toggle the
     * controller.
     */
    private boolean               showController;
    private boolean               isleft          = true;
    private ImageButton           mPlayOrPause;
    private ImageButton           mFullIb;
    private RelativeLayout        mPlayerController;
    private RelativeLayout        mPlayerTitle;

    private ImageButton           mPlayIb;
    private YyVideoView           mVideoView;

    private TextView              mCurrentTime;
    private TextView              mEndTime;

    /**
     * Share of the video counted as watched: mTime divided by the whole seconds of duration.
     */
    private float                 mPlayPercent;
    /**
     * Seconds of playback counted by the GET_PLAY_PROGRESS tick. It grows by one only on ticks
     * that find the video playing with a known duration.
     */
    private int                   mTime;
    /**
     * Message codes for mHandler. Each one runs its own delayed message chain.
     */
    private final int             GET_PLAY_PROGRESS      = 100;

    private SeekBar               mVideoSeekBar;
    private final int             SHOW_PROGRESS          = 101;
    private final int             TIME_TO_HIDE_CONTROLLER = 102;

    // comment header
    private TextView              mHeaderTitle;
    private TextView              mHeaderTitleSortDetail;
    private TextView              mHeaderPlayNum;
    private TextView              mHeaderSummaryDetail;
    private TextView              mHeaderRegdate;
    /**
     * Inflated with no parent. The detail result and setWorksData fill its title, date, tags, play
     * count and summary views.
     */
    public View                   mHeaderView;
    private String tmp;
    private int cursorPos;
    private boolean resetText;
    /**
     * Value of "s" from the REQUEST_VIDEO_PLAY_COUNT_KEY result. It is passed through S2K.s_2_k
     * when the play report is posted.
     */
    private String mKey;
    /**
     * True while the user holds the seek bar thumb, so setProgress and the refresh tick do not
     * move it under the finger.
     */
    private boolean mDragging;
    /**
     * Only ever set to true, so the watched-share report is posted at most once for each activity
     * instance.
     */
    private boolean isSend;
    ShareOpenFragment mShareFragment;
    private EitherEntity mCommendInfo;
    /**
     * Video address from the REQUEST_VIDEO_URL result. initVideoView and onResume load it into the
     * player.
     */
    private String mPath;

    /**
     * Set by onCompletion. While it is true, play/pause reloads the video through initVideoView
     * instead of resuming, onPause skips saving the position, and onResume does not restart
     * playback.
     */
    private boolean isFinsh;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_works_detail);

        mContext = this;
        // Either extra may be absent. A null mVideoId makes the detail and comment requests wait
        // for the play entity result, which supplies the id.
        mWorkSId = getIntent().getStringExtra(WORKS_ID);
        mVideoId = getIntent().getStringExtra(VIDEO_ID);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mBackIb = (ImageView) findViewById(R.id.iv_title_left);
        mBackIbTwo = (ImageView) findViewById(R.id.iv_title_left_two);
        ViewUtils.setClickListener(mBackIbTwo, this);
        mPlayIb = (ImageButton) findViewById(R.id.act_works_detail_ib_play);
        mTabCommentIb = (Button) findViewById(R.id.act_works_detail_ib_comment);
        mTabMoreIb = (Button) findViewById(R.id.act_works_detail_ib_more);

        mForwardIb = (ImageView) findViewById(R.id.iv_title_right);
        mLikeIb = (ImageButton) findViewById(R.id.act_works_detail_ib_like);
        mLikeLl = (LinearLayout) findViewById(R.id.act_works_detail_ll_like);
        mLikeTv = (TextView) findViewById(R.id.act_works_detail_tv_like);
        mMessageIb = (ImageButton) findViewById(R.id.act_works_detail_ib_message);
        mMessageLl = (LinearLayout) findViewById(R.id.act_works_detail_ll_message);
        mMessageTv = (TextView) findViewById(R.id.act_works_detail_tv_message);

        mCollectionIb = (ImageButton) findViewById(R.id.act_works_detail_ib_collection);
        mCollectionLl = (LinearLayout) findViewById(R.id.act_works_detail_ll_collection);
        mCollectionTv = (TextView) findViewById(R.id.act_works_detail_tv_collection);
        mTabRl = (RelativeLayout) findViewById(R.id.act_works_detail_rl_tab);
        mVideoBg = (ImageView) findViewById(R.id.act_works_detail_iv_play_bg);
        mRlBottomBtn = (RelativeLayout) findViewById(R.id.act_works_detail_rl_bottombtn);
        mCommentRl = (RelativeLayout) findViewById(R.id.act_works_detail_rl_commentpp);
        mCommentRlB = (RelativeLayout) findViewById(R.id.act_works_detail_rl_commentb);

        mSendCommentIb = (Button) findViewById(R.id.act_dynamic_detail_ib_sendmsg);
        mCommentEt = (MyEt) findViewById(R.id.act_dynamic_detail_et_comment);
        mCommentEt.setMyRl(mCommentRl, mRlBottomBtn);
        mFullIb = (ImageButton) findViewById(R.id.act_works_detail_ib_full);

        mPlayBgRl = (FrameLayout) findViewById(R.id.act_works_detail_rl_play);

        mVideoSeekBar = (SeekBar) findViewById(R.id.act_works_detail_sb_video);
        mPlayerController = (RelativeLayout) findViewById(R.id.act_works_detail_rl_control);
        mPlayerTitle = (RelativeLayout) findViewById(R.id.act_Player_title);
        mEndTime = (TextView) findViewById(R.id.act_works_detail_tv_total_time);
        mCurrentTime = (TextView) findViewById(R.id.act_works_detail_tv_ptime);
        mPlayOrPause = (ImageButton) findViewById(R.id.act_works_detail_ib_play_pause);
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.works_detail_comment_header, null);
        mHeaderTitle = (TextView) mHeaderView.findViewById(R.id.header_title);
        mHeaderRegdate = (TextView) mHeaderView.findViewById(R.id.header_title_regdate);
        mHeaderTitleSortDetail = (TextView) mHeaderView.findViewById(R.id.header_title_sort_detail);
        mHeaderSummaryDetail = (TextView) mHeaderView.findViewById(R.id.summary_detail);
        mHeaderPlayNum = (TextView) mHeaderView.findViewById(R.id.play_num);
        mPlayIvBack = (ImageView) findViewById(R.id.act_works_detail_iv_back);

        mCommentEt.addTextChangedListener(new MyTextWatch());
        mCollectionIb.setOnClickListener(this);
        mCollectionLl.setOnClickListener(this);
        mBackIb.setOnClickListener(this);

        mTabCommentIb.setOnClickListener(this);
        mTabMoreIb.setOnClickListener(this);
        mForwardIb.setOnClickListener(this);
        mLikeIb.setOnClickListener(this);
        mLikeLl.setOnClickListener(this);
        mMessageIb.setOnClickListener(this);
        mMessageLl.setOnClickListener(this);
        mSendCommentIb.setOnClickListener(this);
        mPlayIb.setOnClickListener(this);
        mPlayBgRl.setOnClickListener(this);

        // The share fragment is created at start and passed to showOrHideFragment with false. A
        // later share tap then only sets its entity and shows it.
        if(mShareFragment == null) {
            mShareFragment = new ShareOpenFragment();
        }
        FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mShareFragment, false);
        
        
        mVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The drag flag is cleared first because setProgress returns early while it is
                // set. The refresh chain then restarts.
                mDragging = false;
                setProgress();
                // 更新进度条
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Drops the pending refresh so the timer cannot move the thumb while it is being
                // dragged.
                mDragging = true;
                // 拖动时停止更新进度条
                mHandler.removeMessages(SHOW_PROGRESS);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the video. Progress set by code, as in setProgress, also
                // reaches this callback and is ignored here.
                if (!fromUser)
                    return;
                // 跳转到拖动的位置
                if (mVideoView != null) {
                    long duration = mVideoView.getDuration();
                    // Progress is in thousandths of the duration. For a 200000 ms video, progress
                    // 500 gives 100000 ms.
                    long newposition = (duration * progress) / 1000L;
                    // A target within 500 ms of the end is moved back 500 ms. For example,
                    // progress 999 of 200000 ms gives 199800, and 500 + 199800 > 200000, so the
                    // seek goes to 199300.
                    if (500 + newposition > duration) {
                        mVideoView.seekTo((int) newposition - 500);
                    } else {
                        mVideoView.seekTo((int) newposition);
                    }
                    if (mCurrentTime != null) {
                        int c = (int) newposition;
                        mCurrentTime.setText(stringForTime(c));
                    }
                }
            }
        });

        // Touching the area behind the comment panel closes the panel, brings back the bottom
        // buttons and hides the keyboard. The touch is consumed on every path.
        mCommentRlB.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCommentRl.getVisibility() == View.VISIBLE) {
                    mCommentRl.setVisibility(View.GONE);
                    mRlBottomBtn.setVisibility(View.VISIBLE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(mCommentEt.getApplicationWindowToken(), 0);
                    }
                }
                return true;
            }
        });
        // 获取屏幕宽度
        mTiWidth = Utils.dip2px(mContext, 40);
        int screen_w = Utils.getScreenWidth();
        mItemWidth = Utils.dip2px(mContext, 34);
        if (mItemWidth != 0) {
            // Screen width minus a 40 dp margin, divided by a 34 dp item. If dip2px gives 120 and
            // 102 px on a 1080 px screen, the result is (1080 - 120) / 102 = 9 columns. The zero
            // check guards this division.
            numColumns = (screen_w - mTiWidth) / mItemWidth;
        }
        // 数据请求
        if (mLoadingDialog != null) {
            // The dialog stays up until a request result, or onPrepared, dismisses it.
            mLoadingDialog.showDialog();
        }
        // Both branches ask for the play entity and the first page of related videos. Only with a
        // video id are the detail and comments requested at once; otherwise processTaskFinish
        // requests them with the play entity's id.
        if (mVideoId == null) {
            TaskHelper.getVideosPlay(mContext, mListener, HttpUtils.REQUEST_REC_VIDEOS_ITEM_PLAY, mWorkSId);
            TaskHelper.getVideosItem(mContext, mListener, HttpUtils.REQUEST_REC_VIDEOS_ITEM, mWorkSId, offset + "");
        }
        
        if (mVideoId != null) {
            TaskHelper.getVideosPlay(mContext, mListener, HttpUtils.REQUEST_REC_VIDEOS_ITEM_PLAY, mWorkSId);
            TaskHelper.getVideosItem(mContext, mListener, HttpUtils.REQUEST_REC_VIDEOS_ITEM, mWorkSId, offset + "");
            TaskHelper.getWorksDetail(mContext, mListener, HttpUtils.REQUEST_VIDEO_DETAIL_SHOW, mVideoId);
            // offset is still 0 at this point, so this asks for the first comment page.
            TaskHelper.getWorksCommentsList(mContext, mListener, HttpUtils.REQUEST_VIDEO_COMMENT_LIST, mVideoId, offset);
        }
        regWeixinShareBroadcast();
    }

    /**
     * The full button and the back arrows only request an orientation; the layout change itself
     * happens here when the new configuration arrives. Landscape goes to fullPlay and portrait to
     * minPlay.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullPlay();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            minPlay();
        }
    }

    /**
     * Acts as a toggle once playback is prepared: a hidden controller and title fade in, and a
     * visible one is hidden.
     */
    private void showController() {
        if (showController) {
            if (mPlayerController.getVisibility() == View.GONE) {
                mPlayerController.setVisibility(View.VISIBLE);
                mPlayerTitle.setVisibility(View.VISIBLE);
                // In full mode, a shown controller hides itself after 3 seconds through
                // TIME_TO_HIDE_CONTROLLER.
                if (isFull) {
                    mHandler.sendEmptyMessageDelayed(TIME_TO_HIDE_CONTROLLER, 3000);
                }

                Animation anim1 = new AlphaAnimation(0.0f, 1.0f);
                anim1.setDuration(500);
                mPlayerController.setAnimation(anim1);
                mPlayerTitle.setAnimation(anim1);

            } else {
                hideController();
            }
        }
    }

    /**
     * Also removes any pending auto-hide, so a later show does not vanish early from an old timer.
     */
    private void hideController() {
        mPlayerController.setVisibility(View.GONE);
        mPlayerTitle.setVisibility(View.GONE);
        mHandler.removeMessages(TIME_TO_HIDE_CONTROLLER);
    }

    /**
     * Copies the player position to the seek bar and the time labels, and returns the position in
     * ms, or 0 while dragging or without a player. The bar runs from 0 to 1000: position 30000 of
     * 120000 ms gives 1000 * 30000 / 120000 = 250.
     */
    private int setProgress() {
        if (mVideoView == null || mDragging) {
            return 0;
        }
        int position = mVideoView.getCurrentPosition();
        int duration = mVideoView.getDuration();
        // A zero position or an unknown duration of -1 falls back to the values onPause saved.
        // While those are still -1 too, the duration check below skips moving the bar.
        if (position == 0)
            position = mProgressWhenPaused;
        if (duration == -1)
            duration = mDurationWhenPaused;
        if (mVideoSeekBar != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                mVideoSeekBar.setProgress((int) pos);
            }
            int percent = mVideoView.getBufferPercentage();
            // The buffer percentage is scaled to the 0 to 1000 range: 45% becomes 450.
            mVideoSeekBar.setSecondaryProgress(percent * 10);
        }
        if (mEndTime != null) {
            mEndTime.setText("/" + stringForTime(duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime(position));
        }
        return position;
    }

    /**
     * Saved by onPause, with -1 meaning nothing saved. onResume seeks to mPositionWhenPaused and
     * then resets it to -1, so the restore happens once.
     */
    private int mProgressWhenPaused = -1;
    private int mDurationWhenPaused = -1;
    private int mPositionWhenPaused = -1;

    /**
     * All three timers post back to this handler on the main thread, so they can touch views
     * directly.
     */
    private Handler mHandler                = new Handler() {
                                                public void handleMessage(android.os.Message msg) {

                                                    if (msg != null) {
                                                        switch (msg.what) {
                                                            case GET_PLAY_PROGRESS:
                                                                // Counts one second per tick, but only while the
                                                                // video is playing and its duration is known.
                                                                // Otherwise the tick just reschedules itself.
                                                                if (mVideoView != null && mVideoView.isPlaying()
                                                                        && mVideoView.getDuration() > 0) {
                                                                    mTime++;
                                                                    int total = mVideoView.getDuration() / 1000;
                                                                    // A 150 s video gives total 150. At mTime 120 the
                                                                    // share is 0.8, which reaches the threshold.
                                                                    mPlayPercent = (float) mTime / (float) total;
                                                                    // On reaching 80% the report is posted once and this
                                                                    // tick does not reschedule, so the chain ends until
                                                                    // onResume sends a new GET_PLAY_PROGRESS.
                                                                    if (mPlayPercent >= 0.8 && !isSend) {
                                                                        isSend = true;
                                                                        if (mVideosPlayEntity != null) {
                                                                            TaskHelper.postVideoStatus(mContext,
                                                                                    mListener,
                                                                                    HttpUtils.REQUEST_VIDEO_PLAY_COUNT,
                                                                                    mVideosPlayEntity.getId(),
                                                                                    mPlayPercent,
                                                                                    S2K.s_2_k(mKey), null);
                                                                        }
                                                                    } else {
                                                                        msg = obtainMessage(GET_PLAY_PROGRESS);
                                                                        sendMessageDelayed(msg, 1000);
                                                                    }
                                                                } else {
                                                                    msg = obtainMessage(GET_PLAY_PROGRESS);
                                                                    sendMessageDelayed(msg, 1000);
                                                                }
                                                                break;

                                                            case SHOW_PROGRESS:
                                                                // Refreshes every 800 ms while the video plays and
                                                                // no drag is active. The chain stops when either
                                                                // condition fails, and it is restarted by play,
                                                                // onPrepared, drag release or onResume.
                                                                if (!mDragging && mVideoView != null
                                                                        && mVideoView.isPlaying()) {
                                                                    setProgress();
                                                                    msg = obtainMessage(SHOW_PROGRESS);
                                                                    // Clearing queued copies first keeps only one
                                                                    // refresh chain pending, even when several callers
                                                                    // start it.
                                                                    mHandler.removeMessages(SHOW_PROGRESS);
                                                                    sendMessageDelayed(msg, 800);
                                                                }
                                                                break;
                                                            case TIME_TO_HIDE_CONTROLLER:
                                                                hideController();
                                                                break;
                                                        }
                                                    }
                                                };
                                            };

    /**
     * Formats milliseconds as mm:ss, adding hours only when there are any. 65000 gives "01:05",
     * 3725000 gives "1:02:05", and -1 gives "00:00" because the integer division truncates to
     * zero.
     */
    private String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        String result;
        if (hours > 0) {
            result = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();

        } else {
            result = mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
        mFormatter.close();
        return result;
    }

    /**
     * Selects one of the two tabs, marking it red and the other white, and shows that tab's
     * fragment once it exists. The loading dialog is shown while the tab's data is still missing.
     */
    private void SetTabIndex(boolean isleft) {
        if (isleft) {
            mTabCommentIb.setSelected(true);
            mTabCommentIb.setTextColor(getResources().getColor(R.color.red));
            mTabMoreIb.setSelected(false);
            mTabMoreIb.setTextColor(getResources().getColor(R.color.white));

            if (mDetailCommentsEntity == null) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.showDialog();
                }
            }
            if (mCommentsFragment != null) {
                FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mCommentsFragment, true);
            }

        } else {
            mTabCommentIb.setSelected(false);
            mTabCommentIb.setTextColor(getResources().getColor(R.color.white));
            mTabMoreIb.setSelected(true);
            mTabMoreIb.setTextColor(getResources().getColor(R.color.red));

            if (mItemList == null) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.showDialog();
                }
            }
            // Once the first page of related items has arrived, a new more fragment is created on
            // each call and the dialog is dismissed. Before that, the dialog is shown and no
            // fragment exists to display.
            if (mItemListLoaded) {
                mAllFragment = new WorksDetailMoreFragment();
                mLoadingDialog.dismiss();
            } else {
                mLoadingDialog.showDialog();
            }

            if (mAllFragment != null) {
                FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mAllFragment, true);
            }
        }
    }

    // isUp 为 true 时重新加载，false 时加载更多
    public void UpDateCommentsList(boolean isUp) {
        // A reload restarts at offset 0 under the UPDATE id, whose result replaces the adapter
        // list. Both requests use mDetailEntity's id, so the detail must already be loaded.
        if (isUp) {
            mCommentOffset = 0;
            TaskHelper.getWorksCommentsList(mContext, mListener,
                    HttpUtils.REQUEST_VIDEO_COMMENT_LIST_UPDATE, mDetailEntity.getId() + "", mCommentOffset);
        } else {
            // A count that is not a multiple of 20 means the last page came back short, so only
            // the pull-to-refresh spinner is ended. A count of 40 asks for more, 37 does not, and
            // 0 also asks.
            if (mCommentOffset % 20 == 0) {
                TaskHelper.getWorksCommentsList(mContext, mListener,
                        HttpUtils.REQUEST_VIDEO_COMMENT_LIST_MORE, mDetailEntity.getId() + "", mCommentOffset);
            } else {
                if (mCommentsFragment != null) {
                    mCommentsFragment.mPlv.onRefreshComplete();
                }
            }
        }
    }

    // isUp 为 true 时重新加载，false 时加载更多
    public void UpDateVideosItemList(boolean isUp) {
        // A reload clears the shared list and redraws the adapter before it asks for page 0. The
        // first-page result then appends to the empty list, because the fragment already exists.
        if (isUp) {
            offset = 0;
            mItemList.clear();
            if (mAllFragment != null && mAllFragment.mWorksAdapter != null) {
                mAllFragment.mWorksAdapter.notifyDataSetChanged();
            }
            TaskHelper.getVideosItem(mContext, mListener, HttpUtils.REQUEST_REC_VIDEOS_ITEM, mWorkSId, offset + "");

        } else {
            // Same multiple-of-20 rule as the comment list, applied to the related items offset.
            if (offset % 20 == 0) {
                TaskHelper.getVideosItem(mContext, mListener, HttpUtils.REQUEST_REC_VIDEOS_ITEM_MORE, mWorkSId, offset + "");
            } else {
                if (mAllFragment != null) {
                    mAllFragment.mPlv.onRefreshComplete();
                }
            }
        }
    }

    /**
     * Either argument may be null, and each part of the view is filled only from the argument that
     * is present. The item fills the cover image and the header; the field entity fills the
     * counters and the like and favorite icons.
     */
    public void setWorksData(VideosItemMoreEntity mItemMoreEntity, WorksDetailFieldEntity mFieldEntity) {
        if (mItemMoreEntity != null) {
            FileController.getInstance().loadImage(mPlayIvBack, mItemMoreEntity.getImg(), 5);
            if (mItemMoreEntity.getRegdate() != null) {
                mHeaderRegdate.setText("-" + mItemMoreEntity.getRegdate());
            }

            if (mItemMoreEntity.getVideoTags() != null) {
                String tags = null;
                // Tags are joined with commas: ["pop", "live"] gives "pop,live".
                for (int i = 0; i < mItemMoreEntity.getVideoTags().size(); i++) {
                    if (tags == null) {
                        tags = mItemMoreEntity.getVideoTags().get(i);
                    } else {
                        tags += "," + mItemMoreEntity.getVideoTags().get(i);
                    }
                }
                mHeaderTitleSortDetail.setText("" + tags);
            }
            // A negative view count is shown as "0".
            if (mItemMoreEntity.getTotalViews() >= 0) {
                mHeaderPlayNum.setText("" + mItemMoreEntity.getTotalViews());
            } else {
                mHeaderPlayNum.setText("0");
            }
            if (!Utils.isEmpty(mItemMoreEntity.getBrief())) {
                mHeaderSummaryDetail.setText(mItemMoreEntity.getBrief());
            }

        }

        if (mFieldEntity != null) {
            // Each counter goes through Utils.generateNumber with the million string resource,
            // after being narrowed to int.
            mLikeTv.setText("" + Utils.generateNumber((int) mFieldEntity.getTotalCommends(), getString(R.string.million)));
            mMessageTv.setText("" + Utils.generateNumber((int) mFieldEntity.getTotalComments(), getString(R.string.million)));
            mCollectionTv.setText("" + Utils.generateNumber((int) mFieldEntity.getTotalFavorites(), getString(R.string.million)));

            // The favorite and like states pick between two selector drawables, so the buttons
            // show the current state.
            if (mFieldEntity.isFavorite()) {
                mCollectionIb.setBackgroundResource(R.drawable.works_detail_bottom_uncollection_selector);
            } else {
                mCollectionIb.setBackgroundResource(R.drawable.works_detail_bottom_collection_selector);
            }

            if (mFieldEntity.isCommend()) {
                mLikeIb.setBackgroundResource(R.drawable.act_dynamic_detail_unlike_selector);
            } else {
                mLikeIb.setBackgroundResource(R.drawable.act_dynamic_detail_like_selector);
            }
        }

    }

    /**
     * Back first closes an open comment panel, restores the bottom bar and hides the keyboard;
     * only a closed panel lets the activity handle back as usual.
     */
    public void onBackPressed() {
        mCommentRl.setFocusable(false);
        if (mCommentRl.getVisibility() == View.VISIBLE) {
            mCommentRl.setVisibility(View.GONE);
            mRlBottomBtn.setVisibility(View.VISIBLE);

            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(mCommentEt.getApplicationWindowToken(), 0);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Title-bar back follows the same rule as onBackPressed. It returns true when it only closed
     * the panel.
     */
    @Override
    protected boolean onBackClick() {
        mCommentRl.setFocusable(false);
        if (mCommentRl.getVisibility() == View.VISIBLE) {
            mCommentRl.setVisibility(View.GONE);
            mRlBottomBtn.setVisibility(View.VISIBLE);

            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(mCommentEt.getApplicationWindowToken(), 0);
            }
            return true;
        } else {
            return super.onBackClick();
        }
    }

    /**
     * Consumes a back key release that closed the comment panel. Other keys, and back with the
     * panel closed, go to the superclass.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                mCommentRl.setFocusable(false);
                if (mCommentRl.getVisibility() == View.VISIBLE) {
                    mCommentRl.setVisibility(View.GONE);
                    mRlBottomBtn.setVisibility(View.VISIBLE);

                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(mCommentEt.getApplicationWindowToken(), 0);
                    }
                    return true;
                } else {
                    break;
                }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Dispatches clicks by view id. Actions that change server state check login first, and those
     * that need loaded entities do nothing until those entities are present. super.onClick runs
     * after every case.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Forces portrait before finishing, and clears isMin so the full button state is
                // reset.
                isMin = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                finish();
                break;
            case R.id.act_works_detail_ib_comment:
                SetTabIndex(true);
                break;
            case R.id.act_works_detail_ib_more:
                SetTabIndex(false);
                break;
            case R.id.iv_title_right:
                // Sharing needs a logged-in user. Otherwise the login screen opens with a warning.
                if (!UserDataController.getInstance().isLogin()) {
                    StageApp.getMyApplication().gotoLogin(this);
                    StageApp.getMyApplication().showWarnToast(R.string.please_login);
                    break;
                }
                // 分享用的url
                if (mDetailEntity != null) {
                    // The share link is built by ConfigUtils from the work id and a base address.
                    String url = ConfigUtils.getShareUrl(mDetailEntity.getId() + "", "http://m.musicstage.example/stage/share/works?");
                    StringBuilder builder = new StringBuilder();
                    builder.append(mContext.getString(R.string.good_work));
                    builder.append(mDetailEntity.getTitle());
                    builder.append("-");
                    builder.append(mContext.getResources().getString(R.string.share_title));
                    builder.append(mDetailEntity.getContent());
                    String titleStr = mDetailEntity.getTitle();

                    // The title becomes "<title>-<share_title>", or share_title alone when the
                    // work has no title.
                    if (Utils.isEmpty(titleStr)) {
                        titleStr = mContext.getResources().getString(R.string.share_title);
                    } else {
                        titleStr += "-";
                        titleStr += mContext.getResources().getString(R.string.share_title);
                    }
                    ShareEntity shareEntity = new ShareEntity(mDetailEntity.getId(), titleStr, builder.toString(), url,
                            mDetailEntity.getImg(), null, null, true, WorksDetailActivity.this);
                    // getStager() is used without a null check; only the nickname is tested.
                    if (mDetailEntity.getStager().getNickName() != null) {
                        shareEntity.setUser(mDetailEntity.getStager().getNickName());
                    }
                    mFragManager = getSupportFragmentManager();
                    if(mShareFragment == null) {
                        mShareFragment = new ShareOpenFragment();
                    }
                    // The fragment is reused, and a new ShareEntity replaces the previous one
                    // before it is shown.
                    mShareFragment.setShareEntity(shareEntity);
                    FragmentHelper.showOrHideFragment(mFragManager, mShareFragment, true);
                    break;
                } else {
                    StageApp.getMyApplication().showWarnToast(R.string.video_info_error);
                    break;
                }

            case R.id.act_works_detail_ib_play:
                MobclickAgent.onEvent(this, "workdetail_play", "作品详情播放");
                // Opens the separate player with the play entity id under the "video_pixel" extra.
                // Nothing happens until that entity has loaded.
                if (mVideosPlayEntity != null) {
                    Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                    intent.putExtra("video_pixel", mVideosPlayEntity.getId());
                    startActivityForResult(intent, GOTO_PLAY);
                }
                break;
            case R.id.act_works_detail_rl_play:
                // Marks full mode so the controller, once shown, hides itself after 3 seconds.
                isFull = true;
                showController();
                break;
            case R.id.iv_title_left_two:
                // Returns to portrait without finishing; onConfigurationChanged then calls
                // minPlay.
                isMin = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;

            case R.id.act_works_detail_ib_play_pause:
                if (mVideoView != null) {

                    mVideoView.setVisibility(View.VISIBLE);
                    // Pausing saves ispause so onResume will not restart playback.
                    if (mVideoView.isPlaying()) {
                        ispause = true;
                        mVideoView.pause();
                        mPlayOrPause.setImageResource(R.drawable.works_detail_pause_selector);
                    } else {
                        ispause = false;
                        // After completion, the player is stopped and rebuilt from mPath by
                        // initVideoView, which plays from the start. The seek bar, disabled in
                        // onCompletion, is enabled again.
                        if (isFinsh) {
                            mVideoView.stopPlayback();
                            mVideoSeekBar.setEnabled(true);
                            mPlayIvBack.setVisibility(View.INVISIBLE);
                            initVideoView();
                            isFinsh = false;
                        } else {
                            Log.e(TAG, "onClick");
                            mVideoView.start();
                            // A plain resume restarts the seek bar refresh chain, which stops
                            // whenever the video is not playing.
                            mHandler.sendEmptyMessage(SHOW_PROGRESS);
                        }
                        mPlayOrPause.setImageResource(R.drawable.works_detail_play_selector);
                    }
                }
                break;

            case R.id.act_works_detail_ib_full:
                // isMin tracks which orientation was last requested here. The layout itself
                // changes in onConfigurationChanged.
                if (!isMin) {
                    isMin = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    isMin = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.act_dynamic_detail_ib_sendmsg:
                encryStr = null;
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mCommentEt.getApplicationWindowToken(), 0);
                }
                SendDynamicComments sendcommt = new SendDynamicComments(mContext, false, mListener);
                String str = mCommentEt.getEditableText().toString();
                // Every character must pass isOkStr; if not, a toast is shown and nothing is sent.
                if (!isOkStr(str)) {
                    Toast.makeText(this, getText(R.string.edit_input_error_sign), Toast.LENGTH_SHORT).show();
                    break;
                }
                int length = SendDynamicComments.getWordCount(str);
                // The word count must be from 10 to 280 inclusive. Only then is the panel closed
                // and the comment sent, with mWorkSId and the current reply target.
                if (length < 10 || length > 280) {
                    Toast.makeText(mContext, getString(R.string.comment_content_min), Toast.LENGTH_SHORT).show();
                } else {
                    mCommentRl.setVisibility(View.GONE);
                    mRlBottomBtn.setVisibility(View.VISIBLE);
                    sendcommt.doSendDynamicComments(str, mWorkSId, cid);
                }
                break;
            case R.id.act_works_detail_ll_collection:
            case R.id.act_works_detail_ib_collection:
                if(!UserDataController.getInstance().isLogin())
                {
                    StageApp.getMyApplication().showWarnToast(R.string.please_login);
                    StageApp.getMyApplication().gotoLogin(this);
                    break;
                }
                
                // The current favorite state chooses between removing and adding. The result
                // handlers update the counter and icon only when the server reports success.
                if (mDetailFieldEntity != null && mDetailEntity != null) {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.showDialog();
                    }
                    if (mDetailFieldEntity.isFavorite()) {
                        TaskHelper.postFavorites(mContext, mListener, HttpUtils.REQUEST_VIDEO_DETAIL_DEL_FAVORITE, mDetailEntity
                                .getId()
                                + "");
                    } else {
                        TaskHelper.postFavorites(mContext, mListener, HttpUtils.REQUEST_VIDEO_DETAIL_FAVORITE, mDetailEntity
                                .getId()
                                + "");
                    }
                }
                break;

            // 点赞
            case R.id.act_works_detail_ll_like:
            case R.id.act_works_detail_ib_like:

                if (!UserDataController.getInstance().isLogin()) {
                    StageApp.getMyApplication().showWarnToast(R.string.please_login);
                    StageApp.getMyApplication().gotoLogin(this);
                    break;
                }
                
                // Same toggle as favorites, driven by isCommend, and it also needs mWorkSId. The
                // result handlers refresh the like list.
                if (mWorkSId != null && mDetailFieldEntity != null && mDetailEntity != null) {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.showDialog();
                    }
                    if (mDetailFieldEntity.isCommend()) {
                        TaskHelper.postVideoCommend(mContext, mListener, HttpUtils.REQUEST_VIDEO_DETAIL_COMMEND_DEL,
                                mDetailEntity.getId() + "");
                    } else {
                        TaskHelper.postVideoCommend(mContext, mListener, HttpUtils.REQUEST_VIDEO_DETAIL_COMMEND,
                                mDetailEntity.getId() + "");
                    }
                }
                break;
            case R.id.act_works_detail_ll_message:
            case R.id.act_works_detail_ib_message:
                if (!UserDataController.getInstance().isLogin()) {
                    StageApp.getMyApplication().showWarnToast(R.string.please_login);
                    StageApp.getMyApplication().gotoLogin(this);
                    break;
                }

                // Both branches clear the reply target and open the panel with no hint.
                if (mVideosPlayEntity != null && mVideosPlayEntity.getUsername() != null
                        && mVideosPlayEntity.getUsername() != null) {

                    cid = -1;
                    setCommentView("");
                } else {
                    cid = -1;
                    setCommentView("");
                }
                break;
        }
        // Runs after every case, including those that returned early through break.
        super.onClick(v);
    }

    public void setCommentView(String name) {
        // The panel opens only for logged-in users; otherwise the login screen opens.
        if (UserDataController.getInstance().isLogin()) {// 已经登录
            mCommentRl.setVisibility(View.VISIBLE);
            // Send starts disabled and is enabled by MyTextWatch once the text reaches 10 words.
            mSendCommentIb.setEnabled(false);
            // INVISIBLE keeps the bottom bar's space in the layout while the panel is open.
            mRlBottomBtn.setVisibility(View.INVISIBLE);
            mCommentEt.setText("");
            if (name != null && name.length() > 0) {
                mCommentEt.setHint(getString(R.string.comment_re) + name);
            } else {
                mCommentEt.setHint("");
            }
            
            mCommentEt.requestFocus();
            // Focus is requested before the keyboard is forced open, so typing goes to the comment
            // field.
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        } else {
            StageApp.getMyApplication().showWarnToast(R.string.please_login);
            StageApp.getMyApplication().gotoLogin(this);// 跳去登录
        }

    }

    @Override
    protected void processTaskFinish(int what, int taskId, Object entity) {
        // Dismissed for every result. A handler that starts another request and wants the dialog
        // kept shows it again.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // what 0 is success. Any other value goes to the error branch at the end.
        if (what == 0) {

            if (taskId == HttpUtils.REQUEST_VIDEO_DETAIL_SHOW) {
                mDetailEntity = (WorksDetailEntity) entity;
                if (mDetailEntity != null) {
                    if (mDetailEntity.getTitle() != null) {
                        mHeaderTitle.setText("" + mDetailEntity.getTitle());
                    }

                    // Selecting the comment tab here shows its fragment if the comment list has
                    // already arrived.
                    SetTabIndex(true);

                    // Asks for the "hc" address when the detail has one, and "dd" otherwise. The
                    // address result then builds the player.
                    if (mDetailEntity.isHasHcUrl()) {
                        TaskHelper.getVideoUrl(mContext, mListener, mDetailEntity.getId(), "hc");
                    } else {
                        TaskHelper.getVideoUrl(mContext, mListener, mDetailEntity.getId(), "dd");
                    }

                    // Asks for the key that the 80% report later sends. A progress of 0 goes with
                    // this request.
                    TaskHelper.postVideoStatus(mContext, mListener, HttpUtils.REQUEST_VIDEO_PLAY_COUNT_KEY, mDetailEntity.getId(), 0.0f, null, null);
                }
            } else if (taskId == HttpUtils.REQUEST_VIDEO_COMMENT_LIST) {
                mDetailCommentsEntity = (WorksDetailCommentsEntity) entity;
                if (mDetailCommentsEntity != null && mDetailCommentsEntity.getComments() != null) {
                    // The comment offset becomes the size of the first page, which
                    // UpDateCommentsList checks against multiples of 20.
                    mCommentOffset = mDetailCommentsEntity.getComments().size();
                    if (mCommentsFragment == null) {
                        mCommentsFragment = new WorksCommentFragment();
                    }
                    FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mCommentsFragment, true);
                }
            } else if (taskId == HttpUtils.REQUEST_REC_VIDEOS_ITEM_PLAY) {
                mVideosPlayEntity = (VideosItemMoreEntity) entity;
                if (mVideosPlayEntity != null) {

                    // Without a video id from the intent, this entity's id drives the detail and
                    // the first comment page.
                    if (mVideoId == null) {
                        TaskHelper.getWorksDetail(mContext, mListener, HttpUtils.REQUEST_VIDEO_DETAIL_SHOW, mVideosPlayEntity
                                .getId()
                                + "");
                        TaskHelper.getWorksCommentsList(mContext, mListener, HttpUtils.REQUEST_VIDEO_COMMENT_LIST,
                                mVideosPlayEntity.getId() + "", 0);
                    }

                    // The like and share lists are requested with a page size of numColumns, to
                    // fill one row.
                    TaskHelper.getWorksDetailCommend(mContext, mListener, HttpUtils.REQUEST_VIDEO_LOVE_LIST,
                            mVideosPlayEntity.getId() + "", 0, numColumns);
                    TaskHelper.getWorksDetailCommend(mContext, mListener, HttpUtils.REQUEST_VIDEO_SHARE_LIST,
                            mVideosPlayEntity.getId() + "", 0, numColumns);

                    TaskHelper.postVideoStatus(mContext, mListener, HttpUtils.REQUEST_VIDEO_PLAY_COUNT_KEY, mVideosPlayEntity.getId(), 0.0f, null, null);
                }
                // Runs even when the entity is null; setWorksData skips the parts that have no
                // data.
                setWorksData(mVideosPlayEntity, mDetailFieldEntity);
            } else if (taskId == HttpUtils.REQUEST_VIDEO_COMMENT_LIST_UPDATE) {
                // A reload replaces the adapter's list with the new page and resets the offset to
                // its size. Nothing changes if the comment fragment or its adapter does not exist
                // yet.
                if (mCommentsFragment != null && mCommentsFragment.mCommentAdapter != null) {
                    mCommentsFragment.mPlv.onRefreshComplete();
                    mCommentsFragment.mCommentAdapter.mList.clear();
                    mDetailCommentsEntity = (WorksDetailCommentsEntity) entity;
                    if (mDetailCommentsEntity != null && mDetailCommentsEntity.getComments() != null) {
                        mCommentOffset = mDetailCommentsEntity.getComments().size();
                        mCommentsFragment.mCommentAdapter.mList.addAll(mDetailCommentsEntity.getComments());
                        mCommentsFragment.mCommentAdapter.notifyDataSetChanged();
                    }
                }
            } else if (taskId == HttpUtils.REQUEST_VIDEO_COMMENT_LIST_MORE) {
                if (mCommentsFragment != null && mCommentsFragment.mCommentAdapter != null) {
                    mDetailCommentsEntity = (WorksDetailCommentsEntity) entity;
                    mCommentsFragment.mPlv.onRefreshComplete();
                    // A non-empty page is appended and added to the offset, for example 20 + 20 =
                    // 40. An empty or missing page shows the no-more-data toast.
                    if (mDetailCommentsEntity != null && mDetailCommentsEntity.getComments() != null
                            && !mDetailCommentsEntity.getComments().isEmpty()) {
                        if (mDetailCommentsEntity.getComments().size() != 0) {
                            mCommentOffset = mCommentOffset + mDetailCommentsEntity.getComments().size();
                            mCommentsFragment.mCommentAdapter.mList.addAll(mDetailCommentsEntity.getComments());
                            mCommentsFragment.mCommentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (taskId == HttpUtils.REQUEST_REC_VIDEOS_ITEM) {
                ArrayList<VideosItemMoreEntity> mList = (ArrayList<VideosItemMoreEntity>) entity;
                if (mList != null) {
                    // offset is set to this page's size.
                    offset = mList.size();

                    // Until the "more" tab has created its fragment, the first page is kept as
                    // mItemList and mItemListLoaded lets SetTabIndex create the fragment. After
                    // that, pages are appended to mItemList and the adapter is notified.
                    if (mAllFragment == null) {
                        mItemList = mList;
                        mItemListLoaded = true;
                    } else {
                        if (mAllFragment != null && mAllFragment.mWorksAdapter != null) {
                            mAllFragment.mPlv.onRefreshComplete();
                            mItemList.addAll(mList);
                            mAllFragment.mWorksAdapter.notifyDataSetChanged();
                        }
                    }
                    FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mAllFragment, true);
                }
            } else if (taskId == HttpUtils.REQUEST_REC_VIDEOS_ITEM_MORE) {
                ArrayList<VideosItemMoreEntity> mList = (ArrayList<VideosItemMoreEntity>) entity;
                if (mList != null) {
                    if (mAllFragment != null) {
                        mAllFragment.mPlv.onRefreshComplete();
                        // offset follows the total list size after appending, so 20 + 13 gives 33,
                        // and UpDateVideosItemList then stops asking for more.
                        mItemList.addAll(mList);
                        offset = mItemList.size();
                        mAllFragment.mWorksAdapter.notifyDataSetChanged();
                    }
                }
                FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mAllFragment, true);
            } else if (taskId == HttpUtils.REQUEST_VIDEO_DETAIL_FIELD) {
                // Field data holds the counters and the like and favorite flags. It comes from
                // onResume and onShareFinish.
                mDetailFieldEntity = (WorksDetailFieldEntity) entity;
                if (mDetailFieldEntity != null) {
                    setWorksData(mVideosPlayEntity, mDetailFieldEntity);
                }
            } else if (taskId == HttpUtils.REQUEST_VIDEO_DETAIL_COMMEND) {

                mCommendInfo = (EitherEntity) entity;
                if (mCommendInfo != null) {
                    // On success the count and flag are updated locally instead of being fetched
                    // again, and the like list is requested anew.
                    if (mCommendInfo.success) {
                        if (mDetailFieldEntity != null) {
                            long times = mDetailFieldEntity.getTotalCommends();
                            times++;
                            mDetailFieldEntity.setTotalCommends(times);
                            mDetailFieldEntity.setCommend(true);
                            setWorksData(mVideosPlayEntity, mDetailFieldEntity);

                        }

                        if (mLoadingDialog != null) {
                            // Shown again because it was dismissed at the top; the like list
                            // result dismisses it.
                            mLoadingDialog.showDialog();
                        }

                        TaskHelper.getWorksDetailCommend(mContext, mListener, HttpUtils.REQUEST_VIDEO_LOVE_LIST,
                                mDetailEntity.getId() + "", 0, numColumns);

                        StageApp.getMyApplication().showOkToast(R.string.works_detail_commend_success);

                    } else {
                        // 点赞失败
                        StageApp.getMyApplication().showOkToast(R.string.works_detail_commend_fail);

                    }

                }
            } else if (taskId == HttpUtils.REQUEST_VIDEO_DETAIL_COMMEND_DEL) {
                mCommendInfo = (EitherEntity) entity;
                if (mCommendInfo != null) {
                    if (mCommendInfo.success) {
                        if (mDetailFieldEntity != null) {
                            long times = mDetailFieldEntity.getTotalCommends();
                            // The count is not taken below zero.
                            if (times > 0) {
                                times--;
                                mDetailFieldEntity.setTotalCommends(times);
                            }
                            mDetailFieldEntity.setCommend(false);
                            setWorksData(mVideosPlayEntity, mDetailFieldEntity);

                        }

                        if (mLoadingDialog != null) {
                            mLoadingDialog.showDialog();
                        }

                        TaskHelper.getWorksDetailCommend(mContext, mListener, HttpUtils.REQUEST_VIDEO_LOVE_LIST,
                                mDetailEntity.getId() + "", 0, numColumns);

                        StageApp.getMyApplication().showOkToast(R.string.works_detail_cancle_commend_success);

                    } else {
                        // 取消点赞失败
                        StageApp.getMyApplication().showOkToast(R.string.works_detail_cancle_commend_fail);
                    }
                }
            } else if (taskId == HttpUtils.REQUEST_VIDEO_COMMENT_ENCRYPT) {
                // First step of the comment chain: with a non-empty value, the comment is created
                // with the field text and reply target. An empty value shows an error toast.
                GetEncryEntity encryEntity = (GetEncryEntity) entity;
                if (encryEntity != null && mDetailEntity != null) {
                    encryStr = encryEntity.s;
                    if (encryStr != null && encryStr.length() > 0) {
                        TaskHelper.postVideoComment(mContext, mListener, HttpUtils.REQUEST_VIDEO_DETAIL_COMMENT_CREATE,
                                mDetailEntity.getId() + "", cid, mCommentEt.getEditableText().toString());

                    } else {
                        StageApp.getMyApplication().showOkToast(R.string.comment_key_error);

                    }
                }

            } else if (taskId == HttpUtils.REQUEST_VIDEO_COMMENT_ENCRYPT_SEND_KEY) {
                // Last step of the chain: reloads the first comment page and adds one to the
                // comment counter.
                EitherEntity eitherEntity = (EitherEntity) entity;
                if (eitherEntity != null) {
                    TaskHelper.getWorksCommentsList(mContext, mListener, HttpUtils.REQUEST_VIDEO_COMMENT_LIST_UPDATE,
                            mDetailEntity.getId() + "", 0);// 评论成功之后请求新数据

                    if (mDetailFieldEntity != null) {
                        long nums = mDetailFieldEntity.getTotalComments();
                        if (nums >= 0) {
                            mDetailFieldEntity.setTotalComments(++nums);
                        }
                        setWorksData(mVideosPlayEntity, mDetailFieldEntity);
                    }
                    StageApp.getMyApplication().showOkToast(R.string.comment_send_success);
                }
            } else if (taskId == HttpUtils.REQUEST_VIDEO_DETAIL_COMMENT_CREATE) {
                // Middle step: once the comment exists, the stored encryStr is posted for it. This
                // depends on the first step having set encryStr.
                SendVideoCommentEntity commentEntity = (SendVideoCommentEntity) entity;
                if (commentEntity != null) {
                    TaskHelper.postVideoEncryption(mContext, mListener, HttpUtils.REQUEST_VIDEO_COMMENT_ENCRYPT_SEND_KEY,
                            mDetailEntity.getId() + "", encryStr);
                }
            }

            // 收藏视频
            else if (taskId == HttpUtils.REQUEST_VIDEO_DETAIL_FAVORITE) {
                // On success the favorite flag and count are updated here. The label shows the
                // plain count, not the generateNumber form used by setWorksData.
                EitherEntity eitherentity = (EitherEntity) entity;
                if (eitherentity != null && eitherentity.success) {
                    StageApp.getMyApplication().showOkToast(R.string.add_favorite_success);
                    if (mDetailFieldEntity != null) {
                        mDetailFieldEntity.setFavorite(true);
                        long favorite = mDetailFieldEntity.getTotalFavorites();
                        favorite++;
                        mDetailFieldEntity.setTotalFavorites(favorite);
                        mCollectionTv.setText("" + favorite);
                        if (mDetailFieldEntity.isFavorite()) {
                            mCollectionIb.setBackgroundResource(R.drawable.works_detail_bottom_uncollection_selector);
                        } else {
                            mCollectionIb.setBackgroundResource(R.drawable.works_detail_bottom_collection_selector);
                        }

                    }
                } else {
                    StageApp.getMyApplication().showErrorToast(R.string.add_favorite_fail);
                }
            } else if (taskId == HttpUtils.REQUEST_VIDEO_DETAIL_DEL_FAVORITE) {
                EitherEntity eitherentity = (EitherEntity) entity;
                if (eitherentity != null && eitherentity.success) {
                    if (mDetailFieldEntity != null) {
                        mDetailFieldEntity.setFavorite(false);
                        // The count and label change only when the count is above zero.
                        if (mDetailFieldEntity.getTotalFavorites() > 0) {
                            long favorites = mDetailFieldEntity.getTotalFavorites();
                            favorites--;
                            mCollectionTv.setText("" + favorites);
                            mDetailFieldEntity.setTotalFavorites(favorites);
                        }

                        if (mDetailFieldEntity.isFavorite()) {
                            mCollectionIb.setBackgroundResource(R.drawable.works_detail_bottom_uncollection_selector);
                        } else {
                            mCollectionIb.setBackgroundResource(R.drawable.works_detail_bottom_collection_selector);
                        }

                    }
                    StageApp.getMyApplication().showOkToast(R.string.del_favorite_success);
                } else {
                    StageApp.getMyApplication().showErrorToast(R.string.del_favorite_fail);
                }
            }
            // 分享
            else if (taskId == HttpUtils.REQUEST_SHARE_STATUS) {
                if (mDetailFieldEntity != null) {
                    // Adds one share to the local count and redraws the counters.
                    mDetailFieldEntity.setTotalShares(mDetailFieldEntity.getTotalShares() + 1);
                    setWorksData(mVideosPlayEntity, mDetailFieldEntity);
                }

            } else if (taskId == HttpUtils.REQUEST_VIDEO_URL) {
                if (entity != null) {
                    // Storing the address and building the player follow each address result.
                    mPath = (String) entity;
                    initVideoView();
                }
            } else if (taskId == HttpUtils.REQUEST_VIDEO_PLAY_COUNT_KEY) {
                if (entity != null) {
                    // Only a JSON result with an "s" field sets mKey.
                    if (((JSONObject) entity).has("s")) {
                        mKey = ((JSONObject) entity).optString("s");
                    }
                }
            } else if (taskId == HttpUtils.REQUEST_VIDEO_PLAY_COUNT) {
                Log.e("VideoPlayerActivity", "msg="+ entity.toString());
            }

        } else {
            // Any failure ends the comment pull-to-refresh spinner, so it does not keep spinning.
            if (mCommentsFragment != null && mCommentsFragment.mPlv != null) {
                mCommentsFragment.mPlv.onRefreshComplete();
            }
            if (taskId == HttpUtils.REQUEST_VIDEO_DETAIL_COMMENT_CREATE) {
                if (entity instanceof ErrorInfo) {
                    ErrorInfo errer = (ErrorInfo) entity;
                    String error_code = errer.getError_code();
                    // Error code "9007" on comment creation shows a dialog with the
                    // comment_error_str text; the dialog listener just returns true. Other errors
                    // show a toast.
                    if (error_code.equalsIgnoreCase("9007")) {
                        ShareAlertDialog dialog = new ShareAlertDialog(mContext, new BaseDialog.MyDialogListener() {

                            @Override
                            public boolean onResult(boolean cancel) {
                                return true;
                            }
                        }, 3, getString(R.string.comment_error_str));

                        dialog.show();
                    } else {
                        StageApp.getMyApplication().showErrorToast(entity);
                    }
                } else {
                    StageApp.getMyApplication().showErrorToast(entity);
                }
            } else {
                StageApp.getMyApplication().showErrorToast(entity);
            }
        }
        // The superclass sees every result, both successes and failures.
        super.processTaskFinish(what, taskId, entity);
    }

    /**
     * Accessors for the shared field, comment and related item data held by this activity.
     */
    public WorksDetailFieldEntity getmDetailFieldEntity() {
        return mDetailFieldEntity;
    }

    public void setmDetailFieldEntity(WorksDetailFieldEntity mDetailFieldEntity) {
        this.mDetailFieldEntity = mDetailFieldEntity;
    }

    public WorksDetailCommentsEntity getmDetailCommentsEntity() {
        return mDetailCommentsEntity;
    }

    public void setmDetailCommentsEntity(WorksDetailCommentsEntity mDetailCommentsEntity) {
        this.mDetailCommentsEntity = mDetailCommentsEntity;
    }

    public ArrayList<VideosItemMoreEntity> getmItemList() {
        return mItemList;
    }

    public void setmItemList(ArrayList<VideosItemMoreEntity> mItemList) {
        this.mItemList = mItemList;
    }

    /**
     * Watches the comment field and enables send only when the text reaches the minimum word
     * count.
     */
    class MyTextWatch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Unless resetText is set, the cursor end and a copy of the text are saved before each
            // change.
            if (!resetText) {
                cursorPos = mCommentEt.getSelectionEnd();
                // 用s.toString()保存一份副本，而不是直接引用s
                tmp = s.toString();

            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.toString();
            // 判断输入长度，决定发送按钮是否可点
            int length = SendDynamicComments.getWordCount(str);
            // At 10 or more words, send is enabled in the darker color; below that it is disabled
            // and lighter.
            if (length >= 10) {
                mSendCommentIb.setEnabled(true);
                mSendCommentIb.setTextColor(getResources().getColor(R.color.black_per_9_color));
            } else {
                mSendCommentIb.setEnabled(false);
                mSendCommentIb.setTextColor(getResources().getColor(R.color.black_per_4_color));
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

   

    @Override
    public void setShareResult(int shareKey) {
        // Key 0 hides the share fragment; other keys leave it as it is.
        if(shareKey == 0) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mShareFragment, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("requestCode:" + requestCode + ",resultCode:" + resultCode);
        // WEIBO_REQUEST results go to the share fragment's Weibo authorization handling.
        // Other codes, including GOTO_PLAY, are not acted on here.
        if (requestCode == OpenShareHelper.WEIBO_REQUEST) {
            mShareFragment.setWeiboOauth(requestCode, resultCode, data);
        } 
    }

    @Override
    public void onShareFinish(String platform) {
        Log.e(TAG, "onShareFinish = " + platform);
        // After a share, the counters and the share list are fetched again. This uses
        // mDetailEntity's id, so the detail must have loaded.
        TaskHelper.getWorksDetailField(mContext, mListener, HttpUtils.REQUEST_VIDEO_DETAIL_FIELD, mDetailEntity.getId() + "");
        TaskHelper.getWorksDetailCommend(mContext, mListener, HttpUtils.REQUEST_VIDEO_SHARE_LIST, mDetailEntity.getId() + "", 0, numColumns);
    }

    @Override
    public void shareSuccess() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Hides the share fragment whenever the state is saved.
        super.onSaveInstanceState(outState);
        if(mShareFragment != null) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mShareFragment, false);
        }
    }
    
    
    /**是否含有中文、字母、数字、-、_ 和空白以外的字符*/
    public static boolean isConSpeCharacters(String string) {
        // Strips runs of allowed characters and reports whether anything is left. "ab_1 x" becomes
        // empty and gives false; "a!b" leaves "!" and gives true.
        string = string.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*", "");
        return string.length() == 0 ? false : true;
    }

    /**
     * True for characters in the CJK ideograph, CJK symbol and punctuation, halfwidth and
     * fullwidth forms, or general punctuation blocks.
     */
    private static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty gives false. Otherwise every char must be CJK, as defined by isChinese, or
     * have a code from 0 to 254. A fullwidth comma passes, but an emoji fails, because its
     * surrogate chars are in neither range.
     */
    public static boolean isOkStr(String strName) {
        if (strName == null || strName.isEmpty()) {
            return false;
        } else {
            char[] ch = strName.toCharArray();
            for (int i = 0; i < ch.length; i++) {
                char c = ch[i];
                if (isChinese(c) || isAscII(c)) {

                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isAscII(char c) {
        // Accepts codes 0 to 254, which covers Latin-1 except 255.
        if ((int) c >= 0 && (int) c < 255) {
            return true;
        }
        return false;
    }

    /**
     * Playback is ready: the loading dialog from initVideoView is dismissed, controller toggling
     * is enabled, the controller is toggled, and the progress refresh starts.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        
        showController = true;
        showController();
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    /**
     * Marks the video finished and fills the time labels with the full duration. It then resets
     * the current time and bar to zero, shows the cover image and disables seeking until
     * play/pause reloads the video.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        isFinsh = true;
        if (mVideoView != null) {
            int duration = mVideoView.getDuration();
            if (duration == -1)
                duration = mDurationWhenPaused;

            if (mVideoSeekBar != null) {
                if (duration > 0) {
                    // duration / duration is 1, so the bar is set to 1000, its end, just before it
                    // is reset below.
                    long pos = 1000L * duration / duration;
                    mVideoSeekBar.setProgress((int) pos);
                }
                int percent = mVideoView.getBufferPercentage();
                mVideoSeekBar.setSecondaryProgress(percent * 10);
            }

            if (mEndTime != null) {
                mEndTime.setText("/" + stringForTime(duration));
            }
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime(duration));
            }
        }
        
        mCurrentTime.setText(stringForTime(0));
        mPlayIvBack.setVisibility(View.VISIBLE);
        mVideoSeekBar.setProgress(0);
        mVideoSeekBar.setEnabled(false);
        Log.e(TAG, "onCompletion");
    }
    
    
    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        // Stopping both timers keeps them from touching a paused player.
        super.onPause();
        if (mHandler != null) {
            mHandler.removeMessages(GET_PLAY_PROGRESS);
            mHandler.removeMessages(SHOW_PROGRESS);
        }
        // A finished video saves nothing, and its flag sends the next play through initVideoView.
        if (mVideoView != null && !isFinsh) {
            mVideoView.pause();
            mPositionWhenPaused = mVideoView.getCurrentPosition();
            mDurationWhenPaused = mVideoView.getDuration();
            mProgressWhenPaused = mPositionWhenPaused;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown until the field request started below returns.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.showDialog();
        }
        // Counters are fetched on every resume, using the work id from the intent.
        TaskHelper.getWorksDetailField(mContext, mListener, HttpUtils.REQUEST_VIDEO_DETAIL_FIELD, mWorkSId);
        Log.e(TAG, "onResume");

        // Restarts the watch counter. Its chain ends after a pause, and also after the report is
        // posted.
        if (mHandler != null)
            mHandler.sendEmptyMessage(GET_PLAY_PROGRESS);
            
        if (mVideoView != null) {
            
            // A player that has lost its position or duration is reloaded from mPath and sought to
            // the saved position. This happens only when the screen is not locked and a position
            // was saved.
            if (mVideoView.getCurrentPosition() > 0 && mVideoView.getDuration() > 0) {
                Log.e(TAG, "onResume111");
            } else {
                Log.e(TAG, "onResume222");
                KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
                if (!km.inKeyguardRestrictedInputMode()) {
                    if (mPositionWhenPaused >= 0) {
                        if(!Utils.isEmpty(mPath)) {
                            mVideoView.setVideoURI(Uri.parse(mPath));
                        }
                        mVideoView.seekTo(mPositionWhenPaused);
                        mPositionWhenPaused = -1;
                    }
                }
            }

            // Playback and the refresh restart unless the video finished or the user paused it.
            if (!isFinsh && !ispause) {
                Log.e(TAG, "onResume c=" + mVideoView.getCurrentPosition() + "t=" + mVideoView.getDuration());
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
                mVideoView.start();
            }
            
        }
    }

    @Override
    protected void onStop() {
        Log.e("WorksDetailActivity", "onStop");
        
        super.onStop();
        if (mVideoView != null) {
            mVideoView.pause();
        }
        // stopPlayback runs only when the player still reports playing after pause.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy");
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
        
        // Removing pending messages keeps the timers from touching views after destruction.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            mHandler.removeMessages(GET_PLAY_PROGRESS);
            mHandler.removeMessages(SHOW_PROGRESS);
            mHandler.removeMessages(TIME_TO_HIDE_CONTROLLER);
            msg.recycle();
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        // Nulling the view makes the handler and click checks treat the player as absent.
        mVideoView = null;
        super.onDestroy();
    }

    /**
     * Back key press: same panel-closing rule as onKeyUp, consuming the event when the panel was
     * open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mCommentRl.setFocusable(false);
                if (mCommentRl.getVisibility() == View.VISIBLE) {
                    mCommentRl.setVisibility(View.GONE);
                    mRlBottomBtn.setVisibility(View.VISIBLE);

                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(mCommentEt.getApplicationWindowToken(), 0);
                    }
                    return true;
                } else {
                    break;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * isFull turns on the 3 second auto-hide and full-size layout. isMin records whether the full
     * button last asked for landscape.
     */
    private boolean isFull;
    private boolean isMin;
    
    /**
     * Builds the player from mPath, so mPath must already be set. Only after this do the
     * play/pause and full buttons respond.
     */
    private void initVideoView() {
        mVideoView = (YyVideoView) findViewById(R.id.act_works_detail_sv);
        if (isFull) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPlayBgRl.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = mPlayBgRl.getLayoutParams();
            int verticalVideoWidth = Utils.getScreenWidth();
            lp.width = verticalVideoWidth;
            // In normal mode the play area is screen width by 9/16 of it: a width of 1080 gives a
            // height of 607.
            lp.height = (verticalVideoWidth * 9) / 16;
            mPlayBgRl.setLayoutParams(lp);
        }
        
        // Listeners are set before the URI so the prepared and completion callbacks reach this
        // activity.
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setVideoURI(Uri.parse(mPath));
        mVideoView.start();
        ViewUtils.setClickListener(findViewById(R.id.act_works_detail_ib_play_pause), this);
        mFullIb.setOnClickListener(this);
        // The dialog stays up until onPrepared dismisses it.
        mLoadingDialog.showDialog();
    }

    /**
     * Landscape layout: fullscreen window, play area filling its parent, and the tabs, share
     * button, main back arrow and comment panel hidden. Only the second back arrow stays visible.
     */
    private void fullPlay() {
        isFull = true;
        showController();
        full(true);
        mTabRl.setVisibility(View.GONE);
        mForwardIb.setVisibility(View.GONE);
        mBackIb.setVisibility(View.GONE);
        mBackIbTwo.setVisibility(View.VISIBLE);
        if (mCommentRl.getVisibility() == View.VISIBLE) {
            mCommentRl.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPlayBgRl.setLayoutParams(lp);
    }

    /**
     * Portrait layout: restores the window, tabs and title buttons, and resizes the play area to
     * 16:9 of the screen width. It also sets isFull and toggles the controller.
     */
    private void minPlay() {
        isFull = true;
        showController();
        full(false);
        mForwardIb.setVisibility(View.VISIBLE);
        mTabRl.setVisibility(View.VISIBLE);
        mBackIb.setVisibility(View.VISIBLE);
        mBackIbTwo.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = mPlayBgRl.getLayoutParams();
        int verticalVideoWidth = Utils.getScreenWidth();
        lp.width = verticalVideoWidth;
        lp.height = (verticalVideoWidth * 9) / 16;
        mPlayBgRl.setLayoutParams(lp);
    }

    /**
     * Sets or clears both the fullscreen flag and the no-limits layout flag, so the window can
     * extend past the system bars only in landscape.
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= (WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
    
}
