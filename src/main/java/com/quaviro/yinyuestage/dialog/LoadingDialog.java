package com.quaviro.yinyuestage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.quaviro.yinyuestage.R;

/**
 * 网络请求时的loading对话框，返回键可取消，取消时通知DialogListener。
 */
public class LoadingDialog extends Dialog
{
    private Context mContext;
    private TextView mHintView;

    public LoadingDialog(Context context)
    {
        super(BaseDialog.getWindowContext(context), R.style.Dialog_loading_noDim);
        mContext = context;
        setContentView(R.layout.vw_loading_act);
        mHintView = (TextView) findViewById(R.id.tv_hint);
        setCanceledOnTouchOutside(false);
    }

    /**
     * @Description: 显示默认提示“请稍候...”
     */
    public void showDialog()
    {
        showDialog(mContext.getString(R.string.waiting));
    }

    /**
     * @Description: 显示指定的提示文字
     */
    public void showDialog(String hint)
    {
        // A dialog cannot be added to the window of an activity that is already finishing.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing())
        {
            return;
        }
        if (mHintView != null)
        {
            mHintView.setText(hint);
        }
        if (!isShowing())
        {
            show();
        }
    }

    /**
     * @Description: 用户按返回键取消loading时回调
     */
    public void setOnCancelListener(final DialogListener listener)
    {
        if (listener == null)
        {
            setOnCancelListener((DialogInterface.OnCancelListener) null);
            return;
        }
        setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                listener.setOnCancel();
            }
        });
    }

    public interface DialogListener
    {
        public void setOnCancel();
    }
}
