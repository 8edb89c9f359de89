/*
 * Passes picture and preview size queries straight to Camera.Parameters, returning null for null
 * parameters instead of throwing.
 */
package com.quaviro.stage.utils;

import android.hardware.Camera;

import java.util.List;

/**
 * 读取相机支持的尺寸；没有参数时返回null。
 */
public class SupportedSizesReflect
{
    public static List<Camera.Size> getSupportedPictureSizes(Camera.Parameters params)
    {
        return params == null ? null : params.getSupportedPictureSizes();
    }

    public static List<Camera.Size> getSupportedPreviewSizes(Camera.Parameters params)
    {
        return params == null ? null : params.getSupportedPreviewSizes();
    }
}
