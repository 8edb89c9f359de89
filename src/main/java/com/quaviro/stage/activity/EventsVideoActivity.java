/*
 * Shows one video work: it loads the work's details and counters, fetches a playback address and
 * plays it in a custom video view with its own controller, seek bar and full-screen mode. Below
 * the player, a comment tab and a "more" tab each host a fragment, and a bottom bar offers
 * favorite, like and comment actions, plus a share panel. Every network call goes through
 * TaskHelper with mListener, and every reply comes back to processTaskFinish, told apart by its
 * request code. Several flows are chains there: detail → video URL and play-count key, and comment
 * encrypt → create → send key. mHandler drives the seek-bar refresh, the controller auto-hide and
 * a one-time play-count report once 80% of the video has been watched.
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
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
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

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.fragment.EventsVideoCommentFragment;
import com.quaviro.stage.fragment.EventsVideoMoreFragment;
import com.quaviro.stage.fragment.FragmentHelper;
import com.quaviro.stage.fragment.SearchWorksFrgment;
import com.quaviro.stage.fragment.ShareOpenFragment;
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
import com.quaviro.yinyuestage.entity.EitherEntity;
import com.quaviro.yinyuestage.entity.GetEncryEntity;
import com.quaviro.yinyuestage.entity.SendVideoCommentEntity;
import com.quaviro.yinyuestage.entity.WorksDetailEntity;
import com.quaviro.yinyuestage.entity.WorksDetailFieldEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.view.MyEt;

import java.util.Formatter;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 赛事视频详情
 */
public class EventsVideoActivity extends BaseFragmentActivity implements ShareOpenFragment.ShareListener, WorksShareListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SearchWorksFrgment.LoadingListener
{

	/**
	 * Intent extra key, read with a default of -1. The value is forwarded to the comment fragment,
	 * and its sign decides whether like, unlike and share results refresh that fragment.
	 */
	public static final String ACTIVITY_ID = "activity_id";	//活动id
 
	/**
	 * Intent extra key for a boolean stored in is_ev (default false), which is only forwarded to
	 * the comment fragment's arguments.
	 */
	public static final String IS_EVENTS = "is_events";

	public final int GOTO_PLAY = 1000;

	/**
	 * Handler message codes. GET_PLAY_PROGRESS is a once-per-second watch-time tick, SHOW_PROGRESS
	 * an 800 ms seek-bar refresh loop, and TIME_TO_HIDE_CONTROLLER the delayed hide of the
	 * playback controls.
	 */
	private final int GET_PLAY_PROGRESS = 100;

	private final int SHOW_PROGRESS = 101;

	private final int TIME_TO_HIDE_CONTROLLER = 102;

	private RelativeLayout mTitleRl;

	private TextView mTitleTv;

	private YyVideoView mVideoView;

	private RelativeLayout mPlayerController;

	private TextView mCurrentTime;

	private TextView mEndTime;

	private SeekBar mVideoSeekBar;

	private ImageButton mPlayOrPauseIb;

	private ImageButton mFullIb;

	private FrameLayout mPlayBgRl;

	private RelativeLayout mCommentMainRl;

	private RelativeLayout mCommentRlB;

	private RelativeLayout mTabMainRL;

	private RelativeLayout mTabCommentRl;

	private RelativeLayout mTabMoreRl;

	private TextView mTabCommentTv;

	private ImageView mTabCommentIv;

	private TextView mTabMoreTv;

	private ImageView mTabMoreIv;

	private ImageView mPlayIvBack;

	private RelativeLayout mFullTitleRl;

	private TextView mFullTitleTv;

	private ImageView mFullBackIv;

	private RelativeLayout mBottomBtnRl;

	private MyEt mCommentEt;

	private Button mSendCommentIb;

	private WorksDetailEntity mDetailEntity;

	private WorksDetailFieldEntity mDetailFieldEntity;
	// 获取key
	private String mKey;

	private ImageView mCollectionIv;

	private TextView mCollectionTv;

	private ImageView mLikeIv;

	private TextView mLikeTv;

	private ImageView mMessageIv;

	private TextView mMessageTv;

	private EventsVideoCommentFragment commentFrgment;

	private EventsVideoMoreFragment videoFrgment;

	ShareOpenFragment mShareFragment;

	/**
	 * Stays false until onPrepared sets it, so taps on the video area do nothing before the player
	 * is ready.
	 */
	private boolean showController;

	/**
	 * Follows the orientation actually reported to onConfigurationChanged. isMin instead records
	 * what the full-screen button last requested, so the two can differ while a rotation is
	 * pending.
	 */
	private boolean isFull;

	private boolean isMin;

	/**
	 * Key from the comment-encryption response. It is cleared at every send so a key from an
	 * earlier comment is never reused, then passed to the last request of the comment chain.
	 */
	private String encryStr;

	private FragmentManager fragmentManager;

	private InputMethodManager imm;

	// 视频是否已播放完成
	private boolean isFinsh;

	/**
	 * Set when the user pauses with the button, so onResume leaves playback paused instead of
	 * restarting it.
	 */
	private boolean ispause;

	/**
	 * Ensures the play-count report is posted at most once per activity instance.
	 */
	private boolean isSend;

	private String mPath;

	/**
	 * Seconds counted by the GET_PLAY_PROGRESS tick; it only grows on ticks where the video is
	 * playing and has a known duration.
	 */
	private int mTime;

	private float mPlayPercent;

	private boolean mDragging;

	private Context mContext;

	private int cursorPos;

	/**
	 * Id sent with each outgoing comment. The bottom comment button resets it to -1 before opening
	 * the editor; it is public, so it can also be set from outside this class.
	 */
	public long cid = -1L;

	private boolean resetText;

	private String tmp;

	private final String reg = "^([a-z]|[A-Z]|[0-9]|[\u2e80-\u9fff]){3,}"
			+ "|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|"
			+ "[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|"
			+ "[.org]{4}|[http://]{7}|[ftp://]{6}$|"
			+ "[。，！“”,.？?!&@;:；：]";

	private Pattern pattern = Pattern.compile(reg);

	String mWorkSId;

	private long activityId = -1; // 区分作品详情还是活动详情的参数 活动id大于0表示是活动详情
	private boolean is_ev;
	
	/**
	 * Cleared when a like or unlike request goes out and restored when its response arrives,
	 * success or error, so repeated taps cannot send overlapping requests.
	 */
	private boolean canClickLike = true;

