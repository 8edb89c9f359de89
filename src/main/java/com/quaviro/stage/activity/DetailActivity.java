/*
 * Shows a pull-to-load grid of works for a school, a category or both, chosen by intent extras,
 * and opens a detail screen when an item is tapped. initialize reads the extras, sets the title
 * and sends the first request. The grid's refresh listener either restarts from offset 0 or asks
 * for the next page. Every reply comes back through processTaskFinish, which appends to mList and
 * advances offset by 20, or, on a first non-empty page, adopts the returned list and calls init to
 * build the adapter and click handling. The adapter, mList and offset are shared by all three
 * paths.
 */
package com.quaviro.stage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.EventsGvAdapter;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.entity.SchoolsTopItem;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadGridView;

import java.util.ArrayList;

public class DetailActivity extends BaseActivity
{
    EventsGvAdapter eventsGvAdapter;
    
    GridView        deta_gv;
    
    PullToLoadGridView detail_gv;
    
    /**
     * Items shown in the grid. When a page arrives while this is empty, the returned list replaces
     * it and init wraps that object in a new adapter. Later pages are appended to the same object.
     */
    ArrayList<SchoolsTopItem> mList;
    
    private String      schoolId;
    
    private String      schoolName;
    
    private String      classifyId;
    
    private String      classifyName;
    
    /**
     * Intent extra keys read in initialize. A missing extra leaves the matching id or name null,
     * and a null id means that request is never sent.
     */
    private String      backS = "schoolId";
    
    private String      backN = "schoolName";
    
    private String      backId = "classifyId";
    
    private String      backName = "classifyName";
    
    TextView            tv_title_mid;
    
