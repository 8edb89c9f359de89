/*
 * Backs a player's page with two paged lists: works, paged by item offset, and messages, paged by
 * the id of the last message. A first load replaces the list and a load-more appends only items
 * not already present. onTaskFinish applies each reply by its request code and then passes it to
 * the wrapped listener.
 */
package com.quaviro.yinyuestage.acthelper;

import android.content.Context;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.yinyuestage.entity.MsgItem;
import com.quaviro.yinyuestage.entity.PlayerWorksItem;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;

import java.util.ArrayList;

public class PlayerListHelper implements ITaskListener {
	
	public static final int PLAYER_WORKS = 1;
	public static final int PLAYER_MSG = 2;
	
	/**
	 * Next offset for works paging, set to the size of mWorksList after each works reply that is
	 * applied.
	 */
	private int mOffset;//偏移值
	private ArrayList<PlayerWorksItem> mWorksList;
	private ArrayList<MsgItem> mMsgList;
	
	private Context mContext;
	private ITaskListener mListener;
	public PlayerListHelper(Context context, ITaskListener listener) {
		mContext = context;
		mListener = listener;
	}
	
	public void loadWorksList(boolean insertMsg, long representativeDramaId){
		if(insertMsg == true){
			TaskHelper.loadPlayerWorksList(mContext, this, representativeDramaId, HttpUtils.REQUEST_STREAM_PLAYER_WORKS, 0);
		} else {
			// Example: a first load of 10 works sets mOffset to 10, so this asks for items from 10
			// on. If that reply has 10 items and 2 are already held, the list grows to 18 and
			// mOffset becomes 18.
			TaskHelper.loadPlayerWorksList(mContext, this, representativeDramaId, HttpUtils.REQUEST_STREAM_PLAYER_WORKS_MORE, mOffset);
		}
	}
	
	public void loadMsgList(boolean insertMsg, long playerId) {
		if(insertMsg == true){
			TaskHelper.loadPlayerMsgList(mContext, this, playerId, HttpUtils.REQUEST_STREAM_PLAYER, 0L);
		} else {
			// The cursor is the last message's id, or 0 when no list is held.
			TaskHelper.loadPlayerMsgList(mContext, this, playerId, HttpUtils.REQUEST_STREAM_PLAYER_MORE, getMaxId());
		}
	}
	
	public long getMaxId() {
		if (mMsgList != null && mMsgList.size() != 0) {
			 if(mMsgList.get(mMsgList.size() - 1) != null && mMsgList.get(mMsgList.size() - 1).getMsg() != null){
				 return mMsgList.get(mMsgList.size() - 1).getMsg().getMsgId();
			 }
		}
		return 0;
	}
	
	private void insertMsgList(ArrayList<MsgItem> msg) {
		// A load-more reply before any first load is dropped, because there is no list to append
		// to.
		if(msg != null && msg.size() != 0 && mMsgList != null) {
			for (MsgItem secondItem : msg) {
				if (!mMsgList.contains(secondItem)) {
					mMsgList.add(secondItem);
				}
			}
		}
	}
	
	private void insertWorksList(ArrayList<PlayerWorksItem> msg) {
		if(msg != null && msg.size() != 0) {
			if (mWorksList != null) {
				for (PlayerWorksItem secondItem : msg) {
					if (!mWorksList.contains(secondItem)) {
						mWorksList.add(secondItem);
					}
				}
				// Set from the merged size, so duplicates skipped above do not push the offset
				// forward.
				mOffset = mWorksList.size();
			}
		}
	}
	
	public ArrayList<MsgItem> adapterData() {
		return mMsgList;
	}
	
	public ArrayList<PlayerWorksItem> adapterWorksData() {
		return mWorksList;
	}
	
	/**
	 * Puts the edited item in place of the first message with the same id. An item with no message
	 * matches id 0, and when nothing matches the list is unchanged.
	 */
	public void updateList(MsgItem item) {
		long msgId = 0;
		if(item != null){
			if(item.getMsg() != null){
				msgId = item.getMsg().getMsgId();
			}
		}else{
			return;
		}
		if(mMsgList != null){
			MsgItem tempItem = null;
			for(int i = 0; i < mMsgList.size(); i++){
				tempItem = mMsgList.get(i);
				if(tempItem != null && tempItem.getMsg() != null && tempItem.getMsg().getMsgId() == msgId){
					mMsgList.set(i, item);
					return;
				}
			}
		}else{
			return;
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onTaskFinish(int resultCode, int requestCode, Object value) {
		LogUtil.i("==onTaskFinish====");
		if (resultCode == 0) {
			if(requestCode == HttpUtils.REQUEST_STREAM_PLAYER){
				// The instanceof check skips replies that are not lists; the element type cannot
				// be checked because of erasure.
				if(value != null && value instanceof ArrayList){
					ArrayList<MsgItem> data = (ArrayList<MsgItem>) value;
					mMsgList = data;
					LogUtil.i("======="+mMsgList.size());
				}
			}else if(requestCode == HttpUtils.REQUEST_STREAM_PLAYER_MORE){
				if(value != null && value instanceof ArrayList){
					ArrayList<MsgItem> data = (ArrayList<MsgItem>) value;
					insertMsgList(data);
				}
			}else if(requestCode == HttpUtils.REQUEST_STREAM_PLAYER_WORKS){
				if(value != null && value instanceof ArrayList){
					ArrayList<PlayerWorksItem> data = (ArrayList<PlayerWorksItem>) value;
					mWorksList = data;
					mOffset = mWorksList.size();
				}
			}else if(requestCode == HttpUtils.REQUEST_STREAM_PLAYER_WORKS_MORE){
				if(value != null && value instanceof ArrayList){
					ArrayList<PlayerWorksItem> data = (ArrayList<PlayerWorksItem>) value;
					insertWorksList(data);
				}
			}
		}
		// Called for every result, including failures and request codes not handled here.
		mListener.onTaskFinish(resultCode, requestCode, value);
	}
	
	public int getMsgList() {
		// Returns a count, not the list itself.
		return mMsgList == null ? 0 : mMsgList.size();
	}
	
	public int getWorksList() {
		return mWorksList == null ? 0 : mWorksList.size();
	}
	
	/**
	 * Empties both lists before dropping them, which also empties any list a caller got from
	 * adapterData or adapterWorksData.
	 */
	public void clear(){
		if(mMsgList != null){
			mMsgList.clear();
			mMsgList = null;
		}
		if(mWorksList != null){
			mWorksList.clear();
			mWorksList = null;
		}
	}
}
