/*
 * Shows a dialog with an editable text holding the content to share, preset from the constructor,
 * and a title that is either the given title or a default string resource when the title is empty.
 * onCreate builds the views and registers the dialog itself as click listener for both buttons.
 * onClick then reports the left button as processResult(false) and the right as
 * processResult(true) through BaseDialog. Callers read the text with getShareContent, which
 * returns the constructor's content until onCreate has created the edit view.
 */
package com.quaviro.yinyuestage.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.R;

/**
 * 分享编辑对话框：分享前可修改分享的文字，确定(false) / 取消(true)。
 */
public class ShareEditDialog extends BaseDialog
{
    private String mContent;
    private String mTitle;
    /**
     * Null until onCreate runs; getShareContent uses this to choose where the text comes from.
     */
    private EditText mContentView;

    /**
     * @param content 默认的分享内容
     * @param title 标题，为空时显示“分享到新浪微博”
     */
    public ShareEditDialog(Context context, MyDialogListener listener, String content, String title)
    {
        super(context, R.style.EditDialogStyle, listener);
        mContent = content;
        mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_edit_dialog);
        TextView titleView = (TextView) findViewById(R.id.share_dlg_title);
        if (Utils.isEmpty(mTitle))
        {
            titleView.setText(R.string.share_to_weibo);
        }
        else
        {
            titleView.setText(mTitle);
        }
        mContentView = (EditText) findViewById(R.id.share_dlg_content);
        if (mContent != null)
        {
            mContentView.setText(mContent);
            // Puts the cursor after the last character so typing continues the preset text.
            mContentView.setSelection(mContent.length());
        }
        findViewById(R.id.share_dlg_btn_left).setOnClickListener(this);
        findViewById(R.id.share_dlg_btn_right).setOnClickListener(this);
    }

    /**
     * @Description: 用户编辑后的分享内容，对话框未显示过时为传入的内容
     */
    public String getShareContent()
    {
        if (mContentView == null)
        {
            return mContent;
        }
        return mContentView.getText().toString();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.share_dlg_btn_left)
        {
            processResult(false);
        }
        else if (v.getId() == R.id.share_dlg_btn_right)
        {
            processResult(true);
        }
    }
}
