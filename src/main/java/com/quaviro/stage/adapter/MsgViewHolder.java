package com.quaviro.stage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.database.MsgModel;
import com.quaviro.yinyuestage.entity.AudioInfo;
import com.quaviro.yinyuestage.entity.MsgItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Views of one message row (vw_msg_list_item). The click targets are public so the adapter can
 * bind one listener to all of them; the listener tells them apart by view id.
 */
public class MsgViewHolder {
    public View      mItemLayout;    // ll_item: 整条动态, 点击进详情
    public ImageView mAvatarView;    // iv_avatar: 头像
    public View      header_delete;  // tv_delete: 删除自己的动态
    public ImageView mPicView;       // iv_pic: 图片或视频封面
    public View      mPlayVideoView; // iv_play_video: 视频播放按钮
    public View      mPlayView;      // iv_item_audio_play: 语音播放按钮
    public View      mLikeLayout;    // rl_like: 赞
    public View      mCommentBtn;    // tv_comment: 评论
    public View      mShareBtn;      // tv_share: 分享

    private TextView mNameView;
    private TextView mTimeView;
    private TextView mContentView;
    private View     mPicLayout;
    private View     mAudioLayout;
    private TextView mAudioTimeView;
    private TextView mLikeNumView;

    private static final SimpleDateFormat FORMAT_DAY  = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    private static final SimpleDateFormat FORMAT_YEAR = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public void initHolder(View view) {
        mItemLayout = view.findViewById(R.id.ll_item);
        mAvatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        mNameView = (TextView) view.findViewById(R.id.tv_user_name);
        mTimeView = (TextView) view.findViewById(R.id.tv_time);
        header_delete = view.findViewById(R.id.tv_delete);
        mContentView = (TextView) view.findViewById(R.id.tv_content);
        mPicLayout = view.findViewById(R.id.rl_pic);
        mPicView = (ImageView) view.findViewById(R.id.iv_pic);
        mPlayVideoView = view.findViewById(R.id.iv_play_video);
        // The play button sits two levels below the audio row (rl_audio_play), which the adapter
        // hands to the audio helper as the button's grandparent.
        mAudioLayout = view.findViewById(R.id.rl_audio_play);
        mPlayView = view.findViewById(R.id.iv_item_audio_play);
        mAudioTimeView = (TextView) view.findViewById(R.id.tv_progress_time);
        mLikeLayout = view.findViewById(R.id.rl_like);
        mLikeNumView = (TextView) view.findViewById(R.id.tv_info_like_num);
        mCommentBtn = view.findViewById(R.id.tv_comment);
        mShareBtn = view.findViewById(R.id.tv_share);
    }

    /**
     * Fills the row from the item's message. type is the list the row belongs to ("player_type",
     * "fans_type" or null); rows look the same in every list.
     */
    public void displayItem(MsgItem item, String type) {
        MsgModel msg = item.getMsg();
        if (msg == null) {
            return;
        }
        FileController.getInstance().loadImage(mAvatarView, msg.getSmallAvatar(), 5);
        ViewUtils.setTextView(mNameView, msg.getUserName() != null ? msg.getUserName() : "");
        ViewUtils.setTextView(mTimeView, displayTM(msg.getCreatedAt()));
        if (Utils.isEmpty(msg.getContent())) {
            ViewUtils.setViewState(mContentView, View.GONE);
        } else {
            ViewUtils.setViewState(mContentView, View.VISIBLE);
            ViewUtils.setTextView(mContentView, msg.getContent());
        }

        // A video shows its cover with the play button over it; a picture shows alone.
        boolean hasVideo = !Utils.isEmpty(msg.getVideoUrl()) || "video".equals(msg.getSource());
        boolean hasPic = !Utils.isEmpty(msg.getMiddlePic());
        if (hasVideo || hasPic) {
            ViewUtils.setViewState(mPicLayout, View.VISIBLE);
            if (hasPic) {
                FileController.getInstance().loadImage(mPicView, msg.getMiddlePic(), 6);
            } else {
                mPicView.setImageResource(R.drawable.msg_pic_default);
            }
        } else {
            ViewUtils.setViewState(mPicLayout, View.GONE);
        }
        ViewUtils.setViewState(mPlayVideoView, hasVideo ? View.VISIBLE : View.GONE);

        // Only the author may delete a message.
        boolean mine = UserDataController.getInstance().isLogin() && msg.getUserId() != null
                && UserDataController.getInstance().isSelf(msg.getUserId());
        ViewUtils.setViewState(header_delete, mine ? View.VISIBLE : View.GONE);

        String million = mLikeNumView.getContext().getString(R.string.million);
        ViewUtils.setTextView(mLikeNumView, Utils.generateNumber(msg.getCommendCount(), million));
        mLikeNumView.setCompoundDrawablesWithIntrinsicBounds(msg.getCommended() ? R.drawable.msg_like_btn_selector
                : R.drawable.msg_unlike_btn_selector, 0, 0, 0);
        ViewUtils.setTextView(mCommentBtn, Utils.generateNumber(msg.getCommentsCount(), million));
        ViewUtils.setTextView(mShareBtn, Utils.generateNumber(msg.getShareCount(), million));
    }

    /**
     * Shows the voice row only for a message with an audio url, with its length in seconds, e.g.
     * 12". If this recycled row was playing another message's voice, the helper stops it first.
     */
    public void setAudioView(MsgAudioItemHelper helper, AudioInfo info) {
        if (helper != null) {
            helper.checkRecycled(mAudioLayout, info);
        }
        if (info == null || Utils.isEmpty(info.getAudioUrl())) {
            ViewUtils.setViewState(mAudioLayout, View.GONE);
            return;
        }
        ViewUtils.setViewState(mAudioLayout, View.VISIBLE);
        ViewUtils.setTextView(mAudioTimeView, info.getAudioLength() + "\"");
    }

    /**
     * Time of a message for display, from milliseconds since 1970: under a minute "刚刚", under an
     * hour "5分钟前", under a day "3小时前", earlier this year "05-20 18:30", older "2014-05-20".
     */
    public static String displayTM(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            synchronized (FORMAT_DAY) {
                return FORMAT_DAY.format(new Date(time));
            }
        }
        synchronized (FORMAT_YEAR) {
            return FORMAT_YEAR.format(new Date(time));
        }
    }
}
