/*
 * Sizes the view from its drawable: onMeasure takes the width the parent offers and derives the
 * height from the image's intrinsic aspect ratio, capped by the parent's height. Both image
 * setters call notifyBitmapSet, which tells the listener only when isBitmapNotExists finds a
 * usable bitmap.
 */
package com.quaviro.yinyuestage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按图片宽高比调整高度的ImageView：宽度占满，高度随图片等比例变化；设置位图后通知BitmapListener。
 */
public class ResizeImageView extends ImageView
{
    private BitmapListener mListener;

    public ResizeImageView(Context context)
    {
        super(context);
    }

    public ResizeImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ResizeImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setBitmapListener(BitmapListener listener)
    {
        mListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
        notifyBitmapSet();
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        notifyBitmapSet();
    }

    private void notifyBitmapSet()
    {
        // Drawables that are not bitmaps, and null or recycled bitmaps, do not notify, so the
        // listener hears only about displayable images.
        if (mListener != null && !isBitmapNotExists())
        {
            mListener.onBitmapSet();
        }
    }

    /**
     * @Description: 当前是否还没有可显示的位图
     */
    public boolean isBitmapNotExists()
    {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable)
        {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap == null || bitmap.isRecycled();
        }
        // Any drawable that is not a BitmapDrawable, including null, counts as having no bitmap.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Drawable drawable = getDrawable();
        // Without an intrinsic size there is no ratio, and with an UNSPECIFIED width there is no
        // width to scale from, so ImageView measures as usual.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The width fills what the parent gives; the height follows the image's aspect ratio and
        // is limited by the parent's height. E.g. a 400x300 image at a width of 1080 gets 810.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Multiplying before dividing keeps integer precision; the result is truncated.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
        {
            // Any mode other than UNSPECIFIED caps the height, e.g. 810 becomes 600 under a 600 px
            // limit, which changes the shown proportions.
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    public interface BitmapListener
    {
        public void onBitmapSet();
    }
}
