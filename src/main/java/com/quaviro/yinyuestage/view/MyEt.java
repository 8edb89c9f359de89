package com.quaviro.yinyuestage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * 评论输入框：软键盘打开时按返回键，收起评论栏并显示底部按钮栏。
 */
public class MyEt extends EditText
{
    /** 评论栏 */
    private RelativeLayout mCommentRl;
    /** 底部按钮栏 */
    private RelativeLayout mBottomRl;

    public MyEt(Context context)
    {
        super(context);
    }

    public MyEt(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyEt(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * @param commentRl 返回键时隐藏的评论栏
     * @param bottomRl 返回键时显示的底部按钮栏
     */
    public void setMyRl(RelativeLayout commentRl, RelativeLayout bottomRl)
    {
        mCommentRl = commentRl;
        mBottomRl = bottomRl;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // The back key closes the keyboard first; on its release the comment bar is swapped for
        // the bottom bar. The event is not consumed, so the keyboard still closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            if (mCommentRl != null && mCommentRl.getVisibility() == View.VISIBLE)
            {
                mCommentRl.setVisibility(View.GONE);
                if (mBottomRl != null)
                {
                    mBottomRl.setVisibility(View.VISIBLE);
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
