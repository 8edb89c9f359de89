/*
 * Binds the users who shared or liked a dynamic to cells that show their round avatars. getView
 * loads each avatar and stores the user in the avatar's tag. The click handler reads that tag when
 * tapped, so the target is always the user bound last. A tap opens the player page for a stager
 * and the fan home page for anyone else, passing the same two extras to both.
 */
package com.quaviro.stage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaviro.stage.R;
import com.quaviro.stage.activity.FansHomeActivity;
import com.quaviro.stage.activity.SinglePlayerActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.DynamicUserEntity;
import com.quaviro.yinyuestage.view.CircularImage;

import java.util.List;

/**
 * Grid of round avatars for the users who shared or liked a dynamic. Tapping an avatar opens that
 * user's page.
 */
public class DynamicForwardAdapter extends BaseAdapter {
    private Context                 mContext;
    private LayoutInflater          inflater;
    /**
     * Public and held by reference: callers may change it and then call notifyDataSetChanged. A
     * null list counts as empty.
     */
    public List<DynamicUserEntity> mList;

    public DynamicForwardAdapter(Context context, List<DynamicUserEntity> list) {
        this.mContext = context;
        this.mList = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public DynamicUserEntity getItem(int position) {
        // A position past the end returns null, and getView then skips binding.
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
            convertView = inflater.inflate(R.layout.dynamic_forward_item, null);
            holder.icon = (CircularImage) convertView.findViewById(R.id.dynamic_forward_item_iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DynamicUserEntity user = getItem(position);
        if (user != null) {
            FileController.getInstance().loadImage(holder.icon, user.getSmallAvatar(), 5);
            // The user is kept in the tag, so a recycled cell opens the user it shows now.
            holder.icon.setTag(user);
            // A new listener is created on each bind. It reads the tag instead of capturing user,
            // so the tag must be set before any tap.
            holder.icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DynamicUserEntity entity = (DynamicUserEntity) v.getTag();
                    if (entity != null) {
                        // 选手进选手主页, 其他用户进粉丝主页
                        Intent intent;
                        // Both targets get the same extras: "person_id" from getUid and
                        // "person_name" from getNickName.
                        if (entity.isStager()) {
                            intent = new Intent(mContext, SinglePlayerActivity.class);
                        } else {
                            intent = new Intent(mContext, FansHomeActivity.class);
                        }
                        intent.putExtra("person_id", entity.getUid());
                        intent.putExtra("person_name", entity.getNickName());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        CircularImage icon; //头像
    }
}
