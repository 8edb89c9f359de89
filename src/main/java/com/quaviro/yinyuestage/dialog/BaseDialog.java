package com.quaviro.yinyuestage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 对话框基类：按钮点击后把结果交给MyDialogListener，回调返回true时关闭对话框。
 */
public class BaseDialog extends Dialog implements View.OnClickListener
{
    protected MyDialogListener mListener;

    public BaseDialog(Context context, int theme, MyDialogListener listener)
    {
        super(getWindowContext(context), theme);
        mListener = listener;
        // Only the buttons and the back key close the dialog, a tap outside does not.
        setCanceledOnTouchOutside(false);
    }

    /**
     * @Description: 对话框所在窗口的Context：嵌在HomeActivity中的页面没有自己的窗口，用HomeActivity
     */
    public static Context getWindowContext(Context context)
    {
        if (context instanceof Activity && ((Activity) context).getParent() != null)
        {
            return ((Activity) context).getParent();
        }
        return context;
    }

    /**
     * @Description: 通知回调，没有回调或回调返回true时关闭对话框
     * @param cancel 传给回调的结果
     */
    protected void processResult(boolean cancel)
    {
        if (mListener == null || mListener.onResult(cancel))
        {
            dismiss();
        }
    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * 对话框按钮的回调
     */
    public interface MyDialogListener
    {
        /**
         * @param cancel 按下的是否为取消一类的按钮
         * @return true：关闭对话框；false：保持显示
         */
        public boolean onResult(boolean cancel);
    }
}
