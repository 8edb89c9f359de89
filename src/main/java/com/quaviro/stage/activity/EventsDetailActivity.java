/*
 * Shows the detail page of one event: a header with its poster, status, description and a
 * join-or-like button, a grid of friends' videos, and a pull-to-load list of all the event's
 * videos. initialize reads the event id from the intent, builds the views and sends the first list
 * requests, while onStart requests the event detail. Every server reply arrives in
 * processTaskFinish, which fills the header, the friend grid or the list adapter depending on the
 * request code. The paging offset, the expanded-or-collapsed friend grid state and the last event
 * detail are fields shared by the click handlers, the refresh listener and the reply handler. A
 * broadcast receiver, registered in initUI and unregistered in onDestroy, updates the join button
 * when an upload reports its result.
 */
package com.quaviro.stage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.JoinItemAdapter;
import com.quaviro.stage.fragment.FragmentHelper;
import com.quaviro.stage.fragment.ShareOpenFragment;
import com.quaviro.stage.service.UploadBigVideoService;
import com.quaviro.stage.utils.ConfigUtils;
import com.quaviro.tools.openshare.OpenShareHelper;
import com.quaviro.tools.openshare.ShareEntity;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.ActivityDetailEntity;
import com.quaviro.yinyuestage.entity.JoinOrLikeEventsEntity;
import com.quaviro.yinyuestage.entity.StageVideoEntity;
import com.quaviro.yinyuestage.entity.StageVideosEntity;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements ShareOpenFragment.ShareListener so the share panel can report back through
 * shareSuccess and setShareResult.
 */
public class EventsDetailActivity extends BaseFragmentActivity implements ShareOpenFragment.ShareListener
{
    private final String TAG = EventsDetailActivity.class.getSimpleName();
    /**
     * Intent extra key for the title shown in the title bar until the event detail arrives and
     * replaces it with activityName.
     */
    public static final String EVENT_NAME = "event_name";
    /**
     * Broadcast action that BigVideoReceiver filters on; senders put an int "upload_result" extra,
     * where -1 (or no extra) resets the join button and anything else triggers a detail refetch.
     */
    public static String UPDATE_EVENTS_ACTION = "update_events_action";
    private Context mContext;
    /**
     * Event id from the "activity_id" extra; -1 when the extra is absent, which makes initialize
     * close the activity.
     */
    long activity_id;
    String event_name;
    JoinItemAdapter mAdapter;

    /**
     * item_params sizes a friend-video thumbnail frame (half the usable screen width, 16:9);
     * item_params1 is full width at the same height, for the image inside the frame.
     */
    LinearLayout.LayoutParams item_params, item_params1;
    PullToLoadListView plv;
    LayoutInflater inflater;
    ListView lv;

    View headerView;
    ImageView headerImg;
    ImageView headerAllTitleLineIv;
    TextView headerStatusTv;
    TextView headerInfTitleTv;
    TextView headerInfoTv;
    TextView headerDesTv;
    TextView headerLikeNumTv;
    RelativeLayout headerAllTitleRl;
    RelativeLayout headerJoinRl;
    TextView headerJoinTv;
    TextView headerErrorTv;
    RelativeLayout.LayoutParams params;

    //FriendVideoView
    LinearLayout headerFriendMainLL;
    ImageView headerFriendArrowIv;
    LinearLayout headerFriendVideoLL;
    View headerOcc;

    StageVideosEntity friendsVideosEntity;

    BigVideoReceiver mVideoReceiver;

    /**
     * true while the friend grid shows all videos (capped at 50), false while it shows the first
     * 4.
     */
    boolean isall = false;
    /**
     * Blocks the expand arrow from toggling again until initFriendVideoView has rebuilt the grid
     * and set this back to true.
     */
    boolean clickOver = true;
    /**
     * Number of list videos already loaded, sent as the paging offset of the next
     * REQUEST_EVENTS_VIDEOS_MORE request.
     */
    int offset;
    FragmentManager fragmentManager;

    /**
     * Last event detail reply; null until the first one arrives, so the share and join handlers
     * check it before use.
     */
    ActivityDetailEntity aDetail;

