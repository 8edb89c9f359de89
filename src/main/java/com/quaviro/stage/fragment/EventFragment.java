/*
 * Builds an events screen: a list of schools shown two per grid row, topped by a header that holds
 * two showcases of works. On creation it asks for the schools, and only when that reply arrives
 * does it ask for the showcase data, so both replies come back in order through processTaskFinish.
 * The second reply fills four lists from a map. The first two lists are paired into rows and
 * inflated into the header's two content areas, the last two supply the header titles, and then
 * the school adapter is attached. Each header row gets one OnClick that sends taps to a video
 * screen or a profile, and grid taps open the school detail screen.
 */
package com.quaviro.stage.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.activity.DetailActivity;
import com.quaviro.stage.activity.EventsVideoActivity;
import com.quaviro.stage.adapter.EventsAllAdapter;
import com.quaviro.stage.adapter.GridItemClickListener;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.RecWorksShowItem;
import com.quaviro.yinyuestage.entity.SchoolsItem;
import com.quaviro.yinyuestage.entity.SchoolsTopItem;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.view.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the grid click listener for its own adapter, so onGridItemClicked receives taps on
 * school cells.
 */
public class EventFragment extends BaseFragment implements GridItemClickListener{
	private static final int	FOUR	= 3;
	private static final int	ONE	= 0;
	private static final int	SCHIILSNUM	= 2;
	/**
	 * Header containers: headLay and headTwoLay wrap the two showcases, headDataLay and
	 * headDataTwoLay receive their inflated rows, and footLay is looked up but not used further
	 * here.
	 */
	LinearLayout				footLay,headTwoLay,headDataTwoLay;
	LinearLayout				headLay, headDataLay;
	TextView					headTitle, headTime,headTitleTwo,headTimeTwo;
	/**
	 * aList and bList are the works of the two showcases; dList and eList are read only at index
	 * 0, for the header titles.
	 */
	ArrayList<SchoolsTopItem>	aList,bList, dList,eList ;
	/**
	 * Schools behind the list adapter; grid click positions index straight into it.
	 */
	ArrayList<SchoolsItem>		cList;
	EventsAllAdapter			eventsAllAdapter;
	HashMap<Integer, ArrayList<SchoolsTopItem>> map;
	private ListView			players;
	private View				mMainView;
	Context						mContext;
	LayoutInflater				inflater;
	View						headView, footView, headLin,footLin;
	 /**
	  * Rows for the first showcase, each holding two works (top and bottom); the list is cleared
	  * and refilled by setWorksList.
	  */
	 private ArrayList<RecWorksShowItem> mWorksItems = new ArrayList<RecWorksShowItem>();
	 private ArrayList<RecWorksShowItem> mWorksItemsTwo = new ArrayList<RecWorksShowItem>();
	int isClick,isClickTwo;

	@Override
	protected View initialize(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The context is taken from the host activity and is used for inflating, resources and
		// starting screens.
		mContext = getActivity();
		mMainView = inflater.inflate(R.layout.frm_events, container, false);
		Utils.initDip2px(getActivity());
		// init runs before request so the header views are looked up before any reply writes into
		// them.
		init();
		request();
		return mMainView;
	}

