/*
 * Shows two message lists, one built with "player_type" and one with "fans_type", as pages of a
 * ViewPager under a two-tab ScrollIndicator, and lets the user post a message or video. initialize
 * builds the views, pages and popup, then wires tab clicks to the pager and page changes back to
 * the tab colors. The static QUE_STATUS is read once per onResume to jump to and refresh one page,
 * then cleared. Broadcast receivers refresh pages after a video upload or a login, and
 * MsgMoreHelper handles per-item actions and the ShareOpenFragment panel. Results from the detail
 * screen update whichever page lastSelectIndex points at.
 */
package com.quaviro.stage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.MsgViewPagerAdapter;
import com.quaviro.stage.fragment.FragmentHelper;
import com.quaviro.stage.fragment.MsgListFragment;
import com.quaviro.stage.fragment.ShareOpenFragment;
import com.quaviro.stage.service.UpLoadVideoService;
import com.quaviro.stage.view.MsgMoreHelper;
import com.quaviro.tools.openshare.OpenShareHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.DynamicDetailEntity;
import com.quaviro.yinyuestage.entity.MsgItem;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.utils.UtilsHelper;
import com.quaviro.yinyuestage.view.ScrollIndicator;

import java.util.ArrayList;

public class MsgListActivity extends BaseFragmentActivity implements ShareOpenFragment.ShareListener {

    /**
     * Public and static, so other screens can set it before this one resumes. "player_type"
     * selects page 0, "fans_type" selects page 1, and any other value makes onResume do nothing.
     * Because it starts as "player_type", the first onResume refreshes page 0.
     */
    public static String QUE_STATUS = "player_type";

    private MsgViewPagerAdapter mViewPagerAdapter;

    private VideoReceiver mVideoReceiver;

    private LoginReceiver mLoginReceiver;

    private ViewPager mViewPager = null;

    private ScrollIndicator mIndicator;

    /**
     * Index of the tab whose text is currently red. onActivityResult also uses it to pick the
     * fragment that receives refreshed data.
     */
    private int lastSelectIndex = 0;

    private MsgMoreHelper mMoreWindow;

    /**
     * Holds the player list at index 0 and the fans list at index 1. Every use casts entries to
     * MsgListFragment.
     */
    private ArrayList<Fragment> mListFrag;