	/**
	 * True when the char belongs to any listed block: the CJK ideograph blocks, CJK symbols and
	 * punctuation, half/full-width forms, or general punctuation such as curly quotes.
	 */
	private static boolean isChinese(char c)
	{
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION)
		{
			return true;
		}
		return false;
	}

	/**
	 * Null or empty input gives false; otherwise each char must pass isChinese or isAscII. For
	 * example "好a!" passes, while an emoji fails because its two UTF-16 halves lie in surrogate
	 * blocks that neither test accepts.
	 */
	public static boolean isOkStr(String strName)
	{
		boolean result = false;
		if ((strName == null) || (strName.isEmpty()))
			return result;
		char[] ch = strName.toCharArray();
		for (int i = 0; i < ch.length; i++)
		{
			char c = ch[i];
			if ((!isChinese(c)) && (!isAscII(c)))
				return result;
		}
		return true;
	}

	/**
	 * Accepts char values 0 through 254. For example 'é' (233) passes, but '€' (8364) lies in the
	 * currency block and fails both this and isChinese.
	 */
	public static boolean isAscII(char c)
	{
		return (c >= 0) && (c < 255);
	}

	@Override
	protected void initialize(final Bundle savedInstanceState)
	{
		// Intent values are read before SetTabIndex runs, because the comment fragment it creates
		// copies mWorkSId, activityId and is_ev into its arguments at that moment.
		setContentView(R.layout.act_events_video);
		mContext = this;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mWorkSId = getIntent().getStringExtra("works_id");
		activityId = getIntent().getLongExtra(ACTIVITY_ID, -1);
		is_ev = getIntent().getBooleanExtra(IS_EVENTS, false);
		fragmentManager = getSupportFragmentManager();

		initUI();
		initAction();
		if (null == mShareFragment)
		{
			mShareFragment = new ShareOpenFragment(); // 显示分享列表的布局
		}
		// The share fragment is registered hidden up front, so a later share only has to make it
		// visible.
		FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mShareFragment, false);
		// 注册广播
		regWeixinShareBroadcast();

		// The comment tab is the initial selection.
		SetTabIndex(true);
		if (mLoadingDialog != null)
		{
			mLoadingDialog.showDialog();
		}
		// The detail response starts the chain that fetches the video URL and the play-count key.
		// Counters and favorite/like flags arrive separately from the field request made in
		// onResume, in either order.
		TaskHelper.getWorksDetail(mContext, mListener, HttpUtils.REQUEST_VIDEO_DETAIL_SHOW, mWorkSId);

	}

	private void initUI()
	{
		mTitleRl = (RelativeLayout) findViewById(R.id.act_events_video_rl_title);
		mTitleTv = (TextView) findViewById(R.id.tv_title_mid);
		mFullTitleTv = (TextView) findViewById(R.id.act_events_video_tv_playtitle);
		mPlayIvBack = (ImageView) findViewById(R.id.act_events_video_iv_back);

		ImageView mPlayIvRight = (ImageView) findViewById(R.id.iv_title_right);
		ViewUtils.setImageResource(mPlayIvRight, R.drawable.event_video_share_selector);

		mPlayBgRl = (FrameLayout) findViewById(R.id.act_events_video_rl_play);
		mVideoSeekBar = (SeekBar) findViewById(R.id.act_events_video_sb_video);
		mPlayerController = (RelativeLayout) findViewById(R.id.act_events_video_rl_control);
		mEndTime = (TextView) findViewById(R.id.act_events_video_tv_total_time);
		mCurrentTime = (TextView) findViewById(R.id.act_events_video_tv_ptime);
		mPlayOrPauseIb = (ImageButton) findViewById(R.id.act_events_video_ib_play_pause);
		mFullIb = (ImageButton) findViewById(R.id.act_events_video_ib_full);
		mFullBackIv = (ImageView) findViewById(R.id.act_events_video_iv_title_left);
		mFullTitleRl = (RelativeLayout) findViewById(R.id.act_events_video_rl_playtitle);

		mTabMainRL = (RelativeLayout) findViewById(R.id.act_events_video_rl_tab);
		mTabCommentRl = (RelativeLayout) findViewById(R.id.act_events_video_rl_tabcomment);
		mTabMoreRl = (RelativeLayout) findViewById(R.id.act_events_video_rl_tabmore);
		mTabCommentTv = (TextView) findViewById(R.id.act_events_video_tv_tabcomment);
		mTabCommentIv = (ImageView) findViewById(R.id.act_events_video_iv_tabcomment);
		mTabMoreTv = (TextView) findViewById(R.id.act_events_video_tv_tabmore);
		mTabMoreIv = (ImageView) findViewById(R.id.act_events_video_iv_tabmore);

		mBottomBtnRl = (RelativeLayout) findViewById(R.id.act_events_video_rl_bottombtn);

		mCollectionIv = (ImageView) findViewById(R.id.events_video_bottom_btn_iv_collection);
		mCollectionTv = (TextView) findViewById(R.id.events_video_bottom_btn_tv_collection);
		mLikeIv = (ImageView) findViewById(R.id.events_video_bottom_btn_iv_like);
		mLikeTv = (TextView) findViewById(R.id.events_video_bottom_btn_tv_like);
		mMessageIv = (ImageView) findViewById(R.id.events_video_bottom_btn_iv_message);
		mMessageTv = (TextView) findViewById(R.id.events_video_bottom_btn_tv_message);

		mCommentMainRl = (RelativeLayout) findViewById(R.id.act_events_video_rl_commentpp);
		mCommentRlB = (RelativeLayout) findViewById(R.id.act_events_video_rl_commentb);
		mSendCommentIb = (Button) findViewById(R.id.act_dynamic_detail_ib_sendmsg);
		mCommentEt = (MyEt) findViewById(R.id.act_dynamic_detail_et_comment);
		mCommentEt.setMyRl(mCommentMainRl, mBottomBtnRl);

	}

	private void initAction()
	{
		ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
		ViewUtils.setClickListener(findViewById(R.id.iv_title_right), this);
		ViewUtils.setClickListener(findViewById(R.id.act_events_video_iv_title_left), this);
		ViewUtils.setClickListener(findViewById(R.id.act_events_video_iv_title_right), this);

		mPlayBgRl.setOnClickListener(this); // 视频布局单击显示播放按钮
		mPlayOrPauseIb.setOnClickListener(this);
		mFullIb.setOnClickListener(this);

		mTabCommentRl.setOnClickListener(this);
		mTabMoreRl.setOnClickListener(this);

		ViewUtils.setClickListener(findViewById(R.id.events_video_bottom_btn_ll_collection), this);
		ViewUtils.setClickListener(findViewById(R.id.events_video_bottom_btn_ll_like), this);
		ViewUtils.setClickListener(findViewById(R.id.events_video_bottom_btn_ll_message), this);

		mSendCommentIb.setOnClickListener(this);

		mCommentEt.addTextChangedListener(new MyTextWatch());

		// Touching the area behind the comment panel closes the panel and the keyboard. Every
		// touch is consumed, even when the panel is already hidden, so nothing behind this view
		// receives it.
		mCommentRlB.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (mCommentMainRl.getVisibility() == View.VISIBLE)
				{
					mCommentMainRl.setVisibility(View.GONE);
					mBottomBtnRl.setVisibility(View.VISIBLE);
					if (imm.isActive())
					{
						imm.hideSoftInputFromWindow(mCommentEt.getApplicationWindowToken(), 0);
					}
				}
				return true;
			}
		});

		mVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Clearing mDragging before setProgress matters, because setProgress returns early
				// while dragging. The refresh loop is restarted here after being stopped when the
				// drag began.
				mDragging = false;
				setProgress();
				mHandler.sendEmptyMessage(SHOW_PROGRESS);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				// Stops the periodic refresh so it does not move the thumb under the user's
				// finger.
				mDragging = true;
				mHandler.removeMessages(SHOW_PROGRESS);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser)
			{
				if (!fromuser || (mVideoView == null))
					return;
				// The seek bar runs from 0 to 1000. With a 200000 ms video, progress 500 seeks to
				// 100000 ms. Progress 999 gives 199800, which is within 500 ms of the end, so the
				// seek goes to 199300 instead.
				long duration = mVideoView.getDuration();
				long newposition = (duration * progress) / 1000L;
				// 当进度条接近结尾如果手动播放loadingview可能一直转圈 所以在结尾提前几毫秒
				if ((500 + newposition) > duration)
				{
					mVideoView.seekTo((int) newposition - 500);
				}
				else
				{
					mVideoView.seekTo((int) newposition);
				}
				if (mCurrentTime != null)
				{
					mCurrentTime.setText(stringForTime((int) newposition));
				}
			}
		});
	}

	/**
	 * true selects the comment tab and false the "more videos" tab. Text colors and indicator
	 * icons are swapped before the matching fragment is shown.
	 */
	private void SetTabIndex(boolean isleft)
	{
		if (isleft)
		{
			mTabCommentTv.setTextColor(getResources().getColor(R.color.result_events_tab_sel_color));
			mTabCommentIv.setVisibility(View.VISIBLE);
			mTabMoreTv.setTextColor(getResources().getColor(R.color.white));
			mTabMoreIv.setVisibility(View.INVISIBLE);
		}
		else
		{
			mTabMoreTv.setTextColor(getResources().getColor(R.color.result_events_tab_sel_color));
			mTabMoreIv.setVisibility(View.VISIBLE);
			mTabCommentTv.setTextColor(getResources().getColor(R.color.white));
			mTabCommentIv.setVisibility(View.INVISIBLE);
		}
		showFragment(isleft);
	}

	private void showFragment(boolean isleft)
	{
		// Each fragment is created and added on its first selection and only hidden or shown
		// afterwards, so its state and loaded lists survive tab switches. Only the comment
		// fragment receives the activity id and events flag.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (isleft)
		{
			if (videoFrgment != null)
			{
				transaction.hide(videoFrgment);
			}

			if (commentFrgment == null)
			{
				commentFrgment = new EventsVideoCommentFragment();
				commentFrgment.setLoadingListener(EventsVideoActivity.this);
				Bundle bundle = new Bundle();
				bundle.putString("works_id", mWorkSId);
				bundle.putLong(ACTIVITY_ID, activityId);
				bundle.putBoolean(IS_EVENTS, is_ev);
				commentFrgment.setArguments(bundle);
				transaction.add(R.id.act_events_video_fl_container, commentFrgment);
			}
			else
			{
				transaction.show(commentFrgment);
			}
		}
		else
		{
			if (commentFrgment != null)
			{
				transaction.hide(commentFrgment);
			}
			if (videoFrgment == null)
			{
				videoFrgment = new EventsVideoMoreFragment();
				videoFrgment.setLoadingListener(EventsVideoActivity.this);
				Bundle bundle = new Bundle();
				bundle.putString("works_id", mWorkSId);
				videoFrgment.setArguments(bundle);
				transaction.add(R.id.act_events_video_fl_container, videoFrgment);
			}
			else
			{
				transaction.show(videoFrgment);
			}

		}
		// commitAllowingStateLoss lets the switch happen even after the state has been saved, at
		// the cost of the change being lost if the activity is recreated.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While the comment panel is open, Back only closes the panel and the keyboard. Consuming
		// both the key-down and the key-up keeps either event from reaching the default Back
		// handling that finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mCommentMainRl.getVisibility() == View.VISIBLE))
		{
			mCommentMainRl.setVisibility(View.GONE);
			mBottomBtnRl.setVisibility(View.VISIBLE);
			if (imm.isActive())
			{
				imm.hideSoftInputFromWindow(mCommentEt.getApplicationWindowToken(), 0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mCommentMainRl.getVisibility() == View.VISIBLE))
		{
			mCommentMainRl.setVisibility(View.GONE);
			mBottomBtnRl.setVisibility(View.VISIBLE);
			if (imm.isActive())
			{
				imm.hideSoftInputFromWindow(mCommentEt.getApplicationWindowToken(), 0);
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The pattern removes every Chinese ideograph, ASCII letter, digit, '-', '_' and whitespace.
	 * The result is true when anything is left, e.g. "ab_1" → false and "a!" → true. A null
	 * argument throws.
	 */
	public static boolean isConSpeCharacters(String string)
	{

		return string.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*", "").length() == 0 ? false : true;

	}

	@Override
	public void onClick(View v)
	{

		// super.onClick runs after this switch for every view, including the ones handled here.
		switch (v.getId())
		{
		case R.id.act_events_video_rl_play:
			showController();
			break;
		case R.id.act_events_video_iv_title_left: // 全屏模式下返回按钮
			// Only the orientation is requested here; the layout changes follow later, in minPlay,
			// when onConfigurationChanged reports portrait.
			isMin = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.iv_title_right:
		case R.id.act_events_video_iv_title_right: // 分享
			if (UserDataController.getInstance().isLogin())
			{
				if (mDetailEntity != null)
				{
					// The share link is built from the works id. Sharing needs both a login and a
					// loaded detail entity; otherwise the user is sent to login or shown an error
					// toast.
					String url = ConfigUtils.getShareUrl(mDetailEntity.getId() + "", "http://m.videostage.example/stage/share/works?");
					StringBuilder builder = new StringBuilder();
					builder.append(mContext.getString(R.string.good_work)).append(mDetailEntity.getTitle()).append("-")
							.append(mContext.getResources().getString(R.string.share_title)).append(mDetailEntity.getContent());

					/** 标题不为空的情况append("-)") 标题为空share title不用拼接"-"符号 */
					String titleStr = mDetailEntity.getTitle();
					// With title "Song", the share title becomes "Song-" plus the share_title
					// string. With an empty title it is share_title alone, with no dash.
					if (Utils.isEmpty(titleStr))
					{
						titleStr = mContext.getResources().getString(R.string.share_title);

					}
					else
					{
						titleStr += "-";
						titleStr += mContext.getResources().getString(R.string.share_title);
					}

					ShareEntity shareEntity = new ShareEntity(mDetailEntity.getId(), titleStr, builder.toString(), url, mDetailEntity.getImg(), null, null, true, this);
					if (mDetailEntity.getStager() != null)
					{
						shareEntity.setUser(mDetailEntity.getStager().getNickName());
					}

					fragmentManager = getSupportFragmentManager();

					if (null == mShareFragment)
					{
						mShareFragment = new ShareOpenFragment(); // 显示分享列表的布局
					}
					
					mShareFragment.setShareEntity(shareEntity);
					FragmentHelper.showOrHideFragment(fragmentManager, mShareFragment, true);
				}
				else
				{
					StageApp.getMyApplication().showWarnToast(R.string.video_info_error);
				}

			}
			else
			{
				StageApp.getMyApplication().gotoLogin(this);
			}
			break;
		case R.id.act_events_video_ib_play_pause: // 播放
			if (mVideoView != null)
			{
				// Once playback has finished, onCompletion has hidden the video view and disabled
				// the seek bar. Here both are restored, and initVideoView reloads mPath from the
				// start instead of calling start() on the finished player.
				mVideoView.setVisibility(View.VISIBLE);
				if (mVideoView.isPlaying())
				{
					ispause = true;
					mVideoView.pause(); // 暂停播放
					mPlayOrPauseIb.setBackgroundResource(R.drawable.works_detail_pause_selector);
				}
				else
				{
					ispause = false;
					if (isFinsh)
					{
						mVideoView.stopPlayback();
						mVideoSeekBar.setEnabled(true);
						mPlayIvBack.setVisibility(View.INVISIBLE);
						initVideoView(); // 播放已结束重新播放 重新初始化VideoView
						isFinsh = false;
					}
					else
					{
						mVideoView.start();
						mHandler.sendEmptyMessage(SHOW_PROGRESS);
					}
					mPlayOrPauseIb.setBackgroundResource(R.drawable.works_detail_play_selector);
				}
			}
			break;
		case R.id.act_events_video_ib_full: // 全屏显示按钮
			// The button toggles between requesting landscape and portrait; the actual layout
			// switch happens in onConfigurationChanged.
			if (!isMin)
			{
				isMin = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else
			{
				isMin = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		case R.id.act_events_video_rl_tabcomment: // 评论
			SetTabIndex(true);
			break;
		case R.id.act_events_video_rl_tabmore: // 更多视频
			SetTabIndex(false);
			break;
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.act_dynamic_detail_ib_sendmsg: // 发送评论
			// 请求加密string----获得评论加密字 --- 发布评论
			encryStr = null;
			// The keyboard is hidden before validation, so it closes even when the checks below
			// reject the text and keep the panel open.
			if (imm.isActive())
			{
				imm.hideSoftInputFromWindow(mCommentEt.getApplicationWindowToken(), 0);
			}
			SendDynamicComments sendcommt = new SendDynamicComments(mContext, false, mListener);
			String str = mCommentEt.getEditableText().toString();
			// Two checks run in order: every char must be allowed by isOkStr, then the word count
			// must be between 10 and 280 inclusive. The text watcher only enforces the lower
			// bound, so the upper bound is checked only here.
			if (!isOkStr(str))
			{
				Toast.makeText(this, getText(R.string.edit_input_error_sign), Toast.LENGTH_SHORT).show();
				break;
			}
			int length = SendDynamicComments.getWordCount(str);
			if ((length < 10) || (length > 280))
			{
				Toast.makeText(mContext, getString(R.string.comment_content_min), Toast.LENGTH_SHORT).show();
				break;
			}
			mCommentMainRl.setVisibility(View.GONE);
			mBottomBtnRl.setVisibility(View.VISIBLE);

			// Replies come back through mListener. processTaskFinish then chains
			// REQUEST_VIDEO_COMMENT_ENCRYPT → REQUEST_VIDEO_DETAIL_COMMENT_CREATE →
			// REQUEST_VIDEO_COMMENT_ENCRYPT_SEND_KEY, and the create step re-reads the edit text
			// rather than this str.
			sendcommt.doSendDynamicComments(str, mWorkSId, cid);

			break;
		case R.id.events_video_bottom_btn_ll_collection: // 收藏
			if (UserDataController.getInstance().isLogin()) // 跳转到登录界面
			{

				// Until the field response has arrived, a logged-in tap does nothing, because the
				// current favorite flag decides between add and delete.
				if (mDetailFieldEntity != null)
				{
					if (mLoadingDialog != null)
					{
						mLoadingDialog.showDialog();
					}
					if (mDetailFieldEntity.isFavorite())
					{
						TaskHelper.postFavorites(mContext, mListener, HttpUtils.REQUEST_VIDEO_DETAIL_DEL_FAVORITE, mWorkSId);
					}
					else
					{
						TaskHelper.postFavorites(mContext, mListener, HttpUtils.REQUEST_VIDEO_DETAIL_FAVORITE, mWorkSId);
					}
				}
			}
			else
			{
				StageApp.getMyApplication().gotoLogin(this);
			}
			break;

		case R.id.events_video_bottom_btn_ll_like: // 点赞或取消点赞
			if (UserDataController.getInstance().isLogin()) // 跳转到登录界面
			{
				// Requires a loaded field entity and a released like lock. The current like flag
				// chooses between the like and unlike requests.
				if (mWorkSId != null && mDetailFieldEntity!=null && canClickLike)
				{
					canClickLike = false;
					if (mLoadingDialog != null)
					{
						mLoadingDialog.showDialog();
					}
					if (mDetailFieldEntity.isCommend())
					{
						TaskHelper.postVideoCommend(mContext, mListener, HttpUtils.REQUEST_VIDEO_DETAIL_COMMEND_DEL, mWorkSId);
					}
					else
					{
						TaskHelper.postVideoCommend(mContext, mListener, HttpUtils.REQUEST_VIDEO_DETAIL_COMMEND, mWorkSId);
					}
				}
			}
			else
			{
				StageApp.getMyApplication().gotoLogin(this);
			}
			break;
		case R.id.events_video_bottom_btn_ll_message: // 评论
			// Opens the editor for a new comment: the reply id is reset to -1 and no reply hint is
			// shown.
			cid = -1;
			setCommentView("");
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * 显示视频的基本信息
	 * 
	 * @param mEntity
	 * @param fieldEntity
	 */
	public void setWorksData(WorksDetailEntity mEntity, WorksDetailFieldEntity fieldEntity)
	{
		// Either argument may be null, because the detail and field responses arrive
		// independently; each half is applied only when present. Counters go through
		// Utils.generateNumber with the "million" string. The "un…" drawables show the
		// already-favorited and already-liked states.
		if (mEntity != null)
		{
			if (mEntity.getTitle() != null)
			{
				mTitleTv.setText("" + mEntity.getTitle());
				mFullTitleTv.setText("" + mEntity.getTitle());
			}

			FileController.getInstance().loadImage(mPlayIvBack, mEntity.getImg(), 5);
		}
		if (fieldEntity != null)
		{
			if (commentFrgment != null)
			{
				commentFrgment.setHeaderViewCount(fieldEntity.getTotalViews());

			}
			mLikeTv.setText("" + Utils.generateNumber((int) fieldEntity.getTotalCommends(), getString(R.string.million)));
			mMessageTv.setText("" + Utils.generateNumber((int) fieldEntity.getTotalComments(), getString(R.string.million)));
			mCollectionTv.setText("" + Utils.generateNumber((int) fieldEntity.getTotalFavorites(), getString(R.string.million)));

			if (fieldEntity.isFavorite())
			{
				mCollectionIv.setBackgroundResource(R.drawable.events_bottom_btn_collection_unselector);
			}
			else
			{
				mCollectionIv.setBackgroundResource(R.drawable.events_bottom_btn_collection_selector);
			}

			if (fieldEntity.isCommend())
			{
				mLikeIv.setBackgroundResource(R.drawable.events_bottom_btn_unlike_selector);
			}
			else
			{
				mLikeIv.setBackgroundResource(R.drawable.events_bottom_btn_like_selector);
			}
		}
	}

	/**
	 * 该函数处理返回结果
	 * 
	 * @param flag
	 * @param request
	 * @param entity
	 */
	@Override
	protected void processTaskFinish(int flag, int request, Object entity)
	{
		// The loading dialog is dismissed for every response, including intermediate steps of the
		// chains.
		if (mLoadingDialog != null)
		{
			mLoadingDialog.dismiss();
		}
		if (flag == 0)
		{
			if (request == HttpUtils.REQUEST_VIDEO_DETAIL_SHOW)
			{
				mDetailEntity = (WorksDetailEntity) entity;
				if (mDetailEntity != null)
				{
					setWorksData(mDetailEntity, mDetailFieldEntity);
					if (commentFrgment != null)
					{
						commentFrgment.setHeaderData(mDetailEntity);
					}

					// The "hc" or "dd" URL is chosen by isHasHcUrl. The play-count key request is
					// sent at the same time, and the two replies may arrive in either order.
					if (mDetailEntity.isHasHcUrl())
					{
						TaskHelper.getVideoUrl(mContext, mListener, mDetailEntity.getId(), "hc");
					}
					else
					{
						TaskHelper.getVideoUrl(mContext, mListener, mDetailEntity.getId(), "dd");
					}
					TaskHelper.postVideoStatus(mContext, mListener, HttpUtils.REQUEST_VIDEO_PLAY_COUNT_KEY, mDetailEntity.getId(), 0, null, null);
				}
			}
			else if (request == HttpUtils.REQUEST_VIDEO_DETAIL_FIELD)
			{
				// The instanceof test also rejects null, so only a real field entity replaces the
				// current one.
				if (entity != null && entity instanceof WorksDetailFieldEntity)
				{
					mDetailFieldEntity = (WorksDetailFieldEntity) entity;
					if (mDetailFieldEntity != null)
					{
						setWorksData(mDetailEntity, mDetailFieldEntity);
					}
				}
			}
			else if (request == HttpUtils.REQUEST_VIDEO_DETAIL_COMMEND)
			{
				// The like lock is released before the result is checked, so a failed or null
				// response still re-enables the button.
				canClickLike = true;
				EitherEntity mCommendInfo = (EitherEntity) entity;
				if (mCommendInfo != null)
				{
					if (mCommendInfo.success)
					{
						if (mDetailFieldEntity != null)
						{
							long commends = mDetailFieldEntity.getTotalCommends();
							mDetailFieldEntity.setTotalCommends(commends + 1);
							mDetailFieldEntity.setCommend(true);
							setWorksData(mDetailEntity, mDetailFieldEntity);
						}

						// The comment fragment is refreshed only when activityId is negative,
						// which is the default when the extra is absent.
						if (activityId < 0 && commentFrgment != null)
						{
							commentFrgment.refreshCommendData();
						}
						StageApp.getMyApplication().showOkToast(R.string.works_detail_commend_success);
					}
					else
					{
						StageApp.getMyApplication().showOkToast(R.string.works_detail_commend_fail);
					}
				}
			}
			else if (request == HttpUtils.REQUEST_VIDEO_DETAIL_COMMEND_DEL)
			{
				canClickLike = true;
				EitherEntity mCommendInfo = (EitherEntity) entity;
				if (mCommendInfo != null)
				{
					if (mCommendInfo.success)
					{
						if (mDetailFieldEntity != null)
						{
							long commends = mDetailFieldEntity.getTotalCommends();
							// Never decrements below 0: a count of 0 stays 0 while the liked flag
							// is still cleared.
							if (commends > 0)
							{
								mDetailFieldEntity.setTotalCommends(commends - 1);
							}
							mDetailFieldEntity.setCommend(false);
							setWorksData(mDetailEntity, mDetailFieldEntity);
						}

						// Here the comment fragment is refreshed when activityId is zero or
						// negative.
						if (activityId <= 0 && commentFrgment != null)
						{
							commentFrgment.refreshCommendData();
						}
						StageApp.getMyApplication().showOkToast(R.string.works_detail_cancle_commend_success);
					}
					else
					{
						StageApp.getMyApplication().showOkToast(R.string.works_detail_cancle_commend_fail);
					}
				}
			}

			else if (request == HttpUtils.REQUEST_VIDEO_COMMENT_ENCRYPT)
			{
				// First link of the comment chain: a non-empty key triggers the create request,
				// and an empty or missing key shows an error toast and stops the chain.
				GetEncryEntity encryEntity = (GetEncryEntity) entity;
				if (encryEntity != null)
				{
					encryStr = encryEntity.s;
					if (encryStr != null && encryStr.length() > 0)
					{
						// 提交发布评论
						TaskHelper.postVideoComment(mContext, mListener, HttpUtils.REQUEST_VIDEO_DETAIL_COMMENT_CREATE, mWorkSId, cid, mCommentEt.getEditableText().toString());
					}
					else
					{
						StageApp.getMyApplication().showOkToast(R.string.comment_key_error);
					}
				}
			}
			else if (request == HttpUtils.REQUEST_VIDEO_COMMENT_ENCRYPT_SEND_KEY) // 刷新评论数据
			{
				// Last link of the comment chain. Any non-null response counts as sent: the
				// counter goes up by one, the comment list reloads and a success toast appears.
				EitherEntity eitherEntity = (EitherEntity) entity;
				if (eitherEntity != null)
				{
					if (mDetailFieldEntity != null)
					{
						long comments = mDetailFieldEntity.getTotalComments();
						if (comments >= 0)
						{
							mDetailFieldEntity.setTotalComments(comments + 1);
						}
						setWorksData(mDetailEntity, mDetailFieldEntity);
					}

					if (commentFrgment != null)
					{
						commentFrgment.refreshCommentList();
					}
					StageApp.getMyApplication().showOkToast(R.string.comment_send_success);
				}
			}
			else if (request == HttpUtils.REQUEST_VIDEO_DETAIL_COMMENT_CREATE) // 提交发布评论
			{
				// Second link: a non-null create response triggers the send-key request, which
				// carries the encryption key saved in step one.
				SendVideoCommentEntity commentEntity = (SendVideoCommentEntity) entity;
				if (commentEntity != null)
				{
					// 刷新页面显示数据
					TaskHelper.postVideoEncryption(mContext, mListener, HttpUtils.REQUEST_VIDEO_COMMENT_ENCRYPT_SEND_KEY, mWorkSId, encryStr);
				}
			}
			else if (request == HttpUtils.REQUEST_VIDEO_DETAIL_FAVORITE)
			{
				// On success the counter text is set to the raw total without Utils.generateNumber
				// formatting. A large count therefore shows plain digits until the next
				// setWorksData call.
				EitherEntity eitherentity = (EitherEntity) entity;
				if (eitherentity != null && eitherentity.success)
				{

					StageApp.getMyApplication().showOkToast(R.string.add_favorite_success);
					// 刷新
					if (mDetailFieldEntity != null)
					{
						mDetailFieldEntity.setFavorite(true);
						long total = mDetailFieldEntity.getTotalFavorites() + 1;
						mDetailFieldEntity.setTotalFavorites(total);
						mCollectionTv.setText("" + total);
						if (mDetailFieldEntity.isFavorite())
						{
							mCollectionIv.setBackgroundResource(R.drawable.works_detail_bottom_uncollection_selector);
						}
						else
						{
							mCollectionIv.setBackgroundResource(R.drawable.works_detail_bottom_collection_selector);
						}
					}
				}
				else
				{
					StageApp.getMyApplication().showErrorToast(R.string.add_favorite_fail);
				}
			}
			else if (request == HttpUtils.REQUEST_VIDEO_DETAIL_DEL_FAVORITE)
			{
				EitherEntity eitherentity = (EitherEntity) entity;
				if (eitherentity != null && eitherentity.success)
				{
					if (mDetailFieldEntity != null)
					{
						mDetailFieldEntity.setFavorite(false);
						// The count is decremented only when positive. At 0 the text and total
						// stay unchanged while the flag is still cleared.
						if (mDetailFieldEntity.getTotalFavorites() > 0)
						{
							long total = mDetailFieldEntity.getTotalFavorites() - 1;
							mCollectionTv.setText("" + total);
							mDetailFieldEntity.setTotalFavorites(total);
						}
						if (mDetailFieldEntity.isFavorite())
						{
							mCollectionIv.setBackgroundResource(R.drawable.works_detail_bottom_uncollection_selector);
						}
						else
						{
							mCollectionIv.setBackgroundResource(R.drawable.works_detail_bottom_collection_selector);
						}
					}
					StageApp.getMyApplication().showOkToast(R.string.del_favorite_success);
				}
				else
				{
					StageApp.getMyApplication().showErrorToast(R.string.del_favorite_fail);
				}
			}
			else if (request == HttpUtils.REQUEST_VIDEO_URL)
			{ // 获取视频播放地址
				// The response object is the playback address. Storing it in mPath also lets
				// onResume and the replay path reload the same video.
				if (entity != null)
				{
					mPath = (String) entity;
					initVideoView(); // 初始化VideoView
				}
			}
			else if (request == HttpUtils.REQUEST_VIDEO_PLAY_COUNT_KEY)
			{
				// The key is taken from the JSON field "s". If that field is absent, mKey keeps
				// its previous value, which is null before any key has arrived.
				if ((entity != null) && (((JSONObject) entity).has("s")))
				{
					mKey = ((JSONObject) entity).optString("s");
				}
			}

			/** 是都已经播放了80%以上 **/
			else if (request == HttpUtils.REQUEST_VIDEO_PLAY_COUNT)
			{
				Log.e("VideoPlayerActivity", "msg=" + entity.toString());
			}

		}
		else
		{
			// On any failed request the like lock is released when the failed request was a like
			// or unlike. The error is then shown as a toast.
			if (request == HttpUtils.REQUEST_VIDEO_DETAIL_COMMEND_DEL)
			{
				canClickLike = true;
			}else if (request == HttpUtils.REQUEST_VIDEO_DETAIL_COMMEND)
			{
				canClickLike = true;
			}
			StageApp.getMyApplication().showErrorToast(entity);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// Enables the controller, shows it (which starts its 3 s auto-hide) and starts the
		// seek-bar refresh loop.
		if (mLoadingDialog != null)
		{
			mLoadingDialog.dismiss();
		}
		showController = true;
		showController();
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		isFinsh = true;
		if (mVideoView != null)
		{
			// A duration of -1 falls back to the value saved in onPause.
			int duration = mVideoView.getDuration();
			if (duration == -1)
			{
				duration = mDurationWhenPaused;
			}
			if (mVideoSeekBar != null)
			{
				long pos;
				if (duration > 0)
				{
					// 1000L * duration / duration is 1000 for any positive duration, so this
					// briefly draws a full bar before the reset below.
					pos = 1000L * duration / duration;
					mVideoSeekBar.setProgress((int) pos);
				}
				int percent = mVideoView.getBufferPercentage(); // 百分比
				mVideoSeekBar.setSecondaryProgress(percent * 10);
			}

			if (mEndTime != null)
			{
				mEndTime.setText("/" + stringForTime(duration));
			}
			if (mCurrentTime != null)
			{
				mCurrentTime.setText(stringForTime(duration));
			}

		}

		// The final state is position 00:00, poster image visible, seek bar at 0 and disabled
		// until the play button calls initVideoView again.
		mCurrentTime.setText(stringForTime(0));
		mVideoView.setVisibility(View.INVISIBLE);
		mPlayIvBack.setVisibility(View.VISIBLE);
		mVideoSeekBar.setProgress(0);
		mVideoSeekBar.setEnabled(false);
		mPlayOrPauseIb.setBackgroundResource(R.drawable.works_detail_pause_selector);
	}

	/**
	 * 分享结束之后，更新显示的分享数据
	 */
	@Override
	public void onShareFinish(String platform)
	{
		// Share counts in the comment fragment are refreshed only when activityId is negative.
		if (commentFrgment != null && activityId < 0)
		{
			commentFrgment.refreshShareData();
		}
	}

	// 为了防止内存不足，释放了Fragment发生了重启所做的处理
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (mShareFragment != null)
		{
			FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mShareFragment, false);
		}
	}

	@Override
	public void setShareResult(int shareKey)
	{
		// A result of 0 closes the share panel; other values leave it as it is.
		if (shareKey == 0)
		{
			FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mShareFragment, false);
		}
	}

	// 全屏监听
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// 2 and 1 are the values of Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT.
		if (newConfig.orientation == 2)
			fullPlay();
		else if (newConfig.orientation == 1)
			minPlay();
	}

	@Override
	public void onPause()
	{
		// Both loops stop here; onResume restarts them.
		if (mHandler != null)
		{
			mHandler.removeMessages(GET_PLAY_PROGRESS);
			mHandler.removeMessages(SHOW_PROGRESS);
		}
		// A finished video is not paused, and no snapshot is saved for it.
		if ((mVideoView != null) && (!isFinsh))
		{
			mVideoView.pause();
			// Position and duration are saved because the player may report 0 or -1 after
			// returning. setProgress uses mProgressWhenPaused and mDurationWhenPaused as
			// fallbacks, and onResume seeks back to mPositionWhenPaused.
			mPositionWhenPaused = mVideoView.getCurrentPosition();
			mDurationWhenPaused = mVideoView.getDuration();
			mProgressWhenPaused = mPositionWhenPaused;
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The field request repeats on every resume, so counters and favorite/like flags are
		// current after returning from login or another screen.
		if (mLoadingDialog != null && (!mLoadingDialog.isShowing()))
		{
			mLoadingDialog.showDialog();
		}
		TaskHelper.getWorksDetailField(mContext, mListener, HttpUtils.REQUEST_VIDEO_DETAIL_FIELD, mWorkSId);
		if (mHandler != null)
		{
			// Restarts the watch-time tick. After the 80% report, isSend stops a second report
			// even though the tick runs again.
			mHandler.sendEmptyMessage(GET_PLAY_PROGRESS);
		}
		if (mVideoView != null)
		{
			// Runs only when the player reports no position or no duration, and not while the
			// keyguard restricts input. It then reloads mPath and seeks to the saved position, and
			// resetting that position to -1 makes this restore happen at most once per pause.
			if ((mVideoView.getCurrentPosition() <= 0) || (mVideoView.getDuration() <= 0))
			{
				KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
				if (!km.inKeyguardRestrictedInputMode())
				{
					if (mPositionWhenPaused >= 0)
					{
						if (!Utils.isEmpty(mPath))
						{
							mVideoView.setVideoURI(Uri.parse(mPath));
						}
						mVideoView.seekTo(mPositionWhenPaused);
						mPositionWhenPaused = -1;
					}
				}
			}
			// Playback resumes only if the video has not finished and the user did not pause it
			// with the button.
			if ((!isFinsh) && (!ispause))
			{
				mHandler.sendEmptyMessage(SHOW_PROGRESS);
				mVideoView.start();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		if (mLoadingDialog != null)
		{
			mLoadingDialog.dismiss();
		}
		// Set to null after dismissal; later code checks for null before using the dialog.
		mLoadingDialog = null;
		if (mHandler != null)
		{
			Message msg = mHandler.obtainMessage();
			mHandler.removeMessages(GET_PLAY_PROGRESS);
			mHandler.removeMessages(SHOW_PROGRESS);
			mHandler.removeMessages(TIME_TO_HIDE_CONTROLLER);
			msg.recycle();
		}
		if (mVideoView != null)
		{
			mVideoView.stopPlayback();
		}
		// With the view cleared, any handler tick still in the queue finds no player and does
		// nothing.
		mVideoView = null;
		super.onDestroy();
	}

	/**
	 * Snapshots taken in onPause; -1 means no snapshot.
	 */
	private int mProgressWhenPaused = -1;

	private int mDurationWhenPaused = -1;

	private int mPositionWhenPaused = -1;

	/**
	 * Logged-in users get an empty editor with the send button disabled until the text watcher
	 * counts at least 10 words. A non-empty name becomes a reply hint; without a login the user is
	 * sent to login instead.
	 */
	public void setCommentView(String name)
	{
		if (UserDataController.getInstance().isLogin()) // 跳转到登录界面
		{
			mCommentMainRl.setVisibility(View.VISIBLE);
			mSendCommentIb.setEnabled(false);
			mBottomBtnRl.setVisibility(View.INVISIBLE);
			mCommentEt.setText("");
			if ((name != null) && (name.length() > 0))
			{
				mCommentEt.setHint(getString(R.string.comment_re) + name);
			}
			else
			{
				mCommentEt.setHint("");
			}
			mCommentEt.requestFocus();
			// Focus is requested first so the keyboard toggled here opens for the comment field.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		else
		{
			StageApp.getMyApplication().gotoLogin(this);
		}
	}

	private void initVideoView()
	{

		mVideoView = (YyVideoView) findViewById(R.id.act_events_video_sv);
		if (isFull)
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			mPlayBgRl.setLayoutParams(lp);
		}
		else
		{
			ViewGroup.LayoutParams lp = mPlayBgRl.getLayoutParams();
			int W = Utils.getScreenWidth();
			lp.width = W;
			// The player keeps a 16:9 frame in portrait, e.g. a 1080 px wide screen gives a height
			// of 1080 * 9 / 16 = 607.
			lp.height = W * 9 / 16;
			mPlayBgRl.setLayoutParams(lp);
		}
		// The listeners are attached before the URI is set, so onPrepared and onCompletion fire
		// for this load. The loading dialog stays up until onPrepared dismisses it.
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setVideoURI(Uri.parse(mPath));
		mVideoView.start();
		mLoadingDialog.showDialog();
	}

	private void showController()
	{
		if (showController)
		{
			// Each tap toggles the controller: a hidden controller fades in over 500 ms, and a
			// visible one is hidden at once. In full screen the overlay title is shown along with
			// it.
			if (mPlayerController.getVisibility() == View.GONE)
			{
				mPlayerController.setVisibility(View.VISIBLE);
				if (isFull)
					mFullTitleRl.setVisibility(View.VISIBLE);
				// TIME_TO_HIDE_CONTROLLER hides the controller 3 s after it appears.
				// hideController removes this message if the controller is hidden earlier.
				mHandler.sendEmptyMessageDelayed(TIME_TO_HIDE_CONTROLLER, 3000L);

				Animation anim1 = new AlphaAnimation(0.0F, 1.0F);
				anim1.setDuration(500);
				mPlayerController.setAnimation(anim1);

			}
			else
			{
				hideController();
			}
		}
	}

	private void hideController()
	{
		mPlayerController.setVisibility(View.GONE);
		mFullTitleRl.setVisibility(View.GONE);
		// Removing the pending auto-hide keeps a stale timer from hiding a controller that is
		// shown again within 3 s.
		mHandler.removeMessages(TIME_TO_HIDE_CONTROLLER);
	}

	private int setProgress()
	{
		// Returns 0 during a drag without touching the views. A position of 0 falls back to
		// mProgressWhenPaused, and a duration of -1 to mDurationWhenPaused.
		if ((this.mVideoView == null) || (mDragging))
			return 0;
		int position = this.mVideoView.getCurrentPosition();
		int duration = this.mVideoView.getDuration();
		if (position == 0)
			position = mProgressWhenPaused;
		if (duration == -1)
			duration = mDurationWhenPaused;
		if (this.mVideoSeekBar != null)
		{
			long pos;
			if (duration > 0)
			{
				// Maps the position onto the 0–1000 bar: 30000 ms of a 120000 ms video gives 250.
				// Buffer percentage is multiplied by 10 onto the same scale, so 40% buffered gives
				// 400.
				pos = 1000L * position / duration;
				this.mVideoSeekBar.setProgress((int) pos);
			}
			int percent = this.mVideoView.getBufferPercentage(); // 百分比
			this.mVideoSeekBar.setSecondaryProgress(percent * 10);
		}
		if (this.mEndTime != null)
		{
			this.mEndTime.setText("/" + stringForTime(duration));
		}
		if (this.mCurrentTime != null)
		{
			this.mCurrentTime.setText(stringForTime(position));
		}
		return position;
	}

	private String stringForTime(int timeMs)
	{
		StringBuilder mFormatBuilder = new StringBuilder();
		Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		// For example, 3725000 ms becomes 3725 s, shown as "1:02:05", while 65000 ms becomes
		// "01:05"; hours are shown only when non-zero.
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = totalSeconds / 60 % 60;
		int hours = totalSeconds / 60 / 60;

		mFormatBuilder.setLength(0);

		String txt;
		if (hours > 0)
		{
			txt = mFormatter.format("%d:%02d:%02d", new Object[]
			{ Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds) }).toString();
		}
		else
		{
			txt = mFormatter.format("%02d:%02d", new Object[]
			{ Integer.valueOf(minutes), Integer.valueOf(seconds) }).toString();
		}
		mFormatter.close();
		return txt;
	}

	private void fullPlay()
	{
		// Entering landscape hides the title bar, tabs and any open comment panel, makes the
		// window full screen and stretches the player to fill its parent.
		mTitleRl.setVisibility(View.GONE);
		mFullIb.setBackgroundResource(R.drawable.works_detail_unfull);
		isFull = true;
		showController();
		full(true);
		mTabMainRL.setVisibility(View.GONE);
		if (mCommentMainRl.getVisibility() == View.VISIBLE)
		{
			mCommentMainRl.setVisibility(View.GONE);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mPlayBgRl.setLayoutParams(lp);
	}

	private void minPlay()
	{
		// Returning to portrait restores the title bar and tabs, clears the full-screen window
		// flags and restores the 16:9 frame based on screen width.
		mTitleRl.setVisibility(View.VISIBLE);
		mFullIb.setBackgroundResource(R.drawable.works_detail_full);
		isFull = false;
		showController();
		full(false);
		mTabMainRL.setVisibility(View.VISIBLE);

		ViewGroup.LayoutParams lp = mPlayBgRl.getLayoutParams();
		int W = Utils.getScreenWidth();
		lp.width = W;
		lp.height = W * 9 / 16;
		mPlayBgRl.setLayoutParams(lp);
	}

	private void full(boolean enable)
	{
		if (enable)
		{
			// Setting FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the
			// window extend past the screen decorations. The else branch clears both flags.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		else
		{
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * Created by the field initializer, so the handler is bound to the looper of the thread that
	 * builds the activity. All three loops therefore run on that thread and can touch views
	 * directly.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg == null)
			{
				return;
			}
			switch (msg.what)
			{
			case GET_PLAY_PROGRESS:
				// Each tick while playing adds one second. For a 100 s video, the 80th playing
				// tick gives 80 / 100 = 0.8, which sends the play-count report with mKey.
				if ((mVideoView != null) && (mVideoView.isPlaying()) && (mVideoView.getDuration() > 0))
				{
					mTime += 1;
					int total = mVideoView.getDuration() / 1000;
					mPlayPercent = ((float) mTime / total);
					if ((mPlayPercent >= 0.8) && (!isSend))
					{
						isSend = true;
						if (null != mDetailEntity)
						{
							TaskHelper.postVideoStatus(mContext, mListener, HttpUtils.REQUEST_VIDEO_PLAY_COUNT, mDetailEntity.getId(), mPlayPercent, S2K.s_2_k(mKey), null);
						}
						// Returning here skips the reschedule, so the tick stops after the report
						// until onResume restarts it.
						return;
					}
				}
				sendMessageDelayed(obtainMessage(GET_PLAY_PROGRESS), 1000L);
				break;

			case SHOW_PROGRESS:
				// The loop reschedules itself only while playing and not dragging, so pausing ends
				// it. The play button, onPrepared, onResume and the end of a drag each restart it.
				if ((!mDragging) && (mVideoView != null) && mVideoView.isPlaying())
				{
					setProgress();
					Message message = obtainMessage(SHOW_PROGRESS);
					// Pending copies are removed first so that restarts from several places never
					// leave two refresh loops running at once.
					mHandler.removeMessages(SHOW_PROGRESS);
					sendMessageDelayed(message, 800L);
				}
				break;
			case TIME_TO_HIDE_CONTROLLER:
				hideController();
				break;
			}

		}
	};

	/**
	 * Enables the send button and darkens its text once the word count reaches 10, and disables
	 * and greys it below that.
	 */
	class MyTextWatch implements TextWatcher
	{

		public MyTextWatch()
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			String str = s.toString();
			int length = SendDynamicComments.getWordCount(str);
			if (length >= 10)
			{
				mSendCommentIb.setEnabled(true);
				mSendCommentIb.setTextColor(getResources().getColor(R.color.black_per_9_color));
			}
			else
			{
				mSendCommentIb.setEnabled(false);
				mSendCommentIb.setTextColor(getResources().getColor(R.color.black_per_4_color));
			}
		}

	}

	@Override
	public void showLoading()
	{
		// Called by the tab fragments through the loading listener. The checks keep the shared
		// dialog from being shown twice or dismissed when it is not showing.
		if (mLoadingDialog != null && !mLoadingDialog.isShowing())
		{
			mLoadingDialog.showDialog();
		}
	}

	@Override
	public void dismissLoading()
	{
		if (mLoadingDialog != null && mLoadingDialog.isShowing())
		{
			mLoadingDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("requestCode:" + requestCode + ",resultCode:" + resultCode);
		// 微博授权回调
		if (requestCode == OpenShareHelper.WEIBO_REQUEST)
		{
			// Forwards this authorization result to the share fragment; other request codes are
			// handled only by the superclass.
			mShareFragment.setWeiboOauth(requestCode, resultCode, data);
		}
	}

	@Override
	public void shareSuccess()
	{

	}
}
