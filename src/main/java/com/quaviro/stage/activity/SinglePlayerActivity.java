/*
 * Shows one user's profile page. A header holds the name, avatar, counts, level badge, body
 * details and a follow button, and the list below switches between a two-column works grid and a
 * message list. initialize reads the user id and name from the intent, requests the first works
 * page, builds the header and list, then loads the profile. Each network reply comes back through
 * processTaskFinish, keyed by its request code, or through processGetUser for profile data. mType
 * picks which list pull-to-refresh reloads, offset and workList hold the works paging state, and
 * isFollowing blocks a second follow request while one is pending.
 */
package com.quaviro.stage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.PersWorkAdapter;
import com.quaviro.stage.adapter.PlayerListAdapter;
import com.quaviro.stage.fragment.FragmentHelper;
import com.quaviro.stage.fragment.ShareOpenFragment;
import com.quaviro.stage.view.CircleImageView;
import com.quaviro.stage.view.MsgMoreHelper;
import com.quaviro.tools.openshare.OpenShareHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.PlayerListHelper;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.MsgItem;
import com.quaviro.yinyuestage.entity.RecWorksItem;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.entity.UserInfoItem;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;
import com.quaviro.yinyuestage.utils.UtilsHelper;

import java.util.ArrayList;

public class SinglePlayerActivity extends BaseFragmentActivity implements ShareOpenFragment.ShareListener{
	private MsgMoreHelper mMoreWindow;
	private UserInfo mUserInfo;
	/**
	 * Set from the PERSON_ID extra, 0 when the extra is absent, and replaced by a Long returned to
	 * processGetUser.
	 */
	public long mUserId;// 用户ID
	private String mUserName;
	private PlayerListHelper mHelper;
	ListView mListView;
	private PlayerListAdapter mListAdapter;
	private ImageView mRightView;
	
	/** 是否为当前登录用户本人 */
	private boolean mIsMe = true;
	
	/**
	 * Intent extra keys the caller uses to pass the profile's user id and display name.
	 */
	public static final String PERSON_ID = "person_id";
	public static final String PERSON_NAME = "person_name";
	
	private TextView mAttentionNum;
	private TextView mFansNum;
	private TextView mDescription;
	private CircleImageView mTitleIcon;
	private TextView mNickName;
	private ImageView mClass;
	TextView mHight;
	TextView mWeight;
	TextView mCity;
	
	View mHeadView;
	/** 我的作品数 */
	TextView mLworkNum;
	/** 我的动态数 */
	TextView mLdymicNum;
	TextView mDynamic_llb_tv;
	TextView mWork_llb_tv;
	
	PullToLoadListView mPullView;
	private UserDataController mController;
	/**
	 * Replaced by each first-page works reply and appended to by each load-more reply; its size is
	 * the next page offset.
	 */
	ArrayList<RecWorksItem> workList;
	
	/**
	 * 作品列表加载偏移量
	 */
	private int offset;
	
	/** 界面切换标识 */
	private int mType = -1;
	
