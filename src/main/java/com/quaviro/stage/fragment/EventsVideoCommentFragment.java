/*
 * Shows a video's comment list under a header holding the author's profile, play count,
 * description, and either a block of rating entries or rows of users who liked and shared it.
 * initialize reads the works id, activity id and event flag from the arguments, builds the
 * pull-to-load list and its header, and fires the first requests through TaskHelper with
 * mListener. Every response arrives in processTaskFinish, which dispatches on the request type and
 * fills either the list or the header. The offset field is shared by the pull handler and the
 * response handler: it counts the comments already loaded and is the position the next page is
 * requested from.
 */
package com.quaviro.stage.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.activity.SinglePlayerActivity;
import com.quaviro.stage.adapter.WorksDetailCommentAdapter;
import com.quaviro.stage.view.DynamicAddHeaderIcon;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.DynamicSharesEntity;
import com.quaviro.yinyuestage.entity.RateMessItem;
import com.quaviro.yinyuestage.entity.WorksDetailCommentsEntity;
import com.quaviro.yinyuestage.entity.WorksDetailEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;
import com.quaviro.yinyuestage.task.RateMessList;
import com.quaviro.yinyuestage.view.CircularImage;

public class EventsVideoCommentFragment extends BaseFragment {
    /**
     * Kept from initialize so initRateItem can inflate rating rows later; null until initialize
     * runs.
     */
    LayoutInflater inflater;
    private WorksDetailCommentAdapter mAdapter;
    private TextView mAreaTv;
    private LinearLayout mAritistCommentLl;
    private Context mContext;
    private CircularImage mHeadImgCiv;
    private LinearLayout mHeaderLoveLl;
    private RelativeLayout mHeaderLoveRl;
    private LinearLayout mHeaderShareLl;
    private RelativeLayout mHeaderShareRl;
    private View mHeaderView;
    /**
     * mItemWidth and mTiWidth are pixel widths set in initialize and used only to compute
     * numColumns.
     */
    private int mItemWidth;
    private SearchWorksFrgment.LoadingListener mLoadingListener;
    private ListView mLv;
    private View mMainView;
    private TextView mPlayCountTv;
    private TextView mReleaseTv;
    private TextView mStageGenderIv;
    private TextView mStagerNameTv;
    private TextView mStarTv;
    private int mTiWidth;
    private LinearLayout mVideoDesLL;
    private TextView mVideoDesTv;
    /**
     * Number of comments currently shown. A full load resets it to that page's size, and each
     * appended page adds its size.
     */
    private int offset;
    public PullToLoadListView mPlv = null;
    boolean commentNoMore = false;
    private String mWorkSId = null;
    boolean is_ev = false;
    /**
     * Set by setHeaderData; the header click does nothing while it is null.
     */
    WorksDetailEntity mDetailEntity = null;
    private long activityId = 0;
    /**
     * How many user icons fit in one header row; it stays 20 if the item width comes out as 0.
     */
    private int numColumns = 20;

