package com.quaviro.stage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.activity.EventsVideoActivity;
import com.quaviro.stage.activity.WorksDetailActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.DynamicCommentEntity;
import com.quaviro.yinyuestage.entity.DynamicUserEntity;
import com.quaviro.yinyuestage.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments on a video, one per row. mList is public: the video screens append later pages to it
 * (or clear and refill it) and then notify. Tapping an avatar opens the commenter's page, tapping
 * a row replies to the comment.
 */
public class WorksDetailCommentAdapter extends BaseAdapter {
    private Context                    mContext;
    private LayoutInflater             inflater;
    public List<DynamicCommentEntity> mList;

    /**
     * The given list is kept by reference; a null list starts an empty one, so pages can still be
     * appended to mList.
     */
    public WorksDetailCommentAdapter(Context context, List<DynamicCommentEntity> list) {
        this.mContext = context;
        this.mList = list != null ? list : new ArrayList<DynamicCommentEntity>();
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public DynamicCommentEntity getItem(int position) {
        return (mList != null && mList.size() > position) ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.videoitem_comment_item, null);
            holder.icon = (CircularImage) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.reply = (TextView) convertView.findViewById(R.id.tv_quote);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DynamicCommentEntity info = getItem(position);
        if (info != null) {
            holder.time.setText(MsgViewHolder.displayTM(info.getCreatedAt()));
            holder.content.setText(info.getText() != null ? info.getText() : "");
            DynamicUserEntity user = info.getUser();
            if (user != null) {
                FileController.getInstance().loadImage(holder.icon, user.getSmallAvatar(), 5);
                holder.name.setText(user.getNickName() != null ? user.getNickName() : "");
            } else {
                holder.name.setText("");
            }
            // The commenter is kept in the tag, so a recycled row opens the one it shows now.
            holder.icon.setTag(user);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DynamicUserEntity commenter = (DynamicUserEntity) v.getTag();
                    if (commenter != null) {
                        StageApp.getMyApplication().gotoPersonInfo(mContext,
                                UserDataController.getInstance().isSelf(commenter.getUid()),
                                commenter.isStager(), commenter.getUid(), commenter.getNickName());
                    }
                }
            });
            // Tapping a row answers that comment: the video screen sends its next comment to it
            // (cid) and the input box names the commenter.
            final DynamicCommentEntity comment = info;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = comment.getUser() != null ? comment.getUser().getNickName() : "";
                    if (mContext instanceof EventsVideoActivity) {
                        ((EventsVideoActivity) mContext).cid = comment.getId();
                        ((EventsVideoActivity) mContext).setCommentView(name);
                    } else if (mContext instanceof WorksDetailActivity) {
                        ((WorksDetailActivity) mContext).cid = comment.getId();
                        ((WorksDetailActivity) mContext).setCommentView(name);
                    }
                }
            });
            // A reply names the user it answers: "回复 昵称".
            if (info.getOriginalComment() != null && info.getOriginalComment().getUser() != null
                    && info.getOriginalComment().getUser().getNickName() != null) {
                holder.reply.setVisibility(View.VISIBLE);
                holder.reply.setText("回复 " + info.getOriginalComment().getUser().getNickName());
            } else {
                holder.reply.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        CircularImage icon;    //头像
        TextView      name;    //用户名
        TextView      time;    //时间
        TextView      reply;   //回复的用户
        TextView      content; //评论内容
    }
}
