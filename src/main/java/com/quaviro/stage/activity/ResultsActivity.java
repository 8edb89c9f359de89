/*
 * Shows a header of activities grouped by status above a pull-to-refresh list of results.
 * initialize inflates the header and attaches it to the list, and initAction wires the click and
 * refresh handlers and fires the first header and list requests. All replies arrive in
 * processTaskFinish, which rebuilds the header through initHeaderData and initHeaderItem, or
 * creates, replaces or extends the list adapter while keeping offset in step. While the screen is
 * in the foreground, a timer started in onResume and stopped in onPause requests the header again
 * every five minutes.
 */
package com.quaviro.stage.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.ResultsListAdapter;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.ActivitysEntity;
import com.quaviro.yinyuestage.entity.ActivtiyEntity;
import com.quaviro.yinyuestage.entity.ResultsEntity;
import com.quaviro.yinyuestage.entity.ResultsSpanEntity;
import com.quaviro.yinyuestage.entity.StageVideoEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ResultsActivity extends BaseActivity
{
	private final String TAG = "ResultsActivity";
	private PullToLoadListView mResultsPlv;
	private ListView mResultsLv;
	private Context mContext;
	private ResultsListAdapter mResultsAdapter;

	private View mHeaderView;
	/**
	 * Header containers: contentLL wraps all header content, and each status has a section
	 * (livingLL, preLL, goneLL) that is shown only when it holds items, plus a content layout
	 * inside it that receives the item views.
	 */
	private LinearLayout contentLL;
	private LinearLayout livingLL;
	private LinearLayout preLL;
	private LinearLayout goneLL;
	private LinearLayout livingContentLL;
	private LinearLayout preContentLL;
	private LinearLayout goneContentLL;
	private Button mGoneBtn;
	/**
	 * Latest header reply; initHeaderData reads it and hides the whole header when it or its data
	 * is null.
	 */
	ActivitysEntity activitysEntity;

	/**规定status状态预演中，表演中。。。。*/
	public static final int Status_Pre = 0; 
	/**
	 * Compared with each header item's status; any value other than Status_living or Status_Pre is
	 * placed in the gone section.
	 */
	public static final int Status_living = 1;
	public static final int Status_Gone = 2;

	/**
	 * Created lazily in startTimer and set back to null in stopTimer, so each resume builds a
	 * fresh Timer and task.
	 */
	Timer timer;
	TimerTask timerTask;

	LayoutInflater inflater;
	private LinearLayout rankLL;

	/**
	 * Number of list rows loaded so far: set to the reply size on the first load and on refresh,
	 * and increased by the reply size on load-more; the first request sends 0.
	 */
	private int offset = 0;

	@Override
	protected void initialize(Bundle savedInstanceState)
	{
		setContentView(R.layout.act_results);
		mContext = this;
		mResultsPlv = (PullToLoadListView) findViewById(R.id.act_results_plv);
		// The header and the rows go into the inner ListView that the pull-to-load wrapper hosts.
		mResultsLv = mResultsPlv.getRefreshableView();
		
		inflater = LayoutInflater.from(mContext);
		mHeaderView = inflater.inflate(R.layout.results_header, null);

		contentLL = (LinearLayout) mHeaderView.findViewById(R.id.result_header_ll_headercontent);
		livingLL = (LinearLayout) mHeaderView.findViewById(R.id.result_header_ll_living);
		preLL = (LinearLayout) mHeaderView.findViewById(R.id.result_header_ll_pre);
		goneLL = (LinearLayout) mHeaderView.findViewById(R.id.result_header_ll_gone);
		livingContentLL = (LinearLayout) mHeaderView.findViewById(R.id.result_header_ll_living_content);
		preContentLL = (LinearLayout) mHeaderView.findViewById(R.id.result_header_ll_pre_content);
		goneContentLL = (LinearLayout) mHeaderView.findViewById(R.id.result_header_ll_gone_content);
		mGoneBtn = (Button) mHeaderView.findViewById(R.id.result_header_btn_gone);
		rankLL = (LinearLayout)mHeaderView.findViewById(R.id.result_header_ll_rank);


		// The header is added here, before any adapter is set in processTaskFinish, which older
		// Android versions require for addHeaderView.
		mResultsLv.addHeaderView(mHeaderView);
		initAction();
	}


	private void initAction() {
		mGoneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The gone-section button opens MoreEventsActivity without extras.
				Intent intent = new Intent(mContext,
						MoreEventsActivity.class);
				startActivity(intent);
			}
		});
		
		mResultsPlv.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Refresh requests go out only when a network is connected and the list has been
				// pulled past its top (negative scroll); otherwise the spinner is stopped at once
				// so it does not hang.
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE); 
				NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo(); 

				if (activeNetInfo != null && activeNetInfo.isConnected()){
					if(mResultsPlv.getScrollY() < 0) {
						TaskHelper.getResultsHeader(mContext, mListener, HttpUtils.REQUEST_CONTESTANT_LIST_HEADER);
						// Refresh uses REQUEST_CONTESTANT_LIST_UPDATE with offset 0, so its reply
						// replaces the list rather than appending to it.
						TaskHelper.getResultsList(mContext, mListener, HttpUtils.REQUEST_CONTESTANT_LIST_UPDATE, 0L);
					} else {
						mResultsPlv.onRefreshComplete();
					}
				} else {
					mResultsPlv.onRefreshComplete();
				}
			}
		});
		mResultsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		// The dialog is dismissed in processTaskFinish by whichever reply, header or list, arrives
		// first.
		if(mLoadingDialog != null && !mLoadingDialog.isShowing()){
			mLoadingDialog.showDialog();
		}

		TaskHelper.getResultsHeader(mContext, mListener, HttpUtils.REQUEST_CONTESTANT_LIST_HEADER);
		TaskHelper.getResultsList(mContext, mListener, HttpUtils.REQUEST_CONTESTANT_LIST, offset);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and shows the app's exit dialog instead of finishing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StageApp.getMyApplication().showExitDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		default:
			break;
		}
		super.onClick(view);
	}

	/**
	 * 给头部赋值
	 */
	private void initHeaderData() {
		// A missing reply or missing data hides the whole header.
		if(activitysEntity == null || activitysEntity.getData() == null) {
			contentLL.setVisibility(View.GONE);
			return;
		}
		contentLL.setVisibility(View.VISIBLE);
		// All three content layouts are emptied and every section hidden; initHeaderItem then
		// shows only the sections that receive an item, so the five-minute refresh replaces header
		// items instead of duplicating them.
		livingContentLL.removeAllViews();
		goneContentLL.removeAllViews();
		preContentLL.removeAllViews();

		livingLL.setVisibility(View.GONE);
		goneLL.setVisibility(View.GONE);
		preLL.setVisibility(View.GONE);

		for (int i = 0; i < activitysEntity.getData().size(); i++) {
			initHeaderItem(activitysEntity.getData().get(i));
		}
	}

	private void initHeaderItem(ActivtiyEntity item) {
		// Inflates one header card, adds it to the section that matches its status, and on tap
		// opens EventsDetailActivity with the card's id and name.
		View itemView = inflater.inflate(R.layout.result_header_item, null);
		RelativeLayout layout = (RelativeLayout)itemView.findViewById(R.id.result_header_item_rl_img);
		ImageView img = (ImageView)itemView.findViewById(R.id.result_header_item_iv_imgbg);
		TextView status = (TextView)itemView.findViewById(R.id.result_header_item_tv_status);
		TextView infot = (TextView)itemView.findViewById(R.id.result_header_item_tv_tinfo);
		TextView info = (TextView)itemView.findViewById(R.id.result_header_item_tv_iteminfo);
		RelativeLayout join = (RelativeLayout)itemView.findViewById(R.id.result_header_item_rl_join);
		TextView tv_join = (TextView)itemView.findViewById(R.id.result_header_item_tv_join);
		TextView tv_like = (TextView)itemView.findViewById(R.id.result_header_item_tv_like_num);

		LinearLayout ll;

		if(item.getStatus() == Status_living) {
			ll = livingContentLL;
			livingLL.setVisibility(View.VISIBLE);
		} else if(item.getStatus() == Status_Pre) {
			ll = preContentLL;
			preLL.setVisibility(View.VISIBLE);
		} else {
			goneLL.setVisibility(View.VISIBLE);
			ll = goneContentLL;
		}

		ll.setVisibility(View.VISIBLE);
		status.setVisibility(View.GONE);

		join.setVisibility(View.GONE);

		// The poster spans the screen less 13dp on each side, at a 600:334 aspect; for a 1080px
		// screen where 13dp is 39px, width is 1002 and height is 1002*334/600 = 557 after integer
		// division.
		int sc_w = Utils.getScreenWidth();
		int width = sc_w - Utils.dip2px(mContext, 13) *2;
		int height = width * 334/600;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		img.setLayoutParams(params);
		FileController.getInstance().loadImage(img, item.getMidPosterImg(), 5);
		
		// Appending an empty string turns a null name into the text "null" instead of passing null
		// to setText.
		infot.setText(item.getActivityName() + "");
		info.setVisibility(View.GONE);
		List<ResultsSpanEntity> spanList = null;
		// The info line stays hidden unless there is at least one video; each video adds (title),
		// two spaces, the username and five spaces.
		if(item.getStagerVideos() != null && item.getStagerVideos().isEmpty() == false) {
			StringBuilder builder = new StringBuilder();
			spanList = new ArrayList<ResultsSpanEntity>();
			for (int i = 0; i < item.getStagerVideos().size(); i++) {
				info.setVisibility(View.VISIBLE);
				// 记录用户名在文本中的起止位置
				ResultsSpanEntity sEntity = new ResultsSpanEntity();

				StageVideoEntity entity = item.getStagerVideos().get(i);
				builder.append("(");
				builder.append(entity.getTitle());
				builder.append(")");
				builder.append("  ");

				// For title A and username bob, the text so far is "(A)" plus two spaces, so begin
				// is 5 and end is 8; after the five spaces, the next entry starts at offset 13.
				sEntity.begin = builder.length();

				builder.append(entity.getUsername());
				sEntity.end = builder.length();
				spanList.add(sEntity);


				builder.append("     ");
			}

			info.setTextColor(getResources().getColor(R.color.video_comment_item_color));
			info.setText(builder.toString());
		}
		// The tag carries the item to the click listener, which reads it back from the clicked
		// view.
		itemView.setTag(item);

		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivtiyEntity entity	=(ActivtiyEntity)v.getTag();
				
				Intent intent =new Intent(mContext, EventsDetailActivity.class);
				intent.putExtra("activity_id", entity.getActivityId());
				intent.putExtra("event_name", entity.getActivityName());
				mContext.startActivity(intent);
			}
		});
		ll.addView(itemView);
	}


	@Override
	protected void processTaskFinish(int what, int taskId, Object obj) {
		// Every reply, success or failure, stops the pull spinner and closes the loading dialog.
		mResultsPlv.onRefreshComplete();
		if(mLoadingDialog != null && mLoadingDialog.isShowing()){
			mLoadingDialog.dismiss();
		}
		// what 0 marks success; the type of obj depends on taskId.
		if(what == 0) {
			switch (taskId) {
			case HttpUtils.REQUEST_CONTESTANT_LIST_HEADER:
				if(obj != null) {
					activitysEntity = (ActivitysEntity)obj;
					initHeaderData();
				}
				break;
			case HttpUtils.REQUEST_CONTESTANT_LIST://已结束列表初始化
				rankLL.setVisibility(View.INVISIBLE); //隐藏排行榜小旗
				if(obj != null) {
					ResultsEntity mResultsEntity = (ResultsEntity)obj;
					// The flag row is shown only when the first page is not empty, and a new
					// adapter replaces any earlier one.
					if(mResultsEntity != null && mResultsEntity.getData() != null) {
						if(mResultsEntity.getData().isEmpty() == false) {
							rankLL.setVisibility(View.VISIBLE);
						}
						offset = mResultsEntity.getData().size();
						mResultsAdapter = new ResultsListAdapter(mContext, mResultsEntity.getData());
						mResultsLv.setAdapter(mResultsAdapter);
					}

				}
				break;
			case HttpUtils.REQUEST_CONTESTANT_LIST_UPDATE://已结束列表刷新
				rankLL.setVisibility(View.INVISIBLE); //隐藏排行榜小旗
				if(obj != null) {
					ResultsEntity mResultsEntity = (ResultsEntity)obj;
					// A refresh reply is dropped while no adapter exists yet, that is, before the
					// first list reply; otherwise the adapter's list is cleared and refilled in
					// place.
					if(mResultsAdapter != null && mResultsEntity != null && mResultsEntity.getData() != null) {
						if(mResultsEntity.getData().isEmpty() == false) {
							rankLL.setVisibility(View.VISIBLE);
						}
						if(mResultsAdapter.list != null) {
							mResultsAdapter.list.clear();
						}
						offset = mResultsEntity.getData().size();
						mResultsAdapter.list.addAll(mResultsEntity.getData());
						mResultsAdapter.notifyDataSetChanged();
					}
				}
				break;
			case HttpUtils.REQUEST_CONTESTANT_LIST_MORE: //已结束列表加载更多
				if(obj != null) {
					ResultsEntity mResultsEntity = (ResultsEntity)obj;
					if(mResultsAdapter != null && mResultsEntity != null && mResultsEntity.getData() != null) {
						if(mResultsEntity.getData() != null) {
							// Load-more appends and advances offset: with 20 rows loaded and 10
							// returned, offset becomes 30.
							offset = offset + mResultsEntity.getData().size();
							if(mResultsAdapter.list != null) {
								mResultsAdapter.list.addAll(mResultsEntity.getData());
							}
							mResultsAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			default:
				break;
			}
		} else {
			// Failures show an error toast, and the list and header keep their last content.
			StageApp.getMyApplication().showErrorToast(obj);
		}
		// Base handling runs only after this class has handled the reply.
		super.processTaskFinish(what, taskId, obj);
	}

	/**
	 * Schedules the header request every five minutes (5*60*1000 ms), with the first run five
	 * minutes after resume; the task runs on the Timer's own background thread.
	 */
	private void startTimer() {
		if(timer == null) {
			timer = new Timer();
		}
		if(timerTask == null) {
			timerTask = new TimerTask() {
				
				@Override
				public void run() {
					TaskHelper.getResultsHeader(mContext, mListener, HttpUtils.REQUEST_CONTESTANT_LIST_HEADER);
				}
			};
		}
		timer.schedule(timerTask, 5*60*1000, 5*60*1000);
	}
	private void stopTimer() {
		// Both are cancelled and dropped so the next startTimer builds new ones, because a
		// cancelled Timer or TimerTask cannot be scheduled again.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if(timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	protected void onResume() {
		startTimer();
		super.onResume();
	}

	@Override
	protected void onPause() {
		stopTimer();
		super.onPause();
	}
}
