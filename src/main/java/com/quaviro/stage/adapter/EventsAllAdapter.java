package com.quaviro.stage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.SchoolsItem;

import java.util.ArrayList;

/**
 * Shows the schools in a list whose rows hold numColumns cells each, so the list looks like a grid
 * under its header. Row r shows items r * numColumns to r * numColumns + numColumns - 1; a tap on
 * a cell reports the item's index in the list to the GridItemClickListener.
 */
public class EventsAllAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<SchoolsItem> mList;
	private int mNumColumns = 1;
	private GridItemClickListener mGridListener;

	public EventsAllAdapter(Context context, ArrayList<SchoolsItem> list) {
		this.mContext = context;
		this.mList = list;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Values below 1 are ignored.
	 */
	public void setNumColumns(int numColumns) {
		if (numColumns > 0) {
			mNumColumns = numColumns;
			notifyDataSetChanged();
		}
	}

	public void setOnGridClickListener(GridItemClickListener listener) {
		mGridListener = listener;
	}

	@Override
	public int getCount() {
		// Rounds up: 5 schools in 2 columns give 3 rows, the last holding one cell.
		return mList != null ? (mList.size() + mNumColumns - 1) / mNumColumns : 0;
	}

	@Override
	public Object getItem(int position) {
		// A row covers several schools, so no single item maps to a row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		LinearLayout rowLayout;
		// A recycled row is reused only if it was built for the current column count.
		if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == mNumColumns) {
			rowLayout = (LinearLayout) convertView;
		} else {
			rowLayout = new LinearLayout(mContext);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < mNumColumns; i++) {
				View cell = inflater.inflate(R.layout.events_all_item, rowLayout, false);
				ViewHolder holder = new ViewHolder();
				holder.cover = (ImageView) cell.findViewById(R.id.item_ic);
				holder.name = (TextView) cell.findViewById(R.id.title_item);
				cell.setTag(holder);
				// Equal widths: each cell takes one share of the row.
				rowLayout.addView(cell, new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			}
		}
		for (int i = 0; i < mNumColumns; i++) {
			View cell = rowLayout.getChildAt(i);
			ViewHolder holder = (ViewHolder) cell.getTag();
			final int index = row * mNumColumns + i;
			if (index < mList.size() && mList.get(index) != null) {
				SchoolsItem item = mList.get(index);
				cell.setVisibility(View.VISIBLE);
				FileController.getInstance().loadImage(holder.cover, item.getImg(), 5);
				holder.name.setText(item.getName() != null ? item.getName() : "");
				cell.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mGridListener != null) {
							// The school ids are text, so the index doubles as the item id.
							mGridListener.onGridItemClicked(v, index, index);
						}
					}
				});
			} else {
				// The cells after the last school keep their space, so the others stay the same
				// width.
				cell.setVisibility(View.INVISIBLE);
				cell.setOnClickListener(null);
			}
		}
		return rowLayout;
	}

	static class ViewHolder {
		ImageView cover; //封面
		TextView name; //名称
	}
}