	private PersWorkAdapter mPerWorkAdapter;
	LayoutInflater mInflater;
	
	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_single_player);
		
		mInflater=LayoutInflater.from(this);
		mController = UserDataController.getInstance();
		mMoreWindow = new MsgMoreHelper(this, 2);
		
		Intent temp = getIntent();
		if (temp != null) {
			// With no PERSON_ID extra the id stays 0 and all requests below are made for user 0.
			mUserId = temp.getLongExtra(PERSON_ID, 0);
			mUserName = temp.getStringExtra(PERSON_NAME);
		}
		
		request();
		
		initListView();
		updateDisplay();
	}
	
	/**
	 * Set true when a follow or unfollow request is sent, and reset only when a REQUEST_ADD_FOLLOW
	 * or REQUEST_UNDO_FOLLOW result arrives, whether it succeeded or failed.
	 */
	private boolean isFollowing = false;
	
	/**
	 * 执行请求
	 */
	private void request() 
	{
		// A first-page request always starts at 0; the REQUEST_STREAM_PLAYER_WORKS reply then sets
		// offset to the number of items loaded.
		offset = 0;
		TaskHelper.loadPersonWorksList(this, mListener, mUserId, HttpUtils.REQUEST_STREAM_PLAYER_WORKS, offset);
	}
	
	/**
	 * 初始化列表控件
	 */
	private void initListView() 
	{
		// The header is added before the first setAdapter, so it stays on top when
		// processTaskFinish later swaps between the works and message adapters.
		mHeadView=mInflater.inflate(R.layout.single_player_head, null);
		ViewUtils.setClickListener(mHeadView.findViewById(R.id.work_llb),this);
		ViewUtils.setClickListener(mHeadView.findViewById(R.id.dynamic_llb),this);
		ViewUtils.setClickListener(mHeadView.findViewById(R.id.iv_title_left),this);
		
		mLworkNum=(TextView)mHeadView.findViewById(R.id.ll_work_num);
		mLdymicNum=(TextView)mHeadView.findViewById(R.id.dynamic_llb_num);
		mDynamic_llb_tv=(TextView)mHeadView.findViewById(R.id.dynamic_llb_tv);
		mWork_llb_tv=(TextView)mHeadView.findViewById(R.id.work_llb_tv);
		
		mTitleAttention = (TextView) mHeadView.findViewById(R.id.tv_title_attention);
		ViewUtils.setClickListener(mTitleAttention, this);
		// The message button and the top bar in the shared header layout are hidden on this page.
		ViewUtils.setViewState(mHeadView.findViewById(R.id.tv_title_right_msg), View.GONE);
		ViewUtils.setViewState(mHeadView.findViewById(R.id.dynamic_fan_home_top), View.GONE);
		
		ViewUtils.setClickListener(mHeadView.findViewById(R.id.personal_center_Attention), this);
		ViewUtils.setClickListener(mHeadView.findViewById(R.id.personal_center_fans), this);
		
		ViewUtils.setClickListener(mHeadView.findViewById(R.id.ll_player_info_layout), this);
		
		mNickName = (TextView) mHeadView.findViewById(R.id.act_personal_tv_intr);
		mDescription = (TextView) mHeadView.findViewById(R.id.act_personal_tv_reward);
		mAttentionNum = (TextView) mHeadView.findViewById(R.id.personal_center_text_Attention);
		mFansNum = (TextView) mHeadView.findViewById(R.id.personal_center_text_fans);
		mTitleIcon = (CircleImageView) mHeadView.findViewById(R.id.act_personal_civ_head);
		mClass = (ImageView) mHeadView.findViewById(R.id.act_personal_iv_class);
		
		mHight = (TextView) mHeadView.findViewById(R.id.title_hight);
		mWeight = (TextView) mHeadView.findViewById(R.id.title_weight);
		mCity = (TextView) mHeadView.findViewById(R.id.title_city);
		
		ViewUtils.setViewState(mClass, View.VISIBLE);
		if(!Utils.isEmpty(mUserName)){
			ViewUtils.setTextView(mNickName, mUserName);
		}
		
		mRightView = (ImageView) mHeadView.findViewById(R.id.iv_title_right);
		// INVISIBLE rather than GONE, so the hidden icon still takes its space in the title bar.
		ViewUtils.setViewState(mRightView, View.INVISIBLE);
		
		mPullView=(PullToLoadListView)findViewById(R.id.lv_single_palyer);
		mPullView.setPullToRefreshEnabled(true);
		
		mListView = mPullView.getRefreshableView();
		// A null data object and false make the header non-selectable, so it cannot be clicked as
		// a list row.
		mListView.addHeaderView(mHeadView, null, false);
		
		mHelper = new PlayerListHelper(this, mListener);
		mListAdapter = new PlayerListAdapter(this, mHelper);
		mListView.setAdapter(mListAdapter);
		
		// Pull-down is told apart from pull-up by the sign of the scroll: a negative scrollY means
		// the view was dragged down from the top. In message mode (mType 2) both directions reload
		// the message list the same way. In any other mode, pull-down restarts the works list at
		// offset 0 and pull-up asks for the next page from the current offset.
		mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				/**
				 * 向下拉刷新
				 */
				if(mPullView.getScrollY()<0){
					/** 判断是否是动态 */
					if(mType == 2){
						mHelper.loadMsgList(false, mUserId);
					}else{
						if (offset != 0) 
						{
							/**每次加载前清掉 */
							offset = 0;
						}
						// The old items are cleared and the grid is redrawn empty before the
						// reload, so stale works do not show while the request is in flight.
						if (workList != null && workList.size() > 0) {
							workList.clear();
							if (mPerWorkAdapter != null) {
								mPerWorkAdapter.notifyDataSetChanged();
							}
						}
						TaskHelper.loadPersonWorksList(SinglePlayerActivity.this, mListener, mUserId, HttpUtils.REQUEST_STREAM_PLAYER_WORKS, offset);
					}
				}else{
					if(mType == 2){
						mHelper.loadMsgList(false, mUserId);
					}else{
						TaskHelper.loadPersonWorksList(SinglePlayerActivity.this, mListener, mUserId, HttpUtils.REQUEST_STREAM_PLAYER_WORKS_MORE, offset);
					}
				}
			}
		});
	}
	
	private void updateDisplay() {
		
		// With a cached profile, the header is filled from the cache at once and a refresh is
		// started. With none, a loading dialog covers the page until processGetUser dismisses it.
		mIsMe = mController.isSelf(mUserId);
		mUserInfo = mController.getUserInfo(mUserId);
		
		if(mUserInfo != null){
			UserDataController.getInstance().loadUserInfo(this, mListener, mUserId, true);
		}else{
			LogUtil.i("updateDisplay");
			mLoadingDialog.showDialog();
			TaskHelper.loadUserInfo(this, mListener, mUserId, false);
		}
		// The intent name is shown before any profile data arrives, so the header is not blank
		// while loading.
		if(!Utils.isEmpty(mUserName)){
			ViewUtils.setTextView(mNickName, mUserName);
		}
		
		updateUserModel();
	}
	
	/**
	 * Fills the header only when a cached profile exists for mUserId, and returns true in every
	 * case.
	 */
	private boolean updateUserModel() {
		LogUtil.i("mUserId"+mUserId);
		mUserInfo = mController.getUserInfo(mUserId);
		if (mUserInfo != null) {
			mIsMe = mController.isSelf(mUserId);
			updateTitleInfo();
		} 
		return true;
	}
	
	/**
	 * Needs mUserInfo to be non-null, since it is dereferenced without a check. A non-empty name
	 * from the intent overrides the profile nickname, because it is written second.
	 */
	private void updateTitleInfo() 
	{
		if (mIsMe) {
			ViewUtils.setViewState(mTitleAttention, View.GONE);
		} else {
			ViewUtils.setViewState(mTitleAttention, View.VISIBLE);
			ViewUtils.setClickListener( mTitleAttention, this);

			if (ViewUtils.parseBool(mUserInfo.getFriended())) {
				ViewUtils.setTextView(mTitleAttention, "取消关注");
			} else { 
				ViewUtils.setTextView(mTitleAttention, "关注");
			}
		}
		if(!Utils.isEmpty(mUserInfo.getNickName())){
			ViewUtils.setTextView(mNickName, mUserInfo.getNickName());
		}
		if(!Utils.isEmpty(mUserName)){
			ViewUtils.setTextView(mNickName, mUserName);
		}
		if (!Utils.isEmpty(mUserInfo.getS_avatar())) {
			FileController.getInstance().loadImage(mTitleIcon,mUserInfo.getS_avatar(), 2);
		}
		if(mUserInfo.getDescription() != null){
			ViewUtils.setTextView(mDescription, mUserInfo.getDescription());
		}
		if (mUserInfo.getFansCount() != null) {
			ViewUtils.setTextView(mFansNum,mUserInfo.getFansCount());
		}
		if (mUserInfo.getFriendsCount() != null) {
			ViewUtils.setTextView(mAttentionNum,mUserInfo.getFriendsCount());
		}
		// A null or negative status count shows as "0".
		if(mUserInfo.getStatusCount()!=null && mUserInfo.getStatusCount()>=0){
			mLdymicNum.setText(""+mUserInfo.getStatusCount());
		}else{
			mLdymicNum.setText("0");
		}
		// Only "A", "B" and "C" get their own badge; any other level, "酱油" included, uses the
		// x_person badge, and a null level leaves the badge unchanged.
		if (mUserInfo.getLevelType() != null) 
		{
			if (mUserInfo.getLevelType().equals("A")) {
				mClass.setImageResource(R.drawable.personal_center_a);
			}else if(mUserInfo.getLevelType().equals("B")){
				mClass.setImageResource(R.drawable.personal_center_b);
			}else if(mUserInfo.getLevelType().equals("C")){
				mClass.setImageResource(R.drawable.personal_center_c);
			}else if(mUserInfo.getLevelType().equals("酱油")){
				mClass.setImageResource(R.drawable.personal_center_x_person);
			}else{
				mClass.setImageResource(R.drawable.personal_center_x_person);
			}
		}
		//身高体重城市
		ArrayList<UserInfoItem> items = mUserInfo.getUserInfoList();
		// The keys are matched against fixed Chinese labels for height, weight and city. A
		// matching view is made visible with "cm" or "kg" added to its value, for example a value
		// of 175 shows as "175cm". A view whose key is absent keeps its previous state.
		if(items != null){
			for(int j = 0;j <items.size();j++){
				if(items.get(j).getKey().equals("身高")){
					ViewUtils.setViewState(mHight, View.VISIBLE);
					ViewUtils.setTextView(mHight, items.get(j).getValue()+"cm");
				}else if(items.get(j).getKey().equals("体重")){
					ViewUtils.setViewState(mWeight, View.VISIBLE);
					ViewUtils.setTextView(mWeight,  items.get(j).getValue()+"kg");
				}else if(items.get(j).getKey().equals("城市")){
					ViewUtils.setViewState(mCity, View.VISIBLE);
					ViewUtils.setTextView(mCity,  items.get(j).getValue());
				}
			}
		}
	}
	
	@Override
	protected void processGetUser(int code, boolean forMe, Object result) {
		// On failure the id and header are left as they are, but the loading dialog is still
		// dismissed.
		if (code == 0) {
			if (result != null && result instanceof Long) {
				mUserId = (Long) result;
			}
			updateUserModel();
		}
		mLoadingDialog.dismiss();
	}
	
	@Override
	protected void processTaskFinish(int code, int what, Object object) 
	{
		// The base class handles the reply first; this method then acts on the request code in
		// what.
		super.processTaskFinish(code, what, object);
		if (code == 0) 
		{
			// The message adapter is installed again here because the list may be showing the
			// works grid, which replaced it.
			if (what == HttpUtils.REQUEST_STREAM_PLAYER) {
				if (mListAdapter != null) {
					mListView.setAdapter(mListAdapter);
					mListAdapter.updateData();
					mHelper.getMsgList();
				}
			}else if (what == HttpUtils.REQUEST_STREAM_PLAYER_MORE) {
				mListAdapter.updateData();
			}else if (what == HttpUtils.REQUEST_STREAM_PLAYER_WORKS) 
			{
				// The works count label shows how many items were loaded, not a server total. For
				// example, a first page of 20 sets the label and offset to 20, and a later page of
				// 15 makes both 35.
				workList = (ArrayList<RecWorksItem>) object;
				LogUtil.e(workList+"+++选手主页的作品数据");
				if (workList != null && workList.size() > 0) 
				{	
					ViewUtils.setTextView(mLworkNum, workList.size());
					offset = workList.size();
					mPerWorkAdapter = new PersWorkAdapter(this, workList);
					mPerWorkAdapter.setNumColumns(2);
					mListView.setAdapter(mPerWorkAdapter);
				}else{
					// An empty or null reply still installs an empty grid, so switching to works
					// clears a message list, and a later append has a list to add to.
					ViewUtils.setTextView(mLworkNum, workList == null ? 0 : workList.size());
					if (workList == null) {
						workList = new ArrayList<RecWorksItem>();
					}
					mPerWorkAdapter = new PersWorkAdapter(this, workList);
					mPerWorkAdapter.setNumColumns(2);
					mListView.setAdapter(mPerWorkAdapter);
				}
			}
			else if(what == HttpUtils.REQUEST_STREAM_PLAYER_WORKS_MORE){
				ArrayList<RecWorksItem> aList = (ArrayList<RecWorksItem>) object;
				if (aList == null || aList.size() == 0) 
				{
					// An empty load-more reply changes nothing but a toast, so offset and the list
					// stay as they were.
					Toast.makeText(this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
				}else{
					if (workList == null) {
						workList = new ArrayList<RecWorksItem>();
					}
					workList.addAll((ArrayList<RecWorksItem>) object);
					offset = workList.size();
					
					if (mPerWorkAdapter != null) 
					{
						ViewUtils.setTextView(mLworkNum, workList.size());
						mPerWorkAdapter.notifyDataSetChanged();
					}
					else 
					{
						ViewUtils.setTextView(mLworkNum, workList.size());
						mPerWorkAdapter = new PersWorkAdapter(this,workList);
						mPerWorkAdapter.setNumColumns(2);
						mListView.setAdapter(mPerWorkAdapter);
					}
				}
				
			}
			else if(what==HttpUtils.REQUEST_ADD_FOLLOW){
				isFollowing = false;
				mUserInfo.setFriended(true);
				// The fan count is kept as a string, so it is parsed, changed by one and written
				// back. The profile is then re-stored through addUser so the cache matches the
				// screen.
				mUserInfo.setFansCount(String.valueOf(ViewUtils.parseInt(mUserInfo.getFansCount()) + 1));
				ViewUtils.setTextView(mFansNum, mUserInfo.getFansCount());
				UserDataController.getInstance().addUser(mUserInfo);
				mTitleAttention.setText("取消关注");
				StageApp.getMyApplication().showOkToast(R.string.follow_ok);
			}else if(what==HttpUtils.REQUEST_UNDO_FOLLOW){
				isFollowing = false;
				mUserInfo.setFriended(false);
				mUserInfo.setFansCount(String.valueOf(ViewUtils.parseInt(mUserInfo.getFansCount()) - 1));
				ViewUtils.setTextView(mFansNum, mUserInfo.getFansCount());
				UserDataController.getInstance().addUser(mUserInfo);
				mTitleAttention.setText("关注");
				StageApp.getMyApplication().showOkToast(R.string.unfollow_ok);
			}
		}else{
			if(what==HttpUtils.REQUEST_ADD_FOLLOW){
				StageApp.getMyApplication().showOkToast(R.string.follow_fail);
				isFollowing = false;
			}else if(what==HttpUtils.REQUEST_UNDO_FOLLOW){
				StageApp.getMyApplication().showOkToast(R.string.unfollow_fail);
				isFollowing = false;
			}else{
				// Every other failure, including a failed works or message load, shows the error
				// carried in object.
				StageApp.getMyApplication().showErrorToast(object);
			}
		}
		// Every reply, success or failure, ends the loading view and any running pull-to-refresh
		// animation.
		ctrlLoadingView(false);
		if(mPullView!=null){
			mPullView.onRefreshComplete();
		}
		
	}
	
	/**
	 * Forwards a message item's action to the more-actions helper created in initialize.
	 */
	public void clickBtn(MsgItem message, View view, int type) 
	{
		mMoreWindow.processClick(message, view, type);
	}
	
	/** 关注－粉丝文本框 */
	private TextView mTitleAttention;
	
	@Override
	public void onClick(View view) 
	{
		super.onClick(view);
		switch (view.getId()) 
		{
			case R.id.personal_center_Attention:// 关注人数
			{
				// Both count views do nothing until profile data has loaded. The follow count
				// sends index 0 and the fans count sends index 1 to the same screen.
				if (mUserInfo == null) 
				{
					
				} 
				else 
				{
					Intent intent = new Intent(SinglePlayerActivity.this, AttentionActivity.class);
					intent.putExtra("id", mUserInfo.getUid());
					intent.putExtra("index", 0);
					startActivity(intent);
				}
				break;
			}
			case R.id.personal_center_fans:// 粉丝人数
			{
				if (mUserInfo == null) 
				{
					
				} 
				else 
				{
					Intent intent = new Intent(SinglePlayerActivity.this, AttentionActivity.class);
					intent.putExtra("id", mUserInfo.getUid());
					intent.putExtra("index", 1);
					startActivity(intent);
				}
				break;
			}
			case R.id.iv_title_left: 
			{//返回
				finish();
				break;
			}
			case R.id.tv_title_attention://关注
			{
				// Checks run in this order: login, then network, then the pending-request guard.
				// The current friended flag is sent so followUser can act on that state; its reply
				// comes back as REQUEST_ADD_FOLLOW or REQUEST_UNDO_FOLLOW.
				if(!UserDataController.getInstance().isLogin()){
					StageApp.getMyApplication().gotoLogin(this);
					return;
				}
				if (!UtilsHelper.isNetValid()) {
					StageApp.getMyApplication().showErrorToast(getResources().getString(R.string.net_none));
					return;
				}
				// 避免重复提交关注请求
				if(!isFollowing && mUserInfo != null){
					isFollowing = true;
					boolean isFriend = ViewUtils.parseBool(mUserInfo.getFriended());
					TaskHelper.followUser(this, mListener, mUserInfo.getUid(), isFriend);
				}
				break;
			}
			case R.id.ll_player_info_layout: {
				// 跳转到个人信息页面
				if (mUserInfo != null) {
					Intent intent=new Intent(this,PersonalDetailsActivity.class);
					intent.putExtra(PersonalDetailsActivity.USERINFO, mUserInfo);
					startActivity(intent);
				}
				break;
			}
			case R.id.work_llb: {
				//修改为我的作品
				ctrlLoadingView(true);
				selectClick(true);
				mType = 1;
				TaskHelper.loadPersonWorksList(this, mListener,
						mUserId, HttpUtils.REQUEST_STREAM_PLAYER_WORKS, 0);
				updateUserModel();
				break;	
			}
			case R.id.dynamic_llb:
			//修改为我的动态
				ctrlLoadingView(true);
				selectClick(false);
				mType = 2;
				mHelper.loadMsgList(true, mUserId);
				updateUserModel();
				break;
			default:
				break;
		}
	}
	/**
	 * 修改点击状态
	 * @param isClick
	 */
	public void selectClick(boolean isClick){
		// true highlights the works tab and count in red and dims the messages tab to white; false
		// does the reverse.
		if(isClick){
			mWork_llb_tv.setTextColor(getResources().getColor(R.color.red));
			mLworkNum.setTextColor(getResources().getColor(R.color.red));
			
			mDynamic_llb_tv.setTextColor(getResources().getColor(R.color.white));
			mLdymicNum.setTextColor(getResources().getColor(R.color.white));
		}else{
			mDynamic_llb_tv.setTextColor(getResources().getColor(R.color.red));
			mLdymicNum.setTextColor(getResources().getColor(R.color.red));
			
			mWork_llb_tv.setTextColor(getResources().getColor(R.color.white));
			mLworkNum.setTextColor(getResources().getColor(R.color.white));
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMoreWindow != null) 
		{
			// The more-actions helper is released along with the activity.
			mMoreWindow.onDestroy();
		}
	}
	
	@Override
	public void setShareResult(int code) {
		// A share result of 0 hides the share fragment; any other code leaves it shown.
		if (code == 0) 
		{
			FragmentHelper.showOrHideFragment(getSupportFragmentManager(),mMoreWindow.getShareFragment(), false);
		}
	}
	
	@Override
	protected boolean onBackClick() 
	{
		// When the share fragment is visible, back only hides it and returns true, so the page
		// stays open.
		if (mMoreWindow.getShareFragment() != null&& mMoreWindow.getShareFragment().isVisible()) 
		{
			FragmentHelper.showOrHideFragment(getSupportFragmentManager(),mMoreWindow.getShareFragment(), false);
			return true;
		}
		return super.onBackClick();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("requestCode:" + requestCode +",resultCode:" + resultCode);
		// Weibo login results go to the more-actions helper; for request code 14, the message list
		// is reloaded.
		if (requestCode == OpenShareHelper.WEIBO_REQUEST && mMoreWindow != null) {
			mMoreWindow.setWeiboOauth(requestCode, resultCode, data);
		}else if(requestCode == 14){
			mHelper.loadMsgList(true, mUserId);
		}
	}
	@Override
	public void shareSuccess() {
		
	}
}
