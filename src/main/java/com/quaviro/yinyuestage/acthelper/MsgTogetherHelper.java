/*
 * Keeps five separate message-centre lists, one per category string, and routes each reply into
 * the list for the category currently in mType. loadMsgList records the category, then asks for
 * the first page from offset 0 or the next page from the current list size. A first-page reply
 * replaces the category's list and a next-page reply appends items not yet present. Either is
 * applied only when the first item's reqType equals mType, and results are always forwarded to the
 * wrapped listener.
 */
package com.quaviro.yinyuestage.acthelper;

import android.content.Context;

import com.quaviro.yinyuestage.entity.MsgTogetherItem;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;

import java.util.ArrayList;

public class MsgTogetherHelper implements ITaskListener {
	public static String COMMENT_TYPE = "comment";//评论 
	public static String LOVE_TYPE = "love";//喜欢
	public static String FAVORITE_TYPE = "favorite";//收藏
	public static String PRIVATEMESSAGE_TYPE = "privateMessage";//私信
	public static String NOTICE_TYPE = "notice";
	/**
	 * Must be set, by loadMsgList or setType, before updateData(), getOffset or a reply, since
	 * each of them calls mType.equals.
	 */
	private String mType;
	private int mOffset = 0;
	
	private Context mContext;
	private ITaskListener mListener;
	private ArrayList<MsgTogetherItem> mCommentList;//1：评论数据
	private ArrayList<MsgTogetherItem> mLikeList;//2:喜欢
	private ArrayList<MsgTogetherItem> mCollectionList;//3：收藏
	private ArrayList<MsgTogetherItem> mSecrectList;//4：私信   
	private ArrayList<MsgTogetherItem> mNotifyList;//5：信息提醒
	
	public MsgTogetherHelper(Context context, ITaskListener listener) {
		mContext = context;
		mListener = listener;
	}
	
	public void loadMsgCount(){
		// The count reply goes straight to the wrapped listener and is not stored here.
		TaskHelper.loadMsgTogetherCount(mContext, mListener);
	}
	
	public void loadMsgList(boolean insertMsg, String type){
		mType = type;
		if(insertMsg == true){
			TaskHelper.loadMsgTogetherList(mContext, this, HttpUtils.REQUEST_MESSAGE_LIST, 0, type);
		}else{
			// Example: with 20 comments loaded and type "comment" the offset is 20; a category
			// never loaded gives 0.
			mOffset = getOffset();
			TaskHelper.loadMsgTogetherList(mContext, this, HttpUtils.REQUEST_MESSAGE_LIST_MORE,mOffset, type);
		}
	}
	/**
	 * 通知修改的数据集合
	 */
	public ArrayList<MsgTogetherItem> updateData(){
		// Returns the helper's own list object for mType, or null for an unknown type or a
		// category not loaded yet.
		if(mType.equals(COMMENT_TYPE)){
			return mCommentList;
		}else if(mType.equals(LOVE_TYPE)){
			return mLikeList;
		}else if(mType.equals(FAVORITE_TYPE)){
			return mCollectionList;
		}else if(mType.equals(PRIVATEMESSAGE_TYPE)){
			return mSecrectList;
		}else if(mType.equals(NOTICE_TYPE)){
			return mNotifyList;
		}
		return null;
	}
	/**
	 * 设置当前更新类型
	 */
	public void setType(String type){
		// Switches the list that updateData() returns without sending any request.
		mType = type;
	}
	/**
	 * 获取当前更类型的数据条目
	 */
	private int getOffset(){
		if(mType.equals(COMMENT_TYPE) && mCommentList != null){
			return mCommentList.size();
		}else if(mType.equals(LOVE_TYPE)&& mLikeList != null){
			return mLikeList.size();
		}else if(mType.equals(FAVORITE_TYPE)&& mCollectionList != null){
			return mCollectionList.size();
		}else if(mType.equals(PRIVATEMESSAGE_TYPE) && mSecrectList != null){
			return mSecrectList.size();
		}else if(mType.equals(NOTICE_TYPE) && mNotifyList != null){
			return mNotifyList.size();
		}
		return 0;
	}
	
