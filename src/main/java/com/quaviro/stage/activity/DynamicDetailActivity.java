/*
 * Shows one post in detail. The header holds the author, the text, the media and rows of users who
 * shared or liked the post, a pull-to-load comment list sits below, and a bottom bar offers share,
 * like and comment. initialize binds the views and sends the first header, comment, share-list and
 * like-list requests; onStart and onResume send header and list requests again. Every response
 * reaches processTaskFinish, which switches on the request code to store the post or comments,
 * rebuild adapters and update counters. The comment panel and the bottom button bar take turns:
 * opening one hides the other.
 */
package com.quaviro.stage.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.DynamicCommentDetailAdapter;
import com.quaviro.stage.adapter.DynamicForwardAdapter;
import com.quaviro.stage.adapter.MsgAudioItemHelper;
import com.quaviro.stage.adapter.MsgViewHolder;
import com.quaviro.stage.fragment.FragmentHelper;
import com.quaviro.stage.fragment.ShareOpenFragment;
import com.quaviro.stage.utils.ConfigUtils;
import com.quaviro.stage.utils.SendDynamicComments;
import com.quaviro.stage.view.CircleImageView;
import com.quaviro.tools.openshare.OpenShareHelper;
import com.quaviro.tools.openshare.ShareEntity;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.dialog.BaseDialog;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;
import com.quaviro.yinyuestage.entity.AudioInfo;
import com.quaviro.yinyuestage.entity.DynamicCommentEntity;
import com.quaviro.yinyuestage.entity.DynamicCommentsEntity;
import com.quaviro.yinyuestage.entity.DynamicDetailEntity;
import com.quaviro.yinyuestage.entity.DynamicSharesEntity;
import com.quaviro.yinyuestage.entity.ErrorInfo;
import com.quaviro.yinyuestage.entity.MsgOperation;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

import org.json.JSONObject;

/**
 * 动态详情页面
 */
public class DynamicDetailActivity extends BaseFragmentActivity implements ShareOpenFragment.ShareListener {
    private final String TAG = DynamicDetailActivity.class.getSimpleName();

    //评论相关参数
    private long mDynamicId;//动态id
    /**
     * Position of this post in the calling list. It is read from the "dynamic_position" extra and
     * handed back under "dynamic_postion" when the post is deleted or reported missing.
     */
    private int mItemPosition;//刷新item position
    /**
     * Target of the next comment. It is 0 for a comment on the post itself, opened from the bottom
     * bar, or the id of a tapped comment when replying. It is passed to doSendDynamicComments on
     * send.
     */
    private long cid;//评论的id
    // 底部栏左边按钮相关按钮
    private TextView mBottomForwardTv;
    private LinearLayout mBottomForwardLl;
    private TextView mBottomLikeTv;
    private LinearLayout mBottomLikeLl;
    private TextView mBottomMessageTv;
    private LinearLayout mBottomMessageLl;
    private ImageButton mBottomForwardIb;
    private ImageButton mBottomLikeIb;
    private ImageButton mBottomMessageIb;
    /**
     * Footer of the comment list, inflated from dynamic_detail_bottom and attached to mLv in
     * initialize.
     */
    private View mFootView;

    private TextView mHeaderArtLevel;
    private ImageView mHeaderArtLevelIv;
    private TextView mHeaderArtName;
    private CircleImageView mHeaderPic;
    private TextView mHeaderArtArea;
    private TextView mHeaderWorksTime;
    private TextView mHeaderWorksDes;
    private RelativeLayout mHeaderRlVideo;
    private ImageView mHeaderVideoCover;
    private SurfaceView mHeaderVideoSv;
    private ImageButton mHeaderVideoPlay;
    private ImageView mHeaderSoundPlay;
    private TextView mHeaderSoundTime;
    private ProgressBar mHeaderSoundPb;
    private GridView mHeaderGvForward;
    private GridView mHeaderGvLike;
    private LinearLayout mHeaderShareRl;
    private LinearLayout mHeaderLoveRl;
    /**
     * Delete label in the header, made visible by setHeadData only when the viewer wrote the post.
     */
    TextView mDeleteDetail;
    /**
     * Bottom bar with the share, like and comment buttons. It is hidden while the comment panel is
     * open and shown again on every path that closes the panel.
     */
    RelativeLayout mBottomLikeShar;

    /**
     * Comment input panel. The back key and the touch listener on mCommentRlB check its visibility
     * to decide whether to close it.
     */
    private RelativeLayout mCommentRl;
    /**
     * Area whose touch listener closes the comment panel; it consumes every touch, open panel or
     * not.
     */
    private RelativeLayout mCommentRlB;
    private Button mSendCommentIb;
    private EditText mCommentEt;
    private View mHeaderView;
    /**
     * Pull-to-load wrapper around mLv. Its refresh listener picks between reloading the first page
     * and paging further.
     */
    private PullToLoadListView mPlv;
    private ListView mLv;
    /**
     * Rebuilt on every full comment load; load-more responses append to its mList instead of
     * replacing it.
     */
    private DynamicCommentDetailAdapter mCommentAdapter;
    private DynamicForwardAdapter mLoveAdapter;
    private DynamicForwardAdapter mShareAdapter;
    /**
     * Last like-list response, shown in mHeaderGvLike.
     */
    private DynamicSharesEntity mLovesEntity;
    /**
     * Last share-list response, shown in mHeaderGvForward.
     */
    private DynamicSharesEntity mSharesEntity;
    /**
     * Playback helper for the header's audio control, created in initialize and refreshed with
     * null in onStop.
     */
    private MsgAudioItemHelper mHelper;
    /**
     * Built in setHeadData only when the post has an audio URL. Otherwise it stays null and the
     * audio play click does nothing.
     */
    private AudioInfo mAudioInfo;
    // 动态详情对象基本信息
    private DynamicDetailEntity mDdEntity;
    // 动态详情评论数据集
    private DynamicCommentsEntity mDdCommentsEntity;
    private Context mContext;
    /**
     * Input method service, used to hide the keyboard whenever the comment panel closes and to
     * bring it up for a new comment.
     */
    private InputMethodManager imm;
    /**
     * Avatars per header grid row, also sent with the share and like list requests. It keeps 20
     * only when the item width comes out as zero.
     */
    private int numColumns = 20;
    /**
     * Passed in the share-list reload after a share-status response, where the other share-list
     * calls pass a literal 0.
     */
    private static final int TIME = 0;

