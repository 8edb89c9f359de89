/*
 * Binds the square's hot categories, each with an icon and a name, to grid cells. Every bind sets
 * a click handler that captures that cell's item and opens the category in DetailActivity. A null
 * list counts as empty.
 */
package com.quaviro.stage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.activity.DetailActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.ClassifyItem;

import java.util.ArrayList;

/**
 * Grid of the square's hot categories. Tapping a category opens its video grid in DetailActivity,
 * which reads the extras "classifyId" and "classifyName" as strings.
 */
public class HotCategoryAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<ClassifyItem> mList;

	public HotCategoryAdapter(Context context, ArrayList<ClassifyItem> list) {
		this.mContext = context;
		this.mList = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public ClassifyItem getItem(int position) {
		// A position past the end gives null, and getView then leaves the cell as it was.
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
			convertView = inflater.inflate(R.layout.hotlist_category_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_ic);
			holder.name = (TextView) convertView.findViewById(R.id.title_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ClassifyItem item = getItem(position);
		if (item != null) {
			FileController.getInstance().loadImage(holder.icon, item.getImg(), 5);
			// A null name shows as empty text.
			holder.name.setText(item.getName() != null ? item.getName() : "");
			// A new listener is set on every bind, so a recycled cell opens the category it shows
			// now.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, DetailActivity.class);
					// The id is turned into text by concatenation, e.g. id 7 becomes "7", because
					// the receiver reads this extra as a string.
					intent.putExtra("classifyId", "" + item.getId());
					// The name is passed as it is and may be null here, even though the cell
					// showed empty text for it.
					intent.putExtra("classifyName", item.getName());
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon; //分类图标
		TextView name; //分类名
	}
}
