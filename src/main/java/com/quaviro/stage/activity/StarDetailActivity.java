/*
 * Shows a user's star value history in a pull-to-load list, with the formatted total in a header.
 * initialize asks for the first page, and processTaskFinish receives each page. The request code
 * tells processTaskFinish whether to replace the adapter's list or append to it. The offset field
 * counts the records held; the refresh listener sends it as the start of the next page and uses it
 * to decide whether a further page can exist.
 */
package com.quaviro.stage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.entity.StarListEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

import java.util.ArrayList;

/**
 * 
 * 描述：星值明细。extra id 为uid，strNum 为已格式化的星值总数；
 * 141 取第一页（下拉刷新同样），155 加载更多。star_exchange 进入福利兑换列表。
 */
public class StarDetailActivity extends BaseActivity {
    Context mContext;
    PullToLoadListView mPullView;
    ListView mListView;
    StarListAdapter mAdapter;
    long mUid;
    /**
     * Number of records held; sent as the start of the next page.
     */
    int offset = 0;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_star_detail);
        mContext = this;
        // A missing extra gives uid 0, which is still sent as the text "0".
        mUid = getIntent().getLongExtra("id", 0);
        String strNum = getIntent().getStringExtra("strNum");

        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.star_exchange), this);
        // A null or empty total shows as "0".
        ViewUtils.setTextView(findViewById(R.id.star_count_tv), Utils.isEmpty(strNum) ? "0" : strNum);

        mPullView = (PullToLoadListView) findViewById(R.id.star_list);
        mListView = mPullView.getRefreshableView();
        mAdapter = new StarListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A negative scroll means the list was pulled down past its top, so the first page
                // is reloaded from 0; any other pull is a load-more at the bottom.
                if (mPullView.getScrollY() < 0) {
                    TaskHelper.getStarList(mContext, mListener, mUid + "", 0, HttpUtils.REQUEST_USER_STAR_LIST);
                } else {
                    // Only full pages keep offset a multiple of PAGE_COUNT, e.g. two full pages
                    // give 2 × PAGE_COUNT with remainder 0. A short last page leaves a remainder,
                    // which means the end was reached. An empty list (offset 0) still asks for
                    // more from 0.
                    if (offset % TaskHelper.PAGE_COUNT == 0) {
                        TaskHelper.getStarList(mContext, mListener, mUid + "", offset, HttpUtils.REQUEST_USER_STAR_LIST_MORE);
                    } else {
                        // The pull indicator must be closed by hand here, since no request will
                        // reach processTaskFinish.
                        mPullView.onRefreshComplete();
                        StageApp.getMyApplication().showWarnToast(R.string.no_more_data);
                    }
                }
            }
        });
        // The loading view is shown only for this first request; processTaskFinish hides it on any
        // result.
        ctrlLoadingView(true);
        TaskHelper.getStarList(mContext, mListener, mUid + "", 0, HttpUtils.REQUEST_USER_STAR_LIST);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void processTaskFinish(int result, int requestCode, Object obj) {
        // Runs for success and failure alike, so neither the pull indicator nor the loading view
        // stays up after a failed request.
        mPullView.onRefreshComplete();
        ctrlLoadingView(false);
        if (result == 0) {
            // A success whose payload is not a list leaves the shown records and offset unchanged.
            if (obj instanceof ArrayList) {
                ArrayList<StarListEntity> list = (ArrayList<StarListEntity>) obj;
                if (requestCode == HttpUtils.REQUEST_USER_STAR_LIST) {
                    mAdapter.mList.clear();
                    mAdapter.mList.addAll(list);
                    // A refresh replaces everything, so offset restarts at the size of the first
                    // page.
                    offset = list.size();
                } else if (requestCode == HttpUtils.REQUEST_USER_STAR_LIST_MORE) {
                    mAdapter.mList.addAll(list);
                    // Appending keeps offset equal to mList.size(), the start of the next page.
                    offset += list.size();
                }
                mAdapter.notifyDataSetChanged();
            }
        } else {
            StageApp.getMyApplication().showErrorToast(obj);
        }
        super.processTaskFinish(result, requestCode, obj);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.star_exchange:
                // 星值兑换福利
                Intent intent = new Intent(mContext, WelFareListActivity.class);
                startActivity(intent);
                break;
        }
        // The base class also sees every click, including the two handled here.
        super.onClick(v);
    }

    /**
     * 星值记录：标题、时间、星值变化
     */
    static class StarListAdapter extends BaseAdapter {
        /**
         * The activity clears and fills this list directly and then calls notifyDataSetChanged.
         */
        ArrayList<StarListEntity> mList = new ArrayList<StarListEntity>();
        LayoutInflater mInflater;

        StarListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public StarListEntity getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.star_list_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.star_item_title);
                holder.time = (TextView) convertView.findViewById(R.id.time_star_list);
                holder.count = (TextView) convertView.findViewById(R.id.star_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            StarListEntity item = getItem(position);
            if (item != null) {
                ViewUtils.setTextView(holder.title, item.getTitle());
                // A createdAt of 0 or less shows no time.
                ViewUtils.setTextView(holder.time, item.getCreatedAt() > 0 ? Utils.generateStarTime(item.getCreatedAt()) : "");
                // A gain shows with a plus sign, e.g. "+20"; a spend keeps its minus sign.
                ViewUtils.setTextView(holder.count, item.getStarCount() > 0 ? "+" + item.getStarCount() : "" + item.getStarCount());
            }
            return convertView;
        }

        static class ViewHolder {
            TextView title;
            TextView time;
            TextView count;
        }
    }
}
