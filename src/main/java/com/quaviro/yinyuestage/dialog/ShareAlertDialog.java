package com.quaviro.yinyuestage.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.R;

/**
 * 提示对话框：可选标题、提示内容和一到两个按钮，按钮的文字和回调结果由类型决定。
 */
public class ShareAlertDialog extends BaseDialog
{
    /** 确定(false) / 取消(true)；类型1(版本更新)及其它未列出的类型同此 */
    private static final int TYPE_NORMAL = 0;
    /** 强制更新：只有确定(false)，返回键取消 */
    private static final int TYPE_UPDATE_FORCE = 2;
    /** 只有知道了(false) */
    private static final int TYPE_HINT = 3;
    /** 放弃(true) / 取消(false) */
    private static final int TYPE_GIVE_UP = 4;
    /** 去充值(false) / 不充值(true) */
    private static final int TYPE_RECHARGE = 5;

    private int mType;
    private String mTitle;
    private String mContent;

    public ShareAlertDialog(Context context, MyDialogListener listener, String content)
    {
        this(context, listener, TYPE_NORMAL, null, content);
    }

    public ShareAlertDialog(Context context, MyDialogListener listener, int type, String content)
    {
        this(context, listener, type, null, content);
    }

    public ShareAlertDialog(Context context, MyDialogListener listener, int type, String title, String content)
    {
        super(context, R.style.customDialogStyle, listener);
        mType = type;
        mTitle = title;
        mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_alert_dialog);

        TextView titleView = (TextView) findViewById(R.id.share_dlg_title);
        if (Utils.isEmpty(mTitle))
        {
            titleView.setVisibility(View.GONE);
        }
        else
        {
            titleView.setText(mTitle);
        }
        ((TextView) findViewById(R.id.share_dlg_content)).setText(mContent);

        Button leftBtn = (Button) findViewById(R.id.share_dlg_btn_left);
        Button rightBtn = (Button) findViewById(R.id.share_dlg_btn_right);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        switch (mType)
        {
            case TYPE_UPDATE_FORCE:
                leftBtn.setText(R.string.dlg_ok);
                rightBtn.setVisibility(View.GONE);
                break;
            case TYPE_HINT:
                leftBtn.setText(R.string.dlg_hint_known);
                rightBtn.setVisibility(View.GONE);
                break;
            case TYPE_GIVE_UP:
                leftBtn.setText(R.string.dlg_give_up);
                leftBtn.setBackgroundResource(R.drawable.dlg_give_up_selector);
                rightBtn.setText(R.string.dlg_cancel);
                break;
            case TYPE_RECHARGE:
                leftBtn.setText(R.string.dlg_goto_recharge);
                leftBtn.setBackgroundResource(R.drawable.dlg_recharege_goto_selector);
                rightBtn.setText(R.string.dlg_no_recharge);
                rightBtn.setBackgroundResource(R.drawable.dlg_recharge_non_selector);
                break;
            default:
                leftBtn.setText(R.string.dlg_ok);
                rightBtn.setText(R.string.dlg_cancel);
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // For the give-up type the left button reports true, for every other type it reports
        // false.
        if (v.getId() == R.id.share_dlg_btn_left)
        {
            processResult(mType == TYPE_GIVE_UP);
        }
        else if (v.getId() == R.id.share_dlg_btn_right)
        {
            processResult(mType != TYPE_GIVE_UP);
        }
    }
}
