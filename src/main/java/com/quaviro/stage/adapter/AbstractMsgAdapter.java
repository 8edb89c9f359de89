/*
 * Base list adapter for message feed rows: subclasses supply the row layout through inflateView
 * and reload mData in updateDataIn, and getView binds each item through a MsgViewHolder. Each bind
 * attaches one ItemClickListener to the row's tappable views, and it routes taps by view id to
 * audio playback, to like and share handling in the host activity, to image, video or welfare
 * pages, to the detail and profile pages, and to deletion. Rows share one MsgAudioItemHelper,
 * which is refreshed on updateData and onStop and dropped by release. Deletion results come back
 * through mHandler and remove the item from mData before the list is redrawn.
 */
package com.quaviro.stage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.activity.DynamicDetailActivity;
import com.quaviro.stage.activity.EventsVideoActivity;
import com.quaviro.stage.activity.FansHomeActivity;
import com.quaviro.stage.activity.ImageShowActivity;
import com.quaviro.stage.activity.MsgListActivity;
import com.quaviro.stage.activity.SelfMsgListActivity;
import com.quaviro.stage.activity.SinglePlayerActivity;
import com.quaviro.stage.activity.VideoPlayerActivity;
import com.quaviro.stage.activity.WelFareShowActivity;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.SecurityLinkHelper;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.database.DatabaseManager;
import com.quaviro.yinyuestage.database.MsgModel;
import com.quaviro.yinyuestage.dialog.BaseDialog;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;
import com.quaviro.yinyuestage.entity.MsgItem;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;

import java.util.ArrayList;

public abstract class AbstractMsgAdapter extends BaseAdapter {
    /**
     * Typed as Activity because clicks start activities for a result and can finish the host.
     */
    protected Activity             mContext;
    private LayoutInflater         mInflater;
    protected ArrayList<MsgItem>   mData;
    /**
     * One audio helper is shared by every row.
     */
    private MsgAudioItemHelper     mHelper;
    /**
     * Deletion results are applied on this handler; the one-argument constructor uses the main
     * looper, the others keep the caller's handler as given.
     */
    private Handler                mHandler;
    /**
     * Passed to the holder's display and the detail intent; the value "player_type" also makes a
     * deletion rewrite the stored message list.
     */
    private String                 mType;
    boolean                        mIsMe;

    public AbstractMsgAdapter(Activity context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mHelper = new MsgAudioItemHelper(true);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public AbstractMsgAdapter(Activity context, Handler handler) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mHelper = new MsgAudioItemHelper(true);
        mHandler = handler;
    }
    
