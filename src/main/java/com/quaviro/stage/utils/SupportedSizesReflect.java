package com.quaviro.stage.utils;

import android.hardware.Camera;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 通过反射读取相机支持的尺寸；系统没有对应方法或调用失败时返回null。
 */
public class SupportedSizesReflect
{
    public static List<Camera.Size> getSupportedPictureSizes(Camera.Parameters params)
    {
        return getSupportedSizes(params, "getSupportedPictureSizes");
    }

    public static List<Camera.Size> getSupportedPreviewSizes(Camera.Parameters params)
    {
        return getSupportedSizes(params, "getSupportedPreviewSizes");
    }

    @SuppressWarnings("unchecked")
    private static List<Camera.Size> getSupportedSizes(Camera.Parameters params, String methodName)
    {
        if (params == null)
        {
            return null;
        }
        try
        {
            Method method = Camera.Parameters.class.getMethod(methodName, new Class[] {});
            return (List<Camera.Size>) method.invoke(params, (Object[]) null);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
