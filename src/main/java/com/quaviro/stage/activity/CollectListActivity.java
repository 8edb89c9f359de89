/*
 * Lists the user's favourite works in a pull-to-load list and lets them select and delete several
 * at once. The first page is requested in initialize; pulling down reloads from offset 0 and
 * pulling up asks for the next page. Every reply arrives in processTaskFinish and is handled by
 * its request action. The adapter's list holds the shown items and its mDelList holds the ones
 * ticked for deletion. The title's right text toggles edit mode, which shows the select-all and
 * delete bar and turns pull-to-refresh off. offset and mDeletedCount together give the server
 * offset of the next page.
 */
package com.quaviro.stage.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.CollectionAdapter;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.entity.EitherEntity;
import com.quaviro.yinyuestage.entity.WorksAllEntity;
import com.quaviro.yinyuestage.entity.WorksEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

public class CollectListActivity extends BaseActivity
{
    Context mContext;

    ImageView mBackIb;

    TextView mEditTv;

    PullToLoadListView mPullList;

    ListView mLv;

    /**
     * Created only by a successful REQUEST_GET_COLLECTION_LIST reply; update and more replies are
     * ignored while it is null.
     */
    CollectionAdapter mColletionAdapter;

    /**
     * Number of favourites loaded since the last full reload, counting pages as 20 items; a value
     * that is not a multiple of 20 means the last page came back short, and no further pages are
     * requested.
     */
    int offset;

    /**
     * The number of favourites deleted since the last refresh. The server's list is that much
     * shorter, so the next page starts that much earlier than the offset.
     */
    int mDeletedCount;

    /**
     * Bottom bar with select-all and delete, visible only in edit mode.
     */
    RelativeLayout mBottomRl;

    Button mSelectIb;

    Button mDelIb;

