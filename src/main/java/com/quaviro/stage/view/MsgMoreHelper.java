/*
 * Handles like and share taps on message rows and applies the like request's result back to the
 * tapped row. processClick records the row's message in mContent. For the like button, it also
 * keeps that message and the button layout in mLikeContent and mLikeLayout, and sets mInLiking so
 * further like taps are ignored until a result arrives. TaskHelper reports back through
 * onTaskFinish, which posts to mHandler; on success, processlikeOk updates the message's liked
 * flag and count and runs the like or unlike animation. Sharing builds a ShareEntity from mContent
 * and shows one reused ShareOpenFragment. onDestroy nulls the handler, after which posted results
 * are dropped.
 */
package com.quaviro.stage.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.fragment.FragmentHelper;
import com.quaviro.stage.fragment.ShareOpenFragment;
import com.quaviro.stage.utils.ConfigUtils;
import com.quaviro.tools.openshare.ShareEntity;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.database.MsgModel;
import com.quaviro.yinyuestage.entity.MsgItem;
import com.quaviro.yinyuestage.entity.MsgOperation;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;
import com.quaviro.yinyuestage.utils.UtilsHelper;

public class MsgMoreHelper implements ITaskListener {

    /**
     * Values for mMsgType, which is sent as MsgOperation.msgType; only MSG_TYPE also broadcasts
     * the hide-bar action before sharing.
     */
    public static final int MSG_TYPE = 1;
    public static final int PLAYER_TYPE = 2;
    private FragmentActivity mContext;
    private int mMsgType;
    private Handler mHandler;
    private MsgModel mContent;
    /**
     * Kept apart from mContent because a later tap on another row overwrites mContent before the
     * pending like result arrives; the result must update the message that was tapped.
     */
    private MsgModel mLikeContent;
    /**
     * True from a like tap until onTaskFinish sees a like or unlike result, success or failure;
     * while set, like taps on any row are ignored.
     */
    private boolean mInLiking;
    private ShareOpenFragment mShareFragment;
    private FragmentManager mFragManager;
    public RelativeLayout mLikeLayout;

    public MsgMoreHelper(FragmentActivity context,int msgType){
        this(context, msgType, false);
    }

    public MsgMoreHelper(FragmentActivity context, int msgType, boolean isAllVideoFrag) {
        this.mContext = context;
        this.mMsgType = msgType;
        // The Handler binds to the constructing thread's looper, so the result handling and
        // animations run on that thread.
        this.mHandler = new Handler();
        this.mFragManager = context.getSupportFragmentManager();
    }

    public void processClick(MsgItem msgItem, View convertView, int category) {
        if (convertView == null || msgItem == null) {
            return;
        }
        // mContent is shared by all rows; a like result is applied to the message that was liked.
        mContent = msgItem.getMsg();
        if (mContent == null) {
            return;
        }

        // Taps on any other view id do nothing, although mContent has already been switched to
        // this row's message.
        switch (convertView.getId()) {
        
            case R.id.rl_like:
                if (mInLiking) {
                    break;
                }
                mLikeLayout = (RelativeLayout)convertView;
                mLikeContent = mContent;
                mInLiking = true;
                // Sends the opposite of the current state: a message whose commended value does
                // not parse as true is liked, and otherwise it is unliked.
                if (!ViewUtils.parseBool(mContent.getCommended())) {
                    processLike(true);
                } else {
                    processLike(false);
                }
                break;

            case R.id.tv_share:
                if (mMsgType == MSG_TYPE) {
                    UtilsHelper.sendBroadCast(mContext, BaseFragmentActivity.HIDE_BAR_ACTION);
                }
                processShare();
                break;
        }
    }

