package com.quaviro.stage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.FriendEntity;
import com.quaviro.yinyuestage.view.CircularImage;

import java.util.List;

/**
 * Players found by a search, one per row. The list is public and held by reference: the search
 * page replaces it or appends pages to it and then notifies. Tapping a row opens the player's page.
 */
public class SearchPersonListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	public List<FriendEntity> list;

	public SearchPersonListAdapter(Context context, List<FriendEntity> list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public FriendEntity getItem(int position) {
		return (list != null && position < list.size()) ? list.get(position) : null;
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
			convertView = inflater.inflate(R.layout.personal_list, null);
			holder.main = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.head = (CircularImage) convertView.findViewById(R.id.iv_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.intr = (TextView) convertView.findViewById(R.id.tv_intr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendEntity player = getItem(position);
		if (player != null) {
			FileController.getInstance().loadImage(holder.head, player.getSmallAvatar(), 5);
			holder.name.setText(player.getNickName() != null ? player.getNickName() : "");
			// Sex 0 shows the boy icon after the name; any other value shows the girl icon.
			holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0 == player.getSex() ? R.drawable.results_item_boy : R.drawable.results_item_girl, 0);
			holder.intr.setText(player.getDescription() != null ? player.getDescription() : "");
			// A new listener is set on every bind, so a recycled row opens the player it shows now
			// (the row's tag holds the view holder).
			final FriendEntity entity = player;
			holder.main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					StageApp.getMyApplication().gotoPersonInfo(mContext,
							UserDataController.getInstance().isSelf(entity.getId()),
							entity.isStager(), entity.getId(), entity.getNickName());
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		RelativeLayout main;
		CircularImage head; //头像
		TextView name; //昵称
		TextView intr; //简介
	}
}
