/*
 * Shows a bottom popup with two choice buttons and a cancel button. A choice copies the button's
 * own label into the given EditText, and every click closes the popup. showFromBottom is the
 * shared popup helper, also used by ChangeHeadImg. It shows the dimming view, opens the popup at
 * the bottom of the anchor's window, and on dismiss hides the view and runs an optional callback.
 */
package com.quaviro.stage.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quaviro.stage.R;
import com.quaviro.tools.utils.ViewUtils;

/**
 * 选择性别的底部弹窗：点"男"或"女"把按钮上的文字写进输入框，弹窗显示期间遮罩层可见。
 */
public class ChangeSexPop implements View.OnClickListener
{
    /**
     * These fields belong to the instance, so a second ShowEditPopWindow call on the same object
     * replaces them.
     */
    private PopupWindow mPopWindow;

    private EditText mSexEt;

    private RelativeLayout mPopBg;

    public void ShowEditPopWindow(LinearLayout view, Context context, RelativeLayout popBg, EditText sexEt)
    {
        mSexEt = sexEt;
        mPopBg = popBg;
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_stagersex, null);
        Button boyBtn = (Button) popView.findViewById(R.id.pop_stager_boy);
        Button girlBtn = (Button) popView.findViewById(R.id.pop_stager_girl);
        Button cancelBtn = (Button) popView.findViewById(R.id.pop_stager_cancle);
        // This object is the click listener for all three buttons.
        boyBtn.setOnClickListener(this);
        girlBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // No dismiss callback is passed, so the fields stay set after the popup closes.
        mPopWindow = showFromBottom(view, popView, mPopBg, null);
    }

    /**
     * 从底部弹出popView，弹窗后面的遮罩popBg随之显示和隐藏；关闭后再执行afterDismiss（可为null）
     */
    static PopupWindow showFromBottom(View anchor, View popView, final View popBg, final Runnable afterDismiss)
    {
        // Full window width and content height; the last argument makes the popup focusable so it
        // receives key events.
        PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 有背景时点外部或按返回键可以关闭弹窗
        popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popWindow.setOutsideTouchable(true);
        popWindow.setAnimationStyle(R.style.AnimationUpDown);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // The view is hidden before the callback runs, so the callback already sees it
                // gone.
                ViewUtils.setViewState(popBg, View.GONE);
                if (afterDismiss != null)
                {
                    afterDismiss.run();
                }
            }
        });
        // The dimming view is shown before the popup appears.
        ViewUtils.setViewState(popBg, View.VISIBLE);
        popWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return popWindow;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.pop_stager_boy:
            case R.id.pop_stager_girl:
                // 写入的文字与EditPlayerInfoActivity保存时比较的person_boy/person_sex一致
                if (mSexEt != null)
                {
                    // The text comes from the clicked button, so the layout's labels decide the
                    // stored value.
                    mSexEt.setText(((Button) v).getText());
                }
                break;
            default:
                break;
        }
        // Every button, cancel included, closes the popup.
        if (mPopWindow != null && mPopWindow.isShowing())
        {
            mPopWindow.dismiss();
        }
    }
}
