/*
 * Holds the messages of one chat thread and forwards every load result to the wrapped listener
 * after updating the list. A first-page reply replaces the list, and a next-page reply appends
 * only items not already present by equals. addListMsg puts a new message at the head.
 */
package com.quaviro.yinyuestage.acthelper;

import android.content.Context;

import com.quaviro.yinyuestage.entity.ChatItem;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;

import java.util.ArrayList;
import java.util.List;

public class ChatHelper implements ITaskListener {
	
	private ITaskListener mListener;
	
	private List<ChatItem> mChatList = new ArrayList<ChatItem>();
	
	public ChatHelper(ITaskListener listener) {
		mListener = listener;
	}
	
	/**
	 * true asks for the first page, whose reply replaces the list; false asks for the page
	 * numbered by currentPage, whose reply is appended. The false argument is passed through
	 * unchanged.
	 */
	public void loadChats(Context context, long partInUserId, int currentPage, boolean insertMsg){
		if(insertMsg == true){
			TaskHelper.loadChatList(context, this, HttpUtils.REQUEST_CHAT_LIST, partInUserId, false, currentPage);
		}else{
			TaskHelper.loadChatList(context, this, HttpUtils.REQUEST_CHAT_LIST_MORE, partInUserId, false, currentPage);
		}
	}
	
	public ArrayList<ChatItem> cloneData()
	{
		// A shallow copy, so callers can keep a snapshot while the helper goes on changing its own
		// list.
		return mChatList == null ? null : new ArrayList<ChatItem>(mChatList);
	}
	
	public void addListMsg(ChatItem chatItem) {
		if (mChatList != null) {
			mChatList.add(0, chatItem);
		}
	}
	
	public void insertListMsg(ArrayList<ChatItem> list) {
		if (mChatList == null) {
			// Adopts the caller's list object itself, so later adds also change that list.
			mChatList = list;
		} else {
			if (list != null && list.size() > 0) {
				for (ChatItem item : list) {
					if (!mChatList.contains(item)) {
						mChatList.add(item);
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskFinish(int resultCode, int requestCode, Object value) {
		if (resultCode == 0) {
			if (requestCode == HttpUtils.REQUEST_CHAT_LIST) {
				if (value != null) {
					mChatList = (ArrayList<ChatItem>) value;
				}
			} else if (requestCode == HttpUtils.REQUEST_CHAT_LIST_MORE) {
				if (value != null) {
					insertListMsg((ArrayList<ChatItem>) value);
				}
			}
		}
		// Forwarded after the list update, even on failure or an unhandled request code.
		mListener.onTaskFinish(resultCode, requestCode, value);
	}
	
	public void clearListMsg(){
		if (mChatList != null) {
			mChatList.clear();
		}
	}
}