	private void init() {
		players = (ListView) mMainView.findViewById(R.id.players);

		inflater = LayoutInflater.from(mContext);
		// The header is inflated with no parent; it only joins the list through addHeaderView once
		// both showcases are built.
		headView = inflater.inflate(R.layout.player_header, null);
		headLay = (LinearLayout) headView
				.findViewById(R.id.result_header_ll_living);
		this.headTwoLay=(LinearLayout)headView.findViewById(R.id.result_header_ll_pre);
		this.footLay = (LinearLayout)headView.findViewById(R.id.result_header_ll_gone);
		this.headTitle = (TextView)headView.findViewById(R.id.head_title);
		this.headTime = (TextView)headView.findViewById(R.id.head_time);
		this.headTitleTwo = (TextView)headView.findViewById(R.id.head_title_two);
		this.headTimeTwo = (TextView)headView.findViewById(R.id.head_time_two);
		this.headDataLay = (LinearLayout)headView.findViewById(R.id.result_header_ll_living_content);
		this.headDataTwoLay = (LinearLayout)headView.findViewById(R.id.result_header_ll_pre_content);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void request() {
		// No request is sent once an adapter exists, so a second call does not reload data already
		// shown.
		if (eventsAllAdapter == null) {
			// Starts the chain: the reply arrives in processTaskFinish as REQUEST_REC_SCHOOLS,
			// which then asks for the showcase data.
			TaskHelper.getSchools(getActivity(), mListener);
		}
	}

	@Override
	protected void processTaskFinish(final int result, final int TYPE,
			final Object entity) {
		
		super.processTaskFinish(result, TYPE, entity);
		// A result of 0 is success; any other value shows an error toast built from the entity.
		if (result == 0) {
			
			if (TYPE == HttpUtils.REQUEST_REC_SCHOOLS) {
				Log.e("processTaskFinish", "HttpUtils.REQUEST_REC_SCHOOLS");
				cList =(ArrayList<SchoolsItem>) entity;
				// The showcase request is sent only after the schools are stored, so cList is
				// already set when its reply is checked below.
				TaskHelper.getSchoolsTop(getActivity(), mListener,"2");
			} 
			else if(TYPE == HttpUtils.REQUEST_REC_SCHOOLS_TOP){
				Log.e("processTaskFinish", "HttpUtils.REQUEST_REC_SCHOOLS_TOP");
				// The map holds the four lists under keys 1 to 4: the two showcases, then the two
				// title sources.
				map=(HashMap<Integer, ArrayList<SchoolsTopItem>>)entity ;
				aList =map.get(1);
		         bList=map.get(2) ;
				dList = map.get(3);
				eList = map.get(4);
				
				// All five lists must be present; if any is null, no header and no adapter are
				// set, though the loading view is still hidden at the end.
				if(cList !=null&& aList !=null && bList !=null && dList != null && eList !=null ){
					// Three cases: both showcases non-empty builds the header; both empty hides
					// both containers; one empty and the other not matches neither branch, so the
					// header is never added.
					if(aList.size() > 0 && bList.size() > 0){
						setWorksList(aList);
						if(mWorksItems != null){
							initData();
						}
						setWorksListTwo(bList);
						if(mWorksItemsTwo != null){
							initDataTwo();
						}
						// Only the first entry of dList and eList is used, giving the school name
						// and subtitle of each showcase.
						if(dList.get(0).getShcoolName() != null){
							ViewUtils.setTextView(headTitle, dList.get(0).getShcoolName());
						}
						if(dList.get(0).getSubTitle() != null){
							ViewUtils.setTextView(headTime, dList.get(0).getSubTitle());
						}
						if(eList.get(0).getShcoolName() != null){
							ViewUtils.setTextView(headTitleTwo, eList.get(0).getShcoolName());
						}
						if(eList.get(0).getSubTitle() != null){
							ViewUtils.setTextView(headTimeTwo, eList.get(0).getSubTitle());
						}
						// The header is added before setAdapter below; on older Android releases a
						// ListView only accepts header views before its adapter is set.
						if(mWorksItems != null && mWorksItemsTwo != null){
							players.addHeaderView(headView);
						}
					}else if(aList.size() == 0 && bList.size() == 0){
						this.headLay.setVisibility(View.GONE);
						this.headTwoLay.setVisibility(View.GONE);
					}
					// The adapter is built in both branches, so the school grid appears even when
					// the header is hidden.
					eventsAllAdapter = new EventsAllAdapter(mContext,cList);
					eventsAllAdapter.setNumColumns(2);
					eventsAllAdapter.setOnGridClickListener(EventFragment.this);
					players.setAdapter(eventsAllAdapter);
					showNoDataView(mMainView, false,
							R.drawable.msg_none_icon);
				}
			}
		} else {
			StageApp.getMyApplication().showErrorToast(entity);
		}
		// This runs for every reply, success or failure, so the loading view is already hidden
		// after the first reply.
		ctrlLoadingView(mMainView, false);
	}


	
	@Override
	public void onGridItemClicked(View v, int position, long itemId) {
		Intent intent = new Intent(mContext, DetailActivity.class);
		// The position indexes cList directly, the same list given to the adapter, so both must
		// stay in step.
		intent.putExtra("schoolId", cList.get(position).getId());
		intent.putExtra("schoolName", cList.get(position).getName());
		mContext.startActivity(intent);
	}
	 
	 /**
     * 切割list数据，2条为一组
     * 
     * @param items
     */
    private void setWorksList(ArrayList<SchoolsTopItem> items) {
        // Null input leaves the earlier rows untouched, because the clear happens only inside this
        // check.
        if (items != null) {
            mWorksItems.clear();
            // Pairs works two per row: five works give i = 0, 2, 4, so rows (0,1), (2,3) and (4).
            // At i = 4 the test 4 + 1 >= 5 adds a top-only row and stops. Empty input leaves the
            // list cleared and empty.
            for (int i = 0; i < items.size(); i += 2) {
                RecWorksShowItem tmpItem = new RecWorksShowItem();
                tmpItem.setIdTop(items.get(i).getId());
                tmpItem.setImgTop(items.get(i).getImg());
                tmpItem.setNickNameTop(items.get(i).getUsername());
                tmpItem.setSmallAvatarTop(items.get(i).getSmallAvatar());
                tmpItem.setTitleTop(items.get(i).getTitle());
                tmpItem.setItemIdTop(items.get(i).getItemId());
                tmpItem.setUidTop(items.get(i).getUserId());
                tmpItem.setStagerTop(items.get(i).getStager());
                if (i + 1 >= items.size()) {
                    mWorksItems.add(tmpItem);
                    break;
                }
                tmpItem.setIdBottom(items.get(i + 1).getId());
                tmpItem.setImgBottom(items.get(i + 1).getImg());
                tmpItem.setNickNameBottom(items.get(i + 1).getUsername());
                tmpItem.setSmallAvatarBottom(items.get(i + 1).getSmallAvatar());
                tmpItem.setTitleBottom(items.get(i + 1).getTitle());
                tmpItem.setItemIdBottom(items.get(i + 1).getItemId());
                tmpItem.setUidBottom(items.get(i + 1).getUserId());
                tmpItem.setStagerBottom(items.get(i + 1).getStager());
                
                mWorksItems.add(tmpItem);
            }
        }
    }
    
    /**
     * Same pairing as setWorksList, but fills mWorksItemsTwo for the second showcase.
     */
    private void setWorksListTwo(ArrayList<SchoolsTopItem> items) {
        if (items != null) {
        	mWorksItemsTwo.clear();
            for (int i = 0; i < items.size(); i += 2) {
                RecWorksShowItem tmpItem = new RecWorksShowItem();
                tmpItem.setIdTop(items.get(i).getId());
                tmpItem.setImgTop(items.get(i).getImg());
                tmpItem.setNickNameTop(items.get(i).getUsername());
                tmpItem.setSmallAvatarTop(items.get(i).getSmallAvatar());
                tmpItem.setTitleTop(items.get(i).getTitle());
                tmpItem.setItemIdTop(items.get(i).getItemId());
                tmpItem.setUidTop(items.get(i).getUserId());
                tmpItem.setStagerTop(items.get(i).getStager());
                if (i + 1 >= items.size()) {
                	mWorksItemsTwo.add(tmpItem);
                    break;
                }
                tmpItem.setIdBottom(items.get(i + 1).getId());
                tmpItem.setImgBottom(items.get(i + 1).getImg());
                tmpItem.setNickNameBottom(items.get(i + 1).getUsername());
                tmpItem.setSmallAvatarBottom(items.get(i + 1).getSmallAvatar());
                tmpItem.setTitleBottom(items.get(i + 1).getTitle());
                tmpItem.setItemIdBottom(items.get(i + 1).getItemId());
                tmpItem.setUidBottom(items.get(i + 1).getUserId());
                tmpItem.setStagerBottom(items.get(i + 1).getStager());
                
                mWorksItemsTwo.add(tmpItem);
            }
        }
    }
	 /**
	  * Renders each paired row of mWorksItems as one inflated row in the first showcase. The left
	  * half shows the top work and the right half shows the bottom work, with a fixed label or
	  * default drawable for any missing field.
	  */
	 private void initData() {
	        // Looks the container up again if it was never found, using the header's outer id.
	        if (headDataLay == null) {
	            headDataLay = (LinearLayout) headView.findViewById(R.id.result_header_ll_living);
	        }
	        // Clearing first keeps a rebuild from stacking duplicate rows.
	        headDataLay.removeAllViews();
	        for (int position = 0; position < mWorksItems.size(); ++position) {
	            final RecWorksShowItem mData = mWorksItems.get(position);
	            // A new view is inflated per row with no parent; it is attached by addView at the
	            // end of the loop.
	            View convertView= LayoutInflater.from(mContext).inflate(R.layout.events_show_item_two, null);
	            LinearLayout events_left = (LinearLayout) convertView.findViewById(R.id.events_left);
	         TextView nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
             TextView name_tv2 = (TextView) convertView.findViewById(R.id.name_tv2);
             CircularImage events_icon = (CircularImage) convertView.findViewById(R.id.events_icon);
             ImageView cen_icon = (ImageView) convertView.findViewById(R.id.cen_icon);
             // Missing names and titles fall back to the same fixed label.
             if(mWorksItems.get(position).getUsernameTop()!=null){
            	 nickname_tv.setText(mWorksItems.get(position).getUsernameTop());
             }else{
            	 nickname_tv.setText("音悦stage");
             }
             if(mWorksItems.get(position).getTitleTop()!=null){
            	 name_tv2.setText(mWorksItems.get(position).getTitleTop());
             }else{
            	 name_tv2.setText("音悦stage");
             }
             if(mWorksItems.get(position).getImgTop()!=null){
            	 // Present image URLs are loaded through FileController; missing ones get a
            	 // default cover or avatar drawable.
            	 FileController.getInstance().loadImage(cen_icon, mWorksItems.get(position).getImgTop(), 5);
             }else{
            	 cen_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.msg_pic_default));
             }
             if(mWorksItems.get(position).getSmallAvatarTop()!=null){
            	 FileController.getInstance().loadImage(events_icon, mWorksItems.get(position).getSmallAvatarTop(), 5);
             }else{
            	 events_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.category_rap));
             }
             LinearLayout events_right = (LinearLayout) convertView.findViewById(R.id.events_right);
             // An odd number of works leaves the last row's right half empty, so it is hidden.
             if(0!=aList.size()%2){
 	        	// Parity comes from aList, the source list, so with five works the row at position
 	        	// 2 (size 3 minus 1) is the one hidden. INVISIBLE keeps its space in the layout,
 	        	// and an invisible view takes no taps.
 	        	if(mWorksItems.size()-1==position){
 	        	events_right.setVisibility(View.INVISIBLE);
 	        	}
 	        }
             TextView nickname_tv_two = (TextView) convertView.findViewById(R.id.nickname_tv_one);
             TextView name_tv2_two = (TextView) convertView.findViewById(R.id.name_tv2_one);
             CircularImage events_icon_two = (CircularImage) convertView.findViewById(R.id.events_icon_one);
             ImageView cen_icon_two = (ImageView) convertView.findViewById(R.id.cen_icon_one);
             // The right half uses the ids ending in _one and is filled from the bottom work.
             if(mWorksItems.get(position).getUsernameBottom()!=null){
            	 nickname_tv_two.setText(mWorksItems.get(position).getUsernameBottom());
             }else{
            	 nickname_tv_two.setText("音悦stage");
             }
             if(mWorksItems.get(position).getTitleBottom()!=null){
            	 name_tv2_two.setText(mWorksItems.get(position).getTitleBottom());
             }else{
            	 name_tv2_two.setText("音悦stage");
             }
             if(mWorksItems.get(position).getImgBottom()!=null){
            	 FileController.getInstance().loadImage(cen_icon_two, mWorksItems.get(position).getImgBottom(), 5);
             }else{
            	 cen_icon_two.setImageDrawable(mContext.getResources().getDrawable(R.drawable.msg_pic_default));
             }
             if(mWorksItems.get(position).getSmallAvatarBottom()!=null){
            	 FileController.getInstance().loadImage(events_icon_two, mWorksItems.get(position).getSmallAvatarBottom(), 5);
             }else{
            	 events_icon_two.setImageDrawable(mContext.getResources().getDrawable(R.drawable.category_rap));
             }
	       // One listener per row is shared by four views. onClick picks the action by view id, so
	       // the listener needs only the row's data, not its position.
	       OnClick listener = new OnClick(mData);
	        ViewUtils.setClickListener(convertView.findViewById(R.id.events_right), listener);
	        ViewUtils.setClickListener(convertView.findViewById(R.id.events_left), listener);
	        ViewUtils.setClickListener(convertView.findViewById(R.id.events_icon_one), listener);
	        ViewUtils.setClickListener(convertView.findViewById(R.id.events_icon), listener);
	        headDataLay.addView(convertView);
	        }
	 }
	 
	 /**
	  * Click handler bound to one paired row. Its halves open a video screen for that work, and
	  * its avatars open the owner's profile.
	  */
	 class OnClick implements View.OnClickListener {
	    	private RecWorksShowItem mWorksItem;
	    	public OnClick(RecWorksShowItem item) {
	    		mWorksItem = item;
	    	}
	    	@Override
	    	public void onClick(View v) {
	    		switch (v.getId()) {
	    		// The left avatar opens the profile of the top work's owner, passing its stager
	    		// flag, user id and nickname.
	    		case R.id.events_icon:
	    			if(mWorksItem != null){
	    				StageApp.getMyApplication().gotoPersonInfo(getActivity(), false, mWorksItem.isStagerTop(), mWorksItem.getUidTop(), mWorksItem.getNickNameTop());
	    			}
	    			break;
	    		case R.id.events_left:
	    			// A zero id is treated as no work, so the tap does nothing.
	    			if(mWorksItem !=null && 0!=mWorksItem.getIdTop()){
	    			   Intent intent = new Intent(mContext, EventsVideoActivity.class);
	                    // The works id is passed as a String extra, which the video screen reads
	                    // under "works_id".
	                    intent.putExtra("works_id", (new StringBuilder(String.valueOf(mWorksItem.getIdTop()))).toString());
	                    // The left half starts the screen through the fragment, and the right half
	                    // starts it through mContext.
	                    startActivity(intent);
	    			}
	    			break;
	    		case R.id.events_right:
	    			if(mWorksItem !=null && 0!=mWorksItem.getIdBottom()){
		    			   Intent intent = new Intent(mContext, EventsVideoActivity.class);
		                    intent.putExtra("works_id", ""+mWorksItem.getIdBottom());
		                    mContext.startActivity(intent);
		                    // Only right-half taps log an analytics event.
		                    MobclickAgent.onEvent(mContext, "square_cover", "广场页作品详情");
		    		}
	    			break;
	    		case R.id.events_icon_one:
	    			// The right avatar opens the profile of the bottom work's owner.
	    			if(mWorksItem != null){
	    				StageApp.getMyApplication().gotoPersonInfo(getActivity(), false, mWorksItem.isStagerBottom(), mWorksItem.getUidBottom(), mWorksItem.getNickNameBottom());
	    			}
	    			break;
	    		}
	    	}
	    }
	 /**
	  * Same rendering as initData for the second showcase: rows come from mWorksItemsTwo into
	  * headDataTwoLay, and the odd-count check uses bList.
	  */
	 private void initDataTwo() {
	        if (headDataTwoLay == null) {
	        	headDataTwoLay = (LinearLayout) headView.findViewById(R.id.result_header_ll_living);
	        }
	        headDataTwoLay.removeAllViews();
	        for (int position = 0; position < mWorksItemsTwo.size(); ++position) {
	            final RecWorksShowItem mData = mWorksItemsTwo.get(position);
	            View convertView= LayoutInflater.from(mContext).inflate(R.layout.events_show_item_two, null);
	            LinearLayout events_left = (LinearLayout) convertView.findViewById(R.id.events_left);
	         TextView nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
             TextView name_tv2 = (TextView) convertView.findViewById(R.id.name_tv2);
             CircularImage events_icon = (CircularImage) convertView.findViewById(R.id.events_icon);
             ImageView cen_icon = (ImageView) convertView.findViewById(R.id.cen_icon);
             if(mData.getUsernameTop()!=null){
            	 nickname_tv.setText(mData.getUsernameTop());
             }else{
            	 nickname_tv.setText("音悦stage");
             }
             if(mData.getTitleTop()!=null){
            	 name_tv2.setText(mData.getTitleTop());
             }else{
            	 name_tv2.setText("音悦stage");
             }
             if(mData.getImgTop()!=null){
            	 FileController.getInstance().loadImage(cen_icon, mData.getImgTop(), 5);
             }else{
            	 cen_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.msg_pic_default));
             }
             if(mData.getSmallAvatarTop()!=null){
            	 FileController.getInstance().loadImage(events_icon, mData.getSmallAvatarTop(), 5);
             }else{
            	 events_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.category_rap));
             }
             LinearLayout events_right = (LinearLayout) convertView.findViewById(R.id.events_right);
             // With an odd number of works in bList, the last row has no bottom work, so its right
             // half is hidden.
             if(0!=bList.size()%2){
 	        	if(mWorksItemsTwo.size()-1==position){
 	        	events_right.setVisibility(View.INVISIBLE);
 	        	}
 	        }
             TextView nickname_tv_two = (TextView) convertView.findViewById(R.id.nickname_tv_one);
             TextView name_tv2_two = (TextView) convertView.findViewById(R.id.name_tv2_one);
             CircularImage events_icon_two = (CircularImage) convertView.findViewById(R.id.events_icon_one);
             ImageView cen_icon_two = (ImageView) convertView.findViewById(R.id.cen_icon_one);
             if(mData.getUsernameBottom()!=null){
            	 nickname_tv_two.setText(mData.getUsernameBottom());
             }else{
            	 nickname_tv_two.setText("音悦stage");
             }
             if(mData.getTitleBottom()!=null){
            	 name_tv2_two.setText(mData.getTitleBottom());
             }else{
            	 name_tv2_two.setText("音悦stage");
             }
             if(mData.getImgBottom()!=null){
            	 FileController.getInstance().loadImage(cen_icon_two, mData.getImgBottom(), 5);
             }else{
            	 cen_icon_two.setImageDrawable(mContext.getResources().getDrawable(R.drawable.msg_pic_default));
             }
             if(mData.getSmallAvatarBottom()!=null){
            	 FileController.getInstance().loadImage(events_icon_two, mData.getSmallAvatarBottom(), 5);
             }else{
            	 events_icon_two.setImageDrawable(mContext.getResources().getDrawable(R.drawable.category_rap));
             }
	       OnClick listener = new OnClick(mData);
	        ViewUtils.setClickListener(convertView.findViewById(R.id.events_right), listener);
	        ViewUtils.setClickListener(convertView.findViewById(R.id.events_left), listener);
	        ViewUtils.setClickListener(convertView.findViewById(R.id.events_icon_one), listener);
	        ViewUtils.setClickListener(convertView.findViewById(R.id.events_icon), listener);
	       
	        // Each row is appended in order, so the rows on screen follow the order of bList.
	        headDataTwoLay.addView(convertView);
	        }
	 }

}
