/*
 * Draws the view's image clipped to a circle. onDraw gets a bitmap from the current drawable
 * through getBitmap and caches it together with the drawable it came from. It then paints a circle
 * whose diameter is the shorter content side, filled by a BitmapShader. The shader matrix scales
 * the bitmap so its shorter side matches the circle and centres it in the padded area, so the
 * visible part is a centre crop.
 */
package com.quaviro.yinyuestage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片按居中裁剪画进控件内切的圆里。
 */
public class CircularImage extends ImageView
{
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    /**
     * The drawable that mBitmap was taken from; it is compared by identity to decide when the
     * bitmap must be rebuilt.
     */
    private Drawable mShaderDrawable;
    private Bitmap mBitmap;

    public CircularImage(Context context)
    {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0)
        {
            return;
        }
        // The bitmap is rebuilt only when the drawable changes.
        if (drawable != mShaderDrawable || mBitmap == null || mBitmap.isRecycled())
        {
            mBitmap = getBitmap(drawable, width, height);
            mShaderDrawable = drawable;
        }
        // A recycled BitmapDrawable gives null, so nothing is drawn; because mBitmap stays null,
        // the next draw tries again.
        if (mBitmap == null)
        {
            return;
        }
        float size = Math.min(width, height);
        // Centre crop: the shorter side of the bitmap fills the circle.
        float scale = size / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        // E.g. a 200x200 area and a 400x300 bitmap give a scale of 200/300 and a scaled bitmap of
        // about 267x200. dx is then the left padding minus about 33, so the extra width is cut
        // equally on both sides.
        float dx = getPaddingLeft() + (width - mBitmap.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (height - mBitmap.getHeight() * scale) / 2f;
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(dx, dy);
        BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, size / 2f, mPaint);
    }

    /**
     * 取得drawable的位图，非位图的drawable按控件大小画成位图
     */
    static Bitmap getBitmap(Drawable drawable, int width, int height)
    {
        if (drawable instanceof BitmapDrawable)
        {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled())
            {
                // The drawable's own bitmap is returned, so no new bitmap is allocated for it.
                return bitmap;
            }
            return null;
        }
        // Drawables without an intrinsic size, such as colours, are drawn at the content size that
        // onDraw passes in.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
