/*
 * Fetches the two data sets of the square hot page and caches them before passing each result to
 * the caller's listener. getSquareData starts the classify and goods requests one after the other
 * without waiting, so onTaskFinish tells the replies apart by request code and accepts them in
 * either order. Successful classify results are stored as they arrive, and goods results are
 * regrouped into rows of two. The listener hears every reply, success or failure, after the cache
 * has been updated, so it can read the getters from inside its callback.
 */
package com.quaviro.yinyuestage.acthelper;

import android.content.Context;

import com.quaviro.yinyuestage.entity.ClassifyItem;
import com.quaviro.yinyuestage.entity.RecWorksShowItem;
import com.quaviro.yinyuestage.entity.SchoolsTopItem;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;

import java.util.ArrayList;

/**
 * 描述：广场热门页的数据: 作品分类 (114) and 优质作品 (120). The results are kept here for
 * HotListFrmAdapter (the works two to a row) and then passed on to the listener.
 */
public class SquareHelper implements ITaskListener {

	private Context mContext;
	private ITaskListener mListener;

	private ArrayList<ClassifyItem> mClassifyList;
	private ArrayList<RecWorksShowItem> mWorksItems = new ArrayList<RecWorksShowItem>();

	public SquareHelper(Context context, ITaskListener listener) {
		mContext = context;
		mListener = listener;
	}

	/**
	 * 请求分类和优质作品
	 *
	 * @param classifyType sent as "classifyType" of the classify request
	 */
	public void getSquareData(String classifyType) {
		getClassify(classifyType);
		getGoods();
	}

	public void getClassify(String classifyType) {
		TaskHelper.getClassify(mContext, this, classifyType);
	}

	public void getGoods() {
		TaskHelper.getGoods(mContext, this);
	}

	public ArrayList<ClassifyItem> getClassifyList() {
		return mClassifyList;
	}

	/**
	 * Number of rows, each holding two works.
	 */
	public int getWorksCount() {
		// This counts rows, not works: 5 works give 3 rows.
		return mWorksItems.size();
	}

	public RecWorksShowItem getWorksItem(int position) {
		// A position outside the rows gives null instead of throwing.
		if (position >= 0 && position < mWorksItems.size()) {
			return mWorksItems.get(position);
		}
		return null;
	}

	/**
	 * 切割list数据，2条为一组. An odd count leaves the bottom of the last row unset.
	 */
	private void setWorksList(ArrayList<SchoolsTopItem> items) {
		// Clearing first makes a new result replace the old rows; an empty list leaves zero rows.
		mWorksItems.clear();
		// Steps by two: with 5 items, i takes the values 0, 2 and 4, and at i = 4 the check 5 < 5
		// fails, so the last row gets only its top half.
		for (int i = 0; i < items.size(); i += 2) {
			RecWorksShowItem tmpItem = new RecWorksShowItem();
			SchoolsTopItem top = items.get(i);
			tmpItem.setIdTop(top.getId());
			tmpItem.setTypeTop(top.getType());
			tmpItem.setImgTop(top.getImg());
			tmpItem.setNickNameTop(top.getUsername());
			tmpItem.setSmallAvatarTop(top.getSmallAvatar());
			tmpItem.setTitleTop(top.getTitle());
			tmpItem.setItemIdTop(top.getItemId());
			tmpItem.setUidTop(top.getUserId());
			tmpItem.setStagerTop(top.getStager());
			if (i + 1 < items.size()) {
				SchoolsTopItem bottom = items.get(i + 1);
				tmpItem.setIdBottom(bottom.getId());
				tmpItem.setTypeBottom(bottom.getType());
				tmpItem.setImgBottom(bottom.getImg());
				tmpItem.setNickNameBottom(bottom.getUsername());
				tmpItem.setSmallAvatarBottom(bottom.getSmallAvatar());
				tmpItem.setTitleBottom(bottom.getTitle());
				tmpItem.setItemIdBottom(bottom.getItemId());
				tmpItem.setUidBottom(bottom.getUserId());
				tmpItem.setStagerBottom(bottom.getStager());
			}
			mWorksItems.add(tmpItem);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskFinish(int resultCode, int requestCode, Object value) {
		// A failed result or a payload that is not a list leaves the previously cached data in
		// place.
		if (resultCode == 0 && value instanceof ArrayList) {
			if (requestCode == HttpUtils.REQUEST_REC_CLASSIFY) {
				// The request code decides the element type of the unchecked cast; the list
				// received is stored as it is.
				mClassifyList = (ArrayList<ClassifyItem>) value;
			} else if (requestCode == HttpUtils.REQUEST_REC_GOODS) {
				setWorksList((ArrayList<SchoolsTopItem>) value);
			}
		}
		// The reply is forwarded even when it failed or was not cached, so the caller sees every
		// result.
		if (mListener != null) {
			mListener.onTaskFinish(resultCode, requestCode, value);
		}
	}
}
