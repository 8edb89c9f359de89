/*
 * Shows a wheel of names read from a string array and reports the picked name. onCreate fills
 * mStars and the wheel, and onClick reads both, so the dialog must be shown (and so created)
 * before a button can be tapped. The right button closes the dialog and passes the name to the
 * listener, if one is set. The left button, or a touch outside, only closes it.
 */
package com.quaviro.yinyuestage.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.quaviro.yinyuestage.R;
import com.quaviro.yinyuestage.dialog.BaseDialog;

/**
 * 选择星座的对话框：一个滚轮列出十二星座，确定时回调StarChangedListener。
 */
public class StarDialog extends Dialog implements View.OnClickListener
{
    private NumberPicker mStarWheel;
    private String[] mStars;
    private StarChangedListener mListener;

    public StarDialog(Context context)
    {
        super(BaseDialog.getWindowContext(context), R.style.customDialogStyle);
        // A touch outside the dialog closes it without calling the listener, just as the left
        // button does.
        setCanceledOnTouchOutside(true);
    }

    public void setListener(StarChangedListener listener)
    {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_select_star);
        mStars = getContext().getResources().getStringArray(R.array.star_dlg);
        mStarWheel = (NumberPicker) findViewById(R.id.wheel_star);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // wheel can only be scrolled and not typed into.
        mStarWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mStarWheel.setMinValue(0);
        // The wheel's values are indexes into mStars, and setDisplayedValues shows the name for
        // each index: with n names the range is 0 to n-1.
        mStarWheel.setMaxValue(mStars.length - 1);
        mStarWheel.setDisplayedValues(mStars);
        mStarWheel.setValue(0);

        findViewById(R.id.wheel_dlg_btn_left).setOnClickListener(this);
        findViewById(R.id.wheel_dlg_btn_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.wheel_dlg_btn_right)
        {
            // The dialog is dismissed before the callback runs, so the listener already sees it
            // closed.
            dismiss();
            if (mListener != null)
            {
                // getValue returns the index of the row in the middle of the wheel, which maps
                // straight back to its name.
                mListener.onResult(mStars[mStarWheel.getValue()]);
            }
        }
        else if (v.getId() == R.id.wheel_dlg_btn_left)
        {
            dismiss();
        }
    }

    /**
     * 确定时回调所选的星座名
     */
    public interface StarChangedListener
    {
        public void onResult(String star);
    }
}
