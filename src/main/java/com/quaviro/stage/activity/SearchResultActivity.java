/*
 * Runs a two-tab search screen for works and dancers, made of a text field, a suggestion list,
 * hot-keyword panels and a frame that hosts one of two result fragments. Typing switches the
 * screen to suggestion mode and requests suggestions. Picking a suggestion, a hot keyword, the go
 * button or the keyboard search action stores KeyWord and calls searchGo. searchGo either reruns
 * the current fragment's search or has SetTabIndex create that fragment. Network replies come back
 * through processTaskFinish, keyed by task id, and fill the hot-keyword layouts or the suggestion
 * adapter. is_work and soType hold the active tab, and both the result routing and the suggestion
 * requests read them.
 */
package com.quaviro.stage.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.SuggestAdapter;
import com.quaviro.stage.fragment.SearchPlayersFragment;
import com.quaviro.stage.fragment.SearchWorksFrgment;
import com.quaviro.stage.view.LinearLineWrapLayout;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.entity.SuggestEntity;
import com.quaviro.yinyuestage.entity.TopKeywordListEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;

/**
 * Implements LoadingListener so the result fragments can show and hide this activity's loading
 * dialog through showLoading and dismissLoading.
 */
public class SearchResultActivity extends BaseFragmentActivity implements SearchWorksFrgment.LoadingListener {

	private String TAG = "SearchActivity";
	private Context mContext;
	private FragmentManager fragmentManager;
	private LayoutInflater inflater;
	private InputMethodManager imm ;
	private EditText mSearchTv;
	private ImageButton mSearchGoIb;
	private FrameLayout mFl;
	private ListView mSuggestLv;
	private TextView mTabVideoTv,mTabStagerTv;
	private RelativeLayout mTabVideoRl,mTabStagerRl;
	private ImageView mTabVideoIv,mTabStagerIv;
	private ImageButton mDelBtn;
	
	private SearchWorksFrgment mWorkFrag;
	private SearchPlayersFragment mPlayerFrag;
	
