/*
 * Hosts the square tab: a ViewPager of three fragments (recommended, events, players) with a
 * ScrollIndicator whose titles follow the same order. Each list fragment creates its helper only
 * the first time its view is built and starts that helper's loads. When the view is built again,
 * it shows what the helper already holds instead of requesting again. Request results arrive in
 * processTaskFinish, which always hides the loading view. On success it rebuilds the list adapter,
 * and on failure it shows an error toast.
 */
package com.quaviro.stage.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.HotListFrmAdapter;
import com.quaviro.stage.adapter.MsgViewPagerAdapter;
import com.quaviro.stage.adapter.PlayersFrmAdapter;
import com.quaviro.stage.fragment.BaseFragment;
import com.quaviro.stage.fragment.EventFragment;
import com.quaviro.yinyuestage.acthelper.PlayerDataHelper;
import com.quaviro.yinyuestage.acthelper.SquareHelper;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.entity.BsasePlayItem;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.view.ScrollIndicator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：首页的广场标签：推荐（作品分类与优质作品）、活动（学校与赛区）、选手（A类、B类与按城市的全部选手）三页。
 */
public class SquaresActivity extends BaseFragmentActivity {

	private ViewPager mViewPager;
	private ScrollIndicator mIndicator;
	private ArrayList<Fragment> mListFrag;

	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_squares);

		mListFrag = new ArrayList<Fragment>();
		mListFrag.add(new HotListFragment());
		mListFrag.add(new EventFragment());
		mListFrag.add(new PlayersFragment());

		mViewPager = (ViewPager) findViewById(R.id.vp_list);
		mViewPager.setAdapter(new MsgViewPagerAdapter(getSupportFragmentManager(), this, mListFrag));
		// All three pages stay alive, so switching back does not load them again.
		mViewPager.setOffscreenPageLimit(mListFrag.size() - 1);

		mIndicator = (ScrollIndicator) findViewById(R.id.indicator);
		mIndicator.bindPager(mViewPager, new String[] { getString(R.string.squares_title_tj),
				getString(R.string.squares_title_hd), getString(R.string.squares_title_xs) });
		// Opens on the recommended page, the first title given to the indicator.
		mViewPager.setCurrentItem(0);
	}

	/**
	 * 推荐页：作品分类(114)和优质作品(120)，数据由SquareHelper保存，HotListFrmAdapter显示。
	 */
	public static class HotListFragment extends BaseFragment {
		/** 作品分类的类型，作为classifyType发送 */
		private static final String CLASSIFY_TYPE = "1";

		private View mMainView;
		private ListView mListView;
		private SquareHelper mHelper;
		private HotListFrmAdapter mAdapter;

		@Override
		protected View initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			mMainView = inflater.inflate(R.layout.frm_hotlist, container, false);
			mListView = (ListView) mMainView.findViewById(R.id.hot_list);
			// The helper is null only on the first view build; later builds reuse its data and do
			// not request again.
			if (mHelper == null) {
				mHelper = new SquareHelper(getActivity(), mListener);
				ctrlLoadingView(mMainView, true);
				mHelper.getSquareData(CLASSIFY_TYPE);
			} else {
				showList();
			}
			return mMainView;
		}

		private void showList() {
			// The adapter keeps the classify list it is given, so it is built again once that list
			// has arrived.
			mAdapter = new HotListFrmAdapter(getActivity(), mHelper.getClassifyList(), mHelper);
			mListView.setAdapter(mAdapter);
		}

		@Override
		protected void processTaskFinish(int result, int request, Object entity) {
			super.processTaskFinish(result, request, entity);
			// Hidden on every result; with two requests, the view may already be gone before the
			// second one returns.
			ctrlLoadingView(mMainView, false);
			if (result == 0) {
				// Each of the two responses rebuilds the adapter, so the list appears with
				// whatever part has arrived so far.
				if (request == HttpUtils.REQUEST_REC_CLASSIFY || request == HttpUtils.REQUEST_REC_GOODS) {
					showList();
				}
			} else {
				StageApp.getMyApplication().showErrorToast(entity);
			}
		}
	}

	/**
	 * 选手页：A类、B类选手(116)，城市列表(150)，某城市的全部选手(117 默认北京，151 选择城市后)。
	 * PlayersFrmAdapter的行数由有没有A类、B类选手决定，城市列表到了之后才能显示。
	 */
	public static class PlayersFragment extends BaseFragment {
		private View mMainView;
		private ListView mListView;
		private PlayerDataHelper mHelper;
		private PlayersFrmAdapter mAdapter;

		@Override
		protected View initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			mMainView = inflater.inflate(R.layout.frm_players, container, false);
			mListView = (ListView) mMainView.findViewById(R.id.players);
			if (mHelper == null) {
				mHelper = new PlayerDataHelper(getActivity(), mListener);
				ctrlLoadingView(mMainView, true);
				mHelper.getPlayerAll();
			} else {
				showList();
			}
			return mMainView;
		}

		/**
		 * 0：A类、B类和全部；1：B类和全部；2：A类和全部；3：只有全部
		 */
		private int getType() {
			// A null list counts the same as an empty one. Example: aList empty and bList with 3
			// items gives hasA false and hasB true, so the type is 1.
			boolean hasA = mHelper.getaList() != null && mHelper.getaList().size() > 0;
			boolean hasB = mHelper.getbList() != null && mHelper.getbList().size() > 0;
			if (hasA && hasB) {
				return 0;
			} else if (hasB) {
				return 1;
			} else if (hasA) {
				return 2;
			}
			return 3;
		}

		private void showList() {
			// The "all players" title shows the city at the helper's option index, so the city list
			// must be there first.
			if (mHelper.getCityList() == null || mHelper.getCityList().size() <= mHelper.getOpt()) {
				return;
			}
			// A new adapter is made each time, so its row layout follows the current A and B lists
			// given by getType.
			mAdapter = new PlayersFrmAdapter(getActivity(), mHelper, getType());
			mListView.setAdapter(mAdapter);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void processTaskFinish(int result, int request, Object entity) {
			super.processTaskFinish(result, request, entity);
			ctrlLoadingView(mMainView, false);
			if (result == 0) {
				if (request == HttpUtils.REQUEST_REC_PLAYER) {
					if (entity instanceof HashMap) {
						HashMap<Integer, ArrayList<BsasePlayItem>> map = (HashMap<Integer, ArrayList<BsasePlayItem>>) entity;
						// Keys 1 and 2 carry the A and B players; a missing key stores null, which
						// getType treats as having no players.
						mHelper.setaList(map.get(1));
						mHelper.setbList(map.get(2));
						showList();
					}
				} else if (request == HttpUtils.REQUEST_REC_AREAS) {
					if (entity instanceof ArrayList) {
						mHelper.setCityList((ArrayList<String>) entity);
						showList();
					}
				} else if (request == HttpUtils.REQUEST_REC_PROVINCE || request == HttpUtils.REQUEST_REC_PROVINCE_SEL) {
					if (entity instanceof ArrayList) {
						mHelper.setmPlayData((ArrayList<BsasePlayItem>) entity);
						// An existing adapter only redraws with the new players. Without one,
						// showList is tried, and it may still wait for the city list.
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						} else {
							showList();
						}
					}
				}
			} else {
				// Any failed request, whichever code, shows the error toast with the result
				// object.
				StageApp.getMyApplication().showErrorToast(entity);
			}
		}
	}
}
