/*
 * Builds the date picker when the dialog is created. onCreate sets up three NumberPickers through
 * initWheel, with years running from MIN_YEAR to the current year. One listener is attached to
 * both the year and month wheels and calls updateDays, which shrinks or grows the day range to the
 * chosen month's length. The confirm button dismisses and passes the three wheel values to the
 * listener; the other button only dismisses.
 */
package com.quaviro.yinyuestage.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.quaviro.yinyuestage.R;
import com.quaviro.yinyuestage.dialog.BaseDialog;

import java.util.Calendar;

/**
 * 选择日期（生日）的对话框：年、月、日三个滚轮，日的范围随年月变化；确定时回调DataChangeListener。
 */
public class DataDialog extends Dialog implements View.OnClickListener
{
    private static final int MIN_YEAR = 1900;
    /** 打开时默认选中的年份 */
    private static final int DEFAULT_YEAR = 1990;

    private NumberPicker mYearWheel;
    private NumberPicker mMonthWheel;
    private NumberPicker mDayWheel;
    private DataChangeListener mListener;

    public DataDialog(Context context)
    {
        super(BaseDialog.getWindowContext(context), R.style.customDialogStyle);
        setCanceledOnTouchOutside(true);
    }

    public void setListener(DataChangeListener listener)
    {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_select_date);
        mYearWheel = (NumberPicker) findViewById(R.id.wheel_year);
        mMonthWheel = (NumberPicker) findViewById(R.id.wheel_month);
        mDayWheel = (NumberPicker) findViewById(R.id.wheel_day);

        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Math.min keeps the default year inside the range when the current year is earlier than
        // DEFAULT_YEAR.
        initWheel(mYearWheel, MIN_YEAR, thisYear, Math.min(DEFAULT_YEAR, thisYear));
        initWheel(mMonthWheel, 1, 12, 1);
        // January is selected first, so a 31-day range is right until the year or month changes.
        initWheel(mDayWheel, 1, 31, 1);
        NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                updateDays();
            }
        };
        mYearWheel.setOnValueChangedListener(dayUpdater);
        mMonthWheel.setOnValueChangedListener(dayUpdater);

        findViewById(R.id.wheel_dlg_btn_left).setOnClickListener(this);
        findViewById(R.id.wheel_dlg_btn_right).setOnClickListener(this);
    }

    private void initWheel(NumberPicker wheel, int min, int max, int value)
    {
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are picked by scrolling.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
    }

    /**
     * 日的最大值改为所选年月的天数，如2000年2月为29天
     */
    private void updateDays()
    {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, so only the year, the 0-based month and day 1 set
        // next count; e.g. February 1900 gives 28 days, since 1900 is not a leap year.
        calendar.clear();
        calendar.set(mYearWheel.getValue(), mMonthWheel.getValue() - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The chosen day is clamped to the new length, e.g. 31 becomes 30 when the month turns to
        // April.
        int day = Math.min(mDayWheel.getValue(), days);
        mDayWheel.setMaxValue(days);
        mDayWheel.setValue(day);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.wheel_dlg_btn_right)
        {
            // The wheel values can still be read after dismiss, so the listener gets the confirmed
            // date.
            dismiss();
            if (mListener != null)
            {
                mListener.dataChanged(mYearWheel.getValue(), mMonthWheel.getValue(), mDayWheel.getValue());
            }
        }
        else if (v.getId() == R.id.wheel_dlg_btn_left)
        {
            dismiss();
        }
    }

    /**
     * 确定时回调，month为1到12
     */
    public interface DataChangeListener
    {
        public void dataChanged(int year, int month, int day);
    }
}