	/**
	 * True for the works tab and false for the dancers tab; searchGo uses it to choose which
	 * fragment runs the search.
	 */
	public  boolean is_work;// 作品与舞者 切换
	/**
	 * The last submitted search word, handed to a fragment when it is created or shown again; only
	 * search actions in this class assign it.
	 */
	private String KeyWord;// 搜索词
	/** 热门搜索 */
	private TopKeywordListEntity keywordListWorks;// 作品数据
	private TopKeywordListEntity keywordListStage;// 舞者数据
	private LinearLineWrapLayout mHotLLWWorks;// 布局
	private LinearLineWrapLayout mHotLLWStage;// 布局
	private LinearLayout mHotLl;// 布局
	private SuggestEntity mSuggestEntity;
	private boolean mIsWork;
	private int offset;// 偏移量
	/**
	 * Either "video" or "stager", sent as the type argument of each suggestion request.
	 */
	private String soType;// 作品与舞者 热门搜索 提示搜索接口用切换标签
	private String zoneType;
	private String stageType;
	

	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_search_result);
		mContext = this;
		is_work = true;
		soType = "video";
		zoneType = "";
		stageType = "";
		inflater = LayoutInflater.from(mContext);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mSearchGoIb = (ImageButton) this.findViewById(R.id.act_search_go_ib);
		mSearchTv = (EditText) this.findViewById(R.id.act_search_actv_search);
		mFl = (FrameLayout) this.findViewById(R.id.act_allworks_fl_container);
		mSuggestLv = (ListView)this.findViewById(R.id.act_search_result_lv_suggest);
		mTabVideoRl = (RelativeLayout) this.findViewById(R.id.search_video_rl_tabvideo);
		mTabStagerRl = (RelativeLayout) this.findViewById(R.id.search_video_rl_tabstager);
		mTabVideoTv = (TextView) this.findViewById(R.id.search_video_tv_tabvideo);
		mTabVideoIv = (ImageView) this.findViewById(R.id.search_video_iv_tabvideo);
		mTabStagerTv = (TextView) this
				.findViewById(R.id.search_video_tv_tabstager);
		mTabStagerIv = (ImageView) this.findViewById(R.id.search_video_iv_tabstager);
		mDelBtn = (ImageButton) findViewById(R.id.act_search_ib_search_del);
		mHotLl = (LinearLayout) findViewById(R.id.act_search_ll_hot);
		mHotLLWWorks = (LinearLineWrapLayout) findViewById(R.id.act_search_llw_hot_work);
		mHotLLWStage = (LinearLineWrapLayout) findViewById(R.id.act_search_llw_hot_stage);
		fragmentManager = this.getSupportFragmentManager();
		// KeyWord is still null on first creation, so the field starts empty and the delete button
		// keeps its layout visibility.
		mSearchTv.setText(KeyWord);
		if(KeyWord!=null&&KeyWord.length()>0)
		{
			mDelBtn.setVisibility(View.VISIBLE);
		}
		mSearchTv.addTextChangedListener(new MyTextWatch());
		mSearchGoIb.setOnClickListener(this);
		mDelBtn.setOnClickListener(this);
		mTabVideoRl.setOnClickListener(this);
		mTabStagerRl.setOnClickListener(this);
		// The keyboard search or go action turns trimmed non-empty text into KeyWord and searches.
		// Empty text only hides the keyboard and shows a toast. Returning true consumes just these
		// two actions.
		mSearchTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView tv, int actionId,
					KeyEvent keyevent) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
					if (mSearchTv.getEditableText().toString().trim().length() > 0) {
						if (imm.isActive())
							imm.hideSoftInputFromWindow(mSearchTv.getApplicationWindowToken(), 0);
						KeyWord = mSearchTv.getEditableText().toString().trim();
						offset = 0;
						searchGo();
					} else {
						if (imm.isActive())
							imm.hideSoftInputFromWindow(mSearchTv.getApplicationWindowToken(), 0);
						StageApp.getMyApplication().showErrorToast(
								getString(R.string.search_no_content));
					}
					handled = true;
				}
				return handled;
			}
		});
		
		// The size check keeps the tapped position inside the latest suggestion data and skips a
		// null reply. setText fires MyTextWatch, which hides the result frame again, so searchGo
		// must come after it to bring the frame back.
		mSuggestLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mSuggestLv.setVisibility(View.GONE);
				mFl.setVisibility(View.VISIBLE);
				if (imm.isActive())
					imm.hideSoftInputFromWindow(mSearchTv.getApplicationWindowToken(), 0);
				if(mSuggestEntity!=null&&mSuggestEntity.getData().size()>position)
				{
					KeyWord = mSuggestEntity.getData().get(position);
					mSearchTv.setText(KeyWord);
					offset = 0;
					searchGo();
				}
			}});
		//视频
		SetTabIndex(true);
	}

	/**
	 * 切换作品/舞者标签
	 * 
	 * @param isleft true 为作品, false 为舞者
	 */
	private void SetTabIndex(boolean isleft) {
		// Read before the tab changes, so suggestions for the current text can be requested again
		// under the new tab.
		String str = mSearchTv.getEditableText().toString();
		if (isleft) {//视频
			is_work = true;
			soType = "video";
			// 作品
			mTabVideoTv.setTextColor(getResources().getColor(
					R.color.result_events_tab_sel_color));
			mTabVideoIv.setVisibility(View.VISIBLE);
			mTabStagerTv.setTextColor(getResources().getColor(
					R.color.white));
			mTabStagerIv.setVisibility(View.INVISIBLE);
			mHotLLWWorks.setVisibility(View.VISIBLE);
			mHotLLWStage.setVisibility(View.GONE);
			// Hot keywords are fetched again on every tab switch; the reply reaches
			// processTaskFinish under the matching hot-word task id.
			TaskHelper.getSearchHotWord(mContext, mListener,
					HttpUtils.REQUEST_SEARCH_HOT_WORD_WORKS,
					"10211004".substring(0, 5), "STAGE_VIDEO");//获取推荐热搜词
			// While suggestions are visible, only the suggestions are refreshed and the fragments
			// stay as they are. For example, typing "abc" and then tapping the dancers tab
			// requests dancer suggestions for "abc" and creates no fragment.
			if (mSuggestLv.getVisibility()==View.VISIBLE) {
				if (!StringUtils.isEmpty(str))
					TaskHelper.getSearchSuggest(mContext, mListener,
							HttpUtils.REQUEST_SEARCH_SUGGEST_WORKS, str, soType);
			} else {
				showFragment(true);
			}
		} else {// 舞者
			is_work = false;
			soType = "stager";
			// 舞者
			mTabStagerTv.setTextColor(getResources().getColor(
					R.color.result_events_tab_sel_color));
			mTabStagerIv.setVisibility(View.VISIBLE);
			mTabVideoTv.setTextColor(getResources().getColor(
					R.color.white));
			mTabVideoIv.setVisibility(View.INVISIBLE);
			mHotLLWWorks.setVisibility(View.GONE);
			mHotLLWStage.setVisibility(View.VISIBLE);
			TaskHelper.getSearchHotWord(mContext, mListener,
					HttpUtils.REQUEST_SEARCH_HOT_WORD_STAGE,
					"10211004".substring(0, 5), "STAGE_STAGER");//获取推荐热搜词
			if (mSuggestLv.getVisibility()==View.VISIBLE) {
				if (!StringUtils.isEmpty(str))
					TaskHelper.getSearchSuggest(mContext, mListener,
							HttpUtils.REQUEST_SEARCH_SUGGEST_STAGE, str, soType);
			} else {
				showFragment(false);
			}
		}
	}
	/**
	 * Hides the other fragment if it exists. The requested fragment is added with the current
	 * keyword on first use; later it is shown and searches again. Both fragments stay in the
	 * container and only their visibility changes, so each keeps its own results.
	 * commitAllowingStateLoss lets the switch go through even after state has been saved.
	 */
	private void showFragment(boolean isWorkFragment) {
		FragmentTransaction mTransaction = fragmentManager.beginTransaction();
		if (isWorkFragment) {
			if (mPlayerFrag != null)
				mTransaction.hide(mPlayerFrag);
			if (mWorkFrag == null) {
				mWorkFrag = new SearchWorksFrgment();
				mWorkFrag.setKeyWord(KeyWord);
				mWorkFrag.setLoadingListener(this);
				mTransaction.add(R.id.act_allworks_fl_container, mWorkFrag);
			} else {
				mTransaction.show(mWorkFrag);
				mWorkFrag.searchGo(KeyWord);
			}
		} else {
			if (mWorkFrag != null)
				mTransaction.hide(mWorkFrag);
			if (mPlayerFrag == null) {
				mPlayerFrag = new SearchPlayersFragment();
				mPlayerFrag.setKeyWord(KeyWord);
				mPlayerFrag.setLoadingListener(this);
				mTransaction.add(R.id.act_allworks_fl_container, mPlayerFrag);
			} else {
				mTransaction.show(mPlayerFrag);
				mPlayerFrag.searchGo(KeyWord);
			}
		}
		mTransaction.commitAllowingStateLoss();
	}

	/**
	 * Rebuilds the works hot-keyword layout with one inflated text view per keyword. Each keyword
	 * is stored as the view's tag for TvClickListener to read back. Missing data returns before
	 * removeAllViews, so the old keywords stay on screen.
	 */
	private void initKeywordViewWorks() {
		if (keywordListWorks == null || keywordListWorks.mKeywordlist == null)
			return;
		mHotLLWWorks.removeAllViews();
		for (int i = 0; i < keywordListWorks.mKeywordlist.size(); i++) {
			View tv = inflater.inflate(R.layout.hot_search_txt, null);
			TextView keyword = (TextView) tv.findViewById(R.id.hot_search_txt_tv);
			keyword.setText(keywordListWorks.mKeywordlist.get(i));
			keyword.setTag(keywordListWorks.mKeywordlist.get(i));
			keyword.setOnClickListener(new TvClickListener());
			mHotLLWWorks.addView(tv);
		}
	}

	/**
	 * Same rebuild as initKeywordViewWorks, for the dancer keywords and their layout.
	 */
	private void initKeywordViewStage() {
		if (keywordListStage == null || keywordListStage.mKeywordlist == null)
			return;
		mHotLLWStage.removeAllViews();
		for (int i = 0; i < keywordListStage.mKeywordlist.size(); i++) {
			View tv = inflater.inflate(R.layout.hot_search_txt, null);
			TextView keyword = (TextView) tv.findViewById(R.id.hot_search_txt_tv);
			keyword.setText(keywordListStage.mKeywordlist.get(i));
			keyword.setTag(keywordListStage.mKeywordlist.get(i));
			keyword.setOnClickListener(new TvClickListener());
			mHotLLWStage.addView(tv);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * Consumes the back key and shows the app's exit dialog instead of the default back handling;
	 * other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StageApp.getMyApplication().showExitDialog(SearchResultActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Non-empty text hides the result frame and the hot panel, shows the suggestion list and the
	 * delete button, and requests suggestions for the whole text on each change. Empty text hides
	 * results and suggestions and shows the hot keywords again.
	 */
	class MyTextWatch implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str = s.toString();
			if (s.length() > 0) {
				mFl.setVisibility(View.GONE);
				mHotLl.setVisibility(View.GONE);
				mSuggestLv.setVisibility(View.VISIBLE);
				mDelBtn.setVisibility(View.VISIBLE);
				if (is_work)
					TaskHelper.getSearchSuggest(mContext, mListener,
							HttpUtils.REQUEST_SEARCH_SUGGEST_WORKS, str,
							soType);
				else
					TaskHelper.getSearchSuggest(mContext, mListener,
							HttpUtils.REQUEST_SEARCH_SUGGEST_WORKS, str,
							soType);
			} else {
				mDelBtn.setVisibility(View.INVISIBLE);
				mSuggestLv.setVisibility(View.GONE);
				mFl.setVisibility(View.GONE);
				mHotLl.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Shows the delete button as soon as text that already exists is about to change.
			if (s.length() > 0) {
				mDelBtn.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Takes the keyword from the tag set in the keyword builders. setText switches to suggestion
	 * mode through MyTextWatch, and searchGo then switches back to the result frame.
	 */
	private class TvClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (imm.isActive())
				imm.hideSoftInputFromWindow(mSearchTv.getApplicationWindowToken(), 0);
			KeyWord = (String) v.getTag();
			mSearchTv.setText(KeyWord);
			searchGo();
		}
	}

	/**
	 * The go button works like the keyboard search action. The delete button clears the text, and
	 * through MyTextWatch that returns the screen to the hot-keyword view. super.onClick runs
	 * after the switch for views the base class handles.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_search_go_ib:
			if (mSearchTv.getEditableText().toString().trim().length() > 0) {
				if (imm.isActive())
					imm.hideSoftInputFromWindow(mSearchTv.getApplicationWindowToken(), 0);
				KeyWord = mSearchTv.getEditableText().toString().trim();
				searchGo();
			} else {
				if (imm.isActive())
					imm.hideSoftInputFromWindow(mSearchTv.getApplicationWindowToken(), 0);
				StageApp.getMyApplication().showErrorToast(getString(R.string.search_no_content));
			}
			break;
		case R.id.act_search_ib_search_del:
			mSearchTv.setText("");
			break;
		case R.id.search_video_rl_tabvideo:
			SetTabIndex(true);
			break;
		case R.id.search_video_rl_tabstager:
			SetTabIndex(false);
			break;
		}
		super.onClick(v);
	}
	/**
	 * The suggestion list is hidden first, so that when no fragment exists yet, SetTabIndex takes
	 * its showFragment branch and adds the fragment with KeyWord already set, rather than only
	 * refreshing suggestions.
	 */
	private void searchGo()
	{
		mSuggestLv.setVisibility(View.GONE);
		mHotLl.setVisibility(View.GONE);
		mFl.setVisibility(View.VISIBLE);
		if(is_work)
		{
			if(mWorkFrag!=null)
				mWorkFrag.searchGo(KeyWord);
			else 
				SetTabIndex(true);
		}else
		{
			if(mPlayerFrag!=null)
				mPlayerFrag.searchGo(KeyWord);
			else 
				SetTabIndex(false);
		}
	}
	/**
	 * Every reply dismisses the loading dialog. what 0 is handled as success and sent on by task
	 * id; any other value shows aryParams as an error toast. Each suggestion reply replaces
	 * mSuggestEntity together with the adapter, so list taps index into the same data that is
	 * shown.
	 */
	@Override
	protected void processTaskFinish(int what, int taskId, Object aryParams) {
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();
		if (what == 0) {
			if (taskId == HttpUtils.REQUEST_SEARCH_HOT_WORD_WORKS) {//获取作品推荐热搜词
				if(aryParams!=null&&aryParams instanceof TopKeywordListEntity)
				{
					keywordListWorks = (TopKeywordListEntity) aryParams;
					if (keywordListWorks != null)
						initKeywordViewWorks();
				}
			}else if (taskId == HttpUtils.REQUEST_SEARCH_HOT_WORD_STAGE) {//获取舞者推荐热搜词
				if(aryParams!=null&&aryParams instanceof TopKeywordListEntity)
				{
					keywordListStage = (TopKeywordListEntity) aryParams;
					if (keywordListStage != null)
						initKeywordViewStage();
				}
			}else if (taskId == HttpUtils.REQUEST_SEARCH_SUGGEST_WORKS) {//获取作品提示搜索
				if(aryParams!=null&&aryParams instanceof SuggestEntity)
				{
					mSuggestEntity = (SuggestEntity) aryParams;
					if (mSuggestEntity != null) {
						SuggestAdapter suggest = new SuggestAdapter(mContext, mSuggestEntity.getData());
						mSuggestLv.setAdapter(suggest);
					}
				}
			}else if (taskId == HttpUtils.REQUEST_SEARCH_SUGGEST_STAGE) {//获取舞者提示搜索
				if(aryParams!=null&&aryParams instanceof SuggestEntity)
				{
					mSuggestEntity  = (SuggestEntity) aryParams;
					if (mSuggestEntity!= null) {
						SuggestAdapter suggest = new SuggestAdapter(mContext, mSuggestEntity.getData());
						mSuggestLv.setAdapter(suggest);
					}
				}
			}
		}else
		{
			StageApp.getMyApplication().showErrorToast(aryParams);
		}
		super.processTaskFinish(what, taskId, aryParams);
	}
	
	/**
	 * The isShowing check stops a second show while the dialog is already up.
	 */
	@Override
	public void showLoading() {
		if(mLoadingDialog!=null&&!mLoadingDialog.isShowing())
			mLoadingDialog.showDialog();
	}
	/**
	 * The isShowing check makes a dismiss call do nothing once the dialog is already closed.
	 */
	@Override
	public void dismissLoading() {
		if(mLoadingDialog!=null&&mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}

}
