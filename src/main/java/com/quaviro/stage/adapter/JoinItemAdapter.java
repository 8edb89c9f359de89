/*
 * Shows a list of video works two per row, for one activity whose id is fixed at construction.
 * getCount halves the list size, rounding up, and getView maps row r to entries 2r and 2r + 1. The
 * right cell is hidden when its entry does not exist. Cell and thumbnail sizes are worked out once
 * in the constructor from the screen width. The left cell shows a badge when the logged-in user
 * owns the work. Tapping a cell opens EventsVideoActivity with that work's id and this adapter's
 * activity id.
 */
package com.quaviro.stage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.activity.EventsVideoActivity;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.StageVideoEntity;

import java.util.List;

public class JoinItemAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * getCount treats a null list as empty.
	 */
	public List<StageVideoEntity> list;// 作品列表信息
	LayoutInflater inflater;
	/**
	 * Cell size: half the screen width after 25dp of margins, at 16:9. On a 1080 px screen at
	 * density 3, 25dp is 75 px, giving width (1080 - 75) / 2 = 502 and height 502 * 9 / 16 = 282
	 * after integer division.
	 */
	LinearLayout.LayoutParams params;
	/**
	 * Fills the cell's width at the same height, for the image inside the cell.
	 */
	LinearLayout.LayoutParams params1;
	/**
	 * Passed as a long extra with every click, whatever the work.
	 */
	long activity_id;

	public JoinItemAdapter(Context context, List<StageVideoEntity> list, long activity_id) {
		this.mContext = context;
		this.list = list;
		this.activity_id = activity_id;
		inflater = LayoutInflater.from(mContext);
		int sc_w = Utils.getScreenWidth();
		int width = (sc_w - Utils.dip2px(mContext, 25.0F)) / 2;
		int height = width * 9 / 16;
		params = new LinearLayout.LayoutParams(width, height);
		params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
	}

	@Override
	public int getCount() {
		// Rounds up so a last odd entry still gets a row: 5 entries give 2 + 1 = 3 rows, 4 give 2,
		// and an empty list gives 0.
		return list != null ? (list.size() / 2 + list.size() % 2) : 0;
	}

	@Override
	public Object getItem(int position) {
		// Each row covers two entities, so there is no single item to return.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int rowIndex, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and reused through the holder afterwards.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.join_video_item, null);
            holder.itemMain1 = (RelativeLayout) convertView.findViewById(R.id.join_video_item_rl_main1);
			holder.itemImg1 = (ImageView) convertView.findViewById(R.id.join_video_item_iv_img1);
			holder.itemTitle1 = (TextView) convertView.findViewById(R.id.join_video_item_tv_title1);
			holder.itemAuthor1 = (TextView) convertView.findViewById(R.id.join_video_item_tv_author1);
			holder.itemPlayNum1 = (TextView) convertView.findViewById(R.id.join_video_item_tv_playcount1);
			holder.itemImgRl1 = (RelativeLayout) convertView.findViewById(R.id.join_video_item_rl_imgbg1);
			holder.itemImgBg1 = (ImageView) convertView.findViewById(R.id.join_video_item_iv_imgbg1);
			holder.itemImgSelf = (ImageView) convertView.findViewById(R.id.join_video_item_iv_self);// 自己

			holder.itemMain2 = (RelativeLayout) convertView.findViewById(R.id.join_video_item_rl_main2);
			holder.itemImg2 = (ImageView) convertView.findViewById(R.id.join_video_item_iv_img2);
			holder.itemTitle2 = (TextView) convertView.findViewById(R.id.join_video_item_tv_title2);
			holder.itemAuthor2 = (TextView) convertView.findViewById(R.id.join_video_item_tv_author2);
			holder.itemPlayNum2 = (TextView) convertView.findViewById(R.id.join_video_item_tv_playcount2);
			holder.itemImgRl2 = (RelativeLayout) convertView.findViewById(R.id.join_video_item_rl_imgbg2);
			holder.itemImgBg2 = (ImageView) convertView.findViewById(R.id.join_video_item_iv_imgbg2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row 2 covers entries 4 and 5. Since getCount rounds up, the left index is always below
		// the list size for any row the list asks for.
		int position = rowIndex * 2;
		if (position < list.size()) {
			StageVideoEntity item1 = list.get(position);
			if (item1 != null) {
				holder.itemImg1.setLayoutParams(params1);
				holder.itemImgRl1.setLayoutParams(params);
				FileController.getInstance().loadImage(holder.itemImgBg1, item1.getImg(), 5);
				holder.itemTitle1.setText("" + item1.getTitle());
				holder.itemAuthor1.setText(item1.getUsername());
				holder.itemPlayNum1.setText("" + item1.getTotalViews());
				// The badge is shown only when a user is logged in and owns the work. INVISIBLE is
				// used otherwise, which clears the badge left over on a recycled row while keeping
				// its space.
				if (UserDataController.getInstance().isLogin()) {
					long uid = UserDataController.getInstance().getYytToken().yytUid;
					if (item1.getUserId() == uid) {
						holder.itemImgSelf.setVisibility(View.VISIBLE);
					} else {
						holder.itemImgSelf.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.itemImgSelf.setVisibility(View.INVISIBLE);
				}
				// The entity is stored as the cell's tag, and the listener reads it back from the
				// clicked view, so a recycled row opens the work it currently shows.
				holder.itemMain1.setTag(item1);
				holder.itemMain1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						StageVideoEntity item = (StageVideoEntity)v.getTag();
						Intent intent = new Intent(mContext, EventsVideoActivity.class);
						intent.putExtra("works_id", "" + item.getId());
						// The activity id is sent as a long, while the work id above is sent as a
						// String.
						intent.putExtra("activity_id", activity_id);
						mContext.startActivity(intent);
					}
				});
			}
		}
		// The right cell starts hidden on each bind and is shown only when entry 2r + 1 exists.
		// INVISIBLE keeps its width, so the left cell of an odd last row stays half-width.
		holder.itemMain2.setVisibility(View.INVISIBLE);
		if (position + 1 < list.size()) {
			holder.itemMain2.setVisibility(View.VISIBLE);
			StageVideoEntity item2 = list.get(position + 1);
			if (item2 != null) {
				holder.itemImg2.setLayoutParams(params1);
				holder.itemImgRl2.setLayoutParams(params);
				FileController.getInstance().loadImage(holder.itemImgBg2, item2.getImg(), 5);
				holder.itemTitle2.setText("" + item2.getTitle());
				holder.itemAuthor2.setText(item2.getUsername());
				holder.itemPlayNum2.setText("" + item2.getTotalViews());
				holder.itemMain2.setTag(item2);
				holder.itemMain2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						StageVideoEntity item = (StageVideoEntity)v.getTag();
						Intent intent = new Intent(mContext, EventsVideoActivity.class);
						intent.putExtra("works_id", "" + item.getId());
						intent.putExtra("activity_id", activity_id);
						mContext.startActivity(intent);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Holds both cells' views; only the left cell has a self badge.
	 */
	static class ViewHolder {
		RelativeLayout itemMain1, itemMain2,itemImgRl1, itemImgRl2;
		ImageView itemImg1, itemImg2, itemImgSelf, itemImgBg1, itemImgBg2;
		TextView itemTitle1, itemAuthor1, itemPlayNum1, itemTitle2, itemAuthor2, itemPlayNum2;
	}

}
