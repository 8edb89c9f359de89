/*
 * Shows a player's works as list rows, each with a picture, title and creation time, and opens a
 * detail screen when a row is tapped. Rows come from PlayerListHelper.adapterWorksData(), read
 * only when updateDate() runs; until then the list is null and getCount() reports zero rows.
 * getView() reuses row views through a ViewHolder stored as the view tag.
 */
package com.quaviro.stage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.activity.WorksDetailActivity;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.PlayerListHelper;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.PlayerWorksItem;

import java.util.ArrayList;

public class PlayerWorksAdapter extends BaseAdapter {
	private ArrayList<PlayerWorksItem> mList;
	private LayoutInflater mInflater;
	private PlayerListHelper mHelper;
    private Context mContext;

	public PlayerWorksAdapter(Context context, PlayerListHelper helper) {
		super();
	    mContext = context;
		mHelper = helper;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Takes whatever list the helper returns now and asks the attached list view to redraw.
	 */
	public void updateDate() {
		mList = mHelper.adapterWorksData();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mList != null) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered; the holder caches the four
		// child lookups so rebinding skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vw_player_works_item, null);
			holder = new ViewHolder();
			holder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.mDescriptin = (TextView) convertView.findViewById(R.id.tv_des);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PlayerWorksItem item = mList.get(position);
		if(item != null) {
		    if(!Utils.isEmpty(item.getImgUrl())) {
		        FileController.getInstance().loadImage(holder.mImageView, item.getImgUrl(), 9);
		    } else {
		        holder.mImageView.setImageDrawable(null);
		    }
		    if(!Utils.isEmpty(item.getTitle())) {
		        ViewUtils.setTextView(holder.mDescriptin, item.getTitle());
		        ViewUtils.setViewState(holder.mDescriptin, View.VISIBLE);
		    } else {
		        // Title and time collapse with GONE when their text is empty and are set VISIBLE
		        // again otherwise, since a recycled row may have been hidden before.
		        ViewUtils.setViewState(holder.mDescriptin, View.GONE);
		    }
		    if(!Utils.isEmpty(item.getCreatedAt())) {
		        ViewUtils.setTextView(holder.mTime, item.getCreatedAt());
		        ViewUtils.setViewState(holder.mTime, View.VISIBLE);
		    } else {
		        ViewUtils.setViewState(holder.mTime, View.GONE);
		    }
		    holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An mvId of 0 makes the tap do nothing; otherwise the id is passed as a
                    // string extra named works_id.
                    if(0 != item.getMvId()){
                        Intent intent = new Intent(mContext, WorksDetailActivity.class);
                        intent.putExtra("works_id",""+item.getMvId());
                        mContext.startActivity(intent);
                    }
                }
            });
		}
        return convertView;
	}

	class ViewHolder {
		RelativeLayout mRelativeLayout;
		ImageView mImageView;
		TextView mDescriptin;
		TextView mTime;
	}
}
