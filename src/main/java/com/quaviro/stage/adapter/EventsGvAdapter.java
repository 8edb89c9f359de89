package com.quaviro.stage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.SchoolsTopItem;

import java.util.ArrayList;

/**
 * One work per grid cell: cover, title and author. Taps are handled by the grid's item click
 * listener, which uses the item id as the index into the same list.
 */
public class EventsGvAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SchoolsTopItem> mList;

	public EventsGvAdapter(Context context, ArrayList<SchoolsTopItem> list) {
		this.mList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public SchoolsTopItem getItem(int position) {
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
			convertView = inflater.inflate(R.layout.show_grid_item, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.cen_icon);
			holder.title = (TextView) convertView.findViewById(R.id.name_tv2);
			holder.author = (TextView) convertView.findViewById(R.id.nickname_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SchoolsTopItem item = getItem(position);
		if (item != null) {
			FileController.getInstance().loadImage(holder.cover, item.getImg(), 5);
			holder.title.setText(item.getTitle() != null ? item.getTitle() : "");
			holder.author.setText(item.getUsername() != null ? item.getUsername() : "");
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView cover; //封面
		TextView title; //作品名
		TextView author; //作者
	}
}
