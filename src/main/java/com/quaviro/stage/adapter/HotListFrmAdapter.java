/*
 * Feeds a ListView with exactly four fixed rows: a heading, a category grid, a second heading and
 * a block of works. The grid at position 1 gets a fresh HotCategoryAdapter over the category list
 * each time it is bound. The works block at position 3 is rebuilt on every bind from the
 * SquareHelper, one inflated row per helper entry, each row showing a top and a bottom work. Each
 * row gets one OnClick instance for four of its views, and it dispatches on the clicked view's id.
 * Work panels open a video or detail screen depending on the work's type, and avatars open a user
 * profile.
 */
package com.quaviro.stage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.activity.EventsVideoActivity;
import com.quaviro.stage.activity.WorksDetailActivity;
import com.quaviro.stage.view.PlayersFrmGv;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.SquareHelper;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.ClassifyItem;
import com.quaviro.yinyuestage.entity.RecWorksShowItem;
import com.quaviro.yinyuestage.view.CircularImage;

import java.util.ArrayList;

public class HotListFrmAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Categories for the grid at position 1; when null the grid is left without a new adapter.
	 */
	ArrayList<ClassifyItem> aList;
	/**
	 * Supplies the works count and items for position 3, which calls it directly, so the works
	 * block needs the three-argument constructor.
	 */
	private SquareHelper mHelper;
	/**
	 * Also used in getView as the position of the grid row, which is 1.
	 */
	private final static int TYPE_GRIDVIEW = 1;
	private final static int TYPE_TITLE = 0;
	/**
	 * Base value from which the works-block type TYPE + 1 = 2 and the type count TYPE + 2 = 3 are
	 * derived.
	 */
	private final static int TYPE = 1;

	/**
	 * Leaves both the category list and the helper null.
	 */
	public HotListFrmAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	public HotListFrmAdapter(Context context, ArrayList<ClassifyItem> aList) {
		mContext = context;
		this.aList = aList;
		inflater = LayoutInflater.from(mContext);
	}

	public HotListFrmAdapter(Context context, ArrayList<ClassifyItem> aList, SquareHelper helper) {
		mContext = context;
		this.aList = aList;
		this.mHelper = helper;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getViewTypeCount() {
		// The view types are 0 (title), 1 (category grid) and 2 (works block). ListView recycling
		// needs every getItemViewType result to fall within 0 to count - 1, so the count is
		// TYPE + 2 = 3.
		return TYPE + 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Even positions are titles and odd positions are content. Position 1 is TYPE_GRIDVIEW and
		// position 3, the works block, has its own type TYPE + 1 so the two layouts never recycle
		// into each other.
		int mPosition = position % 2;
		return mPosition == TYPE_TITLE ? TYPE_TITLE : (position == 3 ? TYPE + 1 : TYPE_GRIDVIEW);
	}

	@Override
	public int getCount() {
		// Two headings and two content rows, whatever the data holds.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		// Rows are not backed by data objects, so the position itself is returned.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each layout has its own view type, so a recycled convertView always carries the layout
		// that this branch expects and its tag is that layout's holder.
		final int type = getItemViewType(position);
		if (type == TYPE_TITLE) {
			TitleViewHolder holder = null;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.listitem_title, null);
				holder = new TitleViewHolder();
				holder.title_tv = (TextView) convertView.findViewById(R.id.title_text);
				convertView.setTag(holder);
			}else{
				holder = (TitleViewHolder) convertView.getTag();
			}
			// Only positions 0 and 2 reach this branch, because odd positions never have the title
			// type; each gets its own fixed heading text.
			switch (position) {
			case 0:
				holder.title_tv.setText("作品分类");
				break;
			case 2:
				holder.title_tv.setText("优质作品");
				break;

			default:
				break;
			}
		} else if (type != TYPE_TITLE) {
			// Compares the position with TYPE_GRIDVIEW, so this branch serves position 1 only.
			if (position == TYPE_GRIDVIEW) {
				TitleViewHolder holder = null;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.hot_type_gv, null);
					holder = new TitleViewHolder();
					holder.gv_player = (PlayersFrmGv) convertView.findViewById(R.id.hot_category);
					convertView.setTag(holder);
				} else {
					holder = (TitleViewHolder) convertView.getTag();
				}
				if (aList != null) {
					// A new adapter on every bind makes the grid show the current contents of
					// aList.
					holder.gv_player.setAdapter(new HotCategoryAdapter(mContext, aList));
				}
			} else if (position == 3) {
				TitleViewHolder holder = null;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.listitem_work, null);
					holder = new TitleViewHolder();
					holder.ll_works = (LinearLayout)convertView.findViewById(R.id.ll_works);
					convertView.setTag(holder);
				} else {
					holder = (TitleViewHolder)convertView.getTag();
				}
				// A recycled works view still holds the rows from its last bind, so they are
				// cleared before the rows are rebuilt and cannot pile up.
				holder.ll_works.removeAllViews();
				// Each row is inflated fresh on every bind rather than recycled, and row i shows
				// the top and bottom work of helper item i.
				for (int i = 0; i < mHelper.getWorksCount(); i++) {
					View WorksConvertView = LayoutInflater.from(mContext).inflate(R.layout.hotlist_works_item,null);

					LinearLayout layout = (LinearLayout)WorksConvertView.findViewById(R.id.ll_top_works);
					CircularImage events_icon_top = (CircularImage)WorksConvertView.findViewById(R.id.events_icon_top);
					TextView nickname_tv_top = (TextView)WorksConvertView.findViewById(R.id.nickname_tv_top);
					ImageView cen_icon_top = (ImageView)WorksConvertView.findViewById(R.id.cen_icon_top);
					TextView name_tv2_top = (TextView)WorksConvertView.findViewById(R.id.name_tv2_top);

					LinearLayout ll_bottom_works = (LinearLayout)WorksConvertView.findViewById(R.id.ll_bottom_works);
					
					// 奇数时（尾页）则不要底部视图: the last row holds no second work
					if (mHelper.getWorksCount() - 1 == i && mHelper.getWorksItem(i).getIdBottom() == 0) {
						ll_bottom_works.setVisibility(View.GONE);
					}
					CircularImage events_icon_bottom = (CircularImage)WorksConvertView.findViewById(R.id.events_icon_bottom);
					TextView nickname_tv_bottom = (TextView)WorksConvertView.findViewById(R.id.nickname_tv_bottom);
					ImageView cen_icon_bottom = (ImageView)WorksConvertView.findViewById(R.id.cen_icon_bottom);
					TextView name_tv2_bottom = (TextView)WorksConvertView.findViewById(R.id.name_tv2_bottom);

					// A null item leaves the row's layout defaults in place with no size set, and
					// its listener ignores clicks because it checks for null.
					RecWorksShowItem item = mHelper.getWorksItem(i);
					if (item != null) {
						// Each field is set only when its value is non-empty, so a missing value
						// keeps what the freshly inflated layout shows.
						if (!Utils.isEmpty(item.getImgTop())) {
							FileController.getInstance().loadImage(
									cen_icon_top, item.getImgTop(),
									3);
						}
						if (!Utils.isEmpty(item.getSmallAvatarTop())) {
							FileController.getInstance().loadImage(
									events_icon_top,
									item.getSmallAvatarTop(),
									3);
						}
						if (!Utils.isEmpty(item.getNickNameTop())) {
							ViewUtils.setTextView(nickname_tv_top,
									item.getNickNameTop());
						}
						if (!Utils.isEmpty(item.getTitleTop())) {
							ViewUtils.setTextView(name_tv2_top,
									item.getTitleTop());
						}
						if (!Utils.isEmpty(item.getImgBottom())) {
							FileController.getInstance().loadImage(
									cen_icon_bottom, item.getImgBottom(),
									3);
						}
						if (!Utils.isEmpty(item.getSmallAvatarBottom())) {
							FileController
									.getInstance()
									.loadImage(
											events_icon_bottom,
											item.getSmallAvatarBottom(),
											3);
						}
						if (!Utils.isEmpty(item.getNickNameBottom())) {
							ViewUtils.setTextView(nickname_tv_bottom,
									item.getNickNameBottom());
						}
						if (!Utils.isEmpty(item.getTitleBottom())) {
							ViewUtils.setTextView(name_tv2_bottom,
									item.getTitleBottom());
						}
						
						// Half the screen width after a 4dp gap; on a 1080 px screen at density 3,
						// 4dp is 12 px, giving (1080 - 12) / 2 = 534 px.
						int width = (Utils.getScreenWidth() - Utils.dip2px(null, 4.0F)) / 2;

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								width, LinearLayout.LayoutParams.WRAP_CONTENT);
						WorksConvertView.setLayoutParams(params);
						int firstW = width - Utils.dip2px(null, 4.0F);
					}
					// One listener serves all four clickable views of the row and tells them apart
					// by view id.
					OnClick listener = new OnClick(item);
					ViewUtils.setClickListener(WorksConvertView.findViewById(R.id.ll_top_works), listener);
					ViewUtils.setClickListener(WorksConvertView.findViewById(R.id.events_icon_top), listener);
					ViewUtils.setClickListener(WorksConvertView.findViewById(R.id.events_icon_bottom), listener);
					ViewUtils.setClickListener(WorksConvertView.findViewById(R.id.ll_bottom_works), listener);

					// Rows are appended in helper order, so item 0 appears first.
					holder.ll_works.addView(WorksConvertView);
				}
			}
		}
		return convertView;
	}

	/**
	 * Shared by all three layouts; only the field that matches the inflated layout is set, and the
	 * others stay null.
	 */
	class TitleViewHolder {
		TextView title_tv;
		PlayersFrmGv gv_player;
		LinearLayout ll_works;
	}

	class OnClick implements View.OnClickListener {
		/**
		 * The row's item, which may be null; every branch checks it before use.
		 */
		private RecWorksShowItem mWorksItem;

		public OnClick(RecWorksShowItem item) {
			this.mWorksItem = item;
		}
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ll_top_works:
				if (mWorksItem != null) {
					// An id of 0 means there is nothing to open. Type 0 opens EventsVideoActivity
					// by work id. Type 1 opens WorksDetailActivity with the item id as works_id
					// and the id as video_id. Type 2 opens EventsVideoActivity with the work id and
					// the item id as activity id. Any other type does nothing.
					if (0 != mWorksItem.getIdTop()) {
						if (mWorksItem.getTypeTop() == 0) {
							Intent intent = new Intent(mContext,
									EventsVideoActivity.class);
							// The work id is sent as a String extra, built by concatenation with
							// an empty string.
							intent.putExtra("works_id", "" + mWorksItem.getIdTop());
							mContext.startActivity(intent);
							MobclickAgent.onEvent(mContext, "square_cover", "广场页作品详情");
						} else if (mWorksItem.getTypeTop() == 1) {
							Intent intent = new Intent(mContext,
									WorksDetailActivity.class);
							intent.putExtra("works_id", "" + mWorksItem.getItemIdTop());
							intent.putExtra("video_id", "" + mWorksItem.getIdTop());
							mContext.startActivity(intent);
							MobclickAgent.onEvent(mContext, "square_cover", "广场页作品详情");
						} else if (mWorksItem.getTypeTop() == 2) {
							Intent intent = new Intent(mContext,
									EventsVideoActivity.class);
							intent.putExtra("works_id", "" + mWorksItem.getIdTop());
							// Unlike works_id, this extra is put without string conversion, so its
							// type follows getItemIdTop's return type.
							intent.putExtra("activity_id", mWorksItem.getItemIdTop());
							mContext.startActivity(intent);
							MobclickAgent.onEvent(mContext, "square_cover", "广场页作品详情");
						}
					}
				}
				break;
			case R.id.events_icon_top:
				if (mWorksItem != null) {
					// A uid of 0 means there is no user to show, so no profile is opened.
					if (0 != mWorksItem.getUidTop()) {
						StageApp.getMyApplication().gotoPersonInfo(mContext, false, mWorksItem.isStagerTop(), 
								mWorksItem.getUidTop(), mWorksItem.getNickNameTop());
					} 
				}
				break;
			// Mirrors the top panel using the bottom getters, with the same id-0 guard and the
			// same type-to-screen mapping.
			case R.id.ll_bottom_works:
				if (mWorksItem != null) {
					if (0 != mWorksItem.getIdBottom()) {
						if (mWorksItem.getTypeBottom() == 0) {
							Intent intent = new Intent(mContext,
									EventsVideoActivity.class);
							intent.putExtra("works_id", "" + mWorksItem.getIdBottom());
							mContext.startActivity(intent);
							MobclickAgent.onEvent(mContext, "square_cover", "广场页作品详情");
						} else if (mWorksItem.getTypeBottom() == 1) {
							Intent intent = new Intent(mContext,
									WorksDetailActivity.class);
							intent.putExtra("works_id", "" + mWorksItem.getItemIdBottom());
							intent.putExtra("video_id", "" + mWorksItem.getIdBottom());
							mContext.startActivity(intent);
							MobclickAgent.onEvent(mContext, "square_cover", "广场页作品详情");
						} else if (mWorksItem.getTypeBottom() == 2) {
							Intent intent = new Intent(mContext,
									EventsVideoActivity.class);
							intent.putExtra("works_id", "" + mWorksItem.getIdBottom());
							intent.putExtra("activity_id", mWorksItem.getItemIdBottom());
							mContext.startActivity(intent);
							MobclickAgent.onEvent(mContext, "square_cover", "广场页作品详情");
						}
					}
				}
				break;
			// Mirrors the top avatar, using the bottom uid, stager flag and nickname.
			case R.id.events_icon_bottom:
				if (mWorksItem != null) {
					if (0 != mWorksItem.getUidBottom()) {
						StageApp.getMyApplication().gotoPersonInfo(mContext, false, mWorksItem.isStagerBottom(),
								mWorksItem.getUidBottom(), mWorksItem.getNickNameBottom());
					}
				}
				break;

			default:
				break;
			}

		}

	}

}
