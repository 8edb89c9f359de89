/*
 * Shows a user's profile header and blurs the user's avatar into its backdrop. updateUserModel is
 * the entry point: it stores the UserInfo, loads the avatar into the round avatar view and into
 * the backdrop view, then fills the counters, the video block, the tab look and the key/value
 * detail list. Once the backdrop image is there, either at once or through the loadImageFinished
 * callback, applyBlur waits for the next pre-draw, takes the view's drawing cache and passes it to
 * blur. blur shrinks, blurs and installs that image as the blur layout's background. Each bitmap
 * taken or made on that path is kept in listBitmap so clear can recycle them; onClick handles the
 * counters, play button and arrow.
 */
package com.quaviro.stage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.activity.AttentionActivity;
import com.quaviro.stage.activity.VideoPlayerActivity;
import com.quaviro.tools.blur.ImageBlur;
import com.quaviro.tools.imagecache.ImageWorker;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.entity.UserInfoItem;
import com.quaviro.yinyuestage.view.CircularImage;
import com.quaviro.yinyuestage.view.WrapTextView;

import java.util.ArrayList;

/**
 * The host Context must implement View.OnClickListener, because init casts it to wire the back,
 * works and message buttons. The follower and fan links also cast it to Activity, so another
 * context type throws ClassCastException.
 */
public class PersonInfoHeader extends RelativeLayout implements View.OnClickListener, ImageWorker.LoadImageListener{

    private RelativeLayout mBlurLayout;
    private ImageView mBlurView;
    private CircularImage mAvatar;
    private TextView mDescription, mCreditsNum, mListenNum, mFansNum;
    private RelativeLayout mPlayerInfoView;
    private WrapTextView mPlayerView;
    private ImageView mArrowView;
    private RelativeLayout mVideoLayout;
    private View mWorksLayout, mMsgLayout;
    private ImageView mPlayView, mWorksView, mMsgView, mVideoView;
    private LinearLayout mListenLayout, mFansLayout;
    /**
     * Starts true, so the first arrow click passes true to setShowMore and swaps in the up-arrow
     * drawable; each later click flips it.
     */
    private boolean mIsShowMore = true;

    /**
     * Null until updateUserModel runs; onClick and showPlayerDetail do nothing while it is null.
     */
    private UserInfo mInfo;
    private Context mContext;

    public PersonInfoHeader(Context context) {
        super(context);
        init(context);
    }

    public PersonInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PersonInfoHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors. The layout is inflated with this view as root, so each
     * lookup below finds a child of the header.
     */
    private void init(Context context) {
        mContext = context;
        View parent = LayoutInflater.from(context).inflate(R.layout.vw_person_info_header, this);
        mBlurView = (ImageView) parent.findViewById(R.id.iv_headback);
        mBlurLayout = (RelativeLayout) parent.findViewById(R.id.rl_blur);
        mAvatar = (CircularImage) parent.findViewById(R.id.iv_avatar);
        mDescription = (TextView) parent.findViewById(R.id.tv_intr);

        mCreditsNum = (TextView) parent.findViewById(R.id.tv_credits_num);
        // attention
        mListenLayout = (LinearLayout) parent.findViewById(R.id.ll_follow);
        mListenNum = (TextView) parent.findViewById(R.id.tv_attention_num);
        // fans
        mFansLayout = (LinearLayout) parent.findViewById(R.id.ll_fans);
        mFansNum = (TextView) parent.findViewById(R.id.tv_fans_num);

        mPlayerInfoView = (RelativeLayout) parent.findViewById(R.id.rl_palyer_info);
        mArrowView = (ImageView) parent.findViewById(R.id.iv_up_arrow);
        mPlayerView = (WrapTextView) parent.findViewById(R.id.tv_user_info);

        mVideoLayout = (RelativeLayout) parent.findViewById(R.id.rl_video);
        mVideoView = (ImageView) parent.findViewById(R.id.iv_video_bg);
        mPlayView = (ImageView) parent.findViewById(R.id.iv_play);
        mWorksLayout = parent.findViewById(R.id.ll_player_works);
        mMsgLayout = parent.findViewById(R.id.ll_player_msg);
        mWorksView = (ImageView) parent.findViewById(R.id.iv_player_works);
        mMsgView = (ImageView) parent.findViewById(R.id.iv_player_msg);

        // The back, works and message buttons report to the host context, not to this view, so
        // those clicks never reach onClick here.
        ViewUtils.setClickListener(parent.findViewById(R.id.iv_title_left), (OnClickListener) context);
        ViewUtils.setClickListener(mWorksLayout, (OnClickListener) context);
        ViewUtils.setClickListener(mMsgLayout, (OnClickListener) context);
        ViewUtils.setClickListener(mListenLayout, this);
        ViewUtils.setClickListener(mFansLayout, this);
        ViewUtils.setClickListener(mArrowView, this);
    }

