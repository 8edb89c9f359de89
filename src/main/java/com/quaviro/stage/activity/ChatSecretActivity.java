/*
 * Shows a one-to-one chat with another user, whose id, name and avatar come from the launch
 * intent. Pulling the list asks the ChatHelper for a page of chat items. Every finished request
 * comes back to processTaskFinish, which copies the helper's data into the ChatListAdapter and
 * scrolls to the last row. Messages from the InputBoxFragment arrive through the SendListenter
 * callbacks, are posted with TaskHelper, then appended locally and followed by a full reload.
 * Leaving returns RESULT_OK only after a chat list has loaded, and the list is resized whenever
 * the input box height changes.
 */
package com.quaviro.stage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.ChatListAdapter;
import com.quaviro.stage.fragment.FragmentHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.ChatHelper;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.ChatItem;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.multimedia.InputBoxFragment;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;
import com.quaviro.yinyuestage.utils.UtilsHelper;

import java.util.List;

public class ChatSecretActivity extends BaseFragmentActivity implements InputBoxFragment.SendListenter
{
    /**
     * Intent extra keys read in initialize; callers pass the other user's id, nickname and avatar
     * under these names.
     */
    public static final String PERSON_ID = "person_id";

    public static final String PERSON_NAME = "person_name";

    public static final String PERSON_AVATAR = "person_avatar";

    private ChatListAdapter mChatAdapter;

    private PullToLoadListView mPullView;

    private ListView mListView;

    private InputBoxFragment mInputFragment;

    private TextView mHintView;

    /**
     * Id of the other user; it stays 0 when the intent carries none, and then no input box is
     * created and no profile is looked up.
     */
    private long mUserId;

    private String mUserName;

    private String mUserAvatar;

    /**
     * Holds the loaded chat items; results of its requests come back through mListener to
     * processTaskFinish.
     */
    private ChatHelper mTaskHelper;

    /**
     * Becomes true on the first successful chat list load and decides whether leaving reports
     * RESULT_OK.
     */
    private boolean isRead = false;