    ShareOpenFragment mShareFragment;

    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_events_detail);
        mContext = this;

        // Defaults to -1 so a missing extra is caught by the check below; an id of 0 passes it and
        // builds the UI, but initAction and onStart send requests only for ids above 0.
        activity_id = getIntent().getLongExtra("activity_id", -1);
        event_name = getIntent().getStringExtra(EVENT_NAME);
        if (activity_id < 0)
        {
            StageApp.getMyApplication().showErrorToast(getString(R.string.error_event_id));
            // No UI is built and no receiver is registered on this path, which is why onDestroy
            // checks mVideoReceiver for null.
            finish();
        }
        else
        {
            initUI();
            initAction();

            // The share panel is created and added hidden here, so the title-bar share button only
            // has to fill it and show it.
            if (null == mShareFragment)
                mShareFragment = new ShareOpenFragment();
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mShareFragment, false);
        }
    }

    private void initUI()
    {
        // Poster size: screen width minus 13dp on each side, height at a 334:600 ratio; e.g. a
        // 1080px screen at 3x density gives 1080 - 78 = 1002 wide and 1002 * 334 / 600 = 557 high
        // after integer division.
        int sc_w = Utils.getScreenWidth();
        int width = sc_w - Utils.dip2px(mContext, 13) * 2;
        int height = width * 334 / 600;
        params = new RelativeLayout.LayoutParams(width, height);

        // Two thumbnails share each row after 25dp of margins; e.g. 1080px at 3x gives (1080 - 75)
        // / 2 = 502 wide and 502 * 9 / 16 = 282 high.
        width = (sc_w - Utils.dip2px(mContext, 25)) / 2;
        height = width * 9 / 16;
        item_params = new LinearLayout.LayoutParams(width, height);
        item_params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        inflater = LayoutInflater.from(mContext);

        // Without the extra the title keeps the layout's text; initHeaderViewData overwrites it
        // with activityName either way.
        if (event_name != null)
            ViewUtils.setTextView(findViewById(R.id.tv_title_mid), event_name);
        ViewUtils.setImageResource((ImageView) findViewById(R.id.iv_title_right), R.drawable.event_video_share_selector);

        plv = (PullToLoadListView) findViewById(R.id.act_events_detail_plv);
        lv = plv.getRefreshableView();
        initHeadView();
        // The header is added before any adapter exists, since processTaskFinish calls setAdapter
        // only after the first list reply, which older platform versions require.
        lv.addHeaderView(headerView);
        regBigVideoReceiver();
    }

    private void initAction()
    {
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_right), this);
        plv.setOnRefreshListener(new PullToLoadBase.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Refreshing needs an active connection; without one the spinner is stopped at
                // once and no request is sent.
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isConnected())
                {
                    // pulled down from the top: reload everything, otherwise load the next page
                    if (plv.getScrollY() < 0)
                    {
                        // Resetting to 0 makes the UPDATE request fetch the first page again; its
                        // reply then sets offset to that page's size.
                        offset = 0;
                        TaskHelper.getActivityDetail(mContext, mListener, HttpUtils.REQUEST_GET_ACTIVITY_DETAIL, activity_id);
                        if (UserDataController.getInstance().isLogin())
                        {
                            TaskHelper.getFriendVideoList(mContext, mListener, HttpUtils.REQUEST_EVENTS_FRIENDS_VIDEOS, activity_id);
                        }
                        // An UPDATE reply replaces the adapter's list, while a MORE reply appends
                        // to it and grows offset.
                        TaskHelper.getStageVideoList(mContext, mListener, HttpUtils.REQUEST_EVENTS_VIDEOS_UPDATE, activity_id,
                                offset);
                    }
                    else
                    {
                        TaskHelper.getStageVideoList(mContext, mListener, HttpUtils.REQUEST_EVENTS_VIDEOS_MORE, activity_id,
                                offset);
                    }
                }
                else
                {
                    plv.onRefreshComplete();
                }
            }
        });

        // The detail request is not sent here because onStart sends it; only the friend grid (when
        // logged in) and the first list page are requested.
        if (activity_id > 0)
        {
            if (mLoadingDialog != null)
                mLoadingDialog.showDialog();
            if (UserDataController.getInstance().isLogin())
            {
                TaskHelper.getFriendVideoList(mContext, mListener, HttpUtils.REQUEST_EVENTS_FRIENDS_VIDEOS, activity_id);
            }
            // offset is still 0 here, so this asks for the first page.
            TaskHelper.getStageVideoList(mContext, mListener, HttpUtils.REQUEST_EVENTS_VIDEOS, activity_id, offset);
        }
    }

    @Override
    protected void onStart()
    {
        if (activity_id > 0)
        {
            // The isShowing check avoids reopening the dialog initAction may already have shown.
            if (mLoadingDialog != null && !mLoadingDialog.isShowing())
                mLoadingDialog.showDialog();
            // The detail is refetched every time the activity becomes visible, so returning from
            // JoinEventActivity redraws the join button from the server's state.
            TaskHelper.getActivityDetail(mContext, mListener, HttpUtils.REQUEST_GET_ACTIVITY_DETAIL, activity_id);
        }
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Hides the share panel whenever state is saved, so it is not left open across that point.
        if (null != mShareFragment)
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mShareFragment, false);
    }

    private void initHeadView()
    {
        // Inflated without a parent; the ListView gives it its layout when it is added as a
        // header.
        headerView = LayoutInflater.from(this).inflate(R.layout.events_detail_header, null);
        headerImg = (ImageView) headerView.findViewById(R.id.result_header_item_iv_imgbg);
        headerStatusTv = (TextView) headerView.findViewById(R.id.result_header_item_tv_status);
        headerInfTitleTv = (TextView) headerView.findViewById(R.id.result_header_item_tv_tinfo);
        headerInfoTv = (TextView) headerView.findViewById(R.id.result_header_item_tv_info);
        headerDesTv = (TextView) headerView.findViewById(R.id.result_header_item_tv_des);
        headerJoinRl = (RelativeLayout) headerView.findViewById(R.id.result_header_item_rl_join);
        headerJoinTv = (TextView) headerView.findViewById(R.id.result_header_item_tv_join);
        headerLikeNumTv = (TextView) headerView.findViewById(R.id.result_header_item_tv_like_num);
        // The like count stays hidden until initHeaderViewData knows the user is not a stager.
        headerLikeNumTv.setVisibility(View.GONE);
        headerErrorTv = (TextView) headerView.findViewById(R.id.result_header_item_tv_error);

        headerFriendMainLL = (LinearLayout) headerView.findViewById(R.id.events_detail_header_ll_friend);
        headerFriendArrowIv = (ImageView) headerView.findViewById(R.id.events_detail_header_iv_more_arrow);
        // INVISIBLE rather than GONE keeps the arrow's space; it becomes visible only when there
        // are more than 4 friend videos.
        headerFriendArrowIv.setVisibility(View.INVISIBLE);
        headerFriendVideoLL = (LinearLayout) headerView.findViewById(R.id.events_detail_header_ll_friend_video);
        headerAllTitleRl = (RelativeLayout) headerView.findViewById(R.id.events_detail_header_rl_all_title);
        headerAllTitleLineIv = (ImageView) headerView.findViewById(R.id.events_detail_header_iv_all_title_line);

        // Both header controls route to this activity's onClick.
        headerJoinRl.setOnClickListener(this);
        headerFriendArrowIv.setOnClickListener(this);
    }

    private void initHeaderViewData()
    {
        // Called only after a detail reply with status_code 200; does nothing while aDetail is
        // null.
        if (aDetail != null)
        {
            ViewUtils.setTextView(findViewById(R.id.tv_title_mid), aDetail.activityName);
            headerImg.setLayoutParams(params);
            // Status 0 or 2 hides the join button; nothing in this method sets it back to VISIBLE.
            if (aDetail.status == 2 || aDetail.status == 0){
                headerJoinRl.setVisibility(View.GONE);
            }
            FileController.getInstance().loadImage(headerImg, aDetail.midPosterImg, 5);
            headerStatusTv.setText(aDetail.statusName);
            headerInfTitleTv.setText(getString(R.string.result_events_title) + aDetail.activityName);
            headerInfoTv.setText(getString(R.string.result_events_form) + aDetail.joinWay);
            headerDesTv.setText(aDetail.activityDepict);

            headerStatusTv.setVisibility(View.VISIBLE);
            headerInfoTv.setVisibility(View.VISIBLE);
            headerDesTv.setVisibility(View.VISIBLE);

            // userInfo stays null for logged-out users, which sends them into the like branch
            // below.
            UserInfo userInfo = null;
            if (UserDataController.getInstance().isLogin())
            {
                long uid = UserDataController.getInstance().getYytToken().yytUid;
                userInfo = UserDataController.getInstance().getUserInfo(uid);
            }
            // stagers can join the event, other users can only like it
            headerErrorTv.setVisibility(View.GONE);
            // The stager branch takes the first case that matches, in this order: status 0, any
            // upload running, joining ended, already joined, not joined; e.g. a stager with an
            // upload running on an ended event sees the uploading text.
            if (userInfo != null && userInfo.getStager())
            {
                headerLikeNumTv.setVisibility(View.GONE);
                if (aDetail.status == 0)
                {
                    headerJoinRl.setVisibility(View.GONE);
                }
                else if (!UploadBigVideoService.mUploadHashTable.isEmpty())
                {
                    headerJoinTv.setText(getString(R.string.event_detail_uploading));
                    headerJoinTv.setEnabled(false);
                    headerJoinRl.setEnabled(false);
                    headerJoinTv.setTextColor(getResources().getColor(R.color.result_header_item_des_color));
                }
                else if (aDetail.joinEnd)
                {
                    headerJoinTv.setEnabled(false);
                    headerJoinRl.setEnabled(false);
                    headerJoinTv.setText(R.string.event_detail_join_ended);
                    headerJoinTv.setTextColor(getResources().getColor(R.color.result_header_item_des_color));
                }
                else if (aDetail.joined)
                {
                    if (aDetail.stagerVideos != null)
                    {
                        // Audit status 1 shows the verifying state, 0 shows the failed state with
                        // the audit message, and any other value shows joined.
                        if (aDetail.stagerVideos.getAuditStatus() == 1)
                        {
                            headerJoinTv.setText(getString(R.string.event_detail_join_verifying));
                            headerJoinTv.setEnabled(false);
                            headerJoinRl.setEnabled(false);
                            headerJoinTv.setTextColor(getResources().getColor(R.color.result_header_item_des_color));
                        }
                        else if (aDetail.stagerVideos.getAuditStatus() == 0)
                        {
                            headerJoinRl.setEnabled(true);
                            headerJoinTv.setText(getString(R.string.event_detail_join_verify_fail));
                            headerJoinTv.setTextColor(getResources().getColor(R.color.result_header_item_des_color));
                            headerErrorTv.setVisibility(View.VISIBLE);
                            // The error line is the prefix string, then the audit message, then a
                            // closing parenthesis.
                            headerErrorTv.setText(getString(R.string.event_detail_upload_error) + aDetail.stagerVideos.getAuditMessage() + ")");
                        }
                        else
                        {
                            headerJoinTv.setText(getString(R.string.event_detail_joined));
                            headerJoinRl.setEnabled(true);
                        }
                    }
                    else
                    {
                        headerJoinTv.setText(getString(R.string.event_detail_joined));
                        headerJoinRl.setEnabled(true);
                    }
                }
                else
                {
                    // Resets the text to white, since the disabled states above turn it grey.
                    headerJoinTv.setTextColor(getResources().getColor(R.color.white));
                    headerJoinTv.setText(getString(R.string.event_detail_join));
                    headerJoinRl.setEnabled(true);
                }
            }
            else
            {
                // Non-stagers and logged-out users get a like button, disabled once the event is
                // already favorited.
                if (aDetail.favorited)
                {
                    headerJoinTv.setEnabled(false);
                    headerJoinRl.setEnabled(false);
                    headerJoinTv.setText(getString(R.string.event_detail_likeed));
                    headerJoinTv.setTextColor(getResources().getColor(R.color.result_header_item_des_color));
                }
                else
                {
                    headerJoinTv.setText(getString(R.string.event_detail_like));
                }
                headerLikeNumTv.setVisibility(View.VISIBLE);
                // The "" + turns the count into text; passing an int to setText would be read as a
                // string resource id.
                headerLikeNumTv.setText("" + aDetail.favoriteTotal);
            }
        }
    }

    private void initFriendVideoView(boolean all)
    {
        // The friend section is hidden on a null reply, a status other than 200, or null or empty
        // data.
        if (friendsVideosEntity == null || friendsVideosEntity.status != 200 || friendsVideosEntity.data == null || friendsVideosEntity.data.size() <= 0)
        {
            headerFriendMainLL.setVisibility(View.GONE);
        }
        else
        {
            headerFriendMainLL.setVisibility(View.VISIBLE);
            headerFriendVideoLL.removeAllViews();
            // The collapsed grid shows 4 videos, so the arrow is useful only when there are more.
            if (friendsVideosEntity.data.size() > 4)
            {
                headerFriendArrowIv.setVisibility(View.VISIBLE);
            }
            else
            {
                headerFriendArrowIv.setVisibility(View.INVISIBLE);
            }
            if (all)
            {
                // Each inflated row holds two videos, so i steps by 2 and a row takes items i and
                // i + 1; i stays under 50, giving at most 50 videos in 25 rows. E.g. 7 videos give
                // rows at i = 0, 2, 4, 6, the last with only a left cell.
                for (int i = 0; i < friendsVideosEntity.data.size() && i < 50; i += 2)
                {
                    View item = inflater.inflate(R.layout.join_video_item, null);
                    StageVideoEntity leftEntity = friendsVideosEntity.data.get(i);
                    StageVideoEntity rightEntity = null;
                    if (i + 1 < friendsVideosEntity.data.size())
                        rightEntity = friendsVideosEntity.data.get(i + 1);
                    initFriendVideoItem(item, leftEntity, rightEntity);
                    headerFriendVideoLL.addView(item);
                }
            }
            else
            {
                // Collapsed mode builds rows at i = 0 and i = 2 only, so at most 4 videos.
                for (int i = 0; i < friendsVideosEntity.data.size() && i < 4; i += 2)
                {
                    View item = inflater.inflate(R.layout.join_video_item, null);
                    StageVideoEntity leftEntity = friendsVideosEntity.data.get(i);
                    StageVideoEntity rightEntity = null;
                    if (i + 1 < friendsVideosEntity.data.size())
                        rightEntity = friendsVideosEntity.data.get(i + 1);
                    initFriendVideoItem(item, leftEntity, rightEntity);
                    headerFriendVideoLL.addView(item);
                }
            }
        }
        // Runs on both branches, so the stored mode and the re-enabled arrow are updated even when
        // the section is hidden.
        isall = all;
        clickOver = true;
    }

    private void initFriendVideoItem(View item, StageVideoEntity leftEntity, StageVideoEntity rightEntity)
    {
        RelativeLayout itemMain1 = (RelativeLayout) item.findViewById(R.id.join_video_item_rl_main1);
        ImageView itemImg1 = (ImageView) item.findViewById(R.id.join_video_item_iv_img1);
        TextView itemTitle1 = (TextView) item.findViewById(R.id.join_video_item_tv_title1);
        TextView itemAuthor1 = (TextView) item.findViewById(R.id.join_video_item_tv_author1);
        TextView itemPlayNum1 = (TextView) item.findViewById(R.id.join_video_item_tv_playcount1);
        RelativeLayout itemImgRl1 = (RelativeLayout) item.findViewById(R.id.join_video_item_rl_imgbg1);
        ImageView itemImgBg1 = (ImageView) item.findViewById(R.id.join_video_item_iv_imgbg1);
        ImageView itemImgSelf = (ImageView) item.findViewById(R.id.join_video_item_iv_self);

        RelativeLayout itemMain2 = (RelativeLayout) item.findViewById(R.id.join_video_item_rl_main2);
        ImageView itemImg2 = (ImageView) item.findViewById(R.id.join_video_item_iv_img2);
        TextView itemTitle2 = (TextView) item.findViewById(R.id.join_video_item_tv_title2);
        TextView itemAuthor2 = (TextView) item.findViewById(R.id.join_video_item_tv_author2);
        TextView itemPlayNum2 = (TextView) item.findViewById(R.id.join_video_item_tv_playcount2);
        RelativeLayout itemImgRl2 = (RelativeLayout) item.findViewById(R.id.join_video_item_rl_imgbg2);
        ImageView itemImgBg2 = (ImageView) item.findViewById(R.id.join_video_item_iv_imgbg2);
        // The right cell starts hidden, so a last row with an odd video shows only the left one.
        itemMain2.setVisibility(View.INVISIBLE);
        if (leftEntity != null)
        {
            itemImg1.setLayoutParams(item_params1);
            itemImgRl1.setLayoutParams(item_params);
            FileController.getInstance().loadImage(itemImgBg1, leftEntity.getImg(), 5);

            itemTitle1.setText("" + leftEntity.getTitle());
            itemAuthor1.setText(leftEntity.getUsername());
            // Only the left cell has a self badge; when logged out its visibility is left as the
            // layout sets it.
            if (UserDataController.getInstance().isLogin())
            {
                long uid = UserDataController.getInstance().getYytToken().yytUid;
                if (leftEntity.getUserId() == uid)
                {
                    itemImgSelf.setVisibility(View.VISIBLE);
                }
                else
                {
                    itemImgSelf.setVisibility(View.INVISIBLE);
                }
            }
            itemPlayNum1.setText("" + leftEntity.getTotalViews());

            // The entity is stored in the view's tag and read back in the listener, so each cell
            // opens its own video.
            itemMain1.setTag(leftEntity);
            itemMain1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    StageVideoEntity entity = (StageVideoEntity) v.getTag();
                    Intent intent = new Intent(mContext, EventsVideoActivity.class);
                    // The video id is passed as a String extra, and activity_id as a long.
                    intent.putExtra("works_id", "" + entity.getId());
                    intent.putExtra("activity_id", activity_id);
                    mContext.startActivity(intent);
                }
            });
        }
        if (rightEntity != null)
        {
            itemMain2.setVisibility(View.VISIBLE);
            itemImg2.setLayoutParams(item_params1);
            itemImgRl2.setLayoutParams(item_params);
            FileController.getInstance().loadImage(itemImgBg2, rightEntity.getImg(), 5);

            itemTitle2.setText("" + rightEntity.getTitle());
            itemAuthor2.setText(rightEntity.getUsername());
            itemPlayNum2.setText("" + rightEntity.getTotalViews());

            itemMain2.setTag(rightEntity);
            itemMain2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    StageVideoEntity entity = (StageVideoEntity) v.getTag();
                    Intent intent = new Intent(mContext, EventsVideoActivity.class);
                    intent.putExtra("works_id", "" + entity.getId());
                    intent.putExtra("activity_id", activity_id);
                    mContext.startActivity(intent);
                }
            });
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.iv_title_left:
            finish();
            break;
        case R.id.iv_title_right:
            // start login user center
            if (!UserDataController.getInstance().isLogin())
            {
                StageApp.getMyApplication().gotoLogin(this);
                break;
            }

            if (aDetail != null)
            {
                String activityDepict = aDetail.activityDepict;
                // Share text: a prefix string, the event name, the begin and end times formatted
                // with the same pattern and joined by "_", then a suffix string.
                String activityDepict1 = getString(R.string.event_detail_share_first_txt) + aDetail.activityName + new SimpleDateFormat("MM\u6708dd\u65e5HH:mm").format(new Date(aDetail.beiginTime)) + "_" + new SimpleDateFormat("MM\u6708dd\u65e5HH:mm").format(new Date(aDetail.endTime)) + getString(R.string.event_detail_share_last_txt);
                String titleStr = aDetail.activityName;
                if (Utils.isEmpty(titleStr))
                    titleStr = mContext.getResources().getString(R.string.share_title);
                // ConfigUtils.getShareUrl builds the share link from the event id and a base
                // address.
                String url = ConfigUtils.getShareUrl(aDetail.activityId + "", "http://m.stageapp.example/stage/sharepage/detail?activityId=");
                // The entity carries the event id, a single-space title, the share text, the link
                // and the poster image.
                ShareEntity shareEntity = new ShareEntity(aDetail.activityId, " ", activityDepict1, url, aDetail.midPosterImg, null, null,
                        true, null);
                fragmentManager = getSupportFragmentManager();
                if (null == mShareFragment)
                    mShareFragment = new ShareOpenFragment();
                mShareFragment.setShareEntity(shareEntity);
                FragmentHelper.showOrHideFragment(fragmentManager, mShareFragment, true);
            }
            else
            {
                StageApp.getMyApplication().showWarnToast(R.string.event_detail_info_error);
            }

            break;
        // While clickOver is false the tap returns here without reaching super.onClick.
        case R.id.events_detail_header_iv_more_arrow:
            if (clickOver)
            {
                clickOver = false;
                // toggle between the first friend videos and all of them
                if (isall)
                {
                    // Collapsing sets the events_friends_more_arrow1 background; expanding sets
                    // events_friends_more_arrow.
                    headerFriendArrowIv.setBackgroundResource(R.drawable.events_friends_more_arrow1);
                    initFriendVideoView(false);
                }
                else
                {
                    headerFriendArrowIv.setBackgroundResource(R.drawable.events_friends_more_arrow);
                    initFriendVideoView(true);
                }
                break;
            }
            return;
        case R.id.result_header_item_rl_join:
            if (!UserDataController.getInstance().isLogin())
            {
                StageApp.getMyApplication().gotoLogin(this);
                break;
            }
            long uid = UserDataController.getInstance().getYytToken().yytUid;
            UserInfo userInfo = UserDataController.getInstance().getUserInfo(uid);
            // Stagers open JoinEventActivity; others send a like request unless aDetail.joined is
            // set.
            if (userInfo != null && userInfo.getStager())
            {
                Intent intent = new Intent(mContext, JoinEventActivity.class);
                intent.putExtra("activity_id", activity_id);
                startActivity(intent);
            }
            else if (aDetail != null)
            {
                if (!aDetail.joined)
                    TaskHelper.LikeActivity(mContext, mListener, HttpUtils.REQUEST_LIKE_ACTIVITY, activity_id);
                // Shows the current count right away; the increment happens only after the server
                // confirms the like in processTaskFinish.
                headerLikeNumTv.setText("" + aDetail.favoriteTotal);
            }
            break;
        default:
            break;
        }
        // Every case except a blocked arrow tap ends here.
        super.onClick(v);
    };

    @Override
    protected void processTaskFinish(int result, int request, Object entity)
    {
        // Every reply, whatever its request or result, stops the refresh spinner and closes the
        // loading dialog first; result 0 means success.
        plv.onRefreshComplete();
        if (mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
        }

        if (result == 0)
        {
            if (request == HttpUtils.REQUEST_EVENTS_FRIENDS_VIDEOS)
            {
                if (entity != null)
                {
                    // The grid is rebuilt in the current mode, so a pull-to-refresh keeps it
                    // expanded or collapsed.
                    friendsVideosEntity = (StageVideosEntity) entity;
                    initFriendVideoView(isall);
                }
            }
            else if (request == HttpUtils.REQUEST_EVENTS_VIDEOS)
            {
                if (entity != null)
                {
                    StageVideosEntity videoEntity = (StageVideosEntity) entity;
                    if (videoEntity != null)
                    {
                        if (videoEntity.data != null)
                        {
                            // offset becomes the first page's size; e.g. a first page of 20 sets
                            // 20, and a MORE reply of 20 raises it to 40.
                            offset = videoEntity.data.size();
                        }
                        if (videoEntity.data != null && !videoEntity.data.isEmpty())
                        {
                            headerAllTitleRl.setVisibility(View.VISIBLE);
                            headerAllTitleLineIv.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            headerAllTitleRl.setVisibility(View.INVISIBLE);
                            headerAllTitleLineIv.setVisibility(View.INVISIBLE);
                        }

                        // A new adapter is built on each initial load; the UPDATE and MORE
                        // branches then change its list field in place.
                        mAdapter = new JoinItemAdapter(mContext, videoEntity.data, activity_id);
                        lv.setAdapter(mAdapter);
                    }
                }
            }
            else if (request == HttpUtils.REQUEST_EVENTS_VIDEOS_UPDATE)
            {
                if (entity != null)
                {
                    StageVideosEntity videoEntity = (StageVideosEntity) entity;
                    // An UPDATE reply is ignored until an initial load has created the adapter.
                    if (videoEntity != null && mAdapter != null)
                    {
                        if (videoEntity.data != null)
                        {
                            offset = videoEntity.data.size();
                        }
                        if (videoEntity.data != null && !videoEntity.data.isEmpty())
                        {
                            headerAllTitleRl.setVisibility(View.VISIBLE);
                            headerAllTitleLineIv.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            headerAllTitleRl.setVisibility(View.INVISIBLE);
                            headerAllTitleLineIv.setVisibility(View.INVISIBLE);
                        }

                        // Replaces the list reference, dropping any pages appended earlier.
                        mAdapter.list = videoEntity.data;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            else if (request == HttpUtils.REQUEST_EVENTS_VIDEOS_MORE)
            {
                if (entity != null)
                {
                    StageVideosEntity videoEntity = (StageVideosEntity) entity;
                    if (videoEntity != null)
                    {
                        // Appends only when both lists exist, and offset grows by exactly the
                        // number appended.
                        if (mAdapter != null && mAdapter.list != null && videoEntity.data != null)
                        {
                            offset += videoEntity.data.size();
                            mAdapter.list.addAll(videoEntity.data);
                        }
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                    }
                }
            }
            else if (request == HttpUtils.REQUEST_GET_ACTIVITY_DETAIL)
            {
                if (entity != null)
                {
                    aDetail = (ActivityDetailEntity) entity;
                    // aDetail is stored whatever the status, so the share and join handlers can
                    // use it, but the header is redrawn only on 200.
                    if (aDetail.status_code == 200)
                    {
                        initHeaderViewData();
                    }
                }
            }
            else if (request == HttpUtils.REQUEST_LIKE_ACTIVITY)
            {
                if (entity != null)
                {
                    JoinOrLikeEventsEntity jentity = (JoinOrLikeEventsEntity) entity;
                    // On success the button turns to the liked state and the local count is
                    // incremented instead of refetching the detail.
                    if (jentity.getStatus() == 200)
                    {
                        headerJoinTv.setText(getString(R.string.event_detail_likeed));
                        headerJoinTv.setEnabled(false);
                        headerJoinRl.setEnabled(false);
                        headerJoinTv.setTextColor(getResources().getColor(R.color.result_header_item_des_color));
                        StageApp.getMyApplication().showOkToast(R.string.event_detail_like_ok);
                        if (aDetail != null)
                        {
                            aDetail.favoriteTotal++;
                            headerLikeNumTv.setText("" + aDetail.favoriteTotal);
                        }
                    }
                    else
                    {
                        StageApp.getMyApplication().showErrorToast(getString(R.string.event_detail_like_fail));
                    }
                }
            }
        }
        else
        {
            // Any failed request passes its entity to showErrorToast.
            StageApp.getMyApplication().showErrorToast(entity);
        }

        super.processTaskFinish(result, request, entity);
    }

    /**
     * An inner class so it can reach the header views, activity_id and mListener.
     */
    class BigVideoReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (UPDATE_EVENTS_ACTION.equals(intent.getAction()))
            {
                // -1 is also the default when the extra is missing; for a stager it re-enables the
                // button as Join.
                int result = intent.getIntExtra("upload_result", -1);
                if (result == -1)
                {
                    UserInfo userInfo = null;
                    if (UserDataController.getInstance().isLogin())
                    {
                        long uid = UserDataController.getInstance().getYytToken().yytUid;
                        userInfo = UserDataController.getInstance().getUserInfo(uid);
                    }
                    if (userInfo != null && userInfo.getStager())
                    {
                        headerJoinRl.setEnabled(true);
                        headerJoinTv.setText(getString(R.string.event_detail_join));
                        headerJoinTv.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                else
                {
                    // Any other result refetches the detail, whose reply redraws the button from
                    // the server's state.
                    if (activity_id > 0)
                    {
                        if (mLoadingDialog != null)
                            mLoadingDialog.showDialog();

                        TaskHelper.getActivityDetail(mContext, mListener, HttpUtils.REQUEST_GET_ACTIVITY_DETAIL, activity_id);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        if (mVideoReceiver != null)
        {
            // Nulled after unregistering so a repeated call skips the unregister.
            unregisterReceiver(mVideoReceiver);
            mVideoReceiver = null;
        }
        super.onDestroy();
    }

    private void regBigVideoReceiver()
    {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_EVENTS_ACTION);
        mVideoReceiver = new BigVideoReceiver();
        // Registered on this activity and kept until onDestroy.
        registerReceiver(mVideoReceiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Results with the WEIBO_REQUEST code are forwarded to the share panel created in
        // initialize.
        if (OpenShareHelper.WEIBO_REQUEST == requestCode)
            mShareFragment.setWeiboOauth(requestCode, resultCode, data);
    }

    @Override
    public void shareSuccess()
    {
    }

    @Override
    public void setShareResult(int shareKey)
    {
        // A share key of 0 hides the share panel; any other value leaves it as it is.
        if (0 == shareKey)
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mShareFragment, false);
    }
}