    /**
     * Holds every bitmap the blur path takes or creates so clear can recycle them. It is set to
     * null by clear, so no blur may run after that.
     */
    private ArrayList<Bitmap> listBitmap = new ArrayList<Bitmap>();

    /**
     * Defers the capture to the next pre-draw so the backdrop view has been laid out and holds the
     * loaded image when its drawing cache is built.
     */
    private void applyBlur() {
        mBlurView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so each applyBlur call blurs once. Returning
                // true lets the current frame draw.
                mBlurView.getViewTreeObserver().removeOnPreDrawListener(this);
                mBlurView.buildDrawingCache();
                Bitmap bmp = mBlurView.getDrawingCache();
                listBitmap.add(bmp);
                blur(bmp, mBlurLayout);
                return true;
            }
        });
    }

    /**
     * Draws bkg at one tenth scale into a small bitmap the size of the target view, blurs it with
     * radius 20 and sets it as the view's background. Working at a tenth of the size keeps the
     * blur input small.
     */
    private void blur(Bitmap bkg, View view) {
        float scaleFactor = 10;
        float radius = 20;

        int height;
        // Before the first layout the measured height is 0, so a fixed 230 dp, converted to
        // pixels, is used instead.
        if (view.getMeasuredHeight() <= 0) {
            LogUtil.i("view height is 0");
            height = Utils.dip2px(mContext, 230);
        } else {
            height = view.getMeasuredHeight();
        }

        // On a 1080 px wide screen with a 600 px tall view, the overlay is 108 x 60 pixels; the
        // int casts drop any fraction.
        Bitmap overlay = Bitmap.createBitmap((int) (Utils.getScreenWidth() / scaleFactor),
                (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(overlay);
        // Shifts by the view's position and shrinks by the scale factor, so drawing the full-size
        // capture at 0,0 puts the part behind the view into the small overlay. A view at top 100
        // shifts the canvas up by 10 overlay pixels.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);

        Paint paint = new Paint();
        // Filtering smooths the tenfold downscale instead of dropping pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);

        canvas.drawBitmap(bkg, 0, 0, paint);
        listBitmap.add(overlay);
        overlay = ImageBlur.doBlurJniBitMap(overlay, (int) radius, true);

        // The blurred overlay becomes the blur layout's background, so the layout's children draw
        // on top of it.
        view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));

        listBitmap.add(overlay);
    }

    /**
     * Refreshes the whole header from info; type picks the selected tab as in updateTab. The
     * avatar images load only when an avatar URL is present.
     */
    public void updateUserModel(UserInfo info, int type) {
        mInfo = info;
        if (!Utils.isEmpty(info.getS_avatar())) {
            FileController.getInstance().loadImage(mAvatar, info.getS_avatar(), 2);
            // A true result means the image is already available, so the blur starts now. Passing
            // this as listener lets loadImageFinished start it later.
            boolean exist = FileController.getInstance().loadImage(mBlurView, info.getS_avatar(), 5, this);
            LogUtil.i("applyBlur" + exist);
            if (exist) {
                applyBlur();
            }
        }

        // An empty description leaves the previous text in place rather than clearing it.
        if (!Utils.isEmpty(info.getDescription())) {
            ViewUtils.setTextView(mDescription, info.getDescription());
        }
        ViewUtils.setTextView(mCreditsNum, info.getCredits());
        ViewUtils.setTextView(mListenNum, info.getFollower_num());
        ViewUtils.setTextView(mFansNum, info.getFriend_num());

        // The video block shows when either video flag parses true, or else when both the
        // background movie URL and its image URL are set. The play button gets its listener only
        // when the block is shown.
        if (ViewUtils.parseBool(info.getHasHcUrl()) || ViewUtils.parseBool(info.getHasDdUrl())) {
            ViewUtils.setViewState(mVideoLayout, View.VISIBLE);
            ViewUtils.setClickListener(mPlayView, this);
            if (!Utils.isEmpty(info.getMvImgUrl())) {
                FileController.getInstance().loadImage(mVideoView, info.getMvImgUrl(), 9);
            }
        } else {
            if (!Utils.isEmpty(info.getBgMovieUrl()) && !Utils.isEmpty(info.getBgMoveImgUrl())) {
                ViewUtils.setViewState(mVideoLayout, View.VISIBLE);
                ViewUtils.setClickListener(mPlayView, this);
                if (!Utils.isEmpty(info.getBgMoveImgUrl()))
                    FileController.getInstance().loadImage(mVideoView, info.getBgMoveImgUrl(), 9);
            } else {
                ViewUtils.setViewState(mVideoLayout, View.GONE);
            }
        }

        // Only 1 (works selected) and 2 (message selected) change the tab look; any other value
        // keeps the current drawables.
        if (type == 1) {
            ViewUtils.setBackgroud(mWorksLayout, R.drawable.player_works_bg_sel);
            ViewUtils.setBackgroud(mMsgLayout, R.drawable.player_msg_bg);
            ViewUtils.setImageResource(mWorksView, R.drawable.player_works_btn_p);
            ViewUtils.setImageResource(mMsgView, R.drawable.player_msg_btn);
        } else if (type == 2) {
            ViewUtils.setBackgroud(mWorksLayout, R.drawable.player_works_bg);
            ViewUtils.setBackgroud(mMsgLayout, R.drawable.player_msg_bg_sel);
            ViewUtils.setImageResource(mWorksView, R.drawable.player_works_btn);
            ViewUtils.setImageResource(mMsgView, R.drawable.player_msg_btn_p);
        }

        showPlayerDetail();
    }

    /**
     * Rebuilds the detail list from mInfo.getUserInfoList(), skipping entries with an empty key or
     * value. An empty or null list hides the section, and a null mInfo leaves it untouched.
     */
    private void showPlayerDetail() {
        if (mInfo != null) {
            ArrayList<UserInfoItem> item = mInfo.getUserInfoList();
            if (item != null && item.size() > 0) {
                ViewUtils.setViewState(mPlayerInfoView, View.VISIBLE);
                // Old rows are removed first, so calling this again from the arrow click does not
                // stack duplicates.
                mPlayerView.removeAllViews();
                mPlayerView.setmHspace(Utils.dip2px(mContext, 30));
                mPlayerView.setmVspace(Utils.dip2px(mContext, 8));

                for (int i = 0; i < item.size(); i++) {
                    UserInfoItem model = item.get(i);
                    if (!Utils.isEmpty(model.getKey()) && !Utils.isEmpty(model.getValue())) {
                        // Key " Age " with value "30" gives "Age  30". The key span covers 0 to 3,
                        // and the value span covers 3 to 7, including the two spaces.
                        String source = model.getKey().trim() + "  " + model.getValue().trim();
                        int start = 0;
                        int end = (String.valueOf(model.getKey().trim())).length();
                        SpannableString sp = new SpannableString(source);
                        int keyColor = mContext.getResources().getColor(R.color.person_info_key_color);
                        int valueColor = mContext.getResources().getColor(R.color.person_info_value_color);
                        sp.setSpan(new ForegroundColorSpan(keyColor), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        sp.setSpan(new ForegroundColorSpan(valueColor), end, source.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        TextView mTextView = new TextView(mContext);
                        mTextView.setTextSize(12);
                        mTextView.setTextColor(keyColor);
                        mTextView.setText(sp);
                        mTextView.setGravity(Gravity.LEFT);
                        mTextView.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                        // The tag is the index in the full list, so skipped entries leave gaps in
                        // the tags.
                        mTextView.setTag(i);
                        mPlayerView.addView(mTextView);
                    }
                }
            } else {
                ViewUtils.setViewState(mPlayerInfoView, View.GONE);
            }
        }
    }

    /**
     * Same tab styling as in updateUserModel, for switching tabs without reloading the user.
     */
    public void updateTab(int type) {
        if (type == 1) {
            ViewUtils.setBackgroud(mWorksLayout, R.drawable.player_works_bg_sel);
            ViewUtils.setBackgroud(mMsgLayout, R.drawable.player_msg_bg);
            ViewUtils.setImageResource(mWorksView, R.drawable.player_works_btn_p);
            ViewUtils.setImageResource(mMsgView, R.drawable.player_msg_btn);
        } else if (type == 2) {
            ViewUtils.setBackgroud(mWorksLayout, R.drawable.player_works_bg);
            ViewUtils.setBackgroud(mMsgLayout, R.drawable.player_msg_bg_sel);
            ViewUtils.setImageResource(mWorksView, R.drawable.player_works_btn);
            ViewUtils.setImageResource(mMsgView, R.drawable.player_msg_btn_p);
        }
    }

    @Override
    public void onClick(View view) {
        // Fans and followers both open AttentionActivity with the user's uid as "id"; "index" 1
        // selects fans and 0 selects followers.
        switch (view.getId()) {
            case R.id.ll_fans:
                if (mInfo != null) {
                    Intent intent = new Intent(mContext, AttentionActivity.class);
                    intent.putExtra("id", mInfo.getUid());
                    intent.putExtra("index", 1);
                    ((Activity) mContext).startActivity(intent);
                }
                break;
            case R.id.ll_follow:
                if (mInfo != null) {
                    Intent intent = new Intent(mContext, AttentionActivity.class);
                    intent.putExtra("id", mInfo.getUid());
                    intent.putExtra("index", 0);
                    ((Activity) mContext).startActivity(intent);
                }
                break;
            case R.id.iv_play:
                if (mInfo != null) {
                    boolean dd = ViewUtils.parseBool(mInfo.getHasDdUrl());
                    boolean hc = ViewUtils.parseBool(mInfo.getHasHcUrl());
                    Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                    // The hc flag wins over dd: if both are set, "video_hc" is true. Both paths
                    // send the MV id as "video_pixel".
                    if (ViewUtils.parseBool(hc) || ViewUtils.parseBool(dd)) {
                        intent.putExtra("video_pixel", mInfo.getMvId());
                        if (hc) {
                            intent.putExtra("video_hc", true);
                            mContext.startActivity(intent);
                        } else if (dd) {
                            intent.putExtra("video_hc", false);
                            mContext.startActivity(intent);
                        }
                    } else {
                        // With no flag set, the play button falls back to the background movie
                        // URL, using the same two-URL check that decided to show the video block.
                        if (!Utils.isEmpty(mInfo.getBgMovieUrl()) && !Utils.isEmpty(mInfo.getBgMoveImgUrl())) {
                            intent.putExtra("video_url", mInfo.getBgMovieUrl());
                            mContext.startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.iv_up_arrow:
                // Passes the state before flipping it, then rebuilds the rows so the wrap view
                // lays them out under the new setting.
                mPlayerView.setShowMore(mIsShowMore);
                if (mIsShowMore) {
                    mIsShowMore = false;
                    ViewUtils.setBackgroud(mArrowView, R.drawable.player_arrow_up_btn_selector);
                } else {
                    mIsShowMore = true;
                    ViewUtils.setBackgroud(mArrowView, R.drawable.player_arrow_down_btn_selector);
                }
                showPlayerDetail();
                break;
        }
    }

    @Override
    public void loadImageFinished() {
        LogUtil.i("loadImageFinished");
        applyBlur();
    }

    /**
     * Recycles every bitmap not already recycled, then drops the list. Call it only when the
     * header is done, since a later blur would hit the null list.
     */
    public void clear() {
        for (int i = 0; i < listBitmap.size(); i++) {
            if (listBitmap.get(i) != null && !listBitmap.get(i).isRecycled()) {
                listBitmap.get(i).recycle();
            }
        }
        listBitmap.clear();
        listBitmap = null;
    }
}