    /**
     * Title-bar report action, shown by setHeadData only for posts by other users.
     */
    TextView mRightView;
    /**
     * Assigned from getSupportFragmentManager each time the share panel opens.
     */
    private FragmentManager mFragManager;
    String mType;

    /**
     * Runs the one-time setup in several steps. It reads the post id and list position from the
     * intent and binds the title bar, header, footer, comment panel and bottom buttons. It then
     * sizes the avatar grids and installs the touch, refresh and item-click listeners. Finally it
     * sends the four initial requests. The comment adapter is not set here; processTaskFinish sets
     * it when the first comment page arrives, after the header and footer are already attached.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_dynamic_detail);
        this.mContext = this;
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // A missing "dynamic_id" extra gives 0, and every request below is then sent for id 0.
        mDynamicId = this.getIntent().getLongExtra("dynamic_id", 0);
        mItemPosition = this.getIntent().getIntExtra("dynamic_position", 0);

        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        mRightView = (TextView) findViewById(R.id.tv_title_right);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), "详情");
        mRightView.setTextColor(getResources().getColor(R.color.white));
        ViewUtils.setTextView(mRightView, "举报");
        ViewUtils.setClickListener(mRightView, this);
        // The report action starts hidden; setHeadData decides its visibility once the author is
        // known.
        ViewUtils.setViewState(mRightView, View.INVISIBLE);

        // Inflated with a null parent because these views are attached to mLv as header and
        // footer, not placed in a layout.
        this.mFootView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_detail_bottom, null);
        this.mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_detail_header, null);

        mDeleteDetail = (TextView) mHeaderView.findViewById(R.id.tv_delete);
        mTime = (TextView) mHeaderView.findViewById(R.id.dynamic_detail_header_tv_time_del);
        ViewUtils.setClickListener(mDeleteDetail, this);
        // Stays hidden until setHeadData finds that the viewer wrote this post.
        ViewUtils.setViewState(mDeleteDetail, View.GONE);
        mDymicLin = mHeaderView.findViewById(R.id.dymic_lin);
        mHeaderPic = (CircleImageView) this.mHeaderView.findViewById(R.id.dynamic_detail_header_civ_head);
        mHeaderArtName = (TextView) this.mHeaderView.findViewById(R.id.dynamic_detail_header_tv_name);
        mHeaderArtLevel = (TextView) this.mHeaderView.findViewById(R.id.dynamic_detail_header_tv_level);
        mHeaderArtLevelIv = (ImageView) this.mHeaderView.findViewById(R.id.dynamic_detail_header_iv_level);
        mHeaderArtArea = (TextView) this.mHeaderView.findViewById(R.id.dynamic_detail_header_tv_area);
        mHeaderWorksTime = (TextView) this.mHeaderView.findViewById(R.id.dynamic_detail_header_tv_time);
        mHeaderRlVideo = (RelativeLayout) this.mHeaderView.findViewById(R.id.dynamic_detail_header_rl_video);
        mHeaderVideoCover = (ImageView) this.mHeaderView.findViewById(R.id.dynamic_detail_header_iv_video_bg);
        mHeaderVideoPlay = (ImageButton) this.mHeaderView.findViewById(R.id.dynamic_detail_header_ib_video_play);
        mHeaderWorksDes = (TextView) this.mHeaderView.findViewById(R.id.dynamic_detail_header_tv_works_des);

        mHeaderSoundPlay = (ImageView) this.mHeaderView.findViewById(R.id.iv_item_audio_play);
        mHeaderGvForward = (GridView) this.mHeaderView.findViewById(R.id.dynamic_detail_header_gv_forward);
        mHeaderGvLike = (GridView) this.mHeaderView.findViewById(R.id.dynamic_detail_header_gv_like);
        mHeaderShareRl = (LinearLayout) this.mHeaderView.findViewById(R.id.dynamic_detail_header_rl_forwardp);
        mHeaderLoveRl = (LinearLayout) this.mHeaderView.findViewById(R.id.dynamic_detail_header_rl_likep);

        mBottomLikeShar = (RelativeLayout) this.findViewById(R.id.act_dynamic_detail_rl_bottom_btn);
        mCommentRl = (RelativeLayout) this.findViewById(R.id.act_dynamic_detail_rl_commentpp);
        mCommentRlB = (RelativeLayout) this.findViewById(R.id.act_dynamic_detail_rl_commentb);
        mSendCommentIb = (Button) this.findViewById(R.id.act_dynamic_detail_ib_sendmsg);
        mCommentEt = (EditText) this.findViewById(R.id.act_dynamic_detail_et_comment);

        mBottomForwardIb = (ImageButton) this.findViewById(R.id.act_dynamic_detail_ib_forward);
        mBottomForwardTv = (TextView) this.findViewById(R.id.act_dynamic_detail_tv_forward);
        mBottomForwardLl = (LinearLayout) this.findViewById(R.id.act_dynamic_detail_ll_forward);

        mBottomLikeIb = (ImageButton) this.findViewById(R.id.act_dynamic_detail_ib_like);
        mBottomLikeTv = (TextView) this.findViewById(R.id.act_dynamic_detail_tv_like);
        mBottomLikeLl = (LinearLayout) this.findViewById(R.id.act_dynamic_detail_ll_like);

        mBottomMessageIb = (ImageButton) this.findViewById(R.id.act_dynamic_detail_ib_message);
        mBottomMessageTv = (TextView) this.findViewById(R.id.act_dynamic_detail_tv_message);
        mBottomMessageLl = (LinearLayout) this.findViewById(R.id.act_dynamic_detail_ll_message);

        mHelper = new MsgAudioItemHelper(true);
        // Keeps the send button enabled only while the typed text reaches the minimum word count.
        mCommentEt.addTextChangedListener(new MyTextWatch());
        //添加点击事件
        ViewUtils.setClickListener(mHeaderPic, this);
        ViewUtils.setClickListener(mHeaderVideoPlay, this);
        ViewUtils.setClickListener(mHeaderSoundPlay, this);
        ViewUtils.setClickListener(mSendCommentIb, this);
        ViewUtils.setClickListener(mBottomForwardIb, this);
        ViewUtils.setClickListener(mBottomLikeIb, this);
        ViewUtils.setClickListener(mBottomMessageIb, this);
        ViewUtils.setClickListener(mHeaderVideoCover, this);
        ViewUtils.setClickListener(mBottomForwardLl, this);
        ViewUtils.setClickListener(mBottomLikeLl, this);
        ViewUtils.setClickListener(mBottomMessageLl, this);
        mPlv = (PullToLoadListView) findViewById(R.id.act_dynamic_detail_plv_comment);
        mLv = mPlv.getRefreshableView();
        // The header is added as a non-selectable item with null data, so it occupies list
        // position 0 ahead of every comment.
        mLv.addHeaderView(mHeaderView, null, false);
        mLv.addFooterView(mFootView, null, false);
        //获取GridView每个item的宽，mTiWidth根据屏幕的宽-mItemWidth的宽，算出最多可显示多少个Item
        mTiWidth = getResources().getDimensionPixelSize(R.dimen.dynamic_detail_header_forward_w);
        // Columns are the screen width left after mTiWidth, divided by one 34 dp cell with integer
        // division. Example: a 1080 px screen, mTiWidth of 200 px and 34 dp = 102 px at density 3
        // give (1080 - 200) / 102 = 8 columns.
        int screen_w = Utils.getScreenWidth();//手机屏幕宽度
        mItemWidth = Utils.dip2px(mContext, 34);//gridview item宽度
        // Guards the division; with a zero item width numColumns keeps its default of 20.
        if (mItemWidth != 0) {
            numColumns = (screen_w - mTiWidth) / mItemWidth;
        }
        mHeaderGvForward.setNumColumns(numColumns);
        mHeaderGvLike.setNumColumns(numColumns);
        // A touch here while the comment panel is open hides the keyboard and the panel and brings
        // back the bottom bar.
        mCommentRlB.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both branches return true, so this area swallows touches whether or not the
                // panel was open.
                if (mCommentRl.getVisibility() == View.VISIBLE) {
                    mBottomLikeShar.setVisibility(View.GONE);
                    if (imm.isActive()) imm.hideSoftInputFromWindow(mCommentEt.getApplicationWindowToken(), 0);
                    mCommentRl.setVisibility(View.GONE);
                    mBottomLikeShar.setVisibility(View.VISIBLE);
                    return true;
                }

                return true;
            }
        });
        mPlv.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    // A negative scroll offset counts as a pull at the top and reloads from cursor
                    // 0. Any other offset counts as a load-more and passes the id of the last
                    // loaded comment as the cursor.
                    if (mPlv.getScrollY() < 0) {
                        TaskHelper.getDynamicCommentList(DynamicDetailActivity.this, mListener, HttpUtils.REQUEST_DYNAMIC_COMMENT_LIST_UPDATE, mDynamicId, 0);
                    } else {
                        // With no comments loaded there is no cursor to page from, so only the
                        // refresh indicator is stopped.
                        if (mDdCommentsEntity != null && mDdCommentsEntity.getComments() != null) {
                            int size = mDdCommentsEntity.getComments().size();
                            if (size > 0) {
                                // After a load-more, mDdCommentsEntity holds only the latest page,
                                // so this is that page's last comment. Example: if the latest page
                                // ended with comment id 530, the next request is sent with 530 as
                                // its last argument.
                                DynamicCommentEntity mentity = mDdCommentsEntity.getComments().get(size - 1);
                                TaskHelper.getDynamicCommentList(DynamicDetailActivity.this, mListener, HttpUtils.REQUEST_DYNAMIC_COMMENT_LIST_MORE, mDynamicId, mentity.getId());
                            } else {
                                mPlv.onRefreshComplete();
                            }
                        } else {
                            mPlv.onRefreshComplete();
                        }

                    }
                } else {
                    // Without an active connection no request is sent and the refresh indicator
                    // stops at once.
                    mPlv.onRefreshComplete();
                }
            }
        });
        // The loading dialog is dismissed in processTaskFinish on the first response of any kind.
        if (mLoadingDialog != null) mLoadingDialog.showDialog();
        // processTaskFinish tells these four responses apart by request code, so it does not
        // depend on which one returns first.
        TaskHelper.getDynamicHeader(mContext, mListener, HttpUtils.REQUEST_DYNAMIC_HEADER, mDynamicId);
        TaskHelper.getDynamicCommentList(mContext, mListener, HttpUtils.REQUEST_DYNAMIC_COMMENT_LIST, mDynamicId, 0);
        // Share and like lists use the same call with different request codes, passing 0 and
        // numColumns as the last two arguments.
        TaskHelper.getDynamicShare(mContext, mListener, HttpUtils.REQUEST_DYNAMIC_SHARE_LIST, mDynamicId, 0, numColumns);
        TaskHelper.getDynamicShare(mContext, mListener, HttpUtils.REQUEST_DYNAMIC_LOVE_LIST, mDynamicId, 0, numColumns);

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so only taps from position 1 onward can be
                // comments.
                if (position > 0) {
                    DynamicCommentEntity commentEntity = (DynamicCommentEntity) parent.getItemAtPosition(position);
                    if (commentEntity != null) {
                        // A logged-in tap turns the panel into a reply. cid takes the comment id,
                        // and the hint becomes the reply text plus the commenter's nickname when a
                        // user is attached.
                        if (UserDataController.getInstance().isLogin()) {
                            cid = commentEntity.getId();
                            mCommentEt.setText("");
                            mCommentRl.setVisibility(View.VISIBLE);
                            mBottomLikeShar.setVisibility(View.GONE);
                            if (commentEntity.getUser() != null) {
                                mCommentEt.setHint(getString(R.string.comment_re) + commentEntity.getUser().getNickName());
                            } else {
                                mCommentEt.setHint(getString(R.string.comment_re));
                            }
                        } else {
                            // Logged-out users get a warning toast and are sent to login; the
                            // panel stays closed.
                            StageApp.getMyApplication().showWarnToast(R.string.please_login);
                            StageApp.getMyApplication().gotoLogin(DynamicDetailActivity.this);
                        }
                    }
                }
            }
        });
        //监听weixin分享
        regWeixinShareBroadcast();

    }

    /**
     * Post time shown to other users; mHeaderWorksTime shows the same time to the author.
     */
    TextView mTime;
    /**
     * Container shown when either the share row or the like row is visible, and hidden once both
     * are gone.
     */
    View mDymicLin;

