/*
 * Lets a player enter an event with one of their own videos or with a local file. The header holds
 * the name and description fields, the name of the picked file and an empty-list notice. Below it,
 * MyVideoAdapter shows the player's videos two per row and keeps the chosen id. The list loads
 * from 0, refreshes from 0, or grows from offset through three request codes. submit either joins
 * directly with the chosen list video or hands a local file to the upload service and closes at
 * once; choosing one kind of video clears the other.
 */
package com.quaviro.stage.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.service.UploadBigVideoService;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.JoinOrLikeEventsEntity;
import com.quaviro.yinyuestage.entity.StageVideoEntity;
import com.quaviro.yinyuestage.entity.StageVideosEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述：选手参加赛事（extra activity_id）：从自己已有的视频中选一个(133/134/135 → 136 参赛)，
 * 或者选择本地视频，填写名称和描述后由UploadBigVideoService在后台上传并参赛。
 * 结果通过 EventsDetailActivity.UPDATE_EVENTS_ACTION 广播（upload_result）告诉赛事详情页。
 */
public class JoinEventActivity extends BaseActivity {
    /**
     * Request code for the system picker; onActivityResult acts only on this code.
     */
    private static final int SELECT_VIDEO = 1;

    Context mContext;
    /**
     * Event id from the intent; 0 means none was given, and the page closes in initialize.
     */
    long activity_id;
    PullToLoadListView plv;
    ListView lv;
    View headerView;
    EditText titleEt;
    EditText desEt;
    TextView videoNameTv;
    LinearLayout noDataLl;
    MyVideoAdapter mAdapter;
    /**
     * Number of videos held; sent as the start of the next page.
     */
    int offset = 0;
    /** 选择的本地视频，和列表中的选择互斥 */
    String mVideoPath;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_join_event);
        mContext = this;
        activity_id = getIntent().getLongExtra("activity_id", 0);
        // Returns before initUI, so for an absent id no views are bound and no list is requested.
        if (activity_id == 0) {
            StageApp.getMyApplication().showErrorToast(getString(R.string.error_event_id));
            finish();
            return;
        }
        initUI();
        initAction();
    }

    private void initUI() {
        // The right title slot shows the text button tv_title_right instead of the icon;
        // initAction wires it to submit.
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.GONE);
        ViewUtils.setTextView(findViewById(R.id.tv_title_right), "提交");
        ViewUtils.setViewState(findViewById(R.id.tv_title_right), View.VISIBLE);

        plv = (PullToLoadListView) findViewById(R.id.act_join_event_plv);
        lv = plv.getRefreshableView();
        headerView = LayoutInflater.from(mContext).inflate(R.layout.join_event_header, null);
        titleEt = (EditText) headerView.findViewById(R.id.join_event_header_et_title);
        desEt = (EditText) headerView.findViewById(R.id.join_event_header_et_des);
        videoNameTv = (TextView) headerView.findViewById(R.id.join_event_header_tv_videoname);
        noDataLl = (LinearLayout) headerView.findViewById(R.id.join_event_header_ll_nodata);
        // The header is added before setAdapter, because older ListView releases reject a header
        // added after an adapter is set.
        lv.addHeaderView(headerView);
        mAdapter = new MyVideoAdapter(mContext);
        lv.setAdapter(mAdapter);
    }

    private void initAction() {
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.tv_title_right), this);
        ViewUtils.setClickListener(headerView.findViewById(R.id.join_event_header_ib_select), this);
        plv.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A negative scroll is treated as a pull at the top and reloads from 0; otherwise
                // the pull at the bottom asks for the next page.
                if (plv.getScrollY() < 0) {
                    TaskHelper.GetMyVideoList(mContext, mListener, HttpUtils.REQUEST_MY_VIDEO_LIST_UPDATE, 0);
                } else {
                    // More can be asked for only after a full last page. If PAGE_COUNT were 10,
                    // offset 30 would ask from 30, while 27 stops with a toast. With no videos,
                    // offset is 0, which also passes.
                    if (offset % TaskHelper.PAGE_COUNT == 0) {
                        TaskHelper.GetMyVideoList(mContext, mListener, HttpUtils.REQUEST_MY_VIDEO_LIST_MORE, offset);
                    } else {
                        plv.onRefreshComplete();
                        StageApp.getMyApplication().showWarnToast(R.string.no_more_data);
                    }
                }
            }
        });
        ctrlLoadingView(true);
        TaskHelper.GetMyVideoList(mContext, mListener, HttpUtils.REQUEST_MY_VIDEO_LIST, 0);
    }

    @Override
    protected void processTaskFinish(int result, int requestCode, Object obj) {
        // The pull header, the loading view and the submit dialog are all closed first, so none
        // stays up, whichever request ended or failed.
        plv.onRefreshComplete();
        ctrlLoadingView(false);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (result == 0) {
            // The three video list codes share one path; only the more code appends, and the other
            // two replace the list.
            if (requestCode == HttpUtils.REQUEST_MY_VIDEO_LIST || requestCode == HttpUtils.REQUEST_MY_VIDEO_LIST_UPDATE || requestCode == HttpUtils.REQUEST_MY_VIDEO_LIST_MORE) {
                if (obj instanceof StageVideosEntity) {
                    List<StageVideoEntity> data = ((StageVideosEntity) obj).data;
                    if (data != null) {
                        if (requestCode == HttpUtils.REQUEST_MY_VIDEO_LIST_MORE) {
                            // Pages are appended as returned, and selectedId is left as it is.
                            mAdapter.list.addAll(data);
                            offset += data.size();
                        } else {
                            // A reload drops the selection, since the video may be gone.
                            mAdapter.list.clear();
                            mAdapter.list.addAll(data);
                            mAdapter.selectedId = 0;
                            offset = data.size();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    // The empty notice sits in the header, so it shows above an empty list and
                    // hides once any video is held.
                    ViewUtils.setViewState(noDataLl, mAdapter.list.isEmpty() ? View.VISIBLE : View.GONE);
                }
            } else if (requestCode == HttpUtils.REQUEST_DO_JOIN_EVENT) {
                // As for a like, only status 200 is a join (not, say, a second join of the event).
                if (obj instanceof JoinOrLikeEventsEntity && ((JoinOrLikeEventsEntity) obj).getStatus() == 200) {
                    StageApp.getMyApplication().showOkToast(R.string.event_detail_joined);
                    // The event page is told of the join before this page closes.
                    sendResult(0);
                    finish();
                } else {
                    // A success reply with any status other than 200 still shows the failure
                    // message.
                    StageApp.getMyApplication().showErrorToast(getString(R.string.event_detail_like_fail));
                }
            }
        } else {
            // Failed requests of any kind are shown through showErrorToast.
            StageApp.getMyApplication().showErrorToast(obj);
        }
        super.processTaskFinish(result, requestCode, obj);
    }

    /**
     * 告诉赛事详情页参赛的结果：0 已参赛，-1 失败
     */
    private void sendResult(int result) {
        // A plain broadcast with this action; it reaches the event page only if that page has
        // registered a receiver for it.
        Intent intent = new Intent(EventsDetailActivity.UPDATE_EVENTS_ACTION);
        intent.putExtra("upload_result", result);
        sendBroadcast(intent);
    }

    private void submit() {
        // A list choice is checked first. The code keeps the two choices exclusive, so at most one
        // of selectedId and mVideoPath is set.
        if (mAdapter.selectedId != 0) {
            // 用已有的视频参赛
            if (mLoadingDialog != null) {
                mLoadingDialog.showDialog();
            }
            // The join result comes back to processTaskFinish under REQUEST_DO_JOIN_EVENT, where
            // the loading dialog is closed.
            TaskHelper.DoJoinActivity(mContext, mListener, HttpUtils.REQUEST_DO_JOIN_EVENT, activity_id, mAdapter.selectedId);
        } else if (!Utils.isEmpty(mVideoPath)) {
            String title = titleEt.getText().toString().trim();
            // The name is required only for a local upload, and the description may stay empty.
            // Both are trimmed, so spaces alone count as empty.
            if (Utils.isEmpty(title)) {
                StageApp.getMyApplication().showWarnToast("请输入作品名称");
                return;
            }
            // 上传本地视频，在后台完成
            Intent intent = new Intent(mContext, UploadBigVideoService.class);
            intent.putExtra("file_path", mVideoPath);
            intent.putExtra("title", title);
            intent.putExtra("description", desEt.getText().toString().trim());
            intent.putExtra("activity_id", activity_id);
            // The service does both the upload and the join. This page closes straight away and
            // receives nothing about the outcome.
            startService(intent);
            StageApp.getMyApplication().showOkToast(R.string.upload_behind);
            finish();
        } else {
            // Reached when neither a list video nor a local file has been chosen.
            StageApp.getMyApplication().showWarnToast("请选择参赛的视频");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or a result without data, leaves the current choice as it was.
        if (requestCode == SELECT_VIDEO && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            // The content resolver path is tried first, and uri2filePath only when that gives
            // nothing; the result must name an existing regular file.
            String path = ViewUtils.getPathFromUri(getContentResolver(), uri);
            if (Utils.isEmpty(path)) {
                path = ViewUtils.uri2filePath(uri, this);
            }
            if (!Utils.isEmpty(path) && new File(path).isFile()) {
                mVideoPath = path;
                ViewUtils.setTextView(videoNameTv, new File(path).getName());
                // The local video replaces a video picked from the list.
                mAdapter.selectedId = 0;
                mAdapter.notifyDataSetChanged();
            } else {
                // A path that cannot be resolved, or is not a file, keeps any earlier choice and
                // asks the user to pick again.
                StageApp.getMyApplication().showWarnToast(R.string.record_upload_again);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                submit();
                break;
            case R.id.join_event_header_ib_select:
                // Opens any app that can return a video; the result arrives in onActivityResult
                // under SELECT_VIDEO.
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, SELECT_VIDEO);
                break;
        }
        super.onClick(v);
    }

    /**
     * 我的视频，两个一行（join_video_item），点击选中一个
     */
    class MyVideoAdapter extends BaseAdapter {
        /**
         * Videos in the order the server sent them; row r shows entries 2r and 2r+1.
         */
        List<StageVideoEntity> list = new ArrayList<StageVideoEntity>();
        /**
         * Id of the chosen video, or 0 when none is chosen; the check mark is drawn on the entry
         * with this id.
         */
        long selectedId = 0;
        LayoutInflater inflater;
        /**
         * params sizes the picture box of each cell; params1 makes the picture fill that box's
         * width at the same height.
         */
        LinearLayout.LayoutParams params;
        LinearLayout.LayoutParams params1;

        MyVideoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Half the screen after 25dp of margins with a 16:9 picture, as in JoinItemAdapter.
            int width = (Utils.getScreenWidth() - Utils.dip2px(context, 25.0F)) / 2;
            int height = width * 9 / 16;
            params = new LinearLayout.LayoutParams(width, height);
            params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        }

        @Override
        public int getCount() {
            // Rows round up: 5 videos give 5 / 2 + 5 % 2 = 3 rows, the last one half full.
            return list.size() / 2 + list.size() % 2;
        }

        @Override
        public Object getItem(int position) {
            // A row holds two videos, so there is no single item to return; each cell carries its
            // video in its tag.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int rowIndex, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are looked up once per new row and kept in the holder. Recycled rows reuse
            // them, so every cell state below is set again on each call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.join_video_item, null);
                holder = new ViewHolder();
                holder.main[0] = (RelativeLayout) convertView.findViewById(R.id.join_video_item_rl_main1);
                holder.img[0] = (ImageView) convertView.findViewById(R.id.join_video_item_iv_img1);
                holder.imgRl[0] = (RelativeLayout) convertView.findViewById(R.id.join_video_item_rl_imgbg1);
                holder.imgBg[0] = (ImageView) convertView.findViewById(R.id.join_video_item_iv_imgbg1);
                holder.title[0] = (TextView) convertView.findViewById(R.id.join_video_item_tv_title1);
                holder.author[0] = (TextView) convertView.findViewById(R.id.join_video_item_tv_author1);
                holder.playNum[0] = (TextView) convertView.findViewById(R.id.join_video_item_tv_playcount1);
                holder.select[0] = (ImageView) convertView.findViewById(R.id.join_video_item_iv_select1);
                holder.main[1] = (RelativeLayout) convertView.findViewById(R.id.join_video_item_rl_main2);
                holder.img[1] = (ImageView) convertView.findViewById(R.id.join_video_item_iv_img2);
                holder.imgRl[1] = (RelativeLayout) convertView.findViewById(R.id.join_video_item_rl_imgbg2);
                holder.imgBg[1] = (ImageView) convertView.findViewById(R.id.join_video_item_iv_imgbg2);
                holder.title[1] = (TextView) convertView.findViewById(R.id.join_video_item_tv_title2);
                holder.author[1] = (TextView) convertView.findViewById(R.id.join_video_item_tv_author2);
                holder.playNum[1] = (TextView) convertView.findViewById(R.id.join_video_item_tv_playcount2);
                holder.select[1] = (ImageView) convertView.findViewById(R.id.join_video_item_iv_select2);
                // The own-video mark is hidden once, when the row is built, and this adapter never
                // shows it again.
                ViewUtils.setViewState(convertView.findViewById(R.id.join_video_item_iv_self), View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            for (int i = 0; i < 2; i++) {
                // Row 2 covers positions 4 and 5; with 5 videos, its second cell lies past the
                // end.
                int position = rowIndex * 2 + i;
                if (position >= list.size()) {
                    // INVISIBLE keeps the first cell at half width when the count is odd.
                    holder.main[i].setVisibility(View.INVISIBLE);
                    continue;
                }
                StageVideoEntity item = list.get(position);
                holder.main[i].setVisibility(View.VISIBLE);
                holder.img[i].setLayoutParams(params1);
                holder.imgRl[i].setLayoutParams(params);
                FileController.getInstance().loadImage(holder.imgBg[i], item.getImg(), 5);
                holder.title[i].setText("" + item.getTitle());
                holder.author[i].setText(item.getUsername());
                holder.playNum[i].setText("" + item.getTotalViews());
                // The check mark follows selectedId, so changing selectedId and calling
                // notifyDataSetChanged moves the mark.
                holder.select[i].setVisibility(item.getId() == selectedId ? View.VISIBLE : View.GONE);
                // The click listener reads the video back from this tag.
                holder.main[i].setTag(item);
                holder.main[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StageVideoEntity entity = (StageVideoEntity) v.getTag();
                        // A second tap on the picked video clears the choice.
                        selectedId = entity.getId() == selectedId ? 0 : entity.getId();
                        // Choosing a list video drops the local file and its shown name; clearing
                        // the choice leaves both as they are.
                        if (selectedId != 0) {
                            mVideoPath = null;
                            ViewUtils.setTextView(videoNameTv, "");
                        }
                        // Redraws every row, so the old mark disappears and the new one shows.
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            /**
             * Each array holds the left cell at index 0 and the right cell at index 1.
             */
            RelativeLayout[] main = new RelativeLayout[2];
            RelativeLayout[] imgRl = new RelativeLayout[2];
            ImageView[] img = new ImageView[2];
            ImageView[] imgBg = new ImageView[2];
            ImageView[] select = new ImageView[2];
            TextView[] title = new TextView[2];
            TextView[] author = new TextView[2];
            TextView[] playNum = new TextView[2];
        }
    }
}