	private void insert(ArrayList<MsgTogetherItem> msg){
		// A null or empty reply is ignored. Nothing is appended while the category's list is still
		// null, so a next-page reply before any first-page reply is dropped.
		if(msg == null || msg.size() == 0){
			return;
		}else{
			// Only the first item's reqType is checked, so a reply for a category the caller has
			// since switched away from is ignored.
			if(mType.equals(COMMENT_TYPE) && mType.equals(msg.get(0).getReqType()) ){
				if(mCommentList != null){
					for(MsgTogetherItem item : msg){
						if(!mCommentList.contains(item)){
							mCommentList.add(item);
						}
					}
				}
			}else if(mType.equals(LOVE_TYPE) && mType.equals(msg.get(0).getReqType()) ){
				if(mLikeList != null){
					for(MsgTogetherItem item : msg){
						if(!mLikeList.contains(item)){
							mLikeList.add(item);
						}
					}
				}
			}else if(mType.equals(FAVORITE_TYPE)&& mType.equals(msg.get(0).getReqType()) ){
				if(mCollectionList != null){
					for(MsgTogetherItem item : msg){
						if(!mCollectionList.contains(item)){
							mCollectionList.add(item);
						}
					}
				}
			}else if(mType.equals(PRIVATEMESSAGE_TYPE) && mType.equals(msg.get(0).getReqType()) ){
				if(mSecrectList != null){
					for(MsgTogetherItem item : msg){
						if(!mSecrectList.contains(item)){
							mSecrectList.add(item);
						}
					}
				}
			}else if(mType.equals(NOTICE_TYPE) && mType.equals(msg.get(0).getReqType()) ){
				if(mNotifyList != null){
					for(MsgTogetherItem item : msg){
						if(!mNotifyList.contains(item)){
							mNotifyList.add(item);
						}
					}
				}
			}
		}
	}
	
	private void updateData(ArrayList<MsgTogetherItem> msg) {
		// An empty first-page reply keeps the old list. The null case is already filtered out by
		// onTaskFinish.
		if (msg.size() > 0) {
			if (mType.equals(COMMENT_TYPE)&& mType.equals(msg.get(0).getReqType())) {
				mCommentList = msg;
			} else if (mType.equals(LOVE_TYPE)&& mType.equals(msg.get(0).getReqType())) {
				mLikeList = msg;
			} else if (mType.equals(FAVORITE_TYPE)&& mType.equals(msg.get(0).getReqType())) {
				mCollectionList = msg;
			} else if (mType.equals(PRIVATEMESSAGE_TYPE)&& mType.equals(msg.get(0).getReqType())) {
				mSecrectList = msg;
			} else if (mType.equals(NOTICE_TYPE)&& mType.equals(msg.get(0).getReqType())) {
				mNotifyList = msg;
			} 
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskFinish(int resultCode, int requestCode, Object value) {
		if (resultCode == 0) {
			ArrayList<MsgTogetherItem> valueList = (ArrayList<MsgTogetherItem>) value;
			if(requestCode == HttpUtils.REQUEST_MESSAGE_LIST){
				if(valueList != null){
					updateData(valueList);
				}
			}else{
				// Every other request code, including load-more, goes through insert.
				insert(valueList);
			}
		}
		mListener.onTaskFinish(resultCode, requestCode, value);
	}
	
	/**
	 * The lists are emptied but kept, so later appends still land; mType and mOffset keep their
	 * values.
	 */
	public void clear(){
		if(mCommentList != null){
			mCommentList.clear();
		}
		if(mLikeList != null){
			mLikeList.clear();
		}
		if(mCollectionList != null){
			mCollectionList.clear();
		}
		if(mSecrectList != null){
			mSecrectList.clear();
		}
		if(mNotifyList != null){
			mNotifyList.clear();
		}
	}
}
