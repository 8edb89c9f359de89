/*
 * Shows one image full screen from a URL passed in the image_url extra and lets the user save it
 * to storage. initialize clears the memory cache and starts the load, hiding the loading view
 * right away when loadImage returns true, or later through onBitmapSet when the bitmap is set. A
 * save goes through FileController with mListener, and processTaskFinish reports a save result and
 * clears mInSaving.
 */
package com.quaviro.stage.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.tools.imagecache.ImageCacheUtils;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.view.ResizeImageView;

import java.io.File;

public class ImageShowActivity extends BaseActivity implements ResizeImageView.BitmapListener {

	public static final String IMAGE_URL = "image_url";

	private ResizeImageView mImageView;
	private String mUrl;
	/**
	 * Blocks a second save while one is running; processTaskFinish resets it on success and on
	 * failure.
	 */
	private boolean mInSaving = false;

	@Override
	protected void initialize(Bundle bundle) {
		setContentView(R.layout.act_image_show);
		mImageView = (ResizeImageView) findViewById(R.id.iv_image_show);
		mImageView.setBitmapListener(this);
		if (mLoadingView == null) {
			mLoadingView = findViewById(R.id.rl_loading);
		}
		
		Intent intent = getIntent();
		if (intent != null) {
			mUrl = intent.getStringExtra(IMAGE_URL);
			LogUtil.i("ImageShowActivity:" + mUrl);
			
			FileController.getInstance().clearMemCache();
			// A true return is taken to mean the image is already displayed, so the loading view
			// is hidden now instead of waiting for onBitmapSet.
			if ( FileController.getInstance().loadImage(mImageView, mUrl, 0, false)) {			
				ctrlLoadingView(false);				
			}
			
			ViewUtils.setClickListener(findViewById(R.id.iv_image_show), this);
			ViewUtils.setClickListener(findViewById(R.id.iv_image_save), this);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == null)
			return;
		switch (view.getId()) {
			case R.id.iv_image_show:
				finish();
				break;
			case R.id.iv_image_save:
				// Checks run in order: the bitmap is present, the SD card is usable, and no save
				// is running; a tap during a save does nothing.
				if (mImageView.isBitmapNotExists()) {
					StageApp.getMyApplication().showWarnToast(getString(R.string.pic_downloading));
				} else if (!ImageCacheUtils.sdCardValid()) {
					StageApp.getMyApplication().showWarnToast(getString(R.string.no_sdcard));
				} else if (!mInSaving) {
					mInSaving = true;
					FileController.getInstance().saveImage(mUrl, mListener);
				}
				break;
		}
	}

	public static void showImage(Context context, final String url) {
		LogUtil.i("showImage 0:" + url);
		Intent intent = new Intent(context, ImageShowActivity.class);
		intent.putExtra(IMAGE_URL, url);
		context.startActivity(intent);
	}

	@Override
	protected void processTaskFinish(int result, int request, Object entity) {
		// On success entity is the saved file path as a String; the media-scan broadcast for that
		// file lets media apps see it.
		if (result == 0 && entity != null) {
			StageApp.getMyApplication().showOkToast(getString(R.string.pic_save_ok));
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(new File((String) entity)));
			sendBroadcast(intent);
		} else {
			StageApp.getMyApplication().showWarnToast(getString(R.string.pic_save_failed));
		}
		mInSaving = false;
	}

	@Override
	public void onBitmapSet() {
		ctrlLoadingView(false);
	}
}
