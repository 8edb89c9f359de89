/*
 * Drives the avatar change in three activity requests. The popup starts the camera or the gallery
 * picker, the caller passes the chosen image to startPhotoZoom for a square crop, and each result
 * returns to the caller's onActivityResult under its own request code. The popup and its dimming
 * view are held in static fields shared by all callers. They are set when the popup opens and
 * cleared once it is dismissed.
 */
package com.quaviro.stage.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.view.CircleImageView;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.record.RecordHelper;

import java.io.File;

/**
 * 修改头像：弹窗选择拍照(1001，照片存到SD卡根目录temp_icon.jpg)或相册(1002)，
 * 再用系统裁剪(1004，裁剪结果在返回数据的"data"里)。结果由调用的Activity的onActivityResult处理。
 */
public class ChangeHeadImg
{
    /**
     * Each request code below is used by exactly one intent in this class, and the calling
     * Activity tells the results apart by it.
     */
    public static final int REQUEST_CAMERA = 1001;

    public static final int REQUEST_GALLERY = 1002;

    public static final int REQUEST_CROP = 1004;

    /** 拍照保存的文件名，1001返回后调用方从同一路径读取 */
    public static final String TEMP_ICON = "temp_icon.jpg";

    /** 裁剪输出的边长(像素) */
    private static final int CROP_SIZE = 320;

    /**
     * Static fields allow one popup at a time; a second ShowEditPopWindow call overwrites both.
     */
    private static PopupWindow mPopWindow;

    private static RelativeLayout mPopBg;

    /**
     * 在view所在窗口底部弹出选择框，弹窗显示期间popBg可见。context须为Activity。
     */
    public static void ShowEditPopWindow(CircleImageView view, final Context context, RelativeLayout popBg)
    {
        // An Activity is needed because every action here goes through startActivityForResult.
        if (view == null || !(context instanceof Activity))
        {
            return;
        }
        mPopBg = popBg;
        View popView = LayoutInflater.from(context).inflate(R.layout.edit_myhead_icon, null);
        // One listener serves all three buttons; cancel falls to the default branch and only
        // closes the popup.
        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.edit_myhead_icon_by_take_photo:
                        takePhoto((Activity) context);
                        break;
                    case R.id.edit_myhead_icon_by_pick_photo:
                        pickPhoto((Activity) context);
                        break;
                    default:
                        break;
                }
                // The intent is started before dismissing, and the dismiss then runs the callback
                // that nulls these fields.
                if (mPopWindow != null && mPopWindow.isShowing())
                {
                    mPopWindow.dismiss();
                }
            }
        };
        ViewUtils.setClickListener(popView.findViewById(R.id.edit_myhead_icon_by_take_photo), listener);
        ViewUtils.setClickListener(popView.findViewById(R.id.edit_myhead_icon_by_pick_photo), listener);
        ViewUtils.setClickListener(popView.findViewById(R.id.edit_myhead_icon_cancel_btn), listener);

        // The runnable clears the static fields after dismissal, so neither the popup nor the
        // background view is kept once it is closed.
        mPopWindow = ChangeSexPop.showFromBottom(view, popView, mPopBg, new Runnable()
        {
            @Override
            public void run()
            {
                mPopBg = null;
                mPopWindow = null;
            }
        });
    }

    /**
     * 拍照，照片写到SD卡根目录的temp_icon.jpg，没有SD卡时只提示
     */
    private static void takePhoto(Activity activity)
    {
        // The photo is written to the external storage root, so nothing starts unless that storage
        // is mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            StageApp.getMyApplication().showWarnToast(R.string.no_sdcard);
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), TEMP_ICON);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to this file, so the caller must read
        // TEMP_ICON rather than the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 从相册选图，选中的图片Uri在返回数据的getData()里
     */
    private static void pickPhoto(Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Limits the picker to images in the external media store.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 调用系统裁剪，裁成CROP_SIZE见方，裁剪后的Bitmap放在返回数据的"data"里(1004)
     */
    public static void startPhotoZoom(Uri uri, Context context)
    {
        // A null Uri or a non-Activity context silently does nothing.
        if (uri == null || !(context instanceof Activity))
        {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪图片宽高
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        // return-data asks for the cropped Bitmap inside the result Intent instead of in a file.
        intent.putExtra("return-data", true);
        ((Activity) context).startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 文档Uri换成可查询的Uri，规则见RecordHelper.getNewDocument
     */
    public static Uri getNewDocument(Uri baseuri, Uri uri, Context context)
    {
        // This only delegates; the same rules apply as in RecordHelper.
        return RecordHelper.getNewDocument(baseuri, uri, context);
    }
}