    @Override
    protected View initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mMainView = inflater.inflate(R.layout.frg_workscomment, container, false);
        this.inflater = inflater;
        // getArguments() must not be null here or this throws; a missing works_id reads as null
        // and is passed on to every request as is.
        this.mWorkSId = getArguments().getString("works_id");
        this.activityId = getArguments().getLong("activity_id");
        this.is_ev = getArguments().getBoolean("is_events", false);
        this.mContext = getActivity();
        this.mPlv = (PullToLoadListView) this.mMainView.findViewById(R.id.frg_plv);
        // The header is attached to the inner ListView before any adapter is set, which older
        // ListView versions require.
        this.mLv = this.mPlv.getRefreshableView();
        initHeaderView(inflater);
        this.mLv.addHeaderView(this.mHeaderView);
        this.mPlv.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no connected network the handler only ends the refresh animation, so the
                // spinner does not hang.
                ConnectivityManager cm = (ConnectivityManager) EventsVideoCommentFragment.this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    // A negative scroll means the list was pulled down at the top, so comments
                    // reload from offset 0 as an update. Otherwise the gesture was a pull-up at
                    // the bottom, which asks for the page starting at the current offset.
                    if (EventsVideoCommentFragment.this.mPlv.getScrollY() < 0) {
                        EventsVideoCommentFragment.this.offset = 0;
                        EventsVideoCommentFragment.this.commentNoMore = false;
                        TaskHelper.getWorksCommentsList(EventsVideoCommentFragment.this.mContext, EventsVideoCommentFragment.this.mListener, HttpUtils.REQUEST_VIDEO_COMMENT_LIST_UPDATE, EventsVideoCommentFragment.this.mWorkSId, EventsVideoCommentFragment.this.offset);
                        return;
                    }
                    TaskHelper.getWorksCommentsList(EventsVideoCommentFragment.this.mContext, EventsVideoCommentFragment.this.mListener, HttpUtils.REQUEST_VIDEO_COMMENT_LIST_MORE, EventsVideoCommentFragment.this.mWorkSId, EventsVideoCommentFragment.this.offset);
                    return;
                }
                EventsVideoCommentFragment.this.mPlv.onRefreshComplete();
            }
        });
        // Example: if dip2px yields 120 px and 102 px on a 1080 px wide screen, numColumns is
        // (1080 - 120) / 102 = 9, since integer division drops the remainder.
        this.mTiWidth = Utils.dip2px(this.mContext, 40.0f);
        int screen_w = Utils.getScreenWidth();
        this.mItemWidth = Utils.dip2px(this.mContext, 34.0f);
        // Guards the division, which would throw ArithmeticException for a zero width.
        if (this.mItemWidth != 0) {
            this.numColumns = (screen_w - this.mTiWidth) / this.mItemWidth;
        }
        // First page of comments; offset is still 0 when the fragment is first created.
        TaskHelper.getWorksCommentsList(this.mContext, this.mListener, HttpUtils.REQUEST_VIDEO_COMMENT_LIST, this.mWorkSId, this.offset);
        // A missing activity_id reads as 0, so this branch is taken only for a positive id or an
        // event. The else branch loads the like and share rows instead.
        if (this.activityId > 0 || this.is_ev) {
            TaskHelper.getRateMessList(this.mContext, this.mListener, HttpUtils.REQUEST_RATE_MESS, this.activityId, this.mWorkSId);
        } else {
            refreshCommendData();
            refreshShareData();
        }
        return this.mMainView;
    }

    private void initHeaderView(LayoutInflater inflater) {
        // Inflated without a parent, because the ListView adopts it as a header row.
        this.mHeaderView = inflater.inflate(R.layout.event_video_comment_header, null);
        this.mHeadImgCiv = (CircularImage) this.mHeaderView.findViewById(R.id.event_video_comment_header_civ_head);
        this.mStagerNameTv = (TextView) this.mHeaderView.findViewById(R.id.event_video_comment_header_tv_author);
        this.mStageGenderIv = (TextView) this.mHeaderView.findViewById(R.id.event_video_comment_header_iv_gender);
        this.mStarTv = (TextView) this.mHeaderView.findViewById(R.id.event_video_comment_tv_constellation);
        this.mAreaTv = (TextView) this.mHeaderView.findViewById(R.id.event_video_comment_tv_area);
        this.mReleaseTv = (TextView) this.mHeaderView.findViewById(R.id.event_video_comment_header_tv_releasetime);
        this.mPlayCountTv = (TextView) this.mHeaderView.findViewById(R.id.event_video_comment_header_tv_playcount);
        this.mVideoDesTv = (TextView) this.mHeaderView.findViewById(R.id.event_video_comment_header_tv_intr);
        this.mVideoDesLL = (LinearLayout) this.mHeaderView.findViewById(R.id.event_video_comment_header_ll_intr);
        this.mAritistCommentLl = (LinearLayout) this.mHeaderView.findViewById(R.id.event_video_comment_header_ll_comment);
        this.mHeaderShareRl = (RelativeLayout) this.mHeaderView.findViewById(R.id.event_video_comment_header_rl_forwardp);
        this.mHeaderLoveRl = (RelativeLayout) this.mHeaderView.findViewById(R.id.event_video_comment_header_rl_likep);
        this.mHeaderShareLl = (LinearLayout) this.mHeaderView.findViewById(R.id.event_video_comment_header_ll_forward);
        this.mHeaderLoveLl = (LinearLayout) this.mHeaderView.findViewById(R.id.event_video_comment_header_ll_like);
        RelativeLayout mHeaderRl = (RelativeLayout) this.mHeaderView.findViewById(R.id.event_video_comment_rl_head);
        // Tapping the author area opens that performer's page only after setHeaderData has stored
        // an entity with a stager.
        mHeaderRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EventsVideoCommentFragment.this.mDetailEntity != null && EventsVideoCommentFragment.this.mDetailEntity.getStager() != null) {
                    Intent mIntent = new Intent(EventsVideoCommentFragment.this.mContext, SinglePlayerActivity.class);
                    mIntent.putExtra("person_id", EventsVideoCommentFragment.this.mDetailEntity.getStager().getUid());
                    mIntent.putExtra("person_name", EventsVideoCommentFragment.this.mDetailEntity.getStager().getNickName());
                    EventsVideoCommentFragment.this.mContext.startActivity(mIntent);
                }
            }
        });
    }

    /**
     * The header views must exist, so this may only be called after initialize.
     */
    public void setHeaderViewCount(long count) {
        this.mPlayCountTv.setText("" + count);
    }

    /**
     * Null input is ignored and leaves the header unchanged. Fields whose values are null are left
     * as they were rather than cleared, except star and city, which hide their views when empty.
     */
    public void setHeaderData(WorksDetailEntity mDetailEntity) {
        if (mDetailEntity != null) {
            this.mDetailEntity = mDetailEntity;
            if (mDetailEntity.getRegdate() != null) {
                this.mReleaseTv.setText("" + mDetailEntity.getRegdate());
            }
            if (mDetailEntity.getContent() != null && !mDetailEntity.getContent().isEmpty()) {
                // The description block only appears when the content is non-empty.
                this.mVideoDesLL.setVisibility(View.VISIBLE);
                this.mVideoDesTv.setText(mDetailEntity.getContent());
            }
            if (mDetailEntity.getStager() != null) {
                FileController.getInstance().loadImage(this.mHeadImgCiv, mDetailEntity.getStager().getSmallAvatar(), 5);
                if (mDetailEntity.getStager().getNickName() != null) {
                    this.mStagerNameTv.setText("" + mDetailEntity.getStager().getNickName());
                }
                if (!StringUtils.isEmpty(mDetailEntity.getStager().getStar())) {
                    this.mStarTv.setText("" + mDetailEntity.getStager().getStar());
                } else {
                    this.mStarTv.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(mDetailEntity.getStager().getCity())) {
                    this.mAreaTv.setText(mDetailEntity.getStager().getCity());
                } else {
                    this.mAreaTv.setVisibility(View.GONE);
                }
                if (mDetailEntity.getStager().getSex() != null) {
                    // Sex is compared case-insensitively with the person_sex string; a match gets
                    // the girl icon, and any other non-null value gets the boy icon.
                    if (mDetailEntity.getStager().getSex().equalsIgnoreCase(this.mContext.getString(R.string.person_sex))) {
                        Drawable girlDrawable = this.mContext.getResources().getDrawable(R.drawable.results_item_girl);
                        // setCompoundDrawables draws nothing unless bounds are set; a top of 1
                        // shifts the icon down by one pixel.
                        girlDrawable.setBounds(0, 1, girlDrawable.getMinimumWidth(), girlDrawable.getMinimumHeight());
                        this.mStageGenderIv.setCompoundDrawables(girlDrawable, null, null, null);
                        // Returning here only skips the boy icon, because the gender icon is the
                        // last step of the header.
                        return;
                    }
                    Drawable boyDrawable = this.mContext.getResources().getDrawable(R.drawable.results_item_boy);
                    boyDrawable.setBounds(0, 1, boyDrawable.getMinimumWidth(), boyDrawable.getMinimumHeight());
                    this.mStageGenderIv.setCompoundDrawables(boyDrawable, null, null, null);
                }
            }
        }
    }

    private void initRateMessLl(RateMessList mRateMessList) {
        // A null list or null data leaves the rows already shown in place.
        if (mRateMessList == null || mRateMessList.data == null) {
            return;
        }
        // Old rows are cleared first, so a repeated response does not stack duplicate entries.
        this.mAritistCommentLl.removeAllViews();
        for (int i = 0; i < mRateMessList.data.size(); i++) {
            initRateItem(mRateMessList.data.get(i));
        }
    }

    private void initRateItem(RateMessItem mMessItem) {
        // Null items are skipped; every other item adds one row with name, formatted time, score
        // and description to the rating block.
        if (mMessItem != null) {
            View rateView = this.inflater.inflate(R.layout.item_video_comment, null);
            TextView rateName = (TextView) rateView.findViewById(R.id.item_video_comment_tv_name);
            TextView rateTime = (TextView) rateView.findViewById(R.id.item_video_comment_tv_time);
            TextView score = (TextView) rateView.findViewById(R.id.item_video_comment_tv_score);
            TextView des = (TextView) rateView.findViewById(R.id.item_video_comment_tv_des);
            rateName.setText(mMessItem.raterName);
            rateTime.setText(mMessItem.formtTime);
            score.setText("" + mMessItem.score);
            des.setText(mMessItem.scoreDepict);
            this.mAritistCommentLl.addView(rateView);
        }
    }

    public void refreshCommendData() {
        if (this.mLoadingListener != null) {
            this.mLoadingListener.showLoading();
        }
        // Asks for liked users from position 0, passing numColumns as computed in initialize; the
        // result lands in the REQUEST_VIDEO_LOVE_LIST branch of processTaskFinish.
        TaskHelper.getWorksDetailCommend(this.mContext, this.mListener, HttpUtils.REQUEST_VIDEO_LOVE_LIST, this.mWorkSId, 0L, this.numColumns);
    }

    /**
     * Same request as refreshCommendData but with the share type, and it does not show the loading
     * indicator.
     */
    public void refreshShareData() {
        Log.e("EventsVideoCommentFragment", "refreshShareData");
        TaskHelper.getWorksDetailCommend(this.mContext, this.mListener, HttpUtils.REQUEST_VIDEO_SHARE_LIST, this.mWorkSId, 0L, this.numColumns);
    }

    public void refreshCommentList() {
        if (this.mLoadingListener != null) {
            this.mLoadingListener.showLoading();
        }
        this.offset = 0;
        // Reloads the first page; the response replaces the adapter in the update branch of
        // processTaskFinish.
        TaskHelper.getWorksCommentsList(this.mContext, this.mListener, HttpUtils.REQUEST_VIDEO_COMMENT_LIST_UPDATE, this.mWorkSId, this.offset);
    }

    public void setLoadingListener(SearchWorksFrgment.LoadingListener mLoadingListener) {
        this.mLoadingListener = mLoadingListener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void processTaskFinish(int what, int type, Object obj) {
        // The pull and loading indicators end first for every response, success or failure, since
        // any request may have started them.
        this.mPlv.onRefreshComplete();
        if (this.mLoadingListener != null) {
            this.mLoadingListener.dismissLoading();
        }
        if (what == 0) {
            // The initial load and an update are handled alike: a new adapter replaces the list,
            // and offset becomes the size of the returned page, so 20 comments give offset 20.
            if (type == HttpUtils.REQUEST_VIDEO_COMMENT_LIST) {
                if (obj != null && (obj instanceof WorksDetailCommentsEntity)) {
                    WorksDetailCommentsEntity commentsEntity = (WorksDetailCommentsEntity) obj;
                    if (commentsEntity != null && commentsEntity.getComments() != null) {
                        this.offset = commentsEntity.getComments().size();
                    }
                    this.mAdapter = new WorksDetailCommentAdapter(this.mContext, commentsEntity.getComments());
                    this.mLv.setAdapter(this.mAdapter);
                }
            } else if (type == HttpUtils.REQUEST_VIDEO_COMMENT_LIST_UPDATE) {
                if (obj != null && (obj instanceof WorksDetailCommentsEntity)) {
                    WorksDetailCommentsEntity commentsEntity = (WorksDetailCommentsEntity) obj;
                    if (commentsEntity != null && commentsEntity.getComments() != null) {
                        this.offset = commentsEntity.getComments().size();
                    }
                    this.mAdapter = new WorksDetailCommentAdapter(this.mContext, commentsEntity.getComments());
                    this.mLv.setAdapter(this.mAdapter);
                }
            } else if (type == HttpUtils.REQUEST_VIDEO_COMMENT_LIST_MORE) {
                // Appends a page. With offset 20 and 15 new comments, offset becomes 35 and the
                // adapter's list grows in place. An empty page shows a no-more-data toast and
                // leaves offset unchanged. The response is ignored while no adapter exists, since
                // there is no list to append to.
                if (obj != null && (obj instanceof WorksDetailCommentsEntity)) {
                    WorksDetailCommentsEntity commentsEntity = (WorksDetailCommentsEntity) obj;
                    if (commentsEntity != null && this.mAdapter != null && commentsEntity.getComments() != null) {
                        if (commentsEntity.getComments().isEmpty()) {
                            Toast.makeText(this.mContext, this.mContext.getText(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                        } else {
                            this.offset += commentsEntity.getComments().size();
                            this.mAdapter.mList.addAll(commentsEntity.getComments());
                            this.mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (type == HttpUtils.REQUEST_RATE_MESS) {
                // The cast accepts null, which initRateMessLl ignores.
                RateMessList mRateMessList = (RateMessList) obj;
                initRateMessLl(mRateMessList);
            } else if (type == HttpUtils.REQUEST_VIDEO_LOVE_LIST) {
                if (obj != null) {
                    DynamicSharesEntity mLovesEntity = (DynamicSharesEntity) obj;
                    // The like row is shown only when there is at least one user; an empty or
                    // missing list hides it.
                    if (mLovesEntity != null && mLovesEntity.getUsers() != null && mLovesEntity.getUsers().size() > 0) {
                        this.mHeaderLoveRl.setVisibility(View.VISIBLE);
                        DynamicAddHeaderIcon likeHeaderIcon = new DynamicAddHeaderIcon(this.mContext, this.mHeaderLoveLl, mLovesEntity.getUsers());
                        likeHeaderIcon.AddListHeaderIcon();
                    } else {
                        this.mHeaderLoveRl.setVisibility(View.GONE);
                    }
                }
            } else if (type == HttpUtils.REQUEST_VIDEO_SHARE_LIST && obj != null) {
                DynamicSharesEntity mSharesEntity = (DynamicSharesEntity) obj;
                // Same rule as the like row, applied to the share row.
                if (mSharesEntity != null && mSharesEntity.getUsers() != null && mSharesEntity.getUsers().size() > 0) {
                    this.mHeaderShareRl.setVisibility(View.VISIBLE);
                    DynamicAddHeaderIcon shareHeaderIcon = new DynamicAddHeaderIcon(this.mContext, this.mHeaderShareLl, mSharesEntity.getUsers());
                    shareHeaderIcon.AddListHeaderIcon();
                } else {
                    this.mHeaderShareRl.setVisibility(View.GONE);
                }
            }
        } else {
            StageApp.getMyApplication().showErrorToast(obj);
        }
        // The base class handler runs last, after this fragment's views are updated.
        super.processTaskFinish(what, type, obj);
    }
}