    /**
     * Start index of the next page. Each non-empty reply adds 20 whatever its size, and a
     * pull-down resets it to 0. For example, after two pages it is 40, so the next load-more asks
     * from 40.
     */
    private int         offset = 0;
    
    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_detail);
        mList = new ArrayList<SchoolsTopItem>();
        ViewUtils.setClickListener(this.findViewById(R.id.iv_title_left), this);
        Intent intent = getIntent();
        schoolId = intent.getStringExtra(backS);
        schoolName = intent.getStringExtra(backN);
        classifyId = intent.getStringExtra(backId);
        classifyName = intent.getStringExtra(backName);
        tv_title_mid = (TextView) findViewById(R.id.tv_title_mid);
        // The title falls back from the school name to the category name, and to a fixed label
        // when both are empty.
        if (!Utils.isEmpty(schoolName))
        {
            tv_title_mid.setText(schoolName);
        }
        else if (!Utils.isEmpty(classifyName))
        {
            tv_title_mid.setText(classifyName);
        }
        else
        {
            tv_title_mid.setText("全部作品");
        }
        // The first request goes out here. processTaskFinish and init use detail_gv, which is
        // assigned just below.
        request();
        detail_gv = (PullToLoadGridView) findViewById(R.id.detail_gv);
        detail_gv.setOnRefreshListener(new PullToLoadBase.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A negative scroll means the list was pulled down past its top, which is handled
                // as a full reload. Otherwise the pull came from the bottom and fetches the next
                // page at the current offset.
                if (detail_gv.getScrollY() < 0)
                {
                    // School and category are checked separately. With both extras set, two
                    // requests are sent and both replies go into the same list.
                    if (schoolId != null)
                    {
                        if (offset != 0)
                        {
                            offset = 0;
                        }
                        // Clearing means the next reply takes the first-page branch in
                        // processTaskFinish, which adopts the new list and calls init again to
                        // build a fresh adapter. The adapter exists here because mList only
                        // becomes non-empty after init has run.
                        if (mList.size() > 0)
                        {
                            mList.clear();
                            eventsGvAdapter.notifyDataSetChanged();
                        }
                        TaskHelper.getSchoolsAll(DetailActivity.this, mListener,
                                schoolId, offset);
                    }
                    if (classifyId != null)
                    {
                        if (offset != 0)
                        {
                            offset = 0;
                        }
                        if (mList.size() > 0)
                        {
                            mList.clear();
                            eventsGvAdapter.notifyDataSetChanged();
                        }
                        TaskHelper.getClassifyVideos(DetailActivity.this,
                                mListener, classifyId, offset);
                    }
                }
                else
                {
                    if (schoolId != null)
                    {
                        TaskHelper.getSchoolsAll(DetailActivity.this, mListener,
                                schoolId, offset);
                    }
                    if (classifyId != null)
                    {
                        TaskHelper.getClassifyVideos(DetailActivity.this,
                                mListener, classifyId, offset);
                    }
                }
            }
        });
    }
    
    /**
     * Sends the first page request for whichever ids were passed, at offset 0 since offset starts
     * there.
     */
    private void request()
    {
        if (schoolId != null)
        {
            TaskHelper.getSchoolsAll(this, mListener, schoolId, offset);
        }
        if (classifyId != null)
        {
            TaskHelper.getClassifyVideos(this, mListener, classifyId, offset);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // super.onClick runs first for every view; only the title's back button is handled here.
        switch (v.getId())
        {
            case R.id.iv_title_left:
                this.finish();
                break;
        }
    }
    
    /**
     * Called from processTaskFinish when a first page arrives. It takes the inner GridView from
     * the pull-to-load wrapper and binds a new adapter over mList, so it runs again after each
     * pull-down reload.
     */
    private void init()
    {
        deta_gv = detail_gv.getRefreshableView();
        eventsGvAdapter = new EventsGvAdapter(this, mList);
        deta_gv.setAdapter(eventsGvAdapter);
        deta_gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // The row id is used as an index into mList, and items whose id is 0 are ignored.
                // Type 1 passes itemId as works_id and id as video_id. Types 0 and 2 pass id as works_id,
                // type 2 with itemId as activity_id. Any other type does nothing.
                if (mList == null || 0 != mList.get((int) id).getId())
                {
                    if (mList.get((int) id).getType() == 0)
                    {
                        Intent intent = new Intent(DetailActivity.this,
                                EventsVideoActivity.class);
                        intent.putExtra("works_id", "" + mList.get((int) id).getId());
                        startActivity(intent);
                        // Every branch logs the same analytics event id and label after starting
                        // its screen.
                        MobclickAgent.onEvent(DetailActivity.this, "square_cover", "广场页作品详情");
                    }
                    else if (mList.get((int) id).getType() == 1)
                    {
                        Intent intent = new Intent(DetailActivity.this,
                                WorksDetailActivity.class);
                        intent.putExtra("works_id", "" + mList.get((int) id).getItemId());
                        intent.putExtra("video_id", "" + mList.get((int) id).getId());
                        startActivity(intent);
                        MobclickAgent.onEvent(DetailActivity.this, "square_cover", "广场页作品详情");
                    }
                    else if (mList.get((int) id).getType() == 2)
                    {
                        Intent intent = new Intent(DetailActivity.this,
                                EventsVideoActivity.class);
                        intent.putExtra("works_id", "" + mList.get((int) id).getId());
                        intent.putExtra("activity_id", mList.get((int) id).getItemId());
                        startActivity(intent);
                        MobclickAgent.onEvent(DetailActivity.this, "square_cover", "广场页作品详情");
                    }
                }
            }
        });
    }
    
    @SuppressWarnings("unchecked")
    @Override
	protected void processTaskFinish(int result, int request, Object entity)
    {
        super.processTaskFinish(result, request, entity);
        // A result of 0 is success. Any other value shows an error toast built from entity
        // instead.
        if (result == 0)
        {
            // Both request codes are handled the same way, and entity is cast to a list of
            // SchoolsTopItem.
            if (request == HttpUtils.REQUEST_REC_SCHOOLS_ALL)
            {
                ArrayList<SchoolsTopItem> aList = (ArrayList<SchoolsTopItem>) entity;
                if (aList != null && aList.size() > 0)
                {
                    // A non-empty list means a page is already shown, so this reply is appended.
                    // For example, 20 items plus a 20-item page give 40 items and offset 40.
                    if (mList != null && mList.size() > 0)
                    {
                        mList.addAll(aList);
                        offset += 20;
                        eventsGvAdapter.notifyDataSetChanged();

                    }
                    else
                    {
                        // First page: the returned list becomes mList and init binds the adapter
                        // over it.
                        mList = (ArrayList<SchoolsTopItem>) entity;
                        offset += 20;
                        init();
                    }
                    
                }
                else
                {
                    // A null or empty reply leaves offset unchanged, so the next pull-up asks for
                    // the same page again. Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(DetailActivity.this,
                            getString(R.string.no_more_data), 0).show();
                }
            }
            if (request == HttpUtils.REQUEST_REC_CLASSIFY_VIDEOS)
            {
                ArrayList<SchoolsTopItem> aList = (ArrayList<SchoolsTopItem>) entity;
                if (aList != null && aList.size() > 0)
                {
                    if (mList != null && mList.size() > 0)
                    {
                        mList.addAll(aList);
                        offset += 20;
                        eventsGvAdapter.notifyDataSetChanged();

                    }
                    else
                    {
                        mList = (ArrayList<SchoolsTopItem>) entity;
                        offset += 20;
                        init();
                    }
                }
                else
                {
                    Toast.makeText(DetailActivity.this,
                            getString(R.string.no_more_data), 0).show();
                }
            }
        }
        else
        {
            StageApp.getMyApplication().showErrorToast(entity);
        }
        // Runs for every reply, success or not, so the loading view is hidden and the pull gesture
        // released. detail_gv is checked for null before use.
        ctrlLoadingView(false);
        if (detail_gv != null)
        {
            detail_gv.onRefreshComplete();
        }
    }
}
