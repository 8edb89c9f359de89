/*
 * Shows a list of WorksEntity objects two per row, using the join_video_item layout with a left
 * and a right cell. The constructor works out a 16:9 cell size from half the screen width. getView
 * maps each row index to a pair of list positions, fills both cells, and hides the right cell when
 * no second work exists. Tapping a cell picks the target screen from the work's type. When the
 * adapter's context is an EventsVideoActivity, that activity finishes after starting the next one.
 */
package com.quaviro.stage.adapter;

import android.app.Activity;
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
import com.quaviro.stage.activity.WorksDetailActivity;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.WorksEntity;

import java.util.List;

public class MoreVideoAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	public List<WorksEntity> list;

	/**
	 * params sizes each cell's image container to half the usable width; params1 lets the inner
	 * image fill that container's width at the same height.
	 */
	LinearLayout.LayoutParams params;
	LinearLayout.LayoutParams params1;

	public MoreVideoAdapter(Context context, List<WorksEntity> list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);

        // Two cells share the screen width minus 25dp and keep a 16:9 ratio; e.g. 1080px with 25dp
        // = 75px gives width (1080-75)/2 = 502 and height 9*502/16 = 282 after integer division.
        int sc_w = Utils.getScreenWidth();
        int width = (sc_w - Utils.dip2px(mContext, 25))/2;
        int height = 9 * width / 16;

		params = new LinearLayout.LayoutParams(width, height);
		params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				height);
	}

	@Override
	public int getCount() {
		// Each row holds two works, so the row count is the list size halved and rounded up: 5
		// works give 5/2 + 5%2 = 3 rows, and an empty or null list gives 0.
		return list != null ? list.size() / 2 + list.size() % 2 : 0;
	}

	@Override
	public Object getItem(int position) {
		// A row does not stand for a single item, so no item is returned; getView reads the list
		// directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A view is inflated only when none is offered for reuse; both cells' child views are
		// looked up once and cached in the holder on the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.join_video_item, null);

			holder.itemMain1 = (RelativeLayout) convertView
					.findViewById(R.id.join_video_item_rl_main1);
			holder.itemImg1 = (ImageView) convertView
					.findViewById(R.id.join_video_item_iv_img1);
			holder.itemTitle1 = (TextView) convertView
					.findViewById(R.id.join_video_item_tv_title1);
			holder.itemAuthor1 = (TextView) convertView
					.findViewById(R.id.join_video_item_tv_author1);
            holder.itemPlayNum1 = (TextView) convertView
                    .findViewById(R.id.join_video_item_tv_playcount1);

            holder.itemImgRl1 = (RelativeLayout) convertView
                    .findViewById(R.id.join_video_item_rl_imgbg1);
			holder.itemImgBg1 = (ImageView) convertView
					.findViewById(R.id.join_video_item_iv_imgbg1);

			holder.itemMain2 = (RelativeLayout) convertView
					.findViewById(R.id.join_video_item_rl_main2);
			holder.itemImg2 = (ImageView) convertView
					.findViewById(R.id.join_video_item_iv_img2);
			holder.itemTitle2 = (TextView) convertView
					.findViewById(R.id.join_video_item_tv_title2);
			holder.itemAuthor2 = (TextView) convertView
					.findViewById(R.id.join_video_item_tv_author2);
            holder.itemPlayNum2 = (TextView) convertView
                    .findViewById(R.id.join_video_item_tv_playcount2);

            holder.itemImgRl2 = (RelativeLayout) convertView
                    .findViewById(R.id.join_video_item_rl_imgbg2);
			holder.itemImgBg2 = (ImageView) convertView
					.findViewById(R.id.join_video_item_iv_imgbg2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Row index n shows list positions 2n and 2n+1; e.g. row 2 covers works 4 and 5.
		int position = index * 2;
		if (position < list.size()) {
			WorksEntity leftEntity = list.get(position);
			if (leftEntity != null) {
				// The shared constructor-built params are reapplied on every bind, so each cell
				// has the same size whatever view it reuses.
				holder.itemImg1.setLayoutParams(params1);
                holder.itemImgRl1.setLayoutParams(params);
				FileController.getInstance().loadImage(holder.itemImgBg1,
                        leftEntity.getImg(), 5);
				holder.itemTitle1.setText("" + leftEntity.getTitle());
				// A work with no stager gets an empty author, so a recycled cell does not keep the
				// previous name.
				if (leftEntity.getStager() != null)
					holder.itemAuthor1
							.setText(leftEntity.getStager().getNickName());
				else
					holder.itemAuthor1.setText("");
				holder.itemPlayNum1.setText(""+leftEntity.getTotalViews());
				holder.itemMain1.setTag(leftEntity);
				holder.itemMain1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                        // Type 0 opens EventsVideoActivity with the work id. Type 2 does the same
                        // and adds getItemId as activity_id. Any other type opens
                        // WorksDetailActivity, sending getItemId as works_id and the id as
                        // video_id.
                        WorksEntity entity = (WorksEntity) v.getTag();
                        if(entity != null){
                            Intent intent;
                            if(entity.getType() == 0){
                                intent = new Intent(mContext, EventsVideoActivity.class);
                                intent.putExtra("works_id", entity.getId() + "");
                            }else if(entity.getType() == 2) {
                                intent = new Intent(mContext, EventsVideoActivity.class);
                                intent.putExtra("works_id", entity.getId() + "");
                                intent.putExtra("activity_id", entity.getItemId());
                            }else {
                                intent = new Intent(mContext, WorksDetailActivity.class);
                                intent.putExtra("works_id", entity.getItemId() + "");
                                intent.putExtra("video_id", entity.getId() + "");
                            }
                            mContext.startActivity(intent);
                            // When the adapter lives in an EventsVideoActivity, that activity
                            // finishes after launching the next screen, so moving between videos
                            // replaces it instead of stacking another copy.
                            if(mContext instanceof EventsVideoActivity){
                                ((Activity)mContext).finish();
                            }
                        }
					}
				});
			}
		}

		// The right cell is hidden on each bind and shown only when a second work exists;
		// INVISIBLE still takes up its space, so with 5 works the last row shows one half-width
		// cell.
		holder.itemMain2.setVisibility(View.INVISIBLE);
		if (position + 1 < list.size()) {
			holder.itemMain2.setVisibility(View.VISIBLE);
			WorksEntity rightEntity = list.get(position + 1);
			if (rightEntity != null) {
				holder.itemImg2.setLayoutParams(params1);
                holder.itemImgRl2.setLayoutParams(params);
				FileController.getInstance().loadImage(holder.itemImgBg2,
						rightEntity.getImg(), 5);
				holder.itemTitle2.setText("" + rightEntity.getTitle());
				if (rightEntity.getStager() != null)
					holder.itemAuthor2
							.setText(rightEntity.getStager().getNickName());
				else
					holder.itemAuthor2.setText("");
                holder.itemPlayNum2.setText(""+rightEntity.getTotalViews());
				holder.itemMain2.setTag(rightEntity);
				holder.itemMain2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                        // The routing here is the same as in the left cell's listener, keyed on
                        // the entity read from this cell's tag.
                        WorksEntity entity = (WorksEntity) v.getTag();
                        if(entity != null){
                            Intent intent;
                            if(entity.getType() == 0){
                                intent = new Intent(mContext, EventsVideoActivity.class);
                                intent.putExtra("works_id", entity.getId() + "");
                            }else if(entity.getType() == 2) {
                                intent = new Intent(mContext, EventsVideoActivity.class);
                                intent.putExtra("works_id", entity.getId() + "");
                                intent.putExtra("activity_id", entity.getItemId());
                            }else {
                                intent = new Intent(mContext, WorksDetailActivity.class);
                                intent.putExtra("works_id", entity.getItemId() + "");
                                intent.putExtra("video_id", entity.getId() + "");
                            }
                            mContext.startActivity(intent);
                            if(mContext instanceof EventsVideoActivity){
                                ((Activity)mContext).finish();
                            }
                        }
					}
				});
			}
		}
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout itemMain1, itemMain2;
		ImageView itemImg1, itemImg2;
		TextView itemTitle1, itemTitle2;
		TextView itemAuthor1, itemAuthor2;
        TextView itemPlayNum1, itemPlayNum2;
        RelativeLayout itemImgRl1, itemImgRl2;
        ImageView itemImgBg1, itemImgBg2;
	}

}
