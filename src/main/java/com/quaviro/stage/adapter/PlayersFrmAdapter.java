/*
 * Builds a sectioned player list where even positions are title rows and odd positions hold a grid
 * of players, with the set of sections chosen by the type passed to the constructor. Each grid row
 * gets a fresh PlayerGridViewAdapter over one of the PlayerDataHelper lists (getaList, getbList or
 * getmPlayData), and tapping a player opens their profile through StageApp when the network is
 * available. The last title row of every layout carries a city selector: tapping it opens an
 * OptionsPopupWindow set up by citySel(), and a choice stores its index in the helper with setOpt
 * and passes the city to getProvince.
 */
package com.quaviro.stage.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pickerview.OptionsPopupWindow;
import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.view.PlayersFrmGv;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.PlayerDataHelper;
import com.quaviro.yinyuestage.utils.UtilsHelper;

public class PlayersFrmAdapter extends BaseAdapter {
	private Context mContext;
	private PlayerDataHelper mDataHelper;
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_GRIDVIEW = 1;
	private static final int ONE = 0;
	private static final int TWO = 1;
	private static final int THREE = 2;
	private static final int FOUR = 3;
	/**
	 * Layout selector: 0 gives six rows, 1 and 2 give four, 3 gives two; any other value gives no
	 * rows.
	 */
	private int mType;
	private LayoutInflater inflater;
	/**
	 * Holds the adapter most recently built for a getmPlayData grid; grids over the other lists
	 * are not kept here.
	 */
	PlayerGridViewAdapter playerAdapter;
	/**
	 * Replaced by a new popup on every city-selector tap; citySel() configures whichever popup is
	 * current.
	 */
	OptionsPopupWindow pwOptions;
	/**
	 * Name of the last city picked in the popup; it starts at this default and is updated even
	 * when the network check then fails.
	 */
	String city = "北京";

