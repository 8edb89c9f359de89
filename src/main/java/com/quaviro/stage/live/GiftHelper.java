/*
 * Drives a live room's gift flow through three popup windows that the constructor builds once: a
 * gift list, a send panel with the performers and a count button, and a count menu. Tapping a gift
 * closes the list and opens the send panel. Picking a performer and a count fills the shared
 * SendGiftEntity. The send button checks the star balance, fetches a channel if none is known, and
 * then posts the gift. Every network reply goes to one ITaskListener, which reposts it to the
 * given Handler, chains the channel reply into the send, and for large counts downloads the gift
 * animation and hands its path to the LiveActivity. The setters and compareGift must supply the
 * announce entity, star counts, free counts and gift list before the popups have anything to show.
 */
package com.quaviro.stage.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.activity.RechargeWebViewActivity;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.database.DatabaseManager;
import com.quaviro.yinyuestage.database.GiftModel;
import com.quaviro.yinyuestage.dialog.BaseDialog;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;
import com.quaviro.yinyuestage.entity.GetLiveChatRoomEntity;
import com.quaviro.yinyuestage.entity.GiftInfo;
import com.quaviro.yinyuestage.entity.GiftPackInfo;
import com.quaviro.yinyuestage.entity.LiveAnnounceEntity;
import com.quaviro.yinyuestage.entity.LiveChannelEntity;
import com.quaviro.yinyuestage.entity.LiveUserInfo;
import com.quaviro.yinyuestage.entity.SendGiftEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;
import com.quaviro.yinyuestage.task.ResultParser;
import com.quaviro.yinyuestage.view.CircularImage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftHelper {
	/**
	 * Must be a LiveActivity, because the dismiss listeners and the task callbacks cast it to call
	 * back into the room screen.
	 */
	private Context mContext;
	private PopupWindow mGiftListPopWindow;
	private PopupWindow mSendGiftPopWindow;
	private PopupWindow mGiftNumPopWindow;
	private ImageView mSendGiftView;
	private TextView mGiftNumView;
	private TextView mSendGiftStarView;
	private TextView mGiftSendView;
	private LinearLayout mSendGiftLayout;
	private LinearLayout mGiftListLayout;
	private TextView mStarView;
	private ArrayList<GiftInfo> mGiftList;
	private ArrayList<Integer> mFreeTimes;
	/**
	 * Backdrop view shown while a popup is open; the dismiss listeners hide it again, and the
	 * count popup is anchored to it.
	 */
	private View mParent;
	private Handler mHandler;

	/**
	 * Width in pixels given to the count popup; showGiftNumPop subtracts it so the popup's right
	 * edge lines up with the count view.
	 */
	private int mNumPopWidth = 420;
	/**
	 * Set when the count being sent reaches GIFT_GIF_NUM; the send-success callback reads it and
	 * then clears it.
	 */
	private boolean isShowGif = false;
	/**
	 * Each flag limits its download or channel request to one extra attempt and is reset whenever
	 * a fresh attempt begins.
	 */
	private boolean mGifRetried = false;
	private boolean mChannelRetried = false;
	/**
	 * Shared request body: the live id is fixed at construction, and the click handler fills in
	 * the gift id, count and performer id.
	 */
	private SendGiftEntity mGiftEntity;
	private String mChannel;
	private int mStarCount = 0;
	/**
	 * Free sends left for the chosen gift, copied from mFreeTimes at the gift's index;
	 * isEnoughStar subtracts it from the count.
	 */
	private int mFreeNum = 0;
	/**
	 * Index of the highlighted performer in mInfo's user list, or -1 until one is tapped.
	 */
	private int mPlayerSel = -1;
	private double mPrice;
	private String mStarUrl;
	/**
	 * Index of the chosen gift in mGiftList, which showGifView uses; it stays -1 until a gift is
	 * tapped.
	 */
	private int mGiftSel = -1;
	private LiveAnnounceEntity mInfo;

	/**
	 * A send whose count is at or above this value also plays the gift animation once the send
	 * succeeds.
	 */
	public static int GIFT_GIF_NUM = 66;

	/**
	 * The count starts at 1, and all three popups are inflated here, so the show methods only fill
	 * and toggle them.
	 */
	public GiftHelper(Context context, Handler handler, long liveId) {
		mContext = context;
		mHandler = handler;
		mGiftEntity = new SendGiftEntity();
		mGiftEntity.setLiveId(liveId);
		mGiftEntity.setCount(1);
		initGiftListPop();
		initGiftPop();
		initGiftNumPop();
	}

	/** 初始化礼物列表 pop */
	private void initGiftListPop() {
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_gift_list, null);
		mGiftListLayout = (LinearLayout) popView
				.findViewById(R.id.ll_gift_layout);
		mStarView = (TextView) popView.findViewById(R.id.tv_star);
		mGiftListPopWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mGiftListPopWindow.setOutsideTouchable(true);
		mGiftListPopWindow.setFocusable(true);// 设置能获取焦点
		mGiftListPopWindow.setBackgroundDrawable(new ColorDrawable(0));
		mGiftListPopWindow.setAnimationStyle(R.style.AnimationUpDown);
		mGiftListPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Closing the list hides the backdrop and gives the room's input box back, but
				// only once a show call has set mParent.
				if (mParent != null) {
					ViewUtils.setViewState(mParent, View.GONE);
					((LiveActivity) mContext).showInputBox();
				}
			}
		});
	}

	/** 显示礼物列表 */
	public void showGiftListPop(View parent) {
		// Works as a toggle: a call while the list is showing hides it instead, which is how a
		// gift tap closes the list before the send panel opens.
		mParent = parent;
		if (mGiftListPopWindow != null && !mGiftListPopWindow.isShowing()) {
			ViewUtils.setViewState(parent, View.VISIBLE);
			mGiftListPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			// Rows are rebuilt after showing, so each opening reflects the latest stars, free
			// counts and gift list.
			showGiftList();
		} else if (mGiftListPopWindow != null && mGiftListPopWindow.isShowing()) {
			ViewUtils.setViewState(parent, View.GONE);
			mGiftListPopWindow.dismiss();
		}
	}

	/** 显示礼物列表 */
	private void showGiftList() {
		// The balance line is written only for a signed-in user.
		if (mStarView != null
				&& UserDataController.getInstance().getSelfInfo() != null) {
			ViewUtils.setTextView(mStarView, new StringBuilder(mContext
					.getString(R.string.live_star)).append(mStarCount)
					.toString());
		}
		if (mGiftListLayout != null) {
			// Nothing is drawn until compareGift has stored a list, and old rows are removed first
			// so repeated openings don't stack them.
			if (mGiftList == null) {
				return;
			}
			mGiftListLayout.removeAllViews();
			for (int i = 0; i < mGiftList.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.vw_gift_item, null);
				ImageView imgView = (ImageView) view
						.findViewById(R.id.imageview);
				TextView textview = (TextView) view.findViewById(R.id.textview);
				int width = (int) mContext.getResources().getDimension(
						R.dimen.avatar_person_big);
				imgView.setLayoutParams(new LinearLayout.LayoutParams(width,
						width));
				if (!Utils.isEmpty(mGiftList.get(i).getHeadImg())) {
					FileController.getInstance().showGift(imgView,
							mGiftList.get(i).getHeadImg(), mListener);
				}
				// A gift shows the free label instead of its price when the free count at the same
				// index is positive; for example, free times [0, 2] marks only the second gift
				// free.
				if (mFreeTimes != null && mFreeTimes.size() > i
						&& mFreeTimes.get(i) > 0) {
					ViewUtils.setTextView(textview,
							mContext.getString(R.string.live_gift_free));
				} else {
					ViewUtils
							.setTextView(
									textview,
									new StringBuilder(String.valueOf(mGiftList
											.get(i).getPrice())).append(
											mContext.getResources().getString(
													R.string.live_star_hint))
											.toString());
				}
				mGiftListLayout.addView(view);
				// Each row gets its own handler that carries the gift and its index, so the tap
				// knows which free count and price apply.
				OnClick listener = new OnClick(mGiftList.get(i), i);
				ViewUtils.setClickListener(view, listener);
			}
		}
	}

	/** 初始化主播弹出框 */
	private void initGiftPop() {
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_send_gift, null);
		mSendGiftLayout = (LinearLayout) popView.findViewById(R.id.ll_anchor);
		mSendGiftView = (ImageView) popView.findViewById(R.id.iv_gift);
		mSendGiftStarView = (TextView) popView.findViewById(R.id.textview);
		mGiftNumView = (TextView) popView.findViewById(R.id.tv_gitf_num);
		mGiftSendView = (TextView) popView.findViewById(R.id.tv_gift_send);
		mSendGiftPopWindow = new PopupWindow(popView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mSendGiftPopWindow.setOutsideTouchable(true);
		mSendGiftPopWindow.setFocusable(true);// 设置能获取焦点
		mSendGiftPopWindow.setBackgroundDrawable(new ColorDrawable(0));
		mSendGiftPopWindow.setAnimationStyle(R.style.AnimationUpDown);
		mSendGiftPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (mParent != null) {
					ViewUtils.setViewState(mParent, View.GONE);
					((LiveActivity) mContext).showInputBox();
				}
			}
		});
	}

	/** 显示主播 */
	private void showGiftPop(View parent, String url, String starCount) {
		mParent = parent;
		// The same toggle as the list; a successful send calls this with empty strings only so
		// that it closes the showing panel.
		if (mSendGiftPopWindow != null && !mSendGiftPopWindow.isShowing()) {
			ViewUtils.setViewState(parent, View.VISIBLE);
			mSendGiftPopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			showSendGift(url, starCount);
		} else if (mSendGiftPopWindow != null && mSendGiftPopWindow.isShowing()) {
			ViewUtils.setViewState(parent, View.GONE);
			mSendGiftPopWindow.dismiss();
		}
	}

	/** 显示发礼物 */
	private void showSendGift(String url, String starCount) {
		// Without the announce entity's user list there is no one to send to, so the panel is left
		// unfilled.
		if (mInfo == null || mInfo.getUsers() == null) {
			return;
		}
		ViewUtils.setTextView(mGiftNumView, "1");
		// With free sends left the label reads price, star hint, then the free label and count in
		// brackets; for example, price 5 with 2 free gives "5" + hint + "(" + free label + "2个)".
		if (mFreeNum > 0) {
			ViewUtils.setTextView(mSendGiftStarView, new StringBuilder(String
					.valueOf(starCount))
					.append(mContext.getString(R.string.live_star_hint))
					.append("(")
					.append(mContext.getString(R.string.live_gift_free))
					.append(mFreeNum).append("个").append(")").toString());
		} else {
			ViewUtils
					.setTextView(
							mSendGiftStarView,
							new StringBuilder(String.valueOf(starCount))
									.append(mContext.getResources()
											.getString(R.string.live_star_hint))
									.toString());
		}
		if (mGiftEntity != null) {
			// Seeds the request count from the seventh count option's string resource;
			// Integer.parseInt throws if that resource is not a plain integer.
			mGiftEntity.setCount(Integer.parseInt(mContext
					.getString(R.string.live_gift_num_7)));
		}
		FileController.getInstance().showGift(mSendGiftView, url, mListener);
		mSendGiftLayout.removeAllViews();
		OnClick listener = new OnClick();
		ViewUtils.setClickListener(mGiftNumView, listener);
		ViewUtils.setClickListener(mGiftSendView, listener);
		showPlayer();
	}

	/** 显示主播 */
	private void showPlayer() {
		// Relies on mInfo being non-null; both callers reach this only after mInfo has been set.
		if (mInfo.getUsers() == null) {
			return;
		}
		// The whole row is rebuilt on each call, which is how a performer tap moves the highlight
		// to the new selection.
		mSendGiftLayout.removeAllViews();
		for (int i = 0; i < mInfo.getUsers().size(); i++) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.vw_live_anchor_item, null);
			CircularImage imgView = (CircularImage) view
					.findViewById(R.id.iv_avatar);
			TextView follow = (TextView) view.findViewById(R.id.tv_follow);
			TextView nameView = (TextView) view.findViewById(R.id.tv_name);
			if (!Utils.isEmpty(mInfo.getUsers().get(i).getHeadImg())) {
				FileController.getInstance().loadImage(imgView,
						mInfo.getUsers().get(i).getHeadImg(), 2);
			}
			ViewUtils.setViewState(follow, View.VISIBLE);
			// The score is formatted by generateNumber using the localized million unit.
			ViewUtils
					.setTextView(
							follow,
							Utils.generateNumber(
									mInfo.getUsers().get(i).getScore(),
									mContext.getString(R.string.million)));
			LogUtil.e("===info===player=="
					+ mInfo.getUsers().get(i).getScore());
			if (!Utils.isEmpty(mInfo.getUsers().get(i).getName())) {
				ViewUtils
						.setTextView(nameView, mInfo.getUsers().get(i).getName());
			}
			// Only the row whose index equals mPlayerSel shows the selection marker.
			if (mPlayerSel == i) {
				ViewUtils.setViewState(view.findViewById(R.id.tv_avatar_sel),
						View.VISIBLE);
			} else {
				ViewUtils.setViewState(view.findViewById(R.id.tv_avatar_sel),
						View.GONE);
			}
			view.setPadding(15, 0, 15, 0);
			// The handler carries this performer and its index, so a tap can set the artist id and
			// the highlight.
			OnClick listenerUser = new OnClick(mInfo.getUsers().get(i), i);
			ViewUtils.setClickListener(view.findViewById(R.id.rl_live_anchor),
					listenerUser);
			mSendGiftLayout.addView(view);
		}
	}

	/** 初始化礼物数量 pop */
	private void initGiftNumPop() {
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_gift_num, null);
		// Fixed pixel width, unlike the other two popups, which span the screen width.
		mGiftNumPopWindow = new PopupWindow(popView, mNumPopWidth,
				LayoutParams.WRAP_CONTENT);
		mGiftNumPopWindow.setOutsideTouchable(true);
		mGiftNumPopWindow.setFocusable(true);// 设置能获取焦点
		mGiftNumPopWindow.setBackgroundDrawable(new ColorDrawable(0));
		mGiftNumPopWindow.setAnimationStyle(R.style.popupAnimation);
		// One shared listener serves all seven count rows; onClick tells them apart by view id.
		OnClick listener = new OnClick();
		ViewUtils.setClickListener(popView.findViewById(R.id.ll_one), listener);
		ViewUtils.setClickListener(popView.findViewById(R.id.ll_two), listener);
		ViewUtils.setClickListener(popView.findViewById(R.id.ll_three),
				listener);
		ViewUtils
				.setClickListener(popView.findViewById(R.id.ll_four), listener);
		ViewUtils
				.setClickListener(popView.findViewById(R.id.ll_five), listener);
		ViewUtils.setClickListener(popView.findViewById(R.id.ll_six), listener);
		ViewUtils.setClickListener(popView.findViewById(R.id.ll_seven),
				listener);
	}

	/** 显示礼物数量 pop */
	private void showGiftNumPop(View parent) {
		if (mGiftNumPopWindow != null && !mGiftNumPopWindow.isShowing()) {
			ViewUtils.setViewState(parent, View.VISIBLE);
			int tempH = 0;
			// One device brand gets an extra 130 pixels subtracted from the vertical offset; every
			// other brand uses 0.
			if ("Meizu".equals(Build.BRAND)) {
				tempH = 130;
			}
			int[] location = new int[2];
			mGiftNumView.getLocationOnScreen(location);
			LogUtil.i("location:" + location[0] + "," + location[1]);
			// With BOTTOM|RIGHT gravity the offsets count inward from the right and bottom edges;
			// for example, a 1080 by 1920 screen with the count view at (700, 1700) gives x = 1080
			// − 700 − 420 = −40 and y = 220 + 12.
			int corX = Utils.getScreenWidth() - location[0] - mNumPopWidth;
			int corY = Utils.getScreenHeight() - location[1] - tempH;
			mGiftNumPopWindow.showAtLocation(mParent, Gravity.BOTTOM
					| Gravity.RIGHT, corX, corY + 12);
		} else if (mGiftNumPopWindow != null && mGiftNumPopWindow.isShowing()) {
			mGiftNumPopWindow.dismiss();
		}
	}

	/** 隐藏pop */
	private void dismissPop() {
		// Closes every popup that is open, so the screen is clear before the recharge page opens.
		if (mGiftListPopWindow != null && mGiftListPopWindow.isShowing()) {
			mGiftListPopWindow.dismiss();
		}
		if (mSendGiftPopWindow != null && mSendGiftPopWindow.isShowing()) {
			mSendGiftPopWindow.dismiss();
		}
		if (mGiftNumPopWindow != null && mGiftNumPopWindow.isShowing()) {
			mGiftNumPopWindow.dismiss();
		}
	}

	public void setLiveEntity(LiveAnnounceEntity info) {
		mInfo = info;
	}

	public void setChannel(String channel) {
		mChannel = channel;
	}

	public void setStarCount(int starCount) {
		mStarCount = starCount;
	}

	public void setFreeStar(ArrayList<Integer> freeTimes) {
		mFreeTimes = freeTimes;
	}

	public void setStarUrl(String url) {
		mStarUrl = url;
	}

	/** 获取本地存储 */
	public static ArrayList<GiftPackInfo> getGiftPack() {
		// Reads the cached gift pack stored under a fixed key and parses its "imageData" entries;
		// it returns null when there is no record, the text is empty, the JSON is bad or the list
		// is empty.
		GiftModel model = DatabaseManager.getInstance().getGiftInfo(1007L);
		if (null != model) {
			String gifts = model.getGiftList();
			if (!Utils.isEmpty(gifts)) {
				try {
					JSONObject json = new JSONObject(gifts);
					ArrayList<GiftPackInfo> imagePackInfo = ResultParser
							.parseGiftPack(json, "imageData");
					if (imagePackInfo != null && imagePackInfo.size() > 0) {
						return imagePackInfo;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/** 更新保存数据 */
	public void compareGift(ArrayList<GiftInfo> giftList) {
		// A null or empty input, or no cached pack, leaves mGiftList as it was.
		if (giftList != null && giftList.size() > 0) {
			ArrayList<GiftPackInfo> imagePackInfo = getGiftPack();
			if (imagePackInfo != null) {
				for (int i = 0; i < giftList.size(); i++) {
					for (int j = 0; j < imagePackInfo.size(); j++) {
						// For each matching id, a non-empty cached gif or image replaces the
						// server's value; every pair is compared, so a later duplicate id in the
						// pack wins.
						if (giftList.get(i).getId() == imagePackInfo.get(j)
								.getId()) {
							if (!Utils.isEmpty(imagePackInfo.get(j).getGif())) {
								giftList.get(i).setGifImage(
										imagePackInfo.get(j).getGif());
							}
							if (!Utils.isEmpty(imagePackInfo.get(j).getImage())) {
								giftList.get(i).setHeadImg(
										imagePackInfo.get(j).getImage());
							}
						}
					}
				}
				// Stores the caller's list itself, with the changes made in place above.
				mGiftList = giftList;
			}
		}
	}

	/**
	 * One handler class for every clickable view here. The constructor used decides which fields
	 * are set, and onClick dispatches on the clicked view's id.
	 */
	class OnClick implements View.OnClickListener {
		private LiveUserInfo mUserInfo;
		private GiftInfo mGiftInfo;
		private int mPos;
		private int mGiftPos;

		public OnClick(LiveUserInfo info, int pos) {
			mUserInfo = info;
			mPos = pos;
		}

		public OnClick(GiftInfo info, int pos) {
			mGiftInfo = info;
			mGiftPos = pos;
		}
		
		public OnClick() {
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_top_palyer:
				if (mUserInfo != null) {
					boolean isSelf = UserDataController.getInstance().isSelf(
							mUserInfo.getId());
					StageApp.getMyApplication().gotoPersonInfo(mContext,
							isSelf, true, mUserInfo.getId(),
							mUserInfo.getName());
				}
			case R.id.tv_gitf_num:
				showGiftNumPop(mGiftNumView);
				break;
			case R.id.ll_gift_layout:
				if (mGiftInfo != null) {
					// The free count comes from the gift's index in mFreeTimes; a missing entry or
					// a count of 0 or less gives 0.
					if (mFreeTimes != null
							&& mFreeTimes.size() > mGiftPos) {
						if (mFreeTimes.get(mGiftPos) > 0) {
							mFreeNum = mFreeTimes.get(mGiftPos);
						} else {
							mFreeNum = 0;
						}
					} else {
						mFreeNum = 0;
					}
					// The list is showing, so this toggle closes it; the send panel then opens
					// with the gift's image and price.
					showGiftListPop(mParent);
					showGiftPop(mParent, mGiftInfo.getHeadImg(), new StringBuilder(String.valueOf(mGiftInfo.getPrice())).toString());
					// Price and gift id are stored for isEnoughStar and the request, and mGiftSel
					// records the gift for a later animation.
					mPrice = mGiftInfo.getPrice();
					mGiftEntity.setGiftId(mGiftInfo.getId());
					mGiftSel = mGiftPos;
				}
				break;
			case R.id.ll_one:
				// Each count row closes the count popup (it is showing, so the toggle dismisses
				// it), writes the chosen number into the count view and stores the parsed number
				// in the request.
				showGiftNumPop(mParent);
				ViewUtils.setTextView(mGiftNumView,
						mContext.getString(R.string.live_gift_num_1));
				mGiftEntity.setCount(Integer.parseInt(mContext
						.getString(R.string.live_gift_num_1)));
				break;
			case R.id.ll_two:
				showGiftNumPop(mParent);
				ViewUtils.setTextView(mGiftNumView,
						mContext.getString(R.string.live_gift_num_2));
				mGiftEntity.setCount(Integer.parseInt(mContext
						.getString(R.string.live_gift_num_2)));
				break;
			case R.id.ll_three:
				showGiftNumPop(mParent);
				ViewUtils.setTextView(mGiftNumView,
						mContext.getString(R.string.live_gift_num_3));
				mGiftEntity.setCount(Integer.parseInt(mContext
						.getString(R.string.live_gift_num_3)));
				break;
			case R.id.ll_four:
				showGiftNumPop(mParent);
				ViewUtils.setTextView(mGiftNumView,
						mContext.getString(R.string.live_gift_num_4));
				mGiftEntity.setCount(Integer.parseInt(mContext
						.getString(R.string.live_gift_num_4)));
				break;
			case R.id.ll_five:
				showGiftNumPop(mParent);
				ViewUtils.setTextView(mGiftNumView,
						mContext.getString(R.string.live_gift_num_5));
				mGiftEntity.setCount(Integer.parseInt(mContext
						.getString(R.string.live_gift_num_5)));
				break;
			case R.id.ll_six:
				showGiftNumPop(mParent);
				ViewUtils.setTextView(mGiftNumView,
						mContext.getString(R.string.live_gift_num_6));
				mGiftEntity.setCount(Integer.parseInt(mContext
						.getString(R.string.live_gift_num_6)));
				break;
			case R.id.ll_seven:
				showGiftNumPop(mParent);
				ViewUtils.setTextView(mGiftNumView,
						mContext.getString(R.string.live_gift_num_7));
				mGiftEntity.setCount(Integer.parseInt(mContext
						.getString(R.string.live_gift_num_7)));
				break;
			case R.id.tv_gift_send:
				// Checks the balance first; if it falls short, the recharge dialog opens instead.
				if (isEnoughStar()) {
					// An artist id of 0 means no performer has been tapped yet, so the user is
					// asked to pick one.
					if (mGiftEntity.getArtistId() == 0) {
						StageApp.getMyApplication().showWarnToast(
								mContext.getString(R.string.live_send_to_who));
					} else {
						// With no channel known, the channel is fetched first and the callback
						// sends the gift; once the callback stores the channel, later sends skip
						// the fetch.
						if (Utils.isEmpty(mChannel)) {
							// Whether to play the animation is decided here, because the send
							// itself happens later in the channel callback.
							isShowGif = mGiftEntity.getCount() >= GIFT_GIF_NUM;
							mChannelRetried = false;
							TaskHelper.getLiveChannel(mContext, mListener, HttpUtils.REQUEST_LIVE_CHANNEL_ONCE,
									mGiftEntity.getLiveId());
						} else {
							TaskHelper.getLiveSendGift(mContext, mListener,
									mChannel, mGiftEntity);
							if (mGiftEntity.getCount() >= GIFT_GIF_NUM) {
								isShowGif = true;
							} else {
								isShowGif = false;
							}
						}
					}
				} else {
					showRechargeDlg();
				}				
				break;
			case R.id.rl_live_anchor:
				// Records the performer as the recipient and redraws the row so the marker moves.
				mGiftEntity.setArtistId(mUserInfo.getId());
				mPlayerSel = mPos;
				showPlayer();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 星数是否足够 (未登录时视为足够)
	 */
	private boolean isEnoughStar() {
		// Starts as true, so a signed-out user always passes. When signed in, the stars needed are
		// (count − free) × price: count 10 with 3 free at price 2.0 needs 14, so 14 stars pass and
		// 13 fail.
		boolean result = true;
		// The count is read from the count view's text, not from the request entity.
		String numstr = mGiftNumView.getText().toString();
		if (UserDataController.getInstance().getSelfInfo() != null) {
			try {		
				double num = Double.parseDouble(numstr);
				if (mStarCount >= (num - mFreeNum) * mPrice) {
					result = true;
				} else {
					result = false;
				}
			} catch (Exception e) {
				result = false;
			}

		}
		return result;
	}

	/**
	 * 星数不足, 弹出充值对话框
	 */
	private void showRechargeDlg() {
		ShareAlertDialog diaglog = new ShareAlertDialog(mContext,
				new BaseDialog.MyDialogListener() {

					@Override
					public boolean onResult(boolean isCancel) {
						// On confirm, all popups close and the recharge page opens with mStarUrl
						// and a flag asking for sign-in; cancel does nothing.
						if (!isCancel) {
							dismissPop();
							Intent intent = new Intent(mContext,
									RechargeWebViewActivity.class);
							intent.putExtra("url", mStarUrl);
							intent.putExtra("need_login", true);
							mContext.startActivity(intent);
						}
						return true;
					}
				}, 5,
				mContext.getString(R.string.live_need_recharge));
		diaglog.show();
	}

	/**
	 * One listener serves the channel, send and gift download requests, and tells them apart by
	 * task id.
	 */
	ITaskListener mListener = new ITaskListener() {

		@Override
		public void onTaskFinish(final int errCode, final int taskId,
				final Object data) {
			// Every reply is reposted to mHandler, so all popup and activity calls below run on
			// that handler's thread.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (errCode == 0) {
						if (taskId == HttpUtils.REQUEST_LIVE_CHANNEL_ONCE) {
							// Stores the channel and sends at once with the request built at the
							// time of the tap.
							LiveChannelEntity entity = (LiveChannelEntity) data;
							mChannel = entity.getChannel();
							TaskHelper.getLiveSendGift(mContext, mListener,
									mChannel, mGiftEntity);
						} else if (taskId == HttpUtils.REQUEST_LIVE_SEND_GIFT) {
							// Empty strings are enough here because the panel is showing, so the
							// toggle only closes it.
							showGiftPop(mParent, "", "");
							// The animation flag is cleared after one use, so the next small send
							// doesn't replay it.
							if (isShowGif) {
								showGifView();
								isShowGif = false;
							}
							// A chat room entity in the reply is passed to the activity to show
							// the gift message.
							if (data instanceof GetLiveChatRoomEntity) {
								GetLiveChatRoomEntity entity = (GetLiveChatRoomEntity) data;
								((LiveActivity) mContext)
										.setSendGiftContent(entity);
							}
						} else if (taskId == HttpUtils.REQUEST_DOWNLOAD_GIFT) {
							// For a download, data is the gift URL; the saved file's local path is
							// looked up, then added to the activity and played.
							if (data instanceof String) {
								String url = (String) data;
								String path = FileController.getInstance()
										.getDownloadFile(url);
								if (!Utils.isEmpty(path)) {
									((LiveActivity) mContext).addPath(path,
											true);
									((LiveActivity) mContext).showGifView(path,
											true);
								}
							}
						}
					} else {
						if (taskId == HttpUtils.REQUEST_DOWNLOAD_GIFT) {
							// A failed download is tried once more with the same URL; later
							// failures are dropped until showGifView resets the flag.
							if (data instanceof String && !mGifRetried) {
								mGifRetried = true;
								FileController.getInstance().saveGift(
										(String) data, mListener);
							}
						} else if (taskId == HttpUtils.REQUEST_LIVE_SEND_GIFT) {
							// A failed send shows an error toast with whatever data the task
							// returned.
							StageApp.getMyApplication().showErrorToast(data);
						} else if (taskId == HttpUtils.REQUEST_LIVE_CHANNEL_ONCE && !mChannelRetried) {
							// A failed channel fetch is requested once more with the same live id.
							mChannelRetried = true;
							TaskHelper.getLiveChannel(mContext, mListener,
									HttpUtils.REQUEST_LIVE_CHANNEL_ONCE,
									mGiftEntity.getLiveId());
						}
					}
				}
			});
		}
	};

	/** 播放gif */
	private void showGifView() {
		// Resets the download retry flag and saves the chosen gift's animation file; the download
		// reply then plays it.
		if (mGiftList != null && mGiftList.size() > mGiftSel) {
			mGifRetried = false;
			FileController.getInstance().saveGift(
					mGiftList.get(mGiftSel).getGifImage(), mListener);
		}
	}
}
