/*
 * Opens a live show from its id. It asks for the show's info, then shows either the notice page or
 * the live room by comparing the start time with the device clock. The live room plays the stream,
 * lists the anchors and builds three pager pages that share one chat adapter. It then fires the
 * setup requests; chat polling and the online count reschedule themselves from each reply through
 * mHandler. Gift animations wait in mGifPaths behind the mIsShowingGif flag. onDestroy removes the
 * pending runnables and, for a live room, tells the server the user left.
 */
package com.quaviro.stage.live;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.MsgViewPagerAdapter;
import com.quaviro.stage.fragment.BaseFragment;
import com.quaviro.stage.fragment.FragmentHelper;
import com.quaviro.stage.receiver.AlarmClockReciever;
import com.quaviro.stage.view.YyVideoView;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.AlarmHelper;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.AlarmModel;
import com.quaviro.yinyuestage.entity.GetLiveChatRoomEntity;
import com.quaviro.yinyuestage.entity.GiftInfo;
import com.quaviro.yinyuestage.entity.LiveAnnounceEntity;
import com.quaviro.yinyuestage.entity.LiveChannelEntity;
import com.quaviro.yinyuestage.entity.LiveUserInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.multimedia.InputBoxFragment;
import com.quaviro.yinyuestage.view.CircularImage;
import com.quaviro.yinyuestage.view.ScrollIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 描述：直播间。extra liveId 为直播id（字符串）。先取直播信息(1000)：还没开始时显示直播预告
 * (act_live_announce，可设置开播提醒 1015/1001)；已经开始时显示直播间(act_live)：海报、在线人数(1012)、
 * 主播(1014)、聊天室(1011 轮询，1003 发言)、贡献榜(1005)、作品库，以及由GiftHelper处理的送礼物
 * (1007 礼物包、1002 礼物、1016 星值、1009 频道)。离开直播间时通知服务器(1013)。
 * 直播画面在ll_live_videoview里播放videoUrl，没有videoUrl时显示海报。
 */
public class LiveActivity extends BaseFragmentActivity implements InputBoxFragment.SendListenter {

    /** 聊天室轮询间隔 */
    private static final long CHAT_INTERVAL = 5 * 1000;
    /** 在线人数刷新间隔 */
    private static final long ONLINE_INTERVAL = 30 * 1000;
    /** 一个礼物动画显示的时间 */
    private static final long GIF_SHOW_TIME = 3 * 1000;

    /**
     * Parsed once from the extra; 0 marks a missing or unreadable id and closes the screen before
     * any request.
     */
    private long mLiveId;
    /**
     * Set by the announce reply; showAnnounce, showLive, showPoster and setAlarm all read it, so
     * none of them may run before that reply.
     */
    private LiveAnnounceEntity mInfo;
    /**
     * True only once showLive has run; it gates star count requests and the leave notice sent from
     * onDestroy.
     */
    private boolean mIsLive = false;

    /**
     * Created in showLive, so it is null on the notice page; the replies that use it answer
     * requests issued from the live room.
     */
    private GiftHelper mGiftHelper;
    /**
     * The chat input box with a gift button; it is hidden while the gift popups are open and shown
     * again by showInputBox.
     */
    private InputBoxFragment mInputFragment;
    private ViewPager mViewPager;
    private ScrollIndicator mIndicator;
    /**
     * Filled by the channel reply and handed to the gift helper; while it is empty, sendChat looks
     * it up before sending.
     */
    private String mChannel;
    /** 没有频道时先取频道，取到后再发送 */
    private String mPendingChat;
    /** 已收到的聊天室消息数，轮询时告诉服务器从哪里开始 */
    private int mEventId = 0;
    /**
     * Package-visible so ChatFragment can attach it; polled lines, own sent lines and gift lines
     * are all appended to this one adapter.
     */
    LiveChatAdapter mChatAdapter;

