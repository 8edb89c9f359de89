package com.quaviro.stage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.FriendEntity;
import com.quaviro.yinyuestage.view.CircularImage;

import java.util.ArrayList;

/**
 * Grid of the followed stagers to pick from. Tapping one returns it to the caller as the extra
 * "follow" with RESULT_OK and closes the picker, so the context must be the picking Activity.
 */
public class FollowAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<FriendEntity> mList;

	public FollowAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * The list is held by reference; call notifyDataSetChanged afterwards to show it.
	 */
	public void setDatas(ArrayList<FriendEntity> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public FriendEntity getItem(int position) {
		return (mList != null && position < mList.size()) ? mList.get(position) : null;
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
			convertView = inflater.inflate(R.layout.vw_follow_item, null);
			holder.main = (RelativeLayout) convertView.findViewById(R.id.rl_follow_layout);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.iv_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendEntity friend = getItem(position);
		if (friend != null) {
			FileController.getInstance().loadImage(holder.avatar, friend.getSmallAvatar(), 5);
			holder.name.setText(friend.getNickName() != null ? friend.getNickName() : "");
			// A new listener on every bind, so a recycled cell returns the stager it shows now (the
			// cell is the row's root, whose tag already holds the ViewHolder).
			holder.main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mContext instanceof Activity) {
						// 选中的选手通过 "follow" 返回给发动态页面
						Intent intent = new Intent();
						intent.putExtra("follow", friend);
						((Activity) mContext).setResult(Activity.RESULT_OK, intent);
						((Activity) mContext).finish();
					}
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout main;
		CircularImage avatar; //头像
		TextView name; //昵称
	}
}
