/*
 * Stand-in for the pickerview library's options picker (com.pickerview.OptionsPopupWindow), which
 * no registry serves. A small working replacement: a bottom popup with a "确定" bar over a
 * NumberPicker wheel that shows the options; pressing "确定" closes it and reports the picked index
 * to the listener (one wheel, so the second and third indexes are always 0).
 */
package com.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class OptionsPopupWindow extends PopupWindow {
    private final NumberPicker mPicker;
    private final TextView mSubmit;
    private ArrayList<String> mOptions = new ArrayList<String>();
    private boolean mCyclic;
    private OnOptionsSelectListener mOptionsSelectListener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPopupWindow(Context context) {
        super(context);
        int padding = dp(context, 12);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.rgb(0xf0, 0xf0, 0xf0));
        mSubmit = new TextView(context);
        mSubmit.setText("确定");
        mSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mSubmit.setTextColor(Color.rgb(0x05, 0x7d, 0xff));
        mSubmit.setPadding(padding, padding, padding, padding);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOptionsSelectListener != null && !mOptions.isEmpty()) {
                    mOptionsSelectListener.onOptionsSelect(mPicker.getValue(), 0, 0);
                }
            }
        });
        bar.addView(mSubmit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mPicker = new NumberPicker(context);
        mPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        content.addView(mPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setPicker(mOptions);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Sets the options the wheel shows; may be called while the popup is showing.
     */
    public void setPicker(ArrayList<String> options) {
        mOptions = options != null ? options : new ArrayList<String>();
        String[] values = mOptions.isEmpty() ? new String[] { "" } : mOptions.toArray(new String[mOptions.size()]);
        // The displayed values must cover the range, so they are dropped before the range changes.
        mPicker.setDisplayedValues(null);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(values.length - 1);
        mPicker.setDisplayedValues(values);
        mPicker.setWrapSelectorWheel(mCyclic);
    }

    public void setSelectOptions(int option1) {
        mPicker.setValue(option1);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        mPicker.setWrapSelectorWheel(cyclic);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        mOptionsSelectListener = optionsSelectListener;
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