    /**
     * Pixel width of one avatar cell in the header grids, set in initialize from 34 dp.
     */
    private int mItemWidth;
    /**
     * Pixel width from the dynamic_detail_header_forward_w dimension, subtracted from the screen
     * width before columns are counted.
     */
    private int mTiWidth;

    /**
     * Requests the header and both user lists each time the activity starts. onResume follows
     * onStart, so the header and share list are requested by both.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TaskHelper.getDynamicHeader(mContext, mListener, HttpUtils.REQUEST_DYNAMIC_HEADER, mDynamicId);
        TaskHelper.getDynamicShare(mContext, mListener, HttpUtils.REQUEST_DYNAMIC_SHARE_LIST, mDynamicId, 0, numColumns);
        TaskHelper.getDynamicShare(mContext, mListener, HttpUtils.REQUEST_DYNAMIC_LOVE_LIST, mDynamicId, 0, numColumns);
    }

    /**
     * Each response to these requests replaces mDdEntity and the share adapter in
     * processTaskFinish; the like list is not repeated here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TaskHelper.getDynamicHeader(mContext, mListener, HttpUtils.REQUEST_DYNAMIC_HEADER, mDynamicId);
        TaskHelper.getDynamicShare(mContext, mListener, HttpUtils.REQUEST_DYNAMIC_SHARE_LIST, mDynamicId, 0, numColumns);
    }

    /**
     * Fills the header and bottom counters from a loaded post. processTaskFinish calls it with
     * mDdEntity only after checking that its user is not null, which the author check below relies
     * on.
     */
    private void setHeadData(DynamicDetailEntity mEntity) {
        if (mEntity != null) {
            // The author sees the delete label and mHeaderWorksTime. Anyone else sees mTime and
            // the report action instead.
            if (UserDataController.getInstance().isSelf(mDdEntity.getUser().getUid())) {
                ViewUtils.setViewState(mDeleteDetail, View.VISIBLE);
                ViewUtils.setViewState(mHeaderWorksTime, View.VISIBLE);
                ViewUtils.setViewState(mTime, View.GONE);
                ViewUtils.setViewState(mRightView, View.INVISIBLE);
            } else {
                ViewUtils.setViewState(mDeleteDetail, View.GONE);
                ViewUtils.setViewState(mHeaderWorksTime, View.GONE);
                ViewUtils.setViewState(mTime, View.VISIBLE);
                ViewUtils.setViewState(mRightView, View.VISIBLE);
            }
            if (mEntity.getUser() != null) {
                FileController.getInstance().loadImage(mHeaderPic, mEntity.getUser().getSmallAvatar(), 5);
                if (mEntity.getUser().getNickName() != null) {
                    mHeaderArtName.setText(mEntity.getUser().getNickName() + "");
                }
                // Stage users get a badge image chosen by level type A, B, C or the fourth listed
                // value. An unmatched type leaves the image as it was. Other users get the raw
                // level text when one is set.
                if (mEntity.getUser().isStager()) {
                    ViewUtils.setViewState(mHeaderArtLevelIv, View.VISIBLE);
                    ViewUtils.setViewState(mHeaderArtLevel, View.GONE);
                    if ("A".equals(mEntity.getUser().getLevelType())) {
                        mHeaderArtLevelIv.setImageDrawable(getResources().getDrawable(R.drawable.personal_center_a));
                    } else if ("B".equals(mEntity.getUser().getLevelType())) {
                        mHeaderArtLevelIv.setImageDrawable(getResources().getDrawable(R.drawable.personal_center_b));
                    } else if ("C".equals(mEntity.getUser().getLevelType())) {
                        mHeaderArtLevelIv.setImageDrawable(getResources().getDrawable(R.drawable.personal_center_c));
                    } else if ("酱油".equals(mEntity.getUser().getLevelType())) {
                        mHeaderArtLevelIv.setImageDrawable(getResources().getDrawable(R.drawable.personal_center_x));
                    }
                } else {
                    if (mEntity.getUser().getLevelType() != null) {
                        ViewUtils.setViewState(mHeaderArtLevelIv, View.GONE);
                        ViewUtils.setViewState(mHeaderArtLevel, View.VISIBLE);
                        mHeaderArtLevel.setText(mEntity.getUser().getLevelType());
                    }
                }
                if (mEntity.getText() != null) {
                    mHeaderWorksDes.setText(mEntity.getText() + "");
                }
            }
            // Location text goes into mHeaderArtArea first. A non-empty nickname from getForuser
            // then overwrites it in the same view.
            if (mEntity.getGeo().getLocation() != null && !mEntity.getGeo().getLocation().equals("")) {
                mHeaderArtArea.setText(mEntity.getGeo().getLocation() + "");
            }
            if (mEntity.getForuser() != null && !mEntity.getForuser().getNickName().equals("")) {
                mHeaderArtArea.setText(mEntity.getForuser().getNickName() + "");
            }
            // createdAt is a numeric string, parsed to long and formatted by
            // MsgViewHolder.displayTM for both time views.
            if (mEntity.getCreatedAt() != null) {
                ViewUtils.setTextView(mHeaderWorksTime, MsgViewHolder.displayTM(Long.parseLong(mEntity.getCreatedAt())));
                ViewUtils.setTextView(mTime, MsgViewHolder.displayTM(Long.parseLong(mEntity.getCreatedAt())));
            }
            // A video post shows the play button over its thumbnail and gets a 16:9 media area
            // across the screen width. Other posts show the original picture with no play button.
            if (mEntity.getVideoUrl() != null) {
                mHeaderRlVideo.setVisibility(View.VISIBLE);
                mHeaderVideoPlay.setVisibility(View.VISIBLE);
                FileController.getInstance().loadImage(mHeaderVideoCover, mEntity.getThumbnailPic(), 6);
                // Example: a 1080 px wide screen gives 1080 * 9 / 16 = 607 px of height after
                // integer division.
                int height = Utils.getScreenWidth() * 9 / 16;
                mHeaderRlVideo.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(), height));

            } else {
                mHeaderRlVideo.setVisibility(View.VISIBLE);
                mHeaderVideoPlay.setVisibility(View.GONE);
                FileController.getInstance().loadImage(mHeaderVideoCover, mEntity.getOriginalPic(), 7);
            }
            // Audio details are kept in mAudioInfo for the play control; the media area is made
            // visible in both branches.
            if (mEntity.getAudioUrl() != null) {
                mHeaderRlVideo.setVisibility(View.VISIBLE);
                mAudioInfo = new AudioInfo();
                mAudioInfo.setAudioUrl(mEntity.getAudioUrl());
                mAudioInfo.setAudioLength(mEntity.getAudioDuration());
                mAudioInfo.setRelatedId(mEntity.getId());
            } else {
                mHeaderRlVideo.setVisibility(View.VISIBLE);
            }
            // The like icon shows whether the viewer has already liked the post; the like click
            // uses the same flag to choose between like and unlike.
            if (mEntity.isCommended()) {
                mBottomLikeIb.setBackgroundResource(R.drawable.act_dynamic_detail_like_red);
            } else {
                mBottomLikeIb.setBackgroundResource(R.drawable.act_dynamic_detail_like_selector);
            }
            // Share, like and comment counts are formatted by Utils.generateNumber together with
            // the million string resource.
            mBottomForwardTv.setText(Utils.generateNumber(mEntity.getShareCount(), getString(R.string.million)) + "");
            mBottomLikeTv.setText(Utils.generateNumber(mEntity.getCommendCount(), getString(R.string.million)) + "");
            mBottomMessageTv.setText(Utils.generateNumber(mEntity.getCommentsCount(), getString(R.string.million)) + "");
        }
    }

    @Override
    protected void onStop() {
        if (mHelper != null) {
            mHelper.refresh(null);
        }
        super.onStop();
    }

    /**
     * Handles every click registered in initialize. Actions that need an account send a logged-out
     * user to login first. super.onClick runs after the switch, except when the report branch
     * returns early.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // The title back arrow returns result code 14 with the current post under
            // "dynamic_content". The post is null if the header never loaded. The back key
            // produces the same result.
            case R.id.iv_title_left:
                intent = new Intent();
                intent.putExtra("dynamic_content", mDdEntity);
                setResult(14, intent);
                finish();
                break;
            // 发送评论
            case R.id.act_dynamic_detail_ib_sendmsg:
                // The panel and keyboard close before the text is checked, so a refused comment
                // also closes the input. The text stays in mCommentEt until the panel is reopened
                // from the bottom bar, which clears it.
                mCommentRl.setVisibility(View.GONE);
                mBottomLikeShar.setVisibility(View.VISIBLE);
                if (imm.isActive()) imm.hideSoftInputFromWindow(mCommentEt.getApplicationWindowToken(), 0);
                String content = mCommentEt.getEditableText().toString();
                // Length is measured with SendDynamicComments.getWordCount; fewer than 10 or more
                // than 280 is refused with a toast. Example: a count of 9 or 281 is refused, while
                // 10 and 280 are sent.
                int length = SendDynamicComments.getWordCount(content);
                if (length < 10 || length > 280) {
                    Toast.makeText(mContext, getString(R.string.comment_content_min), Toast.LENGTH_SHORT).show();
                } else {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.showDialog();
                    }
                    // cid makes this a reply to a comment when nonzero or a top-level comment when
                    // 0. processTaskFinish handles the outcome under REQUEST_DYNAMIC_SEND_COMMENT.
                    SendDynamicComments sendcommt = new SendDynamicComments(mContext, true, mListener);
                    sendcommt.doSendDynamicComments(content, mDynamicId + "", cid);
                }
                break;

            // 转发
            case R.id.act_dynamic_detail_ll_forward:
            case R.id.act_dynamic_detail_ib_forward:
                if (UserDataController.getInstance().isLogin()) {
                    if (mDdEntity != null) {
                        // Share text is the author's nickname when present, then the share_content
                        // string, then the post text.
                        String textStr = mDdEntity.getText();
                        StringBuilder sBuilder = new StringBuilder();
                        if (mDdEntity.getUser().getNickName() != null) {
                            sBuilder.append(mDdEntity.getUser().getNickName());
                        }
                        sBuilder.append(mContext.getResources().getString(R.string.share_content));
                        sBuilder.append(textStr);
                        String titleStr = mContext.getResources().getString(R.string.share_title);
                        // The share link comes from ConfigUtils.getShareUrl, built from the post
                        // id and a base address.
                        String url = ConfigUtils.getShareUrl(mDdEntity.getId() + "", "http://m.share-host.example/stage/share/dynamic?");
                        ShareEntity shareEntity = new ShareEntity(mDdEntity.getId(), titleStr, sBuilder.toString(), url, mDdEntity.getMiddlePic(), mDdEntity.getAudioUrl(), mDdEntity.getVideoUrl(), false,
                                                                  null);
                        if (mDdEntity.getUser() != null) {
                            shareEntity.setUser(mDdEntity.getUser().getNickName());
                        }
                        // One ShareOpenFragment is created on first use and reused. Each open sets
                        // a fresh ShareEntity before the fragment is shown.
                        mFragManager = getSupportFragmentManager();
                        if (mShareFragment == null) mShareFragment = new ShareOpenFragment();
                        mShareFragment.setShareEntity(shareEntity);
                        FragmentHelper.showOrHideFragment(mFragManager, mShareFragment, true);
                    }
                } else {
                    StageApp.getMyApplication().showWarnToast(R.string.please_login);
                    StageApp.getMyApplication().gotoLogin(DynamicDetailActivity.this);
                }

                break;
            // 点赞
            case R.id.act_dynamic_detail_ll_like:
            // Toggles the current state: isLike is the opposite of isCommended, or false when the
            // header has not loaded. processTaskFinish handles the outcome under
            // REQUEST_MESSAGE_LIKE or REQUEST_MESSAGE_UNLIKE.
            case R.id.act_dynamic_detail_ib_like:
                if (UserDataController.getInstance().isLogin()) {
                    MsgOperation mOperation = new MsgOperation();
                    mOperation.mId = mDynamicId;
                    if (mDdEntity != null) {
                        mOperation.isLike = !mDdEntity.isCommended();
                    } else {
                        mOperation.isLike = false;
                    }
                    if (mLoadingDialog != null) {
                        mLoadingDialog.showDialog();
                    }
                    TaskHelper.operationMsg(mContext, mOperation, mListener);
                } else {
                    StageApp.getMyApplication().showWarnToast(R.string.please_login);
                    StageApp.getMyApplication().gotoLogin(DynamicDetailActivity.this);
                }
                break;
            // 评论
            case R.id.act_dynamic_detail_ll_message:
            // Opens the panel for a top-level comment. Text and hint are cleared and cid is reset
            // to 0, so an earlier reply target is not reused.
            case R.id.act_dynamic_detail_ib_message:
                if (UserDataController.getInstance().isLogin()) {
                    if (mDdEntity != null) {
                        mCommentEt.setText("");
                        mCommentRl.setVisibility(View.VISIBLE);
                        mBottomLikeShar.setVisibility(View.GONE);
                        cid = 0;
                        mCommentEt.setHint("");
                        mCommentEt.requestFocus();
                        // The field is focused first; toggleSoftInput with HIDE_NOT_ALWAYS then
                        // brings up the keyboard.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } else {
                    StageApp.getMyApplication().showWarnToast(R.string.please_login);
                    StageApp.getMyApplication().gotoLogin(DynamicDetailActivity.this);
                }
                break;
            // 用户头像
            case R.id.dynamic_detail_header_civ_head:
                // Both branches open the same profile screen with the author's uid, stage flag and
                // nickname.
                if (mDdEntity != null && mDdEntity.getUser() != null) {
                    if (mDdEntity.getUser().getUid() == UserDataController.getInstance().getYytToken().yytUid) {
                        StageApp.getMyApplication().gotoPersonInfo(mContext, false, mDdEntity.getUser().isStager(),
                                                                   mDdEntity.getUser().getUid(), mDdEntity.getUser().getNickName());
                    } else {
                        StageApp.getMyApplication().gotoPersonInfo(mContext, false, mDdEntity.getUser().isStager(),
                                                                   mDdEntity.getUser().getUid(), mDdEntity.getUser().getNickName());
                    }
                }
                break;
            // The delete label only asks for confirmation; showDelDialog sends the actual request.
            case R.id.tv_delete:
                if (0 != mDdEntity.getId()) {
                    showDelDialog();
                }
                break;
            // 图片显示
            case R.id.dynamic_detail_header_iv_video_bg:
                // Tapping the media area opens the full image only for posts without video; video
                // posts use the play button.
                if (mDdEntity.getVideoUrl() == null) ImageShowActivity.showImage(mContext, mDdEntity.getOriginalPic());
                break;
            // 视频播放
            case R.id.dynamic_detail_header_ib_video_play:
                if (mDdEntity != null && mDdEntity.getVideoUrl() != null) {
                    intent = new Intent(mContext, VideoPlayerActivity.class);
                    intent.putExtra("video_url", mDdEntity.getVideoUrl());
                    startActivity(intent);
                }
                break;
            // 音频播放
            case R.id.iv_item_audio_play:
                // The view handed to the helper is the grandparent of the tapped play icon.
                if (mAudioInfo != null && mHelper != null) {
                    mHelper.ctrlPlayState(mContext, mAudioInfo, (View) v.getParent().getParent());
                }
                break;
            case R.id.tv_title_right:
                // Reporting requires login. When logged out the method returns here, so
                // super.onClick is skipped.
                if (!UserDataController.getInstance().isLogin()) {
                    StageApp.getMyApplication().gotoLogin(mContext);
                    return;
                }
                // ReportActivity receives the post id as a string under "sid".
                intent = new Intent(DynamicDetailActivity.this, ReportActivity.class);
                intent.putExtra("sid", mDdEntity.getId() + "");
                startActivity(intent);
                break;
        }
        super.onClick(v);
    }

    /**
     * Shows a confirmation dialog and sends the delete request only when it is not cancelled.
     * processTaskFinish closes the page when the delete succeeds.
     */
    private void showDelDialog() {
        ShareAlertDialog dialog = new ShareAlertDialog(mContext, new BaseDialog.MyDialogListener() {

            @Override
            public boolean onResult(boolean isCanceled) {
                if (!isCanceled) {
                    TaskHelper.deleteMsg(mContext, mListener, mDdEntity.getId());
                }
                return true;
            }
        }, mContext.getString(R.string.msg_delete_sure));
        dialog.show();
    }

    /**
     * Single callback for every request started here. A zero i takes the success path and any
     * other value the error path, and what names the request. The loading dialog and the pull
     * indicator are stopped first, whatever the response is.
     */
    @Override
    protected void processTaskFinish(int i, int what, Object obj) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        mPlv.onRefreshComplete();
        if (i == 0) {
            // A header with a user triggers another share-list request by the post's id and then
            // fills the header. A header without a user is stored but not shown.
            if (what == HttpUtils.REQUEST_DYNAMIC_HEADER) {
                this.mDdEntity = (DynamicDetailEntity) obj;
                if (this.mDdEntity != null) {
                    if (mDdEntity.getUser() != null) {
                        TaskHelper.getDynamicShare(mContext, mListener, HttpUtils.REQUEST_DYNAMIC_SHARE_LIST, mDdEntity.getId(), 0, numColumns);
                        setHeadData(mDdEntity);
                    }
                }
            } else if (what == HttpUtils.REQUEST_DYNAMIC_COMMENT_LIST) {
                this.mDdCommentsEntity = (DynamicCommentsEntity) obj;
                if (mDdCommentsEntity != null) {
                    // A full load replaces the adapter with one built on the returned comment
                    // list.
                    this.mCommentAdapter = new DynamicCommentDetailAdapter(mContext, mDdCommentsEntity.getComments());
                    if (mDdCommentsEntity != null) {
                        mLv.setAdapter(mCommentAdapter);
                    }
                }
            } else if (what == HttpUtils.REQUEST_MESSAGE_DELETE) {
                // A successful delete returns RESULT_OK with the list position under
                // "dynamic_postion" and closes the page.
                StageApp.getMyApplication().showOkToast(mContext.getString(R.string.msg_delete_success));
                Intent intent = new Intent();
                intent.putExtra("dynamic_postion", mItemPosition);
                setResult(RESULT_OK, intent);
                finish();
            } else if (what == HttpUtils.REQUEST_DYNAMIC_COMMENT_LIST_UPDATE) {
                mPlv.onRefreshComplete();
                // Pull-to-refresh and the reload after sending a comment both rebuild the adapter
                // from the first page, dropping pages added by load-more.
                this.mDdCommentsEntity = (DynamicCommentsEntity) obj;
                if (mDdCommentsEntity != null) {
                    this.mCommentAdapter = new DynamicCommentDetailAdapter(mContext, mDdCommentsEntity.getComments());
                    if (mDdCommentsEntity != null) {
                        mLv.setAdapter(mCommentAdapter);
                    }
                }
            } else if (what == HttpUtils.REQUEST_DYNAMIC_COMMENT_LIST_MORE) {
                mPlv.onRefreshComplete();
                // The entity field keeps only this page, and the next load-more takes its cursor
                // from it.
                this.mDdCommentsEntity = (DynamicCommentsEntity) obj;
                if (mDdCommentsEntity != null) {
                    if (mCommentAdapter != null) {
                        // Appending needs an existing adapter; a load-more answered before any
                        // full load adds nothing.
                        this.mCommentAdapter.mList.addAll(this.mDdCommentsEntity.getComments());
                        this.mCommentAdapter.notifyDataSetChanged();
                    }
                }
            } else if (what == HttpUtils.REQUEST_DYNAMIC_SHARE_LIST) {
                // A non-empty share list shows the share row and the container. An empty or
                // missing list hides the row, and hides the container only if the like row is
                // hidden as well.
                this.mSharesEntity = (DynamicSharesEntity) obj;
                if (mSharesEntity != null && mSharesEntity.getUsers() != null && mSharesEntity.getUsers().size() > 0) {
                    mHeaderShareRl.setVisibility(View.VISIBLE);
                    mShareAdapter = new DynamicForwardAdapter(mContext, mSharesEntity.getUsers());
                    mHeaderGvForward.setAdapter(mShareAdapter);
                    ViewUtils.setViewState(mDymicLin, View.VISIBLE);
                } else {
                    mHeaderShareRl.setVisibility(View.GONE);
                    if (mHeaderLoveRl.getVisibility() == View.GONE && mHeaderShareRl.getVisibility() == View.GONE) {
                        ViewUtils.setViewState(mDymicLin, View.GONE);
                    } else {
                        ViewUtils.setViewState(mDymicLin, View.VISIBLE);
                    }
                }
            } else if (what == HttpUtils.REQUEST_DYNAMIC_LOVE_LIST) {
                // Mirrors the share-list branch for the like row and mHeaderGvLike; a non-empty
                // list also shows the container if it was hidden.
                this.mLovesEntity = (DynamicSharesEntity) obj;
                if (mLovesEntity != null && mLovesEntity.getUsers() != null && mLovesEntity.getUsers().size() > 0) {
                    mHeaderLoveRl.setVisibility(View.VISIBLE);
                    mLoveAdapter = new DynamicForwardAdapter(mContext, mLovesEntity.getUsers());
                    mHeaderGvLike.setAdapter(mLoveAdapter);
                    if (mDymicLin.getVisibility() == View.GONE) {
                        ViewUtils.setViewState(mDymicLin, View.VISIBLE);
                    }
                } else {
                    mHeaderLoveRl.setVisibility(View.GONE);
                    if (mHeaderLoveRl.getVisibility() == View.GONE && mHeaderShareRl.getVisibility() == View.GONE) {
                        ViewUtils.setViewState(mDymicLin, View.GONE);
                    } else {
                        ViewUtils.setViewState(mDymicLin, View.VISIBLE);
                    }
                }
            } else if (what == HttpUtils.REQUEST_DYNAMIC_SEND_COMMENT) {
                // A sent comment closes the panel, adds one to the local comment count and reloads
                // comments from the first page.
                mCommentRl.setVisibility(View.GONE);
                mBottomLikeShar.setVisibility(View.VISIBLE);
                if (mDdEntity != null) {
                    mDdEntity.setCommentsCount(mDdEntity.getCommentsCount() + 1);
                    mBottomMessageTv.setText(Utils.generateNumber(mDdEntity.getCommentsCount(), getString(R.string.million)) + "");
                }
                TaskHelper.getDynamicCommentList(this, mListener, HttpUtils.REQUEST_DYNAMIC_COMMENT_LIST_UPDATE, mDynamicId, 0);
                StageApp.getMyApplication().showOkToast(R.string.comment_send_success);
            } else if (what == HttpUtils.REQUEST_MESSAGE_LIKE) {
                // A non-null operation counts as success. The post is marked liked, the count
                // rises by one locally and the like list is requested again. Example: a count of
                // 12 is shown and stored as 13.
                MsgOperation mOperation = (MsgOperation) obj;
                if (mOperation != null) {
                    if (mDdEntity != null) {
                        mDdEntity.setCommended(true);
                        mBottomLikeIb.setBackgroundResource(R.drawable.act_dynamic_detail_like_red);
                        mBottomLikeTv.setText(Utils.generateNumber(mDdEntity.getCommendCount() + 1, getString(R.string.million)) + "");
                        mDdEntity.setCommendCount(mDdEntity.getCommendCount() + 1);
                    }
                    TaskHelper.getDynamicShare(mContext, mListener, HttpUtils.REQUEST_DYNAMIC_LOVE_LIST, mDynamicId, 0, numColumns);
                    StageApp.getMyApplication().showOkToast(R.string.works_detail_commend_success);
                } else {
                    StageApp.getMyApplication().showOkToast(R.string.works_detail_commend_fail);
                }
            } else if (what == HttpUtils.REQUEST_MESSAGE_UNLIKE) {
                // Unliking lowers the count by one locally but never below zero. Example: 5
                // becomes 4, while a stored 0 shows "0" and is left unchanged. The like list is
                // reloaded only when the post is loaded.
                MsgOperation mOperation = (MsgOperation) obj;
                if (mOperation != null) {
                    if (mDdEntity != null) {
                        mDdEntity.setCommended(false);
                        mBottomLikeIb.setBackgroundResource(R.drawable.act_dynamic_detail_like_selector);
                        if (mDdEntity.getCommendCount() - 1 >= 0)
                        {
                            mBottomLikeTv.setText(Utils.generateNumber(mDdEntity.getCommendCount() - 1, getString(R.string.million)) + "");
                            mDdEntity.setCommendCount(mDdEntity.getCommendCount() - 1);
                        } else {
                            mBottomLikeTv.setText("0");
                        }
                        TaskHelper.getDynamicShare(mContext, mListener, HttpUtils.REQUEST_DYNAMIC_LOVE_LIST, mDynamicId, 0, numColumns);
                    }
                    StageApp.getMyApplication().showOkToast(R.string.works_detail_cancle_commend_success);
                } else {
                    StageApp.getMyApplication().showOkToast(R.string.works_detail_cancle_commend_fail);
                }
            } else if (what == HttpUtils.REQUEST_SHARE_STATUS) {
                // The share-status response carries the new total under "number", which replaces
                // the share count. The share list is reloaded whether or not that field was
                // present.
                if (obj != null && obj instanceof JSONObject) {
                    JSONObject jobject = (JSONObject) obj;
                    if (jobject != null && jobject.has("number")) {
                        if (mDdEntity != null) {
                            mDdEntity.setShareCount(jobject.optInt("number"));
                            mBottomForwardTv.setText(Utils.generateNumber(mDdEntity.getShareCount(), getString(R.string.million)) + "");
                        }
                    }
                }
                TaskHelper.getDynamicShare(mContext, mListener, HttpUtils.REQUEST_DYNAMIC_SHARE_LIST, mDynamicId, TIME, numColumns);
            }
        } else {
            // An error with an ErrorInfo closes the page after 600 ms, showing the error toast
            // just before finishing. When the display message or error code matches the values
            // checked below, RESULT_OK with the list position is also set, as after a delete.
            if (obj != null) {
                // Kept in a field because the delayed Runnable reads it 600 ms later.
                info = (ErrorInfo) obj;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (info.getDisplay_message().equals("动态不存在或已被删除！") || info.getError_code().equals("30126")) {
                            Intent intent = new Intent();
                            intent.putExtra("dynamic_postion", mItemPosition);
                            setResult(RESULT_OK, intent);
                        }
                        StageApp.getMyApplication().showErrorToast(info);
                        finish();
                    }
                }, 600);

            } else {
                // Without an ErrorInfo the error is only shown as a toast and the page stays open.
                StageApp.getMyApplication().showErrorToast(obj);
            }

        }
        // The base class's processTaskFinish runs after the switch on both the success and error
        // paths.
        super.processTaskFinish(i, what, obj);
    }

    /**
     * Last error received, read by the delayed Runnable in processTaskFinish.
     */
    ErrorInfo info;

    /**
     * Back first closes an open comment panel and the keyboard and consumes the key. Otherwise it
     * finishes with result code 14 and the post, like the title-bar back arrow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCommentRl.getVisibility() == View.VISIBLE) {
                mCommentRl.setVisibility(View.GONE);
                mBottomLikeShar.setVisibility(View.VISIBLE);
                if (imm.isActive()) imm.hideSoftInputFromWindow(mCommentEt.getApplicationWindowToken(), 0);
                return true;
            } else {
                Intent intent = new Intent();
                intent.putExtra("dynamic_content", mDdEntity);
                setResult(14, intent);
                finish();
            }
        }
        // The path that finishes the activity still falls through to super.onKeyDown.
        return super.onKeyDown(keyCode, event);
    }

    ///////////////////////////////////////////////分享相关操作////////////////////////////////////////////

    ShareOpenFragment mShareFragment;

    /**
     * Share key 0 hides the share fragment; every other key is ignored.
     */
    @Override
    public void setShareResult(int shareKey) {
        switch (shareKey) {
            case 0:
                FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mShareFragment, false);
                break;
            default:
                break;
        }
    }

    /**
     * Weibo authorization results are passed on to the share fragment; other request codes are
     * only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("requestCode:" + requestCode + ",resultCode:" + resultCode);
        if(requestCode == OpenShareHelper.WEIBO_REQUEST){
          mShareFragment.setWeiboOauth(requestCode, resultCode, data);
        }
    }

    /**
     * A completed share sends a share-status request, whose response updates the share count and
     * reloads the share list.
     */
    @Override
    public void shareSuccess() {
        TaskHelper.shareStatus(mContext, mListener, mDynamicId);
    }

    /**
     * Runs the base implementation, then sends the same share-status request as shareSuccess.
     */
    @Override
    protected void weixinShareSucess() {
        super.weixinShareSucess();
        TaskHelper.shareStatus(mContext, mListener, mDynamicId);
    }

    /**
     * Enables the send button and darkens its text once the input reaches 10 counted words, and
     * disables and dims it below that. The 280 upper limit is checked only when sending.
     */
    class MyTextWatch implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            if (SendDynamicComments.getWordCount(text) >= 10) {
                mSendCommentIb.setEnabled(true);
                mSendCommentIb.setTextColor(getResources().getColor(R.color.black_per_9_color));
            } else {
                mSendCommentIb.setEnabled(false);
                mSendCommentIb.setTextColor(getResources().getColor(R.color.black_per_4_color));
            }
        }
    }

}