    /**
     * No-data layout, shown when a load returns nothing or deletions empty the list.
     */
    RelativeLayout mNoDataRl;

    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_collectlist);
        mContext = this;

        mBackIb = (ImageView) findViewById(R.id.iv_title_left);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.personal_collect));
        mEditTv = (TextView) findViewById(R.id.tv_title_right);
        mEditTv.setText(R.string.collection_list_edit);
        mEditTv.setVisibility(View.VISIBLE);
        mEditTv.setTextColor(getResources().getColor(R.color.result_header_item_des_color));
        // The edit label starts disabled and grey; it is enabled and turned white once the list
        // holds at least one item.
        mEditTv.setEnabled(false);

        mPullList = (PullToLoadListView) findViewById(R.id.act_collectlist_plv);

        mBottomRl = (RelativeLayout) findViewById(R.id.act_collectlist_rl_bottom);
        mSelectIb = (Button) findViewById(R.id.act_collectlist_ib_allselect);
        mDelIb = (Button) findViewById(R.id.act_collectlist_ib_del);
        mNoDataRl = (RelativeLayout) findViewById(R.id.act_collectlist_nodata_rl);

        mNoDataRl.setVisibility(View.INVISIBLE);

        mDelIb.setEnabled(false);

        mLv = mPullList.getRefreshableView();

        // First page at offset 0; its reply builds the adapter.
        TaskHelper.getFavoritesList(mContext, mListener, HttpUtils.REQUEST_GET_COLLECTION_LIST, offset);

        mPullList.setOnRefreshListener(new PullToLoadBase.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Without an active connection the pull is just closed and no request is sent.
                ConnectivityManager manager =
                        (ConnectivityManager) CollectListActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();

                if (info != null && info.isConnected())
                {
                    if (mPullList.getScrollY() < 0)
                    {
                        // A pull-down reload starts over, so both counters go back to zero.
                        offset = 0;
                        mDeletedCount = 0;
                        TaskHelper.getFavoritesList(mContext, mListener,
                                HttpUtils.REQUEST_GET_COLLECTION_LIST_UPDATE, offset);
                    }
                    else
                    {
                        // For example, 40 loaded with 3 deleted gives 40 % 20 == 0, so the next
                        // page is requested from 37, because the server's list has shifted by the
                        // 3 removed items. With 35 loaded, 35 % 20 is 15, so the list is taken as
                        // complete and a toast is shown instead.
                        if (offset % 20 == 0)
                        {
                            TaskHelper.getFavoritesList(mContext, mListener,
                                    HttpUtils.REQUEST_GET_COLLECTION_LIST_MORE, offset - mDeletedCount);

                        }
                        else
                        {
                            mPullList.onRefreshComplete();
                            Toast.makeText(mContext, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else
                {
                    mPullList.onRefreshComplete();
                }
            }

        });

        mBackIb.setOnClickListener(this);
        mEditTv.setOnClickListener(this);
        mBottomRl.setVisibility(View.GONE);
        mSelectIb.setOnClickListener(this);
        mDelIb.setOnClickListener(this);

        // Closed again at the start of processTaskFinish.
        if (mLoadingDialog != null)
        {
            mLoadingDialog.showDialog();
        }

    }

    @Override
    protected void processTaskFinish(int status, int action, Object object)
    {
        // Every reply first closes the pull animation and the dialog, whatever its action.
        mPullList.onRefreshComplete();
        if (mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
        }
        if (status == 0)
        {
            if (action == HttpUtils.REQUEST_GET_COLLECTION_LIST)
            {
                if (object != null)
                {
                    try
                    {
                        // A reply of the wrong type fails this cast and only prints a stack trace,
                        // leaving the screen as it was.
                        WorksAllEntity allEntity = (WorksAllEntity) object;
                        if (allEntity != null)
                        {
                            if (allEntity.getData() != null)
                            {
                                // offset becomes the size of the first page, and the adapter is
                                // built on that list of items.
                                offset = allEntity.getData().size();
                            }
                            mColletionAdapter =
                                    new CollectionAdapter(mContext, allEntity.getData(), new DelButtonChangeListener());
                            mLv.setAdapter(mColletionAdapter);
                            // An empty first page shows the no-data view and leaves the edit label
                            // disabled.
                            if (allEntity.getData().size() == 0)
                            {
                                mNoDataRl.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                mNoDataRl.setVisibility(View.INVISIBLE);
                                mEditTv.setEnabled(true);
                                mEditTv.setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    mNoDataRl.setVisibility(View.VISIBLE);
                }
            }
            else if (action == HttpUtils.REQUEST_GET_COLLECTION_LIST_UPDATE)
            {
                if (object != null)
                {
                    try
                    {
                        WorksAllEntity allEntity = (WorksAllEntity) object;
                        if (allEntity != null && mColletionAdapter != null)
                        {
                            if (allEntity.getData() != null)
                            {
                                offset = allEntity.getData().size();
                            }
                            // A reload replaces the adapter's items in place, and edit is enabled
                            // only if the new list is non-empty.
                            mColletionAdapter.list.clear();
                            mColletionAdapter.list.addAll(allEntity.getData());
                            mColletionAdapter.notifyDataSetChanged();
                            if (mColletionAdapter.list.size() > 0)
                            {
                                mNoDataRl.setVisibility(View.INVISIBLE);
                                mEditTv.setEnabled(true);
                                mEditTv.setTextColor(getResources().getColor(R.color.white));
                            }
                            else
                            {
                                mNoDataRl.setVisibility(View.VISIBLE);
                                mEditTv.setEnabled(false);
                                mEditTv.setTextColor(getResources().getColor(R.color.result_header_item_des_color));
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if (action == HttpUtils.REQUEST_GET_COLLECTION_LIST_MORE)
            {
                if (object != null)
                {
                    try
                    {
                        WorksAllEntity allEntity = (WorksAllEntity) object;
                        if (allEntity != null && mColletionAdapter != null)
                        {
                            if (allEntity.getData() != null)
                            {
                                // offset grows by the page size, so a short page breaks the
                                // multiple of 20 and stops further loads; for example, 20 + 7
                                // gives 27.
                                offset += allEntity.getData().size();
                            }
                            mColletionAdapter.list.addAll(allEntity.getData());
                            mColletionAdapter.notifyDataSetChanged();
                            if (mColletionAdapter.list.size() > 0)
                            {
                                mNoDataRl.setVisibility(View.INVISIBLE);
                                mEditTv.setEnabled(true);
                                mEditTv.setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if (action == HttpUtils.REQUEST_VIDEO_DETAIL_DEL_FAVORITE)
            {
                EitherEntity eitherentity = (EitherEntity) object;
                if (eitherentity != null && eitherentity.success)
                {
                    // Counted before the removals so the next page request moves back by the
                    // number deleted; the items are removed locally and the list is not reloaded.
                    mDeletedCount += mColletionAdapter.mDelList.size();
                    for (WorksEntity etity : mColletionAdapter.mDelList)
                    {
                        mColletionAdapter.list.remove(etity);
                    }
                    StageApp.getMyApplication().showOkToast(eitherentity.message);

                }
                // Whether or not the delete succeeded, edit mode ends: the bar is hidden,
                // pull-to-refresh comes back on and the selection flags are reset.
                mEditTv.setText(R.string.collection_list_edit);
                mBottomRl.setVisibility(View.GONE);
                mPullList.setPullToRefreshEnabled(true);
                mColletionAdapter.isEdit = false;
                mColletionAdapter.isAll = false;
                mColletionAdapter.notifyDataSetChanged();
                if (mColletionAdapter.list.size() > 0)
                {
                    mEditTv.setEnabled(true);
                    mEditTv.setTextColor(getResources().getColor(R.color.white));
                }
                else
                {
                    mEditTv.setEnabled(false);
                    mEditTv.setTextColor(getResources().getColor(R.color.result_header_item_des_color));
                    mNoDataRl.setVisibility(View.VISIBLE);
                }
                // The selection is cleared last because the loop above reads it.
                mColletionAdapter.mDelList.clear();
            }
        }
        else
        {
            // A failed delete also leaves edit mode and drops the selection, and the list stays
            // unchanged.
            if (action == HttpUtils.REQUEST_VIDEO_DETAIL_DEL_FAVORITE)
            {
                mEditTv.setText(R.string.collection_list_edit);
                mBottomRl.setVisibility(View.GONE);
                mPullList.setPullToRefreshEnabled(true);
                mColletionAdapter.isEdit = false;
                mColletionAdapter.isAll = false;
                mColletionAdapter.notifyDataSetChanged();
                mColletionAdapter.mDelList.clear();
            }
            StageApp.getMyApplication().showErrorToast(object);
        }
        super.processTaskFinish(status, action, object);
    }

    /**
     * Called by the adapter when the selection changes. Delete is enabled only while something is
     * selected, and the select-all label and isAll follow whether every item is selected.
     */
    class DelButtonChangeListener implements CollectionAdapter.DelButtonListener
    {
        @Override
        public void delButton()
        {
            if (mColletionAdapter != null && mColletionAdapter.mDelList.size() > 0)
            {
                mDelIb.setEnabled(true);
            }
            else
            {
                mDelIb.setEnabled(false);
            }
            if (mColletionAdapter != null)
            {
                if (mColletionAdapter.mDelList.size() == mColletionAdapter.list.size())
                {
                    mSelectIb.setText(R.string.collection_list_edit_cancle_all);
                    mColletionAdapter.isAll = true;
                }
                else
                {
                    mSelectIb.setText(R.string.collection_list_edit_all);
                    mColletionAdapter.isAll = false;
                }
            }

        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.act_collectlist_ib_allselect:
                if (mColletionAdapter != null)
                {
                    // Selecting all copies every shown item into mDelList and enables delete if
                    // there is any item; deselecting empties the selection and disables delete.
                    if (mColletionAdapter.isAll)
                    {
                        mColletionAdapter.isAll = false;
                        mSelectIb.setText(R.string.collection_list_edit_all);
                        mColletionAdapter.notifyDataSetChanged();
                        mColletionAdapter.mDelList.clear();
                        mDelIb.setEnabled(false);
                    }
                    else
                    {
                        mColletionAdapter.isAll = true;
                        mSelectIb.setText(R.string.collection_list_edit_cancle_all);
                        mColletionAdapter.notifyDataSetChanged();
                        mColletionAdapter.mDelList.clear();
                        mColletionAdapter.mDelList.addAll(mColletionAdapter.list);
                        if (mColletionAdapter.mDelList.size() > 0)
                        {
                            mDelIb.setEnabled(true);
                        }
                        else
                        {
                            mDelIb.setEnabled(false);
                        }

                    }
                }
                break;
            case R.id.act_collectlist_ib_del:
                if (mColletionAdapter != null)
                {
                    if (mColletionAdapter.mDelList.size() > 0)
                    {
                        if (mLoadingDialog != null)
                        {
                            mLoadingDialog.showDialog();

                        }
                        // Joins the selected ids with commas and no leading comma, so ids 12, 40
                        // and 7 give "12,40,7", all sent in one delete request.
                        StringBuilder sb = new StringBuilder("");
                        for (int i = 0; i < mColletionAdapter.mDelList.size(); i++)
                        {
                            if (i != 0)
                            {
                                sb.append(",");
                            }
                            sb.append(mColletionAdapter.mDelList.get(i).getId());
                        }
                        TaskHelper.delFavoritesList(mContext, mListener, sb.toString());
                    }
                }
                break;
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                // Edit mode toggles only when the list has items. Entering it turns
                // pull-to-refresh off, shows the bottom bar and starts with nothing selected;
                // leaving it undoes all three and clears the selection.
                if (mColletionAdapter != null)
                {
                    if (mColletionAdapter.list.size() > 0)
                    {
                        if (mColletionAdapter.isEdit)
                        {
                            mEditTv.setText(R.string.collection_list_edit);
                            mBottomRl.setVisibility(View.GONE);
                            mColletionAdapter.isAll = false;
                            mSelectIb.setText(R.string.collection_list_edit_all);
                            mPullList.setPullToRefreshEnabled(true);
                            mColletionAdapter.isEdit = false;
                            mColletionAdapter.isAll = false;
                            mColletionAdapter.notifyDataSetChanged();
                            mColletionAdapter.mDelList.clear();
                        }
                        else
                        {
                            mPullList.setPullToRefreshEnabled(false);
                            mColletionAdapter.isEdit = true;
                            mColletionAdapter.isAll = false;
                            mBottomRl.setVisibility(View.VISIBLE);
                            mSelectIb.setText(R.string.collection_list_edit_all);
                            mEditTv.setText(R.string.collection_list_cancle);
                            mColletionAdapter.notifyDataSetChanged();
                            mColletionAdapter.mDelList.clear();
                        }
                    }
                }
                break;
        }
        // The base class handles the click after every case here.
        super.onClick(v);
    }
}