	public PlayersFrmAdapter(Context context, PlayerDataHelper helper, int type) {
		mContext = context;
		mDataHelper = helper;
		mType = type;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {
		// Two view types give the list separate recycle pools, so a title row is only handed a
		// recycled title layout and a grid row a grid layout, which keeps the tag casts below
		// valid.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Parity decides the type: position 4 gives 0 (title), position 5 gives 1 (grid).
		int mPosition = position % 2;
		return mPosition == 0 ? TYPE_TITLE : TYPE_GRIDVIEW;
	}

	@Override
	public int getCount() {
		// Each title row is paired with one grid row: type 0 has three sections, types 1 and 2
		// have two, type 3 has one, and the last section in each holds the city selector.
		int i = 0;
		if (mType == 0) {
			i = 6;
		} else if (mType == 1 || mType == 2) {
			i = 4;
		} else if (mType == 3) {
			i = 2;
		}
		return i;
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned as item and as id; row content comes from mType and the
		// helper, not from here.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		int rowType = getItemViewType(position);
		if (rowType == TYPE_TITLE) {//TYPE_TITLE
			final TitleViewHolder holder;
			// Title rows are inflated once per recycled view and their three child views cached in
			// a TitleViewHolder tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_title, null);
				holder = new TitleViewHolder();
				holder.title_tv = (TextView) convertView
						.findViewById(R.id.title_text);
				holder.city_sel = (TextView) convertView
						.findViewById(R.id.city_sel);
				holder.title_view = convertView.findViewById(R.id.title_view);
				convertView.setTag(holder);
			} else {
				holder = (TitleViewHolder) convertView.getTag();
			}
			// Each type sets a fixed title per even position, and every case sets the visibility
			// of city_sel and title_view explicitly because a recycled title row may have shown
			// them before.
			if (mType == 3) {
				switch (position) {
				case 0:
					holder.title_tv.setText("全部选手");
					holder.city_sel.setVisibility(View.VISIBLE);
					Log.e("tag", mDataHelper.getOpt() + "我是4 全部");
					// The label shows the helper's city at index getOpt(), so getOpt() must be a
					// valid index into getCityList() whenever this row is bound.
					ViewUtils.setTextView(holder.city_sel,(mDataHelper.getCityList().get(mDataHelper.getOpt())));
					holder.title_view.setVisibility(View.GONE);
					holder.city_sel.setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
							// A new popup is created and shown anchored to the bottom before
							// citySel() loads the city list into it and sets the selection
							// listener.
							pwOptions = new OptionsPopupWindow(mContext);
							pwOptions.showAtLocation(holder.city_sel, Gravity.BOTTOM, 0, 0);
							citySel();
							}
						
						});
					break;
				}
			} else if (mType == 2) {
				switch (position) {
				case 0:
					holder.city_sel.setVisibility(View.GONE);
					holder.title_view.setVisibility(View.GONE);
					holder.title_tv.setText("A类选手");
					break;
				case 2:
					holder.title_tv.setText("全部选手");
					holder.city_sel.setVisibility(View.VISIBLE);
					Log.e("tag", mDataHelper.getOpt() + "我是3全部");
					ViewUtils.setTextView(holder.city_sel,
							(mDataHelper.getCityList().get(mDataHelper.getOpt())));
					holder.title_view.setVisibility(View.GONE);
					holder.city_sel.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
	
							 pwOptions = new OptionsPopupWindow(mContext);
							 pwOptions.showAtLocation(holder.city_sel, Gravity.BOTTOM, 0,0);
							 citySel();
						}
					});
					break;
				}
			} else if (mType == 1) {
				switch (position) {
				case 0:
					
					holder.title_tv.setText("B类选手");
					holder.city_sel.setVisibility(View.GONE);
					holder.title_view.setVisibility(View.GONE);
					break;
				case 2:
					
					holder.title_tv.setText("全部选手");
					holder.title_view.setVisibility(View.GONE);
					holder.city_sel.setVisibility(View.VISIBLE);
					Log.e("tag", mDataHelper.getOpt() + "我是2全部");
					ViewUtils.setTextView(holder.city_sel,
							(mDataHelper.getCityList().get(mDataHelper.getOpt())));
					holder.city_sel.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
	
							 pwOptions = new OptionsPopupWindow(mContext);
							 pwOptions.showAtLocation(holder.city_sel, Gravity.BOTTOM, 0,0);
							 citySel();
						}
					});
					break;
				}
			} else if (mType == 0) {
				switch (position) {
				case 0:
					holder.city_sel.setVisibility(View.GONE);
					holder.title_view.setVisibility(View.GONE);
					holder.title_tv.setText("A类选手");
					break;
				case 2:
					
					holder.city_sel.setVisibility(View.GONE);
					holder.title_view.setVisibility(View.GONE);
					holder.title_tv.setText("B类选手-新秀");
					break;
				case 4:
					holder.title_tv.setText("全部选手");
					holder.city_sel.setVisibility(View.VISIBLE);
					holder.title_view.setVisibility(View.GONE);
					Log.e("tag", mDataHelper.getOpt() + "我是1 全部");
					ViewUtils.setTextView(holder.city_sel,
							(mDataHelper.getCityList().get(mDataHelper.getOpt())));
					holder.city_sel.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
	
							 pwOptions = new OptionsPopupWindow(mContext);
							 pwOptions.showAtLocation(holder.city_sel, Gravity.BOTTOM, 0,0);
							 citySel();
						}
					});
					break;
				}
			}
			return convertView;
		} else if (TYPE_GRIDVIEW == rowType) {//TYPE_GRIDVIEW
			// Grid rows reuse the same holder class but fill only gv_player; the other fields stay
			// null in this layout.
			TitleViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.player_gridview, null);
				holder = new TitleViewHolder();
				holder.gv_player = (PlayersFrmGv) convertView
						.findViewById(R.id.gv_player);
				convertView.setTag(holder);
			} else {
				holder = (TitleViewHolder) convertView.getTag();
			}
			// Each grid position maps to one helper list, and a new grid adapter is set on every
			// bind, so the grid takes the list the helper returns at bind time.
			if (mType == 3) {
				if (position == 1) {
						playerAdapter = new PlayerGridViewAdapter(mContext,
								mDataHelper.getmPlayData());
						holder.gv_player.setAdapter(playerAdapter);
						holder.gv_player.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
										// The tapped cell's id, as reported by the grid's adapter,
										// is cast to int and used as an index into the same helper
										// list to fetch the uid and nickname passed to
										// gotoPersonInfo; without a network only an error toast is
										// shown.
										if (UtilsHelper.isNetValid()) {
											StageApp.getMyApplication()
													.gotoPersonInfo(mContext,false,true, 
													mDataHelper.getmPlayData().get((int) id).getUid(),
													mDataHelper.getmPlayData().get((int) id).getNickName());
										} else {
											StageApp
													.getMyApplication()
													.showErrorToast(
																	mContext.getResources().getString(R.string.net_none));
										}
									}
				
								});
						return convertView;
					}
			} else if (mType == 2) {
				if (position == 1) {
						// Type 2's first grid lists getaList(), and its click handler reads the
						// same list so the index matches what the grid shows.
						holder.gv_player.setAdapter(new PlayerGridViewAdapter(mContext,mDataHelper.getaList()));
						holder.gv_player.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
										if (UtilsHelper.isNetValid()) {
											StageApp
													.getMyApplication()
													.gotoPersonInfo(
															mContext,
															false,
															true,
															mDataHelper.getaList().get((int) id).getUid(),
															mDataHelper.getaList().get((int) id).getNickName());
										} else {
											StageApp
													.getMyApplication()
													.showErrorToast(
															mContext.getResources()
																	.getString(R.string.net_none));
										}
									}
				
								});
						return convertView;
				} else if (position == 3) {

					// Also stored in playerAdapter, as with every getmPlayData grid.
					playerAdapter = new PlayerGridViewAdapter(mContext,mDataHelper.getmPlayData());
					holder.gv_player.setAdapter(playerAdapter);
					holder.gv_player.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	
									if (UtilsHelper.isNetValid()) {
										StageApp
												.getMyApplication()
												.gotoPersonInfo(
														mContext,
														false,
														true,
														mDataHelper.getmPlayData().get((int) id).getUid(),
														mDataHelper.getmPlayData().get((int) id).getNickName());
									} else {
										StageApp
												.getMyApplication()
												.showErrorToast(
														mContext.getResources()
																.getString(R.string.net_none));
									}
								}
				
							});
					return convertView;
				}
			} else if (mType == 1) {

				if (position == 1) {
					
					// Type 1 opens with the getbList() grid, then the getmPlayData grid at
					// position 3.
					holder.gv_player.setAdapter(new PlayerGridViewAdapter(mContext,mDataHelper.getbList()));
					holder.gv_player.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	
									if (UtilsHelper.isNetValid()) {
										StageApp
												.getMyApplication()
												.gotoPersonInfo(
														mContext,
														false,
														true,
														mDataHelper.getbList().get((int) id).getUid(),
														mDataHelper.getbList().get((int) id).getNickName());
									} else {
										StageApp
												.getMyApplication()
												.showErrorToast(
														mContext.getResources()
																.getString(R.string.net_none));
									}
								}
				
							});
					return convertView;
				} else if (position == 3) {
					playerAdapter = new PlayerGridViewAdapter(mContext,mDataHelper.getmPlayData());
					holder.gv_player.setAdapter(playerAdapter);
					holder.gv_player.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	
									if (UtilsHelper.isNetValid()) {
										StageApp
												.getMyApplication()
												.gotoPersonInfo(
														mContext,
														false,
														true,
														mDataHelper.getmPlayData().get((int) id).getUid(),
														mDataHelper.getmPlayData().get((int) id).getNickName());
									} else {
										StageApp
												.getMyApplication()
												.showErrorToast(
														mContext.getResources()
																.getString(R.string.net_none));
									}
								}
				
							});
					return convertView;
				}
			} else if (mType == 0) {
				if (position == 1) {
					// Type 0 shows getaList() at 1, getbList() at 3 and getmPlayData() at 5, each
					// under the title row before it.
					holder.gv_player.setAdapter(new PlayerGridViewAdapter(mContext,mDataHelper.getaList()));
					holder.gv_player.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
									if (UtilsHelper.isNetValid()) {
										StageApp
												.getMyApplication()
												.gotoPersonInfo(
														mContext,
														false,
														true,
														mDataHelper.getaList().get((int) id).getUid(),
														mDataHelper.getaList().get((int) id).getNickName());
									} else {
										StageApp
												.getMyApplication()
												.showErrorToast(
														mContext.getResources()
																.getString(R.string.net_none));
									}
								}
				
							});
					return convertView;
				} else if (position == 3) {
					holder.gv_player.setAdapter(new PlayerGridViewAdapter(mContext,mDataHelper.getbList()));
					holder.gv_player.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
									if (UtilsHelper.isNetValid()) {
										StageApp
												.getMyApplication()
												.gotoPersonInfo(
														mContext,
														false,
														true,
														mDataHelper.getbList().get((int) id).getUid(),
														mDataHelper.getbList().get((int) id).getNickName());
									} else {
										StageApp
												.getMyApplication()
												.showErrorToast(
														mContext.getResources()
																.getString(R.string.net_none));
									}
								}
				
							});
					return convertView;
				} else if (position == 5) {
					playerAdapter = new PlayerGridViewAdapter(mContext,mDataHelper.getmPlayData());
					holder.gv_player.setAdapter(playerAdapter);
					holder.gv_player.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	
									if (UtilsHelper.isNetValid()) {
	
										StageApp
												.getMyApplication()
												.gotoPersonInfo(mContext,false,true,
														mDataHelper.getmPlayData().get((int) id).getUid(),
														mDataHelper.getmPlayData().get((int) id).getNickName());
									} else {
										StageApp
												.getMyApplication()
												.showErrorToast(
														mContext.getResources()
																.getString(R.string.net_none));
									}
								}
				
							});
					return convertView;
				}
			}

		}
		// Reached only when a grid position has no matching branch for the current type.
		return null;
	}

	/**
	 * Shared by both row layouts: title rows fill title_tv, title_view and city_sel, grid rows
	 * fill only gv_player.
	 */
	class TitleViewHolder {
		TextView title_tv;
		PlayersFrmGv gv_player;

		View title_view;
		TextView city_sel;
	}

	//地点选择
	protected void citySel() {
		// Called right after pwOptions is replaced, so it configures the popup just shown; the
		// picker starts on index 0, not on the stored getOpt() value, and wraps cyclically.
		pwOptions.setPicker(mDataHelper.getCityList());
		pwOptions.setSelectOptions(0);
		pwOptions.setCyclic(true);
		pwOptions
				.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						// options1 is the chosen index into the city list; it is saved with setOpt
						// only when the network check passes, so on failure the label keeps the
						// old city while the city field already holds the new one.
						city = mDataHelper.getCityList().get(options1);
						if (UtilsHelper.isNetValid()) {
							mDataHelper.setOpt(options1);
							Log.e("tag", mDataHelper.getOpt() + "我是选择之后的数据");
							// Hands the chosen city name to the helper; nothing in this method
							// redraws the list, so the new label and grids appear only on the next
							// bind.
							mDataHelper.getProvince(city);
						} else {
							StageApp
									.getMyApplication()
									.showErrorToast(
											mContext.getResources().getString(R.string.net_none));
						}
					}
				});

	}
}