    /**
     * Registered from initDate and unregistered in onDestroy.
     */
    private void regVideoReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UpLoadVideoService.UPDATE_DYNAMIC_ACTION);
        mVideoReceiver = new VideoReceiver();
        registerReceiver(mVideoReceiver, filter);
    }

    private void regLoginReceiver() {
        mLoginReceiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(LOGIN_SUCCESS_ACTION);
        registerReceiver(mLoginReceiver, filter);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // The layout must be set before initDate, because initDate looks up views by id. initDate
        // must run before the listeners below, because it assigns mIndicator, mViewPager and
        // mMoreWindow.
        setContentView(R.layout.act_msg_list);
        Utils.initDip2px(this);
        initDate();
        initPopWindow();

        mIndicator.setOnTabClickListener(new ScrollIndicator.OnTabClickListener() {

            @Override
            public void onTabClick(int index) {
                mViewPager.setCurrentItem(index);

            }
        });

        // Builds each tab's label. Tab 0 starts red to match the default tab 0, tab 1 starts
        // white, and any other index gets a null view.
        ScrollIndicator.OnInitializeItemViewListener onInitializeItemViewListener = new ScrollIndicator.OnInitializeItemViewListener() {

            @Override
            public View OnInitializeItemView(int index) {
                TextView indicatorView = null;
                switch (index) {
                    case 0:
                        indicatorView = setView(getString(R.string.msg_player_wall));
                        indicatorView.setTextColor(MsgListActivity.this.getResources().getColor(R.color.red));
                        break;
                    case 1:
                        indicatorView = setView(getString(R.string.msg_fans_wall));
                        break;

                    default:
                        break;
                }
                return indicatorView;
            }

        };

        // Adds one tab per page. The count must match the two fragments in mListFrag.
        mIndicator.addTab(onInitializeItemViewListener);
        mIndicator.addTab(onInitializeItemViewListener);

        mIndicator.setDefaultTab(0);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageSelected(int index) {

                // Turns the previous tab white and the new one red, then stores the new index. For
                // example, going from page 0 to page 1 whitens tab 0, reddens tab 1 and sets
                // lastSelectIndex to 1. The casts rely on setView producing TextViews.
                View tempVe = mIndicator.getViewAt(lastSelectIndex);
                ((TextView) tempVe).setTextColor(MsgListActivity.this.getResources().getColor(R.color.white));
                tempVe = mIndicator.getViewAt(index);
                ((TextView) tempVe).setTextColor(MsgListActivity.this.getResources().getColor(R.color.red));
                lastSelectIndex = index;

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Forwards drag progress so the indicator can follow the pager while scrolling.
                mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });

        // Starts with the share panel hidden. If the helper has no fragment yet, a new
        // ShareOpenFragment is passed to the hide call instead.
        ShareOpenFragment fragment = mMoreWindow.getShareFragment();
        if (null == fragment) {
            fragment = new ShareOpenFragment();
        }
        FragmentHelper.showOrHideFragment(getSupportFragmentManager(), fragment, false);

    }

    /**
     * Refreshes each fragment with its own index. Positions past 1 are skipped. LoginReceiver
     * calls this after a login.
     */
    private void setRefresh() {
        if (mListFrag != null) {
            for (int i = 0; i < mListFrag.size(); i++) {
                if (i == 0) {
                    ((MsgListFragment) mListFrag.get(i)).setRefresh(0);
                } else if (i == 1) {
                    ((MsgListFragment) mListFrag.get(i)).setRefresh(1);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Jumps to the requested page and refreshes it. Clearing QUE_STATUS afterwards stops later
        // resumes from repeating this until the value is set again.
        if ("player_type".equals(QUE_STATUS)) {
            mViewPager.setCurrentItem(0);
            ((MsgListFragment) mListFrag.get(0)).setRefresh(0);
        } else if ("fans_type".equals(QUE_STATUS)) {
            mViewPager.setCurrentItem(1);
            ((MsgListFragment) mListFrag.get(1)).setRefresh(1);
        }
        QUE_STATUS = "";

    }

    private void initDate() {
        // Hides the left title icon. The right icon becomes the post button that onClick handles.
        ViewUtils.setViewState(findViewById(R.id.iv_title_left), View.INVISIBLE);
        ViewUtils.setImageResource((ImageView) findViewById(R.id.iv_title_right), R.drawable.title_msg_send_btn_selector);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_right), this);

        mListFrag = new ArrayList<Fragment>();
        mListFrag.add(new MsgListFragment("player_type"));
        mListFrag.add(new MsgListFragment("fans_type"));

        mViewPager = (ViewPager) findViewById(R.id.vp_list);
        // The adapter serves the two fragments in the order they were added, so page index equals
        // tab index.
        mViewPagerAdapter = new MsgViewPagerAdapter(getSupportFragmentManager(), this, mListFrag);
        mViewPager.setAdapter(mViewPagerAdapter);

        mIndicator = (ScrollIndicator) findViewById(R.id.indicator);
        mMoreWindow = new MsgMoreHelper(this, 1);
        // Broadcast registrations happen here, once per initialize. onDestroy undoes the video and
        // login ones.
        regWeixinShareBroadcast();

        regVideoReceiver();
        regLoginReceiver();
        UtilsHelper.sendBroadCast(this, SHOW_BAR_ACTION);
    }

    /**
     * Makes a tab label: 14-size white text, with vertical padding of 13 dip converted to pixels
     * and fixed horizontal padding of 50 left and 80 right.
     */
    private TextView setView(String text) {
        TextView textView = new TextView(this);
        textView.setTextSize(14);
        textView.setTextColor(this.getResources().getColor(R.color.white));
        textView.setText(text);
        int paddingHeight = Utils.dip2px(this, 13);
        textView.setPadding(50, paddingHeight, 80, paddingHeight);
        return textView;
    }

    /**
     * Maps page 0 or 1 to the QUE_STATUS value that onResume understands. Any other position
     * leaves QUE_STATUS unchanged.
     */
    private void setFromType(int pos) {
        if (pos == 0) {
            QUE_STATUS = "player_type";
        } else if (pos == 1) {
            QUE_STATUS = "fans_type";
        }
    }

    /**
     * 设置高度
     */
    private void setListViewHeight() {
        // Pins the pager to the screen width and its current measured height. A height of 0 means
        // it has not been laid out yet, so nothing changes.
        int height = mViewPager.getHeight();
        LogUtil.i("height:" + height);
        if (0 != height) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getScreenWidth(), height);
            mViewPager.setLayoutParams(params);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The bar-show broadcast is sent here as well as in initDate, dismissPop, the popup
        // dismiss listener and the share-panel paths.
        UtilsHelper.sendBroadCast(this, SHOW_BAR_ACTION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each receiver is set to null after unregistering, so a repeated call cannot unregister
        // it twice.
        if (mMoreWindow != null) {
            mMoreWindow.onDestroy();
        }

        if (mVideoReceiver != null) {
            unregisterReceiver(mVideoReceiver);
            mVideoReceiver = null;
        }

        if (mLoginReceiver != null) {
            unregisterReceiver(mLoginReceiver);
            mLoginReceiver = null;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.iv_title_right:
                // The event is logged before the login check, so it also counts taps from users
                // who are not logged in. Those users are sent to login and nothing else happens.
                MobclickAgent.onEvent(MsgListActivity.this, "create_moment", "发动态");
                if (!UserDataController.getInstance().isLogin()) {
                    StageApp.getMyApplication().gotoLogin(MsgListActivity.this);
                    return;
                }

                UserInfo info = UserDataController.getInstance().getSelfInfo();
                // When getStager parses to false, the user goes straight to the text upload
                // screen. Otherwise, or when self info is null, the popup offers a choice between
                // a text post and a video.
                if (info != null && !ViewUtils.parseBool(info.getStager())) {
                    Intent intent = new Intent(MsgListActivity.this, UploadMsgActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(MsgListActivity.this, "select_createmoment", "选择发动态");
                } else {
                    // Shows the popup only if it is not already showing, anchored to the bottom of
                    // the root view. ll_popwindow is made visible here and hidden again by the
                    // dismiss listener.
                    if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                        mPopupWindow.showAtLocation((View) findViewById(R.id.act_root_allview), Gravity.BOTTOM, 0, 0);
                        ViewUtils.setViewState(findViewById(R.id.ll_popwindow), View.VISIBLE);
                    }
                }
                break;
            case R.id.bt_send_msg: // 发动态
                Intent intent = new Intent(MsgListActivity.this, UploadMsgActivity.class);
                startActivity(intent);

                dismissPop();
                MobclickAgent.onEvent(MsgListActivity.this, "select_createmoment", "选择发动态");
                break;
            case R.id.bt_send_video: // 发视频
                // Reuses the intent variable declared in the previous case, since all cases share
                // one switch scope.
                intent = new Intent(MsgListActivity.this, RecordVideoActivity.class);
                startActivity(intent);

                dismissPop();
                MobclickAgent.onEvent(MsgListActivity.this, "select_createvideo", "选择发视频");
                break;
            case R.id.bt_cancel: // 取消
                dismissPop();

                break;
            default:
                break;
        }
    }

    private PopupWindow mPopupWindow;

    private void initPopWindow() {
        // The popup is inflated without a parent, and its buttons route back to onClick in this
        // activity.
        View view = LayoutInflater.from(this).inflate(R.layout.vw_upload_msg, null);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touch and focus, together with a background drawable, let a tap outside or the
        // back key dismiss the popup. That dismissal runs the same listener as an explicit
        // dismiss.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
        mPopupWindow.setAnimationStyle(R.style.AnimationUpDown);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Each way of closing the popup ends here: the overlay is hidden and the bar-show
                // broadcast is sent.
                ViewUtils.setViewState(findViewById(R.id.ll_popwindow), View.GONE);
                UtilsHelper.sendBroadCast(MsgListActivity.this, SHOW_BAR_ACTION);
            }
        });

        ViewUtils.setClickListener(view.findViewById(R.id.bt_send_msg), this);
        ViewUtils.setClickListener(view.findViewById(R.id.bt_send_video), this);
        ViewUtils.setClickListener(view.findViewById(R.id.bt_cancel), this);

    }

    private void dismissPop() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // Sent even if the popup was not showing. When it was showing, dismiss also triggers the
        // listener, which sends the same broadcast.
        UtilsHelper.sendBroadCast(this, SHOW_BAR_ACTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("requestCode:" + requestCode + ",resultCode:" + resultCode);
        // A WEIBO_REQUEST result goes to mMoreWindow. For code 14, an updated entity is
        // preferred over a position, and a missing position (-1) is ignored. Either way, it
        // applies to the tab that is currently selected.
        if (requestCode == OpenShareHelper.WEIBO_REQUEST && mMoreWindow != null) {
            mMoreWindow.setWeiboOauth(requestCode, resultCode, data);
        } else if (requestCode == 14 && data != null) {
            // The updated entity comes from the DYNAMIC_CONTENT extra and the position from the
            // DYNAMIC_POSTION extra, which defaults to -1.
            DynamicDetailEntity detailEntity = (DynamicDetailEntity) data.getExtras().getSerializable(DYNAMIC_CONTENT);
            int pos = data.getIntExtra(DYNAMIC_POSTION, -1);
            if (detailEntity != null) {
                ((MsgListFragment) mListFrag.get(lastSelectIndex)).setRefreshData(detailEntity);
            } else if (pos >= 0) {
                ((MsgListFragment) mListFrag.get(lastSelectIndex)).setRefreshData(pos);
            }

        }
    }

    /**
     * Extra keys read by onActivityResult for request code 14.
     */
    public static final String DYNAMIC_POSTION = "dynamic_postion";

    public static final String DYNAMIC_CONTENT = "dynamic_content";

    /**
     * Item button clicks from the lists come here. A null view is ignored. For the share button,
     * the pager height is fixed first, then the helper handles the click.
     */
    public void clickBtn(MsgItem item, View view, int position) {
        if (view != null) {
            if (view.getId() == R.id.tv_share) {
                setListViewHeight();
            }
            mMoreWindow.processClick(item, view, position);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Hides the share panel whenever state is saved, so it is not left open.
        if (mMoreWindow != null) {
            ShareOpenFragment fragment = mMoreWindow.getShareFragment();
            if (fragment != null) {
                FragmentHelper.showOrHideFragment(getSupportFragmentManager(), fragment, false);
            }
        }
    }

    @Override
    public void setShareResult(int shareKey) {
        // Only key 0 closes the share panel and shows the bar. Other keys are ignored.
        if (shareKey == 0) {
            UtilsHelper.sendBroadCast(this, SHOW_BAR_ACTION);
            FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mMoreWindow.getShareFragment(), false);
        }
    }

    @Override
    protected boolean onBackClick() {
        // Back is handled in this order: a pending version dialog, then a visible share panel,
        // then the exit dialog. Each branch returns true.
        boolean result = true;
        // A static flag on HomeActivity decides whether Back first asks for the version dialog to
        // be hidden.
        if (HomeActivity.SHOW_VERSION_DIALOG) {
            UtilsHelper.sendBroadCast(MsgListActivity.this, HIDE_VERSION_DIALOG_ACTION);
        } else {
            if (mMoreWindow.getShareFragment() != null && mMoreWindow.getShareFragment().isVisible()) {
                UtilsHelper.sendBroadCast(this, SHOW_BAR_ACTION);
                FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mMoreWindow.getShareFragment(), false);
            } else {
                // Reached only when no version dialog is pending and the share panel is absent or
                // hidden.
                StageApp.getMyApplication().showExitDialog(this);
            }
        }
        return result;
    }

    @Override
    public void shareSuccess() {
        // The generic share callback and the WeChat-specific one both report success through the
        // helper.
        if (mMoreWindow != null) {
            mMoreWindow.shareStatus();
        }

    }

    @Override
    protected void weixinShareSucess() {
        super.weixinShareSucess();
        if (mMoreWindow != null) {
            mMoreWindow.shareStatus();
        }
    }

    /**
     * After a video upload, switches to page 0 and refreshes it, so the new post appears in the
     * player list.
     */
    class VideoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (UpLoadVideoService.UPDATE_DYNAMIC_ACTION.equals(intent.getAction())) {
                mViewPager.setCurrentItem(0);
                ((MsgListFragment) mListFrag.get(0)).setRefresh(0);
            }
        }
    }

    /**
     * On login success, refreshes both pages through setRefresh.
     */
    class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(LOGIN_SUCCESS_ACTION)) {
                setRefresh();
            }
        }
    }

}
