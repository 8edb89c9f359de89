package com.quaviro.stage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.activity.EventsVideoActivity;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.RecWorksItem;

import java.util.ArrayList;

/**
 * A player's works in a list whose rows hold numColumns cells each. The list is held by reference,
 * so items the caller appends show after notifyDataSetChanged. Tapping a work opens its video
 * screen.
 */
public class PersWorkAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<RecWorksItem> mList;
	private int mNumColumns = 1;
	private int mImgHeight;

	/**
	 * An adapter with no works, which shows no rows.
	 */
	public PersWorkAdapter(Context context) {
		this(context, null);
	}

	public PersWorkAdapter(Context context, ArrayList<RecWorksItem> list) {
		this.mContext = context;
		this.mList = list;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Values below 1 are ignored. The cover height follows the cell width at 16:9; for example
	 * two columns on a 1080px screen with 25dp (75px) of margins give (1080 - 75) / 2 = 502 wide
	 * and 282 high.
	 */
	public void setNumColumns(int numColumns) {
		if (numColumns > 0) {
			mNumColumns = numColumns;
			int width = (Utils.getScreenWidth() - Utils.dip2px(mContext, 25)) / numColumns;
			mImgHeight = width * 9 / 16;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList != null ? (mList.size() + mNumColumns - 1) / mNumColumns : 0;
	}

	@Override
	public Object getItem(int position) {
		// A row covers several works, so no single item maps to a row.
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
				View cell = inflater.inflate(R.layout.vw_rec_works_item, rowLayout, false);
				ViewHolder holder = new ViewHolder();
				holder.cover = (ImageView) cell.findViewById(R.id.iv_video_pic);
				holder.title = (TextView) cell.findViewById(R.id.tv_title);
				holder.playTimes = (TextView) cell.findViewById(R.id.tv_play_times);
				if (mImgHeight > 0) {
					holder.cover.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, mImgHeight));
				}
				cell.setTag(holder);
				rowLayout.addView(cell, new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			}
		}
		for (int i = 0; i < mNumColumns; i++) {
			View cell = rowLayout.getChildAt(i);
			ViewHolder holder = (ViewHolder) cell.getTag();
			int index = row * mNumColumns + i;
			if (index < mList.size() && mList.get(index) != null) {
				final RecWorksItem item = mList.get(index);
				cell.setVisibility(View.VISIBLE);
				FileController.getInstance().loadImage(holder.cover, item.getImg(), 5);
				holder.title.setText(item.getTitle() != null ? item.getTitle() : "");
				holder.playTimes.setText("" + item.getTotalViews());
				cell.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, EventsVideoActivity.class);
						// EventsVideoActivity reads works_id as a String.
						intent.putExtra("works_id", "" + item.getId());
						mContext.startActivity(intent);
					}
				});
			} else {
				// Cells after the last work keep their space, so the others keep their width.
				cell.setVisibility(View.INVISIBLE);
				cell.setOnClickListener(null);
			}
		}
		return rowLayout;
	}

	static class ViewHolder {
		ImageView cover; //封面
		TextView title; //作品名
		TextView playTimes; //播放次数
	}
}
