package com.quaviro.stage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that fills the size its parent gives it instead of keeping the video's aspect ratio,
 * so it matches the 16:9 box in portrait and the whole screen in landscape.
 */
public class YyVideoView extends VideoView {

    public YyVideoView(Context context) {
        super(context);
    }

    public YyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
