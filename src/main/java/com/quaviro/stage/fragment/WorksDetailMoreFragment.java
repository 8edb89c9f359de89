package com.quaviro.stage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.activity.WorksDetailActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.VideosItemMoreEntity;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

import java.util.ArrayList;

/**
 * "More" tab of WorksDetailActivity: the videos of the same works item, two per row. The activity
 * does the requests and owns the list (getmItemList); it appends pages to that list, notifies
 * mWorksAdapter and closes mPlv itself. Tapping a video opens it in a new works screen in place of
 * this one.
 */
public class WorksDetailMoreFragment extends BaseFragment {
    public PullToLoadListView mPlv = null;
    public WorksItemAdapter   mWorksAdapter;
    private ListView          mLv;
    private View              mMainView;

    @Override
    protected View initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mMainView = inflater.inflate(R.layout.frg_workscomment, container, false);
        final WorksDetailActivity activity = (WorksDetailActivity) getActivity();
        this.mPlv = (PullToLoadListView) this.mMainView.findViewById(R.id.frg_plv);
        this.mLv = this.mPlv.getRefreshableView();
        // The activity's list is used as it is, so the pages it appends show after a notify.
        this.mWorksAdapter = new WorksItemAdapter(getActivity(), activity.getmItemList(),
                activity.getIntent().getStringExtra(WorksDetailActivity.WORKS_ID));
        this.mLv.setAdapter(this.mWorksAdapter);
        this.mPlv.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulled down from the top: reload the first page; pulled up: load the next one.
                activity.UpDateVideosItemList(WorksDetailMoreFragment.this.mPlv.getScrollY() < 0);
            }
        });
        return this.mMainView;
    }

    /**
     * Two videos per row: row r shows list entries 2r and 2r + 1.
     */
    public static class WorksItemAdapter extends BaseAdapter {
        private Context                         mContext;
        private LayoutInflater                  inflater;
        private ArrayList<VideosItemMoreEntity> list;
        private String                          mWorksId;

        public WorksItemAdapter(Context context, ArrayList<VideosItemMoreEntity> list, String worksId) {
            this.mContext = context;
            this.list = list;
            this.mWorksId = worksId;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Rounds up: 5 videos give 3 rows, the last holding one cell.
            return list != null ? list.size() / 2 + list.size() % 2 : 0;
        }

        @Override
        public Object getItem(int position) {
            // A row covers two videos, so no single item maps to a row.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.works_item, null);
                holder.main[0] = (RelativeLayout) convertView.findViewById(R.id.works_item_rl_main0);
                holder.cover[0] = (ImageView) convertView.findViewById(R.id.works_item_iv_bg0);
                holder.title[0] = (TextView) convertView.findViewById(R.id.works_item_tv_works_name0);
                holder.author[0] = (TextView) convertView.findViewById(R.id.works_item_tv_art_name0);
                holder.main[1] = (RelativeLayout) convertView.findViewById(R.id.works_item_rl_main1);
                holder.cover[1] = (ImageView) convertView.findViewById(R.id.works_item_iv_bg1);
                holder.title[1] = (TextView) convertView.findViewById(R.id.works_item_tv_works_name1);
                holder.author[1] = (TextView) convertView.findViewById(R.id.works_item_tv_art_name1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            for (int i = 0; i < 2; i++) {
                int index = row * 2 + i;
                if (index < list.size() && list.get(index) != null) {
                    final VideosItemMoreEntity item = list.get(index);
                    holder.main[i].setVisibility(View.VISIBLE);
                    FileController.getInstance().loadImage(holder.cover[i], item.getImg(), 5);
                    holder.title[i].setText(item.getTitle() != null ? item.getTitle() : "");
                    holder.author[i].setText(item.getUsername() != null ? item.getUsername() : "");
                    holder.main[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, WorksDetailActivity.class);
                            intent.putExtra(WorksDetailActivity.WORKS_ID, mWorksId);
                            intent.putExtra(WorksDetailActivity.VIDEO_ID, "" + item.getId());
                            mContext.startActivity(intent);
                            // The new screen replaces this one instead of stacking on it.
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).finish();
                            }
                        }
                    });
                } else {
                    // The right cell of an odd last row keeps its space, so the left one stays
                    // half width.
                    holder.main[i].setVisibility(View.INVISIBLE);
                    holder.main[i].setOnClickListener(null);
                }
            }
            return convertView;
        }

        static class ViewHolder {
            RelativeLayout[] main   = new RelativeLayout[2];
            ImageView[]      cover  = new ImageView[2];
            TextView[]       title  = new TextView[2];
            TextView[]       author = new TextView[2];
        }
    }
}