    /**
     * Last input-box height applied to the list layout, so editChanged skips a height it has
     * already applied.
     */
    private int mPrevoisChange = 0;

    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_chat);

        Intent data = getIntent();
        if (data != null)
        {
            mUserId = data.getLongExtra(PERSON_ID, 0);
            mUserName = data.getStringExtra(PERSON_NAME);
            mUserAvatar = data.getStringExtra(PERSON_AVATAR);
        }

        // Created before the adapter because the adapter takes it as an argument.
        mTaskHelper = new ChatHelper(mListener);

        mPullView = (PullToLoadListView) findViewById(R.id.lv_chat_list);
        mListView = mPullView.getRefreshableView();

        mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener()
        {
            @Override
            public void onRefresh()// 下拉加载
            {
                // A negative scroll offset means the list was pulled down past its top, which asks
                // for the next page after the rows already shown; any other pull reloads from
                // offset 0.
                if (mPullView.getScrollY() < 0)
                {
                    moreData();
                }
                else
                {
                    refreshData(true);
                }
            }
        });

        // The avatar from the intent is only a first value; updatePicView replaces it once the
        // user's profile is cached.
        mChatAdapter = new ChatListAdapter(this, mUserAvatar, mTaskHelper);
        mListView.setAdapter(mChatAdapter);

        initView();

        refreshData(true);

        if (mUserId != 0)
        {
            // If the profile is already cached, the title and avatar are filled at once; otherwise
            // it is requested through mListener.
            if (!updatePicView())
            {
                UserDataController.getInstance().loadUserInfo(this, mListener, mUserId, false);
            }

            ViewUtils.setTextView(findViewById(R.id.tv_title_mid), mUserName);

            mInputFragment = new InputBoxFragment();
            // Because the input box is only created here, mInputFragment stays null without a
            // partner id, which the null checks in hideSoftKeyBoard and setResultAndFinish allow
            // for.
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mInputFragment, true);
        }

    }

    private void initView()
    {
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), mUserName);
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);

        mHintView = (TextView) findViewById(R.id.tv_chat_hint);

        // Lays the list out as if the input box were 54 dp high until the fragment reports its
        // real height.
        editChanged(UtilsHelper.dip2px(54));
        ctrlLoadingView(true);
    }

    private void refreshData(boolean isTip)
    {
        mTaskHelper.loadChats(this, mUserId, 0, isTip);
    }

    private void moreData()
    {
        // Uses the adapter's row count as the offset, so with 20 rows shown the request starts at
        // 20.
        mTaskHelper.loadChats(this, mUserId, mChatAdapter.getCount(), false);
    }

    @Override
    protected void processGetUser(int status, boolean ismy, Object object)
    {
        // Takes a user id that arrives as a Long and re-reads the cached profile for it.
        if (status == 0 && (object != null) && (object instanceof Long))
        {
            mUserId = (Long) object;
            updatePicView();
        }
    }

    @Override
    protected void processTaskFinish(int status, int action, Object object)
    {
        super.processTaskFinish(status, action, object);
        // Every finished task ends the pull animation and hides the loading view, whatever its
        // action or status.
        if (mPullView.isRefreshing())
        {
            mPullView.onRefreshComplete();
        }
        ctrlLoadingView(false);
        if (status == 0)
        {
            switch (action)
            {
                case HttpUtils.REQUEST_CHAT_LIST:
                    isRead = true;
                    if (object != null)
                    {
                        // The adapter is given the helper's data through cloneData; the hint shows
                        // only when that list is empty, and the view then jumps to the last row.
                        List<ChatItem> list = mTaskHelper.cloneData();
                        mChatAdapter.updateData(list);

                        if (list.size() > 0)
                        {
                            mHintView.setVisibility(View.GONE);
                        }
                        else
                        {
                            mHintView.setVisibility(View.VISIBLE);
                        }

                        mListView.setSelection(mChatAdapter.getCount() - 1);
                    }

                    ctrlLoadingView(false);
                    break;
                case HttpUtils.REQUEST_CHAT_LIST_MORE:
                    List<ChatItem> moreList = mTaskHelper.cloneData();
                    mChatAdapter.updateData(moreList);

                    if (action == HttpUtils.REQUEST_CHAT_LIST)
                    {
                        mListView.setSelection(mChatAdapter.getCount() - 1);
                    }
                    break;

                case HttpUtils.REQUEST_CHAT_POST:
                    mHintView.setVisibility(View.GONE);

                    // Closes the dialog opened in setRecordResult.
                    mLoadingDialog.dismiss();

                    if (object != null)
                    {
                        ChatItem chatItem = (ChatItem) object;

                        // The posted item goes into both the helper and the adapter so it shows at
                        // once; refreshData then reloads the whole list.
                        mTaskHelper.addListMsg(chatItem);
                        mChatAdapter.addData(chatItem);

                        mListView.setSelection(mChatAdapter.getCount() - 1);

                        mInputFragment.resetView();
                        refreshData(true);
                    }
                    break;
                case HttpUtils.REQUEST_USER_ACCOUNT:
                    updatePicView();

                    break;
            }
        }
        else
        {
            // Any failed request closes the dialog and shows the error carried in object.
            mLoadingDialog.dismiss();
            StageApp.getMyApplication().showErrorToast(object);
        }

    }

    @Override
    public void onClick(View v)
    {
        if (v == null)
        {
            return;
        }

        switch (v.getId())
        {
            case R.id.iv_title_left:
                setResultAndFinish();
                break;
        }
    }

    private void setResultAndFinish()
    {
        if (isRead)
        {
            setResult(RESULT_OK);
        }
        if (mInputFragment != null)
        {
            mInputFragment.hideInputKeyboard();
        }
        finish();
    }

    /**
     * 刷新图片
     */
    private boolean updatePicView()
    {
        // Returns false when the profile is not cached so the caller can request it; the avatar
        // goes to the adapter only when it is non-empty.
        UserInfo mineInfo = UserDataController.getInstance().getUserInfo(mUserId);
        if (mineInfo == null)
        {
            return false;
        }
        else
        {
            mUserName = mineInfo.getNickName();
            ViewUtils.setTextView(findViewById(R.id.tv_title_mid), mUserName);

            mUserAvatar = mineInfo.getS_avatar();
            if (mChatAdapter != null && !StringUtils.isEmpty(mUserAvatar))
            {
                mChatAdapter.setPicStr(mUserAvatar);
                mChatAdapter.notifyDataSetChanged();
            }
            return true;
        }

    }

    @Override
    protected void onDestroy()
    {
        // Detaches the refresh listener and releases the adapter before the base class tears the
        // activity down.
        if (mPullView != null)
        {
            mPullView.setOnRefreshListener(null);
        }

        if (mChatAdapter != null)
        {
            mChatAdapter.onDestroy();
            mChatAdapter = null;
        }
        super.onDestroy();
    }

    public void hideSoftKeyBoard()
    {
        if (mInputFragment != null)
        {
            mInputFragment.hideInputKeyboard();
        }
    }

    @Override
    public void setRecordResult(String groupName)
    {
        // Sends groupName as a chat message to mUserId; the dialog shown here is closed in
        // processTaskFinish on REQUEST_CHAT_POST or on a failure.
        mLoadingDialog.showDialog(getString(R.string.wait_upload));
        TaskHelper.sendChatSecret(this, mListener, mUserId, groupName);
    }

    @Override
    public void setSendGift()
    {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes with RESULT_OK only once a list has loaded; the event is always passed to
        // the superclass as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && isRead)
        {
            setResultAndFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onError(String errorMsg)
    {
        StageApp.getMyApplication().showWarnToast(errorMsg);
    }

    @Override
    public void editChanged(int inputHeight)
    {
        LogUtil.i("viewHeight " + inputHeight);
        // The list fills the screen width and the real height minus inputHeight, with a bottom
        // margin of inputHeight. For example, a 1920 px screen with a 150 px input box gives a
        // 1770 px list.
        if (mPrevoisChange != inputHeight)
        {
            mPrevoisChange = inputHeight;

            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(Utils.getScreenWidth(), Utils.getRealHeight() - inputHeight);
            params.setMargins(0, StageApp.getMyApplication().getMarginTop(), 0, inputHeight);
            mPullView.setLayoutParams(params);

        }
    }

    public void showPersonInfo(boolean self)
    {
        // With self, the logged-in user's own profile opens; otherwise the partner's profile opens
        // only if it is cached, and nothing happens when it is not.
        if (self)
        {
            UserInfo selfInfo = UserDataController.getInstance().getSelfInfo();
            StageApp.getMyApplication().gotoPersonInfo(this, self, selfInfo.getStager(), selfInfo.getUid(),
                    selfInfo.getNickName());
        }
        else
        {
            UserInfo userInfo = UserDataController.getInstance().getUserInfo(mUserId);
            if (userInfo != null)
            {
                StageApp.getMyApplication().gotoPersonInfo(this, self, userInfo.getStager(), mUserId, mUserName);
            }
        }
    }
}
