/*
 * Shows the login entry page, whose two buttons open the account-password login page or the phone
 * registration page. A LoginOkReceiver is registered at the end of initialize and unregistered in
 * onDestroy. While registered, a matching broadcast either closes this page or re-clicks a tab of
 * the hosting parent page. Which one happens depends on whether the page runs inside a parent
 * Activity.
 */
package com.quaviro.stage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.quaviro.stage.R;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.activity.BaseActivity;

/**
 * 描述：登录入口。未登录时显示在首页“我的”标签里，也由StageApp.gotoLogin()单独打开。
 * login_d 进入账号密码登录(LoginYytActivity)，login_z 进入手机注册(RegisterActivity)；
 * 两者成功后都会广播 LOGIN_OK_ACTION。
 */
public class LoginActivity extends BaseActivity
{
    /**
     * Only broadcasts whose action equals this string reach LoginOkReceiver, because
     * regLoginOkReceiver builds its filter from this field alone.
     */
    public static String LOGIN_OK_ACTION = ".activity.login.ok";

    /**
     * Kept so onDestroy can unregister the same instance; it is set back to null afterwards, so a
     * later null check skips a second unregister.
     */
    private LoginOkReceiver mLoginOkReceiver;

    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_login);
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        // Inside the home tab there is nothing to go back to; opened on its own, the left button
        // closes the page.
        if (isChild())
        {
            ViewUtils.setViewState(findViewById(R.id.iv_title_left), View.INVISIBLE);
        }
        else
        {
            ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        }
        ViewUtils.setClickListener(findViewById(R.id.login_d), this);
        ViewUtils.setClickListener(findViewById(R.id.login_z), this);
        // Registration lasts from here until onDestroy, so a login finished on another page is
        // still heard while this one sits underneath.
        regLoginOkReceiver();
    }

    private void regLoginOkReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(LOGIN_OK_ACTION);
        mLoginOkReceiver = new LoginOkReceiver();
        registerReceiver(mLoginOkReceiver, filter);
    }

    @Override
    public void onClick(View v)
    {
        // The base class sees every click before the switch below handles this page's own buttons.
        super.onClick(v);
        Intent intent;
        switch (v.getId())
        {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.login_d:
                // isLogin true: after logging in LoginYytActivity opens HomeActivity and sends
                // LOGIN_OK_ACTION, as RegisterActivity does.
                intent = new Intent(this, LoginYytActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                break;
            case R.id.login_z:
                intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        if (mLoginOkReceiver != null)
        {
            // Unregistered before super.onDestroy, because a receiver left registered past
            // destruction makes Android report a leaked receiver for this Activity.
            unregisterReceiver(mLoginOkReceiver);
            mLoginOkReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 登录或注册成功：单独打开时关闭本页；在首页标签里时重新点一次“我的”标签，
     * 让HomeActivity换上个人页面(finish()在标签里会连同HomeActivity一起关闭)。
     */
    class LoginOkReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogUtil.i("onReceive:" + intent.getAction());
            if (LOGIN_OK_ACTION.equals(intent.getAction()))
            {
                // isChild() is true when this Activity is embedded in a parent Activity, which is
                // the same test initialize uses for the left button.
                if (isChild())
                {
                    // The tab lives in the parent's layout, so it is looked up there; if the
                    // parent has no such view, the broadcast is ignored.
                    View tab = getParent().findViewById(R.id.iv_home_pk);
                    if (tab != null)
                    {
                        tab.performClick();
                    }
                }
                else
                {
                    finish();
                }
            }
        }
    }
}
