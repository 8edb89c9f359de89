/*
 * Shows one chat conversation, keeping messages in chatList and reading them back in reverse
 * through getItem. Each row holds both a "me" and a "friend" bubble and shows one, chosen by
 * whether the sender matches the logged-in user's uid. The own avatar comes from stored user info,
 * the other side's from mPicStr, and taps are forwarded to the host ChatSecretActivity.
 */
package com.quaviro.stage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.activity.ChatSecretActivity;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.acthelper.ChatHelper;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.ChatItem;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseAdapter{

	private Context mContext = null;
	private LayoutInflater inflater = null;
	private UserInfo userInfo;
	/**
	 * addData puts new chats at index 0, and getItem reads from the end.
	 */
	private List<ChatItem> chatList = new ArrayList<ChatItem>();
	private int COME_MSG = 0;
	private int TO_MSG = 1;
	private ChatHelper mChatHelper;
	private String mPicStr;
	
	public ChatListAdapter(Context context,String picStr ,ChatHelper mTaskHelper){
		mContext = context;
		inflater = LayoutInflater.from(context);
		mChatHelper = mTaskHelper;
		mPicStr = picStr;
	}
	
	/**
	 * Replaces the contents; a null or empty argument leaves the list empty.
	 */
	public void updateData(List<ChatItem> chats){
		if (null != chatList){
			chatList.clear();
		}
		
		if (null != chats && 0 < chats.size()){
			chatList.addAll(chats);
		}
		
		notifyDataSetChanged();
	}
	
	public void addData(ChatItem chat){
		if (null == chatList){
			chatList = new ArrayList<ChatItem>();
		}
		
		// Duplicates by equals are not added, but the list is still redrawn.
		if (!chatList.contains(chat)){
			chatList.add(0, chat);
		}
		notifyDataSetChanged();
	}
	
	public void setPicStr(String picStr){
		mPicStr = picStr;
	}
	
	public void onDestroy(){
		if (null != chatList){
			chatList.clear();
		}
		
		// Clears the local list and then the helper's message list.
		mChatHelper.clearListMsg();
	}
	
	@Override
	public int getCount() {
		return chatList != null ? chatList.size() : 0;
	}

	@Override
	public ChatItem getItem(int position) {
		// With 3 items, position 0 reads index 2 and position 2 reads index 0, so a chat added
		// through addData shows as the last row.
		return (chatList != null && chatList.size() > position) ? chatList
				.get(chatList.size() - position - 1) : null; // 逆转显示顺序
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ChatItem entity = getItem(position);
		return isSelf(entity.getFrom() + "") ? COME_MSG : TO_MSG;
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatItem item = getItem(position);
		ChatHolder chatHolder;
		if (null == item){
			return convertView;
		}
		if (null == convertView){
			chatHolder = new ChatHolder();
			convertView = inflater.inflate(R.layout.vw_chat_from_to_item, null);
			chatHolder.mLayout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
			chatHolder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time);
			chatHolder.friendLayout = convertView.findViewById(R.id.content_friend_layout);
			chatHolder.meLayout = convertView.findViewById(R.id.content_me_layout);
			convertView.setTag(chatHolder);
		}else{
			chatHolder = (ChatHolder) convertView.getTag();
		}
		
		chatHolder.timeTextView.setText(item.getCreateTime() + "");
		
		final boolean isSelf = isSelf(item.getFrom()+"");
		
		// Both bubbles live in one layout; msgView and userImageView are looked up again on each
		// bind so they point at the visible side.
		if (isSelf) {
			chatHolder.friendLayout.setVisibility(View.GONE);
			chatHolder.meLayout.setVisibility(View.VISIBLE);
			
			chatHolder.msgView = (TextView) chatHolder.meLayout.findViewById(R.id.tv_chat_msg);
			chatHolder.userImageView = (CircularImage) chatHolder.meLayout
					.findViewById(R.id.iv_avatar);
			 UserInfo info = UserDataController.getInstance().getUserInfo(item.getFrom());
			// The own avatar is loaded only when user info exists for the sender id.
			if (null != info) {
				FileController.getInstance().loadImage(
						chatHolder.userImageView, info.getS_avatar(),
						1);
			}
		} else {
			chatHolder.friendLayout.setVisibility(View.VISIBLE);
			chatHolder.meLayout.setVisibility(View.GONE);
			
			chatHolder.msgView = (TextView) chatHolder.friendLayout
					.findViewById(R.id.tv_chat_msg);
			chatHolder.userImageView = (CircularImage) chatHolder.friendLayout
					.findViewById(R.id.iv_avatar);
			// An empty mPicStr leaves the other side's avatar unloaded.
			if (!StringUtils.isEmpty(mPicStr)) {
				FileController.getInstance().loadImage(chatHolder.userImageView,
						mPicStr, 1);
			} 
		}
		
		// Content is rendered as HTML; empty content hides the text view.
		if (!Utils.isEmpty(item.getContent())) {
			chatHolder.msgView.setVisibility(View.VISIBLE);
			chatHolder.msgView.setText(Utils.parseHtml(item.getContent()));
		}else {
			chatHolder.msgView.setVisibility(View.GONE);
		}
		
		// Both listeners cast the context to ChatSecretActivity, so the host must be one; this one
		// passes whether the avatar is the user's own.
		chatHolder.userImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ChatSecretActivity)mContext).showPersonInfo(isSelf);
				
			}
		});
		
		chatHolder.mLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				((ChatSecretActivity)mContext).hideSoftKeyBoard();
			}
		});
		
		return convertView;
	}

	/**
	 * An empty id is never the current user; otherwise the id string is compared with the
	 * logged-in uid.
	 */
	private boolean isSelf(String id) {
		return !Utils.isEmpty(id)
				&& id.equals(String.valueOf(UserDataController.getInstance().getYytToken().yytUid));
	}
	
	private static class ChatHolder {
		private LinearLayout mLayout;
		public CircularImage userImageView;
		public TextView timeTextView;
		public TextView msgView;
		public View meLayout;
		public View friendLayout;
	}
}
