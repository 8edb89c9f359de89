/*
 * Keeps a static list of registered activities so they can all be finished at once, and wraps the
 * input method manager to show or hide the soft keyboard for the focused view. Both list methods
 * are synchronized on the class, so a registration and an exit cannot interleave. Finished
 * activities are pruned only when the next activity registers, and exitActivities empties the list
 * after finishing the activities in it. The keyboard helpers need an Activity with a focused view
 * and do nothing otherwise.
 */
package com.quaviro.yinyuestage;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

/**
 * 页面登记：每个页面在onCreate时登记，退出登录或退出应用时一起关闭；另提供软键盘的显示和隐藏。
 */
public class ViewMain
{
    /** 已打开的页面，已结束的页面在下次登记时移除 */
    private static ArrayList<Activity> mActivityList = new ArrayList<Activity>();

    /**
     * @Description: 登记页面，BaseActivity和BaseFragmentActivity在onCreate中调用
     */
    public static synchronized void setActivityArry(Activity activity)
    {
        // Finished pages are dropped here, so the list does not keep destroyed activities alive.
        for (int i = mActivityList.size() - 1; i >= 0; i--)
        {
            // Walking backward keeps the indices of the entries not yet visited valid while
            // entries are removed.
            if (mActivityList.get(i).isFinishing())
            {
                mActivityList.remove(i);
            }
        }
        // The contains check keeps an activity that registers twice from appearing twice in the
        // list.
        if (activity != null && !mActivityList.contains(activity))
        {
            mActivityList.add(activity);
        }
    }

    /**
     * @Description: 关闭所有登记的页面。嵌在HomeActivity中的页面结束时，HomeActivity也一起结束
     */
    public static synchronized void exitActivities()
    {
        for (Activity activity : mActivityList)
        {
            // Activities that are already finishing are skipped, so finish is not called on them a
            // second time.
            if (activity != null && !activity.isFinishing())
            {
                activity.finish();
            }
        }
        // Clearing drops the references to every activity, including those that were already
        // finishing.
        mActivityList.clear();
    }

    /**
     * @Description: 隐藏当前页面的软键盘
     */
    public static void hideInputSoft(Context context)
    {
        if (!(context instanceof Activity))
        {
            return;
        }
        Activity activity = (Activity) context;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null)
        {
            // The focused view's window token identifies the window whose keyboard is hidden; flag
            // 0 requests no special behavior.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * @Description: 为当前获得焦点的输入框弹出软键盘
     */
    public static void showInputSoft(Context context)
    {
        if (!(context instanceof Activity))
        {
            return;
        }
        Activity activity = (Activity) context;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null)
        {
            // SHOW_IMPLICIT marks the request as not coming directly from the user.
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
