package com.quaviro.stage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.BsasePlayItem;
import com.quaviro.yinyuestage.view.CircularImage;

import java.util.ArrayList;

/**
 * One player per grid cell: round avatar and nickname. Taps are handled by the grid's item click
 * listener, which uses the item id as the index into the same list.
 */
public class PlayerGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<BsasePlayItem> mList;

	public PlayerGridViewAdapter(Context context, ArrayList<BsasePlayItem> list) {
		this.mList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public BsasePlayItem getItem(int position) {
		return (mList != null && position < mList.size()) ? mList.get(position) : null;
	}

	/**
	 * The position itself, so the id reported to the click listener indexes the list.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.player_item, null);
			holder.avatar = (CircularImage) convertView.findViewById(R.id.iv_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BsasePlayItem item = getItem(position);
		if (item != null) {
			FileController.getInstance().loadImage(holder.avatar, item.getSmallAvatar(), 5);
			holder.name.setText(item.getNickName() != null ? item.getNickName() : "");
		}
		return convertView;
	}

	static class ViewHolder {
		CircularImage avatar; //头像
		TextView name; //昵称
	}
}
