/*
 * Keeps the message stream shown in a feed and picks the request from the login state: the friends
 * stream when logged in, the public stream otherwise. A refresh (insertMsg true) keeps the list
 * until the reply comes, a fresh load clears it first, and a load-more sends the last message's id
 * as a cursor. onTaskFinish replaces mList for first-page and refresh replies and appends
 * load-more replies. It then passes every result on to the wrapped listener.
 */
package com.quaviro.yinyuestage.acthelper;

import android.content.Context;

import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.MsgItem;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;

import java.util.ArrayList;
import java.util.Iterator;

public class MsgListHelper implements ITaskListener {
	
	public static final int FROM_PLAYER_TYPE = 0;
	public static final int FROM_FANS_TYPE = 1;
	public static final int PLAYER_CEN_TYPE = 2;
	public static final String PLAYER_TYPE = "player_type";
	public static final String FANS_TYPE = "fans_type";
	public static final String PLAYER_CENTER_TYPE = "player_center_type";
	
	private ArrayList<MsgItem> mList;
	
	private Context mContext;
	private ITaskListener mListener;
	
	public MsgListHelper(Context context, ITaskListener listener) {
		mContext = context;
		mListener = listener;
	}
	
	/**
	 * A refresh sends -1 for both ids. A fresh load drops the current list and sends 0 and -1, so
	 * getListSize reports 0 until the reply arrives.
	 */
	public void loadMsgList(boolean insertMsg, int msgType){
		if(UserDataController.getInstance().isLogin()){//登录情况下
			if(insertMsg == true){
				TaskHelper.getMsgList(mContext, this, HttpUtils.REQUEST_STREAM_FIRENDS_UPDATE,-1, -1, msgType);
			}else{
				this.resetList();
				TaskHelper.getMsgList(mContext, this, HttpUtils.REQUEST_STREAM_FIRENDS, 0, -1, msgType);
			}
		}else{
			if(insertMsg == true){
				TaskHelper.getAllMsgList(mContext, this, HttpUtils.REQUEST_STREAM_ALL_UPDATE,-1, -1, msgType);
			}else{
				this.resetList();
				TaskHelper.getAllMsgList(mContext, this, HttpUtils.REQUEST_STREAM_ALL, 0, -1, msgType);
			}
		}
	}
	
	/**
	 * Every branch sends the result straight to the wrapped listener, so timeline data never
	 * reaches mList. The only difference between the branches is that insertMsg false first drops
	 * the current list.
	 */
	public void loadFansHomeList(boolean insertMsg, Long userid){
		if(UserDataController.getInstance().isLogin()){//登录情况下
			if(insertMsg == true){
				TaskHelper.getUserTimeLine(mContext, mListener, userid);
			}else{
				this.resetList();
				TaskHelper.getUserTimeLine(mContext, mListener, userid);
			}
		}else{
			if(insertMsg == true){
				TaskHelper.getUserTimeLine(mContext, mListener, userid);
			}else{
				this.resetList();
				TaskHelper.getUserTimeLine(mContext, mListener, userid);
			}
		}
	}
	
	/**
	 * Example: with message ids [9, 8, 7] the cursor sent is 7; with an empty list it is 0.
	 */
	public void loadMoreMsgList(int msgType){
		if(UserDataController.getInstance().isLogin()){//是否登录状态
			TaskHelper.getMsgList(mContext, this, HttpUtils.REQUEST_STREAM_FIRENDS_MORE, getMaxId(), -1, msgType);
		}else{
			TaskHelper.getMsgList(mContext, this, HttpUtils.REQUEST_STREAM_ALL_MORE, getMaxId(), -1, msgType);
		}
		
	}
	
	/**
	 * Id of the first entry, or -1 when the list is empty or its head carries no message.
	 */
	public long getSinceId(){
		if (mList != null && mList.size() != 0) {
			 if(mList.get(0) != null && mList.get(0).getMsg() != null){
				 return mList.get(0).getMsg().getMsgId();
			 }
		}
		return -1;
	}
	
	/**
	 * Id of the last entry, used as the paging cursor, or 0 when there is none.
	 */
	public long getMaxId(){
		if (mList != null && mList.size() != 0) {
			 if(mList.get(mList.size() - 1) != null && mList.get(mList.size() - 1).getMsg() != null){
				 return mList.get(mList.size() - 1).getMsg().getMsgId();
			 }
		}
		return 0;
	}
	
	/**
	 * A null or empty reply changes nothing, and an empty current list simply adopts the reply
	 * object. With insert, new items go to the front in reply order and duplicates are skipped:
	 * list [5, 4] and reply [7, 6, 5] give [7, 6, 5, 4]. Without insert, every item is appended
	 * with no duplicate check.
	 */
	private void updateList(boolean insert, ArrayList<MsgItem> msg){
		if(msg == null || msg.size() == 0){
			return;
		}else if(mList == null || mList.size() == 0){
			mList = msg;
		}else{
			if(insert == true){
				int i = 0;
				Iterator<MsgItem> it = msg.iterator();
				MsgItem item = null;
				while(it.hasNext()){
					item = it.next();
					if (!mList.contains(item)) {
						mList.add(i, item);
						i++;
					}
				}
			}else{
				Iterator<MsgItem> it = msg.iterator();
				MsgItem item = null;
				while(it.hasNext()){
					item = it.next();
					mList.add(item);
				}
			}
		}
	}
	
	public ArrayList<MsgItem> adapterData() {
		return mList;
	}
	
	/**
	 * Puts the edited item in place of the first entry with the same message id. An item without a
	 * message matches id 0, and when nothing matches the list stays unchanged.
	 */
	public void updateList(MsgItem item){
		long msgId = 0;
		if(item != null){
			if(item.getMsg() != null){
				msgId = item.getMsg().getMsgId();
			}
		}else{
			return;
		}
		if(mList != null){
			MsgItem tempItem = null;
			for(int i = 0; i < mList.size(); i++){
				tempItem = mList.get(i);
				if(tempItem != null && tempItem.getMsg() != null
						&& tempItem.getMsg().getMsgId() == msgId){
					mList.set(i, item);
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
		if (resultCode == 0) {
			// The cast happens before the request code is checked, and a null reply on a replace
			// code leaves mList null.
			ArrayList<MsgItem> valueList = (ArrayList<MsgItem>) value;
			if(requestCode == HttpUtils.REQUEST_STREAM_FIRENDS_UPDATE){
				mList = valueList;
			}else if(requestCode == HttpUtils.REQUEST_STREAM_ALL_UPDATE){
				mList = valueList;
			}else if(requestCode == HttpUtils.REQUEST_STREAM_FIRENDS || requestCode == HttpUtils.REQUEST_STREAM_ALL){
				mList = valueList;
			}else if(requestCode == HttpUtils.REQUEST_STREAM_FIRENDS_MORE){
				updateList(false, valueList);
			}else if(requestCode == HttpUtils.REQUEST_STREAM_ALL_MORE){
				updateList(false, valueList);
			}
		}
		// Called for every result, whether it succeeded or not.
		mListener.onTaskFinish(resultCode, requestCode, value);
	}
	
	/**
	 * Empties the list before dropping the reference, which also empties any list a caller got
	 * from adapterData.
	 */
	private void resetList(){
		if(mList != null){
			mList.clear();
			mList = null;
		}
	}
	
	public int getListSize(){
		return mList != null ? mList.size() : 0;
	}
	
	public void clear(){
		if(mList != null){
			mList.clear();
			mList = null;
		}
	}
}