    @Override
    public void onTaskFinish(final int result, final int requestCode, final Object entity) {
        if (null != mHandler) {
            // The null check is repeated inside run because onDestroy can clear mHandler between
            // the post and its execution.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (null == mHandler) {
                        return;
                    }
                    // A result of 0 is success. Success for other request codes, such as the one
                    // from shareStatus, does nothing. A failure for any request shows an error
                    // toast, but only the like and unlike codes release mInLiking.
                    if (result == 0) {
                        if (requestCode == HttpUtils.REQUEST_MESSAGE_LIKE) { // 点赞
                            MsgOperation msgOperation = (MsgOperation)entity;
                            processlikeOk(msgOperation);
                            StageApp.getMyApplication().showOkToast(mContext.getString(R.string.msg_like_ok));
                            mInLiking = false;
                        } else if (requestCode == HttpUtils.REQUEST_MESSAGE_UNLIKE) {// 取消赞
                            MsgOperation msgOperation = (MsgOperation)entity;
                            processlikeOk(msgOperation);
                            StageApp.getMyApplication().showOkToast(mContext.getString(R.string.msg_unlike_ok));
                            mInLiking = false;
                        }
                    } else {
                        if (requestCode == HttpUtils.REQUEST_MESSAGE_LIKE
                                || requestCode == HttpUtils.REQUEST_MESSAGE_UNLIKE) {
                            mInLiking = false;
                        }
                        StageApp.getMyApplication().showErrorToast(entity);
                    }
                }
            });
        }
    }

    /**
     * The new count comes from msgOperation.likeNum plus or minus one, not from a server total.
     * For example, a likeNum of 7 becomes 8 after a like or 6 after an unlike, and is stored on
     * mLikeContent and shown in the text view.
     */
    private void processlikeOk(MsgOperation msgOperation) {
        mLikeContent.setCommended(msgOperation.isLike);
        final TextView like = (TextView)mLikeLayout.findViewById(R.id.tv_info_like_num);
        int likeNum = 0;
        if (msgOperation.isLike == true) {
            // Like animation: the overlay shows the like drawable and plays anim_like_in, then
            // anim_like_in_2 at 200 ms. At 300 ms the count's left drawable switches to the liked
            // selector and the overlay background is cleared.
            final ImageView imageEnlarge = (ImageView)mLikeLayout.findViewById(R.id.iv_anim_like);
            imageEnlarge.setBackgroundResource(R.drawable.msg_like_btn);

            imageEnlarge.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_like_in));
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    imageEnlarge.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_like_in_2));
                }
            }, 200);

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_like_btn_selector, 0, 0, 0);
                    imageEnlarge.setBackgroundResource(0);
                }
            }, 300);
            mLikeContent.setCommendCount(msgOperation.likeNum + 1);
            likeNum = msgOperation.likeNum + 1;
        } else {
            // The unlike path swaps the count's drawable at once, while the overlay animation runs
            // on its own timers.
            showUnLikeAnim(mContext, mLikeLayout, mHandler);
            like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_unlike_btn_selector, 0, 0, 0);
            mLikeContent.setCommendCount(msgOperation.likeNum - 1);
            likeNum = msgOperation.likeNum - 1;
        }
        ViewUtils.setTextView(like, likeNum + "");
    }

    /**
     * Static so other rows can reuse it. convertView must contain iv_anim_like. It plays
     * anim_like_undo, then anim_like_undo_1 after 100 ms, and clears the overlay background at 300
     * ms.
     */
    public static void showUnLikeAnim(final Context context, View convertView, Handler handler) {
        final ImageView imageUnLike = (ImageView)convertView.findViewById(R.id.iv_anim_like);
        imageUnLike.setBackgroundResource(R.drawable.msg_unlike_btn);

        imageUnLike.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_like_undo));
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                imageUnLike.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_like_undo_1));
            }
        }, 100);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                imageUnLike.setBackgroundResource(0);
            }
        }, 300);
    }

    /**
     * 喜欢
     * 
     * @param isLike
     */
    private void processLike(boolean isLike) {
        // The request carries the message type, id, wanted state and the count at tap time; that
        // count is the base processlikeOk later adjusts.
        LogUtil.i("processLike:" + mContent.getCommendCount());
        MsgOperation msgOperation = new MsgOperation();
        msgOperation.msgType = mMsgType;
        msgOperation.mId = mContent.getMsgId();
        msgOperation.isLike = isLike;
        msgOperation.likeNum = mContent.getCommendCount();
        // Passes this helper as the listener, so the outcome returns through onTaskFinish.
        TaskHelper.operationMsg(mContext, msgOperation, this);
    }

    /**
     * 分享
     */
    private void processShare() {

        String content = mContent.getContent();
        String title = mContext.getResources().getString(R.string.share_title);
        String user = mContent.getUserName();
        String shareTitle = mContext.getResources().getString(R.string.share_content);
        // The message id, as a string, is the value ConfigUtils combines with the base share
        // address.
        String putUrl = "" + mContent.getMsgId();
        String url = ConfigUtils.getShareUrl(putUrl, "http://m.stage.example/stage/share/dynamic?");
        LogUtil.i("share url:" + url);
        // The share text is the user name, then the share_content string, then the message
        // content, joined with no separators.
        ShareEntity shareEntity = new ShareEntity(mContent.getMsgId(), title, user + shareTitle + content, url,
                mContent.getMiddlePic(), mContent.getAudioUrl(), mContent.getVideoUrl(), false, null);

        shareEntity.setUser(mContent.getUserName());
        // One fragment is created lazily and reused for every share; only onDestroy releases it.
        if (null == mShareFragment) {
            mShareFragment = new ShareOpenFragment();
        }
        mShareFragment.setShareEntity(shareEntity);
        FragmentHelper.showOrHideFragment(mFragManager, mShareFragment, true);
    }

    /**
     * 分享默认方法
     */
    public void shareStatus() {
        // Reports a share for the last tapped message; does nothing before any tap or after
        // onDestroy.
        if (null == mContent) {
            return;
        }
        TaskHelper.shareStatus(mContext, this, mContent.getMsgId());
    }

    /**
     * @return the mShareFragment
     */
    public ShareOpenFragment getShareFragment() {
        return mShareFragment;
    }

    /**
     * 分享SDK对应activity处理的Fragment调用函数。
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void setWeiboOauth(int requestCode, int resultCode, Intent data) {
        // Forwards an activity result to the share fragment; does nothing if no share has been
        // opened yet.
        if (mShareFragment != null) {
            mShareFragment.setWeiboOauth(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        if (null != mShareFragment) {
            mShareFragment.clearShare();
            mShareFragment = null;
        }
        // With mHandler null, onTaskFinish stops posting, and runnables it already posted return
        // without touching the released views or messages.
        mHandler = null;
        mContent = null;
        mLikeContent = null;
        mLikeLayout = null;

    }
}
