/*
 * Shows the videos of one live event in a grid and opens the video screen for a tapped item.
 * onViewCreated reads the live id from the arguments, attaches the adapter and starts the
 * TaskHelper request. processTaskFinish stores the returned list in mInfo and gives that same list
 * to the adapter, so the click handler reads the list the grid is showing.
 */
package com.quaviro.stage.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.activity.EventsVideoActivity;
import com.quaviro.stage.fragment.BaseFragment;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.entity.LiveVideoInfo;
import com.quaviro.yinyuestage.pullview.PullToLoadGridView;

import java.util.ArrayList;

public class WorkLibraryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View parent;

    private PullToLoadGridView mPullView;

    private GridView mGridView;

    private WorkLibraryAdapter mAdapter;

    private int mLiveId;

    @Override
    protected View initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = inflater.inflate(R.layout.frag_live_work_library, null, false);
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments mLiveId stays 0, and the request below is still sent with that id.
            mLiveId = bundle.getInt("liveId");
        }

        mPullView = (PullToLoadGridView) parent.findViewById(R.id.gridview);
        mGridView = mPullView.getRefreshableView();
        // Pull-to-refresh is switched off, so the list is fetched once, when the view is created.
        mPullView.setPullToRefreshEnabled(false);
        mAdapter = new WorkLibraryAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        TaskHelper.getLiveVideos(getActivity(), mListener, mLiveId);
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        super.processTaskFinish(result, request, entity);
        // A result of 0 is treated as success, and the entity is cast unchecked to a list of
        // LiveVideoInfo.
        if (result == 0) {
            mInfo = (ArrayList<LiveVideoInfo>) entity;
            mAdapter.setDatas(mInfo);
            mAdapter.notifyDataSetChanged();
        } else {
            // On failure the entity goes to the app's error toast, and the grid keeps whatever it
            // showed before.
            StageApp.getMyApplication().showErrorToast(entity);
        }
    }

    private ArrayList<LiveVideoInfo> mInfo;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a tap before the list has loaded, a position past the end and a null
        // entry; the id is passed to the activity as a string.
        if (null != mInfo && mInfo.size() > position && mInfo.get(position) != null) {
            Intent intent = new Intent(getActivity(), EventsVideoActivity.class);
            intent.putExtra("works_id", "" + mInfo.get(position).getId());
            startActivity(intent);
        }
    }

}
