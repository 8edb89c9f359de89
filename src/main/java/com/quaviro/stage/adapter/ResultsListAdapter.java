package com.quaviro.stage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.ResultsItemEntity;
import com.quaviro.yinyuestage.view.CircularImage;

import java.util.List;

/**
 * Contestant ranking, one player per row: rank, avatar, name, sex, age, area, constellation,
 * brief and score. The list is public and held by reference: the results page clears it or
 * appends pages to it and then notifies. Tapping a row opens the player's page.
 */
public class ResultsListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	public List<ResultsItemEntity> list;

	public ResultsListAdapter(Context context, List<ResultsItemEntity> list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public ResultsItemEntity getItem(int position) {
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
			convertView = inflater.inflate(R.layout.results_item, null);
			holder.main = (RelativeLayout) convertView.findViewById(R.id.results_item_main);
			holder.rank = (TextView) convertView.findViewById(R.id.results_item_tv_rank);
			holder.head = (CircularImage) convertView.findViewById(R.id.results_item_iv_headicon);
			holder.name = (TextView) convertView.findViewById(R.id.results_item_tv_name);
			holder.sex = (ImageView) convertView.findViewById(R.id.results_item_iv_sex);
			holder.age = (TextView) convertView.findViewById(R.id.results_item_tv_age);
			holder.area = (TextView) convertView.findViewById(R.id.results_item_tv_area);
			holder.constellation = (TextView) convertView.findViewById(R.id.results_item_tv_constellation);
			holder.intr = (TextView) convertView.findViewById(R.id.results_item_tv_intr);
			holder.score = (TextView) convertView.findViewById(R.id.results_item_tv_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ResultsItemEntity item = getItem(position);
		if (item != null) {
			holder.rank.setText("" + item.getRank());
			FileController.getInstance().loadImage(holder.head, item.getSmallAvatar(), 5);
			holder.name.setText(item.getNickName() != null ? item.getNickName() : "");
			// Sex 0 shows the boy icon; any other value shows the girl icon.
			holder.sex.setImageResource(0 == item.getSex() ? R.drawable.results_item_boy : R.drawable.results_item_girl);
			// Empty fields take no space, so the ones present close up.
			setOptionalText(holder.age, item.getAge());
			setOptionalText(holder.area, item.getCity());
			setOptionalText(holder.constellation, item.getConstellation());
			holder.intr.setText(item.getBrief() != null ? item.getBrief() : "");
			holder.score.setText(item.getScore() != null ? item.getScore() : "0");
			// A new listener is set on every bind, so a recycled row opens the player it shows now
			// (the row's tag holds the view holder).
			final ResultsItemEntity player = item;
			holder.main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					StageApp.getMyApplication().gotoPersonInfo(mContext,
							UserDataController.getInstance().isSelf(player.getUid()),
							player.isStager(), player.getUid(), player.getNickName());
				}
			});
		}
		return convertView;
	}

	private void setOptionalText(TextView view, String text) {
		if (Utils.isEmpty(text)) {
			ViewUtils.setViewState(view, View.GONE);
		} else {
			ViewUtils.setViewState(view, View.VISIBLE);
			view.setText(text);
		}
	}

	static class ViewHolder {
		RelativeLayout main;
		TextView rank; //名次
		CircularImage head; //头像
		TextView name; //昵称
		ImageView sex; //性别
		TextView age; //年龄
		TextView area; //地区
		TextView constellation; //星座
		TextView intr; //简介
		TextView score; //分数
	}
}
