/*
 * Binds DynamicCommentEntity items to rows of the dynamic_comment_detail_item layout, which uses
 * the same view ids as the plain comment row: avatar, name, time, text and an optional replied-to
 * name. Rows are recycled through a ViewHolder kept as the view tag. Tapping the avatar passes the
 * user's stager flag, uid and nickname to the application's gotoPersonInfo, and no login check is
 * made here.
 */
package com.quaviro.stage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.view.CircleImageView;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.DynamicCommentEntity;
import com.quaviro.yinyuestage.entity.DynamicUserEntity;

import java.util.List;

public class DynamicCommentDetailAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Held by reference, so changes to it need notifyDataSetChanged.
     */
    public List<DynamicCommentEntity> mList;
    public DynamicCommentDetailAdapter(Context context, List<DynamicCommentEntity> mList) {
        this.mContext = context;
        this.mList = mList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public DynamicCommentEntity getItem(int position) {
        // Null for a null list or for a position at or past the end.
        return (mList != null && mList.size() > position) ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.dynamic_comment_detail_item, null);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.dynamic_comment_item_civ_head);
            holder.time = (TextView) convertView.findViewById(R.id.dynamic_comment_item_tv_time);
            holder.cname = (TextView) convertView.findViewById(R.id.dynamic_comment_item_tv_cname);
            holder.ctitle = (TextView) convertView.findViewById(R.id.dynamic_comment_item_tv_ctitle);
            holder.rname = (TextView) convertView.findViewById(R.id.dynamic_comment_item_tv_rname);
            holder.intr = (TextView) convertView.findViewById(R.id.dynamic_comment_item_tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DynamicCommentEntity info = getItem(position);
        if (info != null) {
            // displayTM formats the creation time, and a null result leaves the time view
            // unchanged on this bind.
            String tmTime = MsgViewHolder.displayTM(info.getCreatedAt());
            if (tmTime != null) {
                holder.time.setText(""+tmTime);
            }
            if (info.getText() != null){
                holder.intr.setText(""+info.getText());
            }
            if (info.getUser() != null) {
                // Tagging the icon lets the click handler read the user of the row it currently
                // shows.
                holder.icon.setTag(info.getUser());
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DynamicUserEntity user = (DynamicUserEntity) v.getTag();
                        // Passes false as the first flag, then isStager, uid and nickname, and
                        // leaves the choice of screen to gotoPersonInfo.
                        if (user != null)
                            StageApp.getMyApplication().gotoPersonInfo(mContext, false, user.isStager(), user.getUid(), user.getNickName());
                    }
                });

                FileController.getInstance().loadImage(
                        holder.icon, info.getUser().getSmallAvatar(), 5);
                if (info.getUser().getNickName() != null) {
                    holder.cname.setText(""+info.getUser().getNickName());
                }
            } else {
                // Clearing the tag and listener stops a reused row from opening the previous row's
                // user.
                holder.icon.setTag(null);
                holder.icon.setOnClickListener(null);
            }
            // The reply label and target name show only when every link down to the replied user's
            // nickname is non-null; otherwise INVISIBLE keeps their space.
            if (info.getOriginalComment() != null &&
                    info.getOriginalComment().getUser() != null &&
                    info.getOriginalComment().getUser().getNickName() != null) {
                holder.ctitle.setVisibility(View.VISIBLE);
                holder.rname.setVisibility(View.VISIBLE);
                holder.rname.setText(""+info.getOriginalComment().getUser().getNickName());
            } else {
                holder.ctitle.setVisibility(View.INVISIBLE);
                holder.rname.setVisibility(View.INVISIBLE);
            }
        }


        return convertView;
    }
    static class ViewHolder {
        CircleImageView icon;//头像
        TextView time; //时间
        TextView cname; //用户名
        TextView ctitle; // “回复”
        TextView rname; //被回复用户名
        TextView intr; //回复内容

    }
}