    public AbstractMsgAdapter(Activity context, Handler handler ,String type) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mHelper = new MsgAudioItemHelper(true);
        mHandler = handler;
        mType = type;
    }
    
    public AbstractMsgAdapter(Activity context, Handler handler ,String type,boolean isMe) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mHelper = new MsgAudioItemHelper(true);
        mHandler = handler;
        mType = type;
        mIsMe=isMe;
    }
    
    
    
    /**
     * The audio helper is refreshed before the subclass reloads data, and the list is redrawn only
     * after updateDataIn has run.
     */
    public void updateData() {
        LogUtil.i("updateData");
        if (null != mHelper) {
            mHelper.refresh();
        }
        updateDataIn();
        notifyDataSetChanged();
    }

    /**
     * Subclasses refill mData here, for example through data().
     */
    protected abstract void updateDataIn();

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return null == mData ? 0 : mData.size();
    }
    
    /**
     * Keeps the caller's list itself, so deletions made by this adapter remove items from that
     * same list.
     */
    public void data(ArrayList<MsgItem> data){
    	this.mData = data;
    }

    @Override
    public MsgItem getItem(int position) {
        // A position at or past the end yields null, and getView then returns the row unbound.
        return null != mData && mData.size() > position ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        MsgViewHolder holder;
        // New rows are inflated and get a holder once; recycled rows reuse the holder stored in
        // their tag.
        if (null == convertView) {
            // mInflater is null after release(), so a system inflater from the application context
            // is used instead.
            if (null == mInflater) {
                mInflater = (LayoutInflater) StageApp.getMyApplication().getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            convertView = inflateView(mInflater);
            holder = new MsgViewHolder();
            holder.initHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MsgViewHolder) convertView.getTag();
        }
        MsgItem item = getItem(position);
        if (null != item) {
            // The subclass hook runs before the shared binding of text, audio and listeners.
            processDifferent(holder, item, position);
            holder.displayItem(item, mType);
            holder.setAudioView(mHelper, item.getAudioInfo());
            // A new listener per bind captures the current item and position, so taps on a
            // recycled row act on the item it now shows.
            ItemClickListener listener = new ItemClickListener(item, position);
            ViewUtils.setClickListener(holder.mItemLayout, listener);
            ViewUtils.setClickListener(holder.mShareBtn, listener);
            ViewUtils.setClickListener(holder.mLikeLayout, listener);
            ViewUtils.setClickListener(holder.mCommentBtn, listener);
            ViewUtils.setClickListener(holder.mPicView, listener);
            ViewUtils.setClickListener(holder.mAvatarView, listener);
            ViewUtils.setClickListener(holder.mPlayVideoView, listener);
            ViewUtils.setClickListener(holder.mPlayView, listener);
            ViewUtils.setClickListener(holder.header_delete, listener);
        }
        return convertView;
    }

    protected abstract View inflateView(LayoutInflater inflater);

    /**
     * No-op by default; subclasses override it to adjust a row before the common binding.
     */
    protected void processDifferent(MsgViewHolder holder, MsgItem item, int position) {
    }
    
    /**
     * Stops row audio state without dropping the helper, so the adapter stays usable.
     */
    public void onStop() {
        if (null != mHelper) {
            mHelper.refresh();
        }
    }

    /**
     * Drops the context, inflater and audio helper.
     */
    public void release() {
        mContext = null;
        mInflater = null;
        if (null != mHelper) {
            mHelper.release();
            mHelper = null;
        }
    }
  
    private class ItemClickListener implements View.OnClickListener {
        private MsgItem mItem;
        private int     mPosition;

        public ItemClickListener(MsgItem item, int position) {
            mItem = item;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (null == v) {
                return;
            }
            // One listener serves all the row's views, and the view id decides the action.
            switch (v.getId()) {
                case R.id.iv_item_audio_play:
                    // The play button's grandparent is passed as the audio row view.
                    mHelper.ctrlPlayState(mContext, mItem.getAudioInfo(), (View) v.getParent().getParent());
                    break;
                case R.id.rl_like:
                // Like and share require login and are forwarded to clickBtn of the host when it
                // is one of four activity types; for other hosts the tap does nothing.
                case R.id.tv_share:
                    if (UserDataController.getInstance().isLogin()) {
                        if (mContext instanceof MsgListActivity) {
                            ((MsgListActivity) mContext).clickBtn(mItem, v, mPosition);
                        } else if (mContext instanceof SinglePlayerActivity) {
                            ((SinglePlayerActivity) mContext).clickBtn(mItem, v, mPosition);
                        } else if (mContext instanceof SelfMsgListActivity) {
                            ((SelfMsgListActivity) mContext).clickBtn(mItem, v, mPosition);
                        }else if (mContext instanceof FansHomeActivity) {
                            ((FansHomeActivity) mContext).clickBtn(mItem, v, mPosition);
                        }
                    } else {
                        StageApp.getMyApplication().gotoLogin(mContext);
                    }
                    break;
                case R.id.iv_pic:
                    // A video URL takes precedence; otherwise a "welfare" source opens the welfare
                    // page with the video id as a string, and anything else shows the original
                    // picture.
                    if (!Utils.isEmpty(mItem.getMsg().getVideoUrl())) {
                        playVideo();
                    }else if ("welfare".equals(mItem.getMsg().getSource())) {
							Intent intent = new Intent(mContext, WelFareShowActivity.class);
							intent.putExtra("id", mItem.getMsg().getVideoId()+"");
							mContext.startActivity(intent);
					}else {
						ImageShowActivity.showImage(mContext, mItem.getMsg().getOriginalPic());
					}
					break;
                case R.id.iv_play_video:
                	// A "video" source opens the events video page by works id; otherwise a video
                	// URL plays, and with neither the tap does nothing.
                	if ("video".equals(mItem.getMsg().getSource())) {
    					Intent intent = new Intent(mContext, EventsVideoActivity.class);
    					intent.putExtra("works_id", mItem.getMsg().getVideoId() + "");
    					mContext.startActivity(intent);
					}else if (!Utils.isEmpty(mItem.getMsg().getVideoUrl())) {
						playVideo();
					} 
                    
                    
                    break;

                case R.id.tv_comment:
                    // Request code 14 returns the result to the host, and dynamic_position lets
                    // the host find the row again.
                    Intent intent = new Intent(mContext, DynamicDetailActivity.class);
                    if (null != mItem && null != mItem.getMsg()) {
                        intent.putExtra("dynamic_id", mItem.getMsg().getMsgId());
                        intent.putExtra("dynamic_position", mPosition);
                        mContext.startActivityForResult(intent, 14);
                    }
                    break;
                case R.id.iv_avatar:
                	// From FansHomeActivity the profile is opened with the raw stager value and
                	// the current activity is then finished; other hosts pass the stager value
                	// through ViewUtils.parseBool.
                	if (mContext instanceof FansHomeActivity) {
						StageApp.getMyApplication().gotoPersonInfo(mContext,
																				false,
																				mItem.getMsg()
																						.getStager(),
																				mItem.getMsg()
																						.getUserId(),
																				mItem.getMsg()
																						.getUserName());
						mContext.finish();
					}else if (null != mItem && null != mItem.getMsg()) {
                        StageApp.getMyApplication().gotoPersonInfo(mContext, false,
                                ViewUtils.parseBool(mItem.getMsg().getStager()),
                                mItem.getMsg().getUserId(), mItem.getMsg().getUserName());
                    }
                    break;
                case R.id.tv_delete:
                    // A message id of 0 shows no delete dialog.
                    if (0 != mItem.getMsg().getMsgId()) {
                        showDelDialog();
                    }
                    break;
                case R.id.ll_item:
                    if (null != mItem) {
                        gotoDetail(mItem.getMsg());
                    }
                    break;
                default:
                    break;
            }
        }
        
        /**
         * Source "video" opens the events video page with is_events set, "welfare" opens the
         * welfare page, and any other source, including null, opens the detail page for a result
         * with mType attached.
         */
        private void gotoDetail(MsgModel msgModel){
            if(null != msgModel){
            	if ("video".equals(msgModel.getSource())) {
    				
    				    Intent intent = new Intent(mContext, EventsVideoActivity.class);
    					intent.putExtra("works_id", msgModel.getVideoId() + "");
    					intent.putExtra("is_events", true);
    					mContext.startActivity(intent);
				}
            	else if ("welfare".equals(msgModel.getSource())) {
					Intent intent = new Intent(mContext,WelFareShowActivity.class);
					intent.putExtra("id", msgModel.getVideoId()+"");
					mContext.startActivity(intent);
				}
            	else {
            		Intent intent = new Intent(mContext, DynamicDetailActivity.class);
            		intent.putExtra("dynamic_id", msgModel.getMsgId());
            		intent.putExtra("mType", mType);
                     intent.putExtra("dynamic_position", mPosition);
                     mContext.startActivityForResult(intent, 14);
				}
            }
        }

        private void playVideo() {
            // The stored URL goes through SecurityLinkHelper before it reaches the player.
            String newVideoUrl=SecurityLinkHelper.getVideoUrl(mItem.getMsg().getVideoUrl());
            Intent intent = new Intent(mContext, VideoPlayerActivity.class);
            intent.putExtra("video_url", newVideoUrl);
            mContext.startActivity(intent);
        }

        private void showDelDialog() {
            // Only confirming starts the delete task, which reports to mListener; onResult returns
            // true in both cases.
            ShareAlertDialog dialog = new ShareAlertDialog(mContext, new BaseDialog.MyDialogListener() {
                @Override
                public boolean onResult(boolean cancel) {
                    if (!cancel) {
                        TaskHelper.deleteMsg(mContext, mListener, mItem.getMsg().getMsgId());
                    }
                    return true;
                }
            }, mContext.getString(R.string.msg_delete_sure));
            dialog.show();
        }
        
        /**
         * Results are posted through mHandler, so list changes and notifyDataSetChanged run on the
         * handler's thread. Without a Handler argument, mHandler posts to the main thread.
         */
        ITaskListener mListener = new ITaskListener() {
            @Override
            public void onTaskFinish(final int result, final int request, final Object entity) {
            	mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						 // Result 0 with the delete request removes the item; a nonzero result
						 // shows an error toast built from entity.
						 if (result == 0) {
				                // request 10: message deletion
				                if (request == HttpUtils.REQUEST_MESSAGE_DELETE) {
				                    StageApp.getMyApplication().showOkToast(StageApp.getMyApplication().getContext().getString(R.string.msg_delete_success));
				                    // Removal works by item equality on mData; for "player_type"
				                    // the remaining list is written to the database before the
				                    // redraw.
				                    mData.remove(mItem);
				                    if("player_type".equals(mType)){
				                        DatabaseManager.getInstance().insertMsgList(mData, true, 0);
				                    }
				                    notifyDataSetChanged();
				                }
				            } else {
				                StageApp.getMyApplication().showErrorToast(entity);
				            }
						
					}
				});
            }
        };
    };
}