    /**
     * Queue of gift animation files waiting to play. It holds no duplicates, and its head is
     * played next.
     */
    private ArrayList<String> mGifPaths = new ArrayList<String>();
    /**
     * True from the moment an animation is shown until mHideGifRunnable clears it; while it is
     * true, new animations are queued instead of shown.
     */
    private boolean mIsShowingGif = false;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        String liveId = getIntent().getStringExtra("liveId");
        try {
            // A null or non-numeric extra throws NumberFormatException, which the catch turns into
            // 0.
            mLiveId = Long.parseLong(liveId);
        } catch (Exception e) {
            mLiveId = 0;
        }
        // An extra of "0" also ends here, the same as a missing id.
        if (mLiveId == 0) {
            StageApp.getMyApplication().showErrorToast(getString(R.string.net_empty_data));
            finish();
            return;
        }
        // The page is chosen once the live info tells whether the show has begun.
        mLoadingDialog.showDialog();
        // The reply goes to the REQUEST_LIVE_ANNOUNCE case of processTaskFinish, which dismisses
        // the dialog and chooses the layout.
        TaskHelper.getLiveAnnounce(this, mListener, mLiveId);
    }

    /**
     * 直播预告：海报、标题、开播时间和开播提醒
     */
    private void showAnnounce() {
        // The layout is set here rather than in initialize, so every findViewById below resolves
        // against the notice layout.
        setContentView(R.layout.act_live_announce);
        ViewUtils.setClickListener(findViewById(R.id.iv_back), this);
        ViewUtils.setClickListener(findViewById(R.id.tv_notify), this);
        showPoster();
        ViewUtils.setTextView(findViewById(R.id.tv_content), mInfo.getTitle());
        ViewUtils.setTextView(findViewById(R.id.tv_content_hint),
                getString(R.string.live_content) + Utils.generateStarTime(mInfo.getBeginTime()));
        // The button starts in the not-yet-set state; the check reply switches it to set if the
        // server already has a reminder.
        setNotifyView(false);
        if (UserDataController.getInstance().isLogin()) {
            // A logged-out user gets no check; tapping the button then leads to login instead.
            TaskHelper.getCheckNotify(this, mListener, mLiveId);
        }
    }

    private void showPoster() {
        ImageView poster = (ImageView) findViewById(R.id.iv_live_pic);
        // findViewById returns null when the current layout has no poster view, and an empty image
        // path leaves the layout's default picture.
        if (poster != null && !Utils.isEmpty(mInfo.getImg())) {
            FileController.getInstance().loadImage(poster, mInfo.getImg(), 1);
        }
    }

    private void setNotifyView(boolean isNotified) {
        View notify = findViewById(R.id.tv_notify);
        ViewUtils.setTextView(notify, getString(isNotified ? R.string.live_notify_already : R.string.live_notify));
        if (notify != null) {
            // Once a reminder is set, the button is disabled, so the same reminder cannot be
            // requested twice.
            notify.setEnabled(!isNotified);
        }
    }

    /**
     * 开播提醒：记下这场直播和当前用户，到开播时间由AlarmClockReciever发出通知
     */
    private void setAlarm() {
        long uid = UserDataController.getInstance().getYytToken().yytUid;
        Calendar c = Calendar.getInstance();
        // The start time is read as milliseconds since the epoch, the same unit as the
        // System.currentTimeMillis comparison. Calendar splits it into fields in the device's time
        // zone.
        c.setTimeInMillis(mInfo.getBeginTime());
        AlarmModel model = new AlarmModel();
        model.setYear(c.get(Calendar.YEAR));
        // Calendar months start at 0, as setAlarmClock expects.
        model.setMonth(c.get(Calendar.MONTH));
        model.setDay(c.get(Calendar.DAY_OF_MONTH));
        model.setHour(c.get(Calendar.HOUR_OF_DAY));
        model.setMinute(c.get(Calendar.MINUTE));
        model.setSeconds(c.get(Calendar.SECOND));
        AlarmHelper helper = new AlarmHelper(this);
        // Records the show and the user the reminder belongs to, then saves the time and schedules
        // the alarm for AlarmClockReciever.
        helper.putLiveNotice(mLiveId, uid);
        helper.saveTime(model);
        helper.setAlarmClock(model, AlarmClockReciever.class);
    }

    /**
     * 直播间
     */
    private void showLive() {
        // Set first so that requestStarCount at the end of this method is allowed to send.
        mIsLive = true;
        setContentView(R.layout.act_live);
        ViewUtils.setClickListener(findViewById(R.id.iv_back), this);
        showPoster();
        // Without a stream URL, the video container keeps its layout state and the poster is all
        // that shows.
        if (!Utils.isEmpty(mInfo.getVideoUrl())) {
            ViewUtils.setViewState(findViewById(R.id.ll_live_videoview), View.VISIBLE);
            YyVideoView video = (YyVideoView) findViewById(R.id.videoView);
            video.setVideoURI(Uri.parse(mInfo.getVideoUrl()));
            video.start();
        }

        // The helper starts from the announce info; a later stager reply with anchors replaces
        // that entity.
        mGiftHelper = new GiftHelper(this, mHandler, mLiveId);
        mGiftHelper.setLiveEntity(mInfo);
        mGiftHelper.setStarUrl(mInfo.getStarUrl());
        showAnchors(mInfo.getUsers());

        // The adapter has to exist before initPager, because ChatFragment attaches it when its
        // view is built.
        mChatAdapter = new LiveChatAdapter(this);
        initPager();

        mInputFragment = new InputBoxFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(InputBoxFragment.SHOW_GIFT, true);
        mInputFragment.setArguments(bundle);
        // SHOW_GIFT makes the box offer the gift button; the box is shown as soon as the room
        // opens.
        FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mInputFragment, true);

        // The gift list is completed from the locally stored gift pack, so the pack comes first.
        TaskHelper.getLiveGiftPack(this, mListener, 0);
        TaskHelper.getLiveStager(this, mListener, (int) mLiveId);
        // The channel is fetched up front, so the first chat line usually needs no extra lookup.
        TaskHelper.getLiveChannel(this, mListener, HttpUtils.REQUEST_LIVE_CHANNEL, mLiveId);
        // This is the first online count; every reply schedules the next one after
        // ONLINE_INTERVAL.
        TaskHelper.getLiveOnlineCount(this, mListener, (int) mLiveId);
        requestStarCount();
        // The first poll starts at event 0; every reply schedules the next round.
        requestChat();
    }

    private void initPager() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        Bundle bundle = new Bundle();
        // Passed as an int; the contribution page and the library page read it from their
        // arguments, while the chat page needs no id.
        bundle.putInt("liveId", (int) mLiveId);
        Fragment chat = new ChatFragment();
        Fragment contribution = new ContributionFragment();
        contribution.setArguments(bundle);
        Fragment library = new WorkLibraryFragment();
        library.setArguments(bundle);
        fragments.add(chat);
        fragments.add(contribution);
        fragments.add(library);

        mViewPager = (ViewPager) findViewById(R.id.vp_list);
        mViewPager.setAdapter(new MsgViewPagerAdapter(getSupportFragmentManager(), this, fragments));
        // With 3 pages the limit is 2, so all pages stay alive and swiping never rebuilds the chat
        // list or reloads the ranking.
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        mIndicator = (ScrollIndicator) findViewById(R.id.indicator);
        // The titles must stay in the same order as the fragments list above.
        mIndicator.bindPager(mViewPager, new String[] { getString(R.string.live_chat_room),
                getString(R.string.live_contribution_list), getString(R.string.live_work_library) });
    }

    /**
     * 主播一排：头像、名字、星值，点头像进入主播的主页
     */
    private void showAnchors(List<LiveUserInfo> users) {
        LinearLayout anchorLayout = (LinearLayout) findViewById(R.id.ll_anchor);
        // With no container or no users, the current row is left untouched.
        if (anchorLayout == null || users == null) {
            return;
        }
        // Cleared first because the stager reply calls this again to replace the row built from
        // the announce info.
        anchorLayout.removeAllViews();
        for (final LiveUserInfo user : users) {
            View view = LayoutInflater.from(this).inflate(R.layout.vw_live_anchor_item, null);
            CircularImage avatar = (CircularImage) view.findViewById(R.id.iv_avatar);
            if (!Utils.isEmpty(user.getHeadImg())) {
                FileController.getInstance().loadImage(avatar, user.getHeadImg(), 2);
            }
            ViewUtils.setTextView(view.findViewById(R.id.tv_name), user.getName());
            ViewUtils.setTextView(view.findViewById(R.id.tv_follow),
                    Utils.generateNumber(user.getScore(), getString(R.string.million)));
            ViewUtils.setViewState(view.findViewById(R.id.tv_avatar_sel), View.GONE);
            // The padding is in pixels, not dp.
            view.setPadding(15, 0, 15, 0);
            ViewUtils.setClickListener(view.findViewById(R.id.rl_live_anchor), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tells the profile screen whether the tapped anchor is the current user.
                    boolean isSelf = UserDataController.getInstance().isSelf(user.getId());
                    StageApp.getMyApplication().gotoPersonInfo(LiveActivity.this, isSelf, true, user.getId(),
                            user.getName());
                }
            });
            anchorLayout.addView(view);
        }
    }

    private void requestStarCount() {
        // On the notice page or when logged out, no request is sent.
        if (mIsLive && UserDataController.getInstance().isLogin()) {
            TaskHelper.getStarCount(this, mListener, (int) mLiveId);
        }
    }

    private void requestChat() {
        // With no info or no chat room URL, polling never starts, because only a chat reply
        // schedules the next round.
        if (mInfo != null && !Utils.isEmpty(mInfo.getChatRoomUrl())) {
            TaskHelper.getLiveChatRoom(this, mListener, mInfo.getChatRoomUrl(), mEventId);
        }
    }

    /**
     * Runs one poll; the reply, not this runnable, posts the next one.
     */
    private Runnable mChatRunnable = new Runnable() {

        @Override
        public void run() {
            requestChat();
        }
    };

    /**
     * Runs one online count request; its reply posts the next one.
     */
    private Runnable mOnlineRunnable = new Runnable() {

        @Override
        public void run() {
            TaskHelper.getLiveOnlineCount(LiveActivity.this, mListener, (int) mLiveId);
        }
    };

    private void addChat(GetLiveChatRoomEntity entity) {
        if (entity != null && mChatAdapter != null) {
            // Lines are appended at the end, with no limit on how many the list keeps.
            mChatAdapter.mList.add(entity);
            mChatAdapter.notifyDataSetChanged();
        }
    }

    private void sendChat(String text) {
        if (Utils.isEmpty(mChannel)) {
            // Only one line is parked; sending again before the channel arrives replaces it.
            mPendingChat = text;
            TaskHelper.getLiveChannel(this, mListener, HttpUtils.REQUEST_LIVE_CHANNEL, mLiveId);
        } else {
            TaskHelper.getLiveChat(this, mListener, mChannel, mLiveId, text);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void processTaskFinish(int result, int request, Object obj) {
        super.processTaskFinish(result, request, obj);
        switch (request) {
            case HttpUtils.REQUEST_LIVE_ANNOUNCE:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                if (result == 0 && obj instanceof LiveAnnounceEntity) {
                    mInfo = (LiveAnnounceEntity) obj;
                    if (mInfo.getBeginTime() > System.currentTimeMillis()) {
                        showAnnounce();
                    } else {
                        showLive();
                    }
                } else {
                    StageApp.getMyApplication().showErrorToast(obj);
                    finish();
                }
                break;
            case HttpUtils.REQUEST_LIVE_CHECK_NOTICE:
                // A TRUE reply means a reminder already exists for this user and show.
                if (result == 0 && Boolean.TRUE.equals(obj)) {
                    setNotifyView(true);
                }
                break;
            case HttpUtils.REQUEST_LIVE_NOTIFY:
                // The local alarm is scheduled only after the server has accepted the reminder.
                if (result == 0 && Boolean.TRUE.equals(obj)) {
                    setAlarm();
                    setNotifyView(true);
                    StageApp.getMyApplication().showOkToast(R.string.live_notify_ok);
                } else {
                    StageApp.getMyApplication().showWarnToast(R.string.live_notify_failed);
                }
                break;
            case HttpUtils.REQUEST_LIVE_STAGE_GIFT_PACK:
                // The task has stored the pack; the gifts are matched against it.
                TaskHelper.getLiveGift(this, mListener, mLiveId);
                break;
            case HttpUtils.REQUEST_LIVE_GIFT:
                if (result == 0 && obj instanceof ArrayList) {
                    // Matches the fetched gifts against the stored pack inside the helper.
                    mGiftHelper.compareGift((ArrayList<GiftInfo>) obj);
                }
                break;
            case HttpUtils.REQUEST_LIVE_STAGER:
                if (result == 0 && obj instanceof LiveAnnounceEntity) {
                    LiveAnnounceEntity stagers = (LiveAnnounceEntity) obj;
                    // An empty or missing user list keeps the anchors that were shown from the
                    // announce info.
                    if (stagers.getUsers() != null && !stagers.getUsers().isEmpty()) {
                        mGiftHelper.setLiveEntity(stagers);
                        showAnchors(stagers.getUsers());
                    }
                }
                break;
            case HttpUtils.REQUEST_LIVE_STAR_COUNT:
                if (result == 0 && obj instanceof Integer) {
                    mGiftHelper.setStarCount((Integer) obj);
                }
                break;
            case HttpUtils.REQUEST_LIVE_CHANNEL:
                if (result == 0 && obj instanceof LiveChannelEntity) {
                    mChannel = ((LiveChannelEntity) obj).getChannel();
                    mGiftHelper.setChannel(mChannel);
                    // A parked line is sent only when a usable channel came back; the channel is
                    // stored even if it is empty.
                    if (!Utils.isEmpty(mPendingChat) && !Utils.isEmpty(mChannel)) {
                        TaskHelper.getLiveChat(this, mListener, mChannel, mLiveId, mPendingChat);
                    }
                } else if (!Utils.isEmpty(mPendingChat)) {
                    StageApp.getMyApplication().showErrorToast(obj);
                }
                // Cleared in every branch, so a failed lookup drops the parked line instead of
                // sending it later.
                mPendingChat = null;
                break;
            case HttpUtils.REQUEST_LIVE_SEND_CHAT:
                if (result == 0) {
                    if (obj instanceof GetLiveChatRoomEntity) {
                        addChat((GetLiveChatRoomEntity) obj);
                    }
                    // The input is reset only on success, so after a failure the text stays in the
                    // box for another try.
                    if (mInputFragment != null) {
                        mInputFragment.resetView();
                        mInputFragment.hideInputKeyboard();
                    }
                } else {
                    StageApp.getMyApplication().showErrorToast(obj);
                }
                break;
            case HttpUtils.REQUEST_LIVE_CHAT_ROOM:
                if (result == 0) {
                    if (obj instanceof ArrayList) {
                        ArrayList<GetLiveChatRoomEntity> list = (ArrayList<GetLiveChatRoomEntity>) obj;
                        for (GetLiveChatRoomEntity entity : list) {
                            addChat(entity);
                        }
                        // mEventId counts the polled messages received; from 0, a reply with 4
                        // lines makes the next poll start at 4. Own lines added after sending do
                        // not change it.
                        mEventId += list.size();
                    } else if (obj instanceof GetLiveChatRoomEntity) {
                        addChat((GetLiveChatRoomEntity) obj);
                        mEventId++;
                    }
                }
                // Polling goes on after a failed round too.
                if (mHandler != null) {
                    mHandler.postDelayed(mChatRunnable, CHAT_INTERVAL);
                }
                break;
            case HttpUtils.REQUEST_LIVE_ONLINE_COUNT:
                if (result == 0 && obj instanceof Integer) {
                    ViewUtils.setTextView(findViewById(R.id.tv_online_num), getString(R.string.live_popularity)
                            + Utils.generateNumber((Integer) obj, getString(R.string.million)));
                }
                if (mHandler != null) {
                    // Rescheduled whatever the result, so a failed round does not stop the count
                    // from refreshing.
                    mHandler.postDelayed(mOnlineRunnable, ONLINE_INTERVAL);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_notify:
                // Setting a reminder needs a user, so a logged-out tap opens login and sends
                // nothing.
                if (!UserDataController.getInstance().isLogin()) {
                    StageApp.getMyApplication().gotoLogin(this);
                } else {
                    TaskHelper.getLiveNotify(this, mListener, mLiveId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 礼物弹框关闭后重新显示输入框（GiftHelper调用）
     */
    public void showInputBox() {
        if (mInputFragment != null) {
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mInputFragment, true);
        }
    }

    /**
     * 送出的礼物显示在聊天室里，星值随之变化（GiftHelper调用）
     */
    public void setSendGiftContent(GetLiveChatRoomEntity entity) {
        addChat(entity);
        requestStarCount();
    }

    /**
     * 加入待播放的礼物动画，自己送的排在最前（GiftHelper调用）
     */
    public void addPath(String path, boolean isSelf) {
        // An empty path or one already waiting is dropped.
        if (Utils.isEmpty(path) || mGifPaths.contains(path)) {
            return;
        }
        if (isSelf) {
            // Own gifts go to the head, so they play right after the current animation.
            mGifPaths.add(0, path);
        } else {
            mGifPaths.add(path);
        }
    }

    /**
     * 播放礼物动画；正在播放时只排队，播完一个接着播下一个（GiftHelper调用）
     */
    public void showGifView(String path, boolean isSelf) {
        // While an animation is on screen, the path is only queued.
        if (mIsShowingGif) {
            addPath(path, isSelf);
            return;
        }
        // Removed by value, because showNextGif passes the queue head, which must not play twice.
        mGifPaths.remove(path);
        ImageView gifView = (ImageView) findViewById(R.id.gifview);
        Drawable drawable = loadGif(path);
        // If the file cannot be shown, the next queued one is tried. Each try removes one path, so
        // with 3 unreadable paths the chain stops after 3 calls.
        if (gifView == null || drawable == null) {
            showNextGif();
            return;
        }
        mIsShowingGif = true;
        gifView.setImageDrawable(drawable);
        // ImageDecoder returns an AnimatedImageDrawable for an animated GIF, and it stays on its
        // first frame until start is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && drawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) drawable).start();
        }
        ViewUtils.setViewState(findViewById(R.id.ll_gifview), View.VISIBLE);
        if (mHandler != null) {
            mHandler.postDelayed(mHideGifRunnable, GIF_SHOW_TIME);
        }
    }

    /**
     * Android 9起gif按动画解码，之前只显示第一帧
     */
    private Drawable loadGif(String path) {
        // A missing path or a path that is not a file gives null, and the caller skips to the next
        // animation.
        if (Utils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                return ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path)));
            } catch (Exception e) {
                // A failed decode falls back to createFromPath, which gives a still image or null.
                LogUtil.e("decode gif " + path + " - " + e);
            }
        }
        return Drawable.createFromPath(path);
    }

    private Runnable mHideGifRunnable = new Runnable() {

        @Override
        public void run() {
            // The flag is cleared before showNextGif, so the next path plays instead of being
            // queued again.
            mIsShowingGif = false;
            ImageView gifView = (ImageView) findViewById(R.id.gifview);
            if (gifView != null) {
                gifView.setImageDrawable(null);
            }
            ViewUtils.setViewState(findViewById(R.id.ll_gifview), View.GONE);
            showNextGif();
        }
    };

    private void showNextGif() {
        if (!mGifPaths.isEmpty()) {
            // isSelf only matters for queuing, and the view is free at this point, so false has no
            // effect.
            showGifView(mGifPaths.get(0), false);
        }
    }

    @Override
    public void setRecordResult(String text) {
        // Called by the input box with the text to send; chatting needs a logged-in user.
        if (!UserDataController.getInstance().isLogin()) {
            StageApp.getMyApplication().gotoLogin(this);
            return;
        }
        sendChat(text);
    }

    @Override
    public void setSendGift() {
        if (!UserDataController.getInstance().isLogin()) {
            StageApp.getMyApplication().gotoLogin(this);
            return;
        }
        // mGiftHelper and mInputFragment are both created in showLive, so a non-null helper means
        // the box exists too.
        if (mGiftHelper != null) {
            // The input box comes back when the gift popups close (showInputBox).
            mInputFragment.hideInputKeyboard();
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mInputFragment, false);
            mGiftHelper.showGiftListPop(findViewById(R.id.ll_gift_list));
        }
    }

    @Override
    public void onError(String error) {
        // Shows the input box's error as a warning toast.
        StageApp.getMyApplication().showWarnToast(error);
    }

    @Override
    public void editChanged(int inputHeight) {
        // The pages above take the space left by the input box, so nothing is resized here.
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the recharge page the star balance may have changed.
        requestStarCount();
    }

    @Override
    protected void onDestroy() {
        // Removing the callbacks stops both polls and keeps the animation runnable away from a
        // destroyed screen.
        if (mHandler != null) {
            mHandler.removeCallbacks(mChatRunnable);
            mHandler.removeCallbacks(mOnlineRunnable);
            mHandler.removeCallbacks(mHideGifRunnable);
        }
        if (mIsLive) {
            // Sent with the application context so the request outlives this screen's tasks.
            TaskHelper.getLiveOut(getApplicationContext(), null, (int) mLiveId);
            // Bitmap caching is cleared only after a live room, not after the notice page.
            FileController.getInstance().clearBitmapCache();
        }
        super.onDestroy();
    }

    /**
     * 聊天室：发言一行显示名字和内容，礼物一行显示送礼的人和礼物
     */
    static class LiveChatAdapter extends BaseAdapter {
        /**
         * The activity writes this list through addChat and notifies the adapter itself.
         */
        ArrayList<GetLiveChatRoomEntity> mList = new ArrayList<GetLiveChatRoomEntity>();
        private Context mContext;
        private LayoutInflater mInflater;

        LiveChatAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public GetLiveChatRoomEntity getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and both branches set the visibility of both blocks, so a reused
            // row never keeps the other type's layout.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.vw_live_chat_item, null);
            }
            GetLiveChatRoomEntity item = getItem(position);
            // type 1 is a gift, anything else a chat line.
            if (item.getType() == 1) {
                ViewUtils.setViewState(convertView.findViewById(R.id.ll_chat), View.GONE);
                ViewUtils.setViewState(convertView.findViewById(R.id.ll_special_chat), View.VISIBLE);
                ViewUtils.setTextView(convertView.findViewById(R.id.tv_special_name), item.getUserName());
                String gift = Utils.isEmpty(item.getContent()) ? mContext.getString(R.string.live_gift_give)
                        : item.getContent();
                // For content "Rose" with count 3 the line reads "Rose ×3"; with count 1 it reads
                // just "Rose". Empty content falls back to the default gift text.
                ViewUtils.setTextView(convertView.findViewById(R.id.tv_special_content),
                        item.getCount() > 1 ? gift + " ×" + item.getCount() : gift);
            } else {
                ViewUtils.setViewState(convertView.findViewById(R.id.ll_chat), View.VISIBLE);
                ViewUtils.setViewState(convertView.findViewById(R.id.ll_special_chat), View.GONE);
                // The name is followed by a full-width colon, in the same text view.
                ViewUtils.setTextView(convertView.findViewById(R.id.tv_name), item.getUserName() + "：");
                ViewUtils.setTextView(convertView.findViewById(R.id.tv_content), item.getContent());
            }
            return convertView;
        }
    }

    /**
     * 聊天室页，消息由LiveActivity轮询取得
     */
    public static class ChatFragment extends BaseFragment {

        @Override
        protected View initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View parent = inflater.inflate(R.layout.frag_live_chat, container, false);
            ListView listView = (ListView) parent.findViewById(R.id.listview);
            // Hosted in another activity, the list is left without an adapter.
            if (getActivity() instanceof LiveActivity) {
                listView.setAdapter(((LiveActivity) getActivity()).mChatAdapter);
            }
            return parent;
        }
    }

    /**
     * 贡献榜页(1005)：名次、头像、用户名和贡献的星值
     */
    public static class ContributionFragment extends BaseFragment {
        private ListView mListView;
        /**
         * Kept on the fragment, so it survives when the view is rebuilt.
         */
        private ArrayList<LiveUserInfo> mList;

        @Override
        protected View initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View parent = inflater.inflate(R.layout.frag_live_contribution, container, false);
            mListView = (ListView) parent.findViewById(R.id.listview);
            // A rebuilt view reuses the loaded ranking and sends no new request.
            if (mList != null) {
                mListView.setAdapter(new ContributionAdapter(getActivity(), mList));
            } else {
                Bundle bundle = getArguments();
                // Missing arguments fall back to live id 0.
                int liveId = bundle != null ? bundle.getInt("liveId") : 0;
                TaskHelper.getLiveRank(getActivity(), mListener, liveId);
            }
            return parent;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void processTaskFinish(int result, int request, Object entity) {
            super.processTaskFinish(result, request, entity);
            if (result == 0) {
                if (entity instanceof ArrayList) {
                    // Each successful reply replaces the list and builds a new adapter for the
                    // view.
                    mList = (ArrayList<LiveUserInfo>) entity;
                    if (mListView != null) {
                        mListView.setAdapter(new ContributionAdapter(getActivity(), mList));
                    }
                }
            } else {
                StageApp.getMyApplication().showErrorToast(entity);
            }
        }
    }

    static class ContributionAdapter extends BaseAdapter {
        /** 前五名的名次图标 */
        private static final int[] RANK_ICONS = { R.drawable.live_one, R.drawable.live_two, R.drawable.live_three,
                R.drawable.live_four, R.drawable.live_five };
        private ArrayList<LiveUserInfo> mList;
        private Context mContext;
        private LayoutInflater mInflater;

        ContributionAdapter(Context context, ArrayList<LiveUserInfo> list) {
            mContext = context;
            mList = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public LiveUserInfo getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.vw_live_contribution_item, null);
            }
            LiveUserInfo item = getItem(position);
            ImageView num = (ImageView) convertView.findViewById(R.id.iv_num);
            // Places 0 to 4 get the five rank icons. Later places hide the icon but keep its
            // space, so the names stay aligned.
            if (position < RANK_ICONS.length) {
                num.setImageResource(RANK_ICONS[position]);
                num.setVisibility(View.VISIBLE);
            } else {
                num.setVisibility(View.INVISIBLE);
            }
            CircularImage avatar = (CircularImage) convertView.findViewById(R.id.iv_avatar);
            // The avatar is reset to the default before loading, so a recycled row does not show
            // the previous user's picture.
            avatar.setImageResource(R.drawable.user_avatar_default);
            if (item != null && !Utils.isEmpty(item.getHeadImg())) {
                FileController.getInstance().loadImage(avatar, item.getHeadImg(), 2);
            }
            if (item != null) {
                ViewUtils.setTextView(convertView.findViewById(R.id.tv_user_name), item.getName());
                // The score is formatted with the million unit string, and the star hint is
                // appended after it.
                ViewUtils.setTextView(convertView.findViewById(R.id.tv_contribution),
                        Utils.generateNumber(item.getScore(), mContext.getString(R.string.million))
                                + mContext.getString(R.string.live_star_hint));
            }
            return convertView;
        }
    }
}
