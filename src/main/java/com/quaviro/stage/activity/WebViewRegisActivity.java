/*
 * Runs the registration page and serves its two script calls: exit, and uploadPic, which opens the
 * gallery through CapturePhotoHelper. onActivityResult takes the chosen image's path and starts an
 * upload through UploadMsgHelper with the loading dialog up. processTaskFinish then dismisses the
 * dialog and, on success, passes the returned picture id back to the page by calling its
 * uploadImageComplete function. Retry and back on the offline panel rerun the load or close
 * through gotoBack.
 */
package com.quaviro.stage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.UploadMsgHelper;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.UploadMsgInfo;
import com.quaviro.yinyuestage.httputils.DeviceInfoUtilsV1;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.multimedia.CapturePhotoHelper;

/**
 * @Description WebView注册
 */
public class WebViewRegisActivity extends BaseWebViewActivity {
    private RelativeLayout mPopupbg;
    private CapturePhotoHelper mHelper;
    private Bitmap mPhoto;

    @Override
    protected void initView() {
        super.initView();
        /* WebView登录注册 */
        loadUrl();
        // Assigned before the bridge is registered, so the bridge's uploadPic finds the helper
        // already set.
        mHelper = new CapturePhotoHelper(this, 2, null);
        mWebView.addJavascriptInterface(new JsObject(), "jsObj");
    }

    private void loadUrl() {
        if (Utils.isNetValid(WebViewRegisActivity.this)) {
            // 检查无网络情况
            if (mWebView != null) {
                StringBuilder sBuider = new StringBuilder();
                sBuider.append("https://m.stage.example/stage/register").append("?");
                // The uid comes from the stored token; device info is appended as a ready-made
                // query fragment after "&".
                sBuider.append("&uid=").append(UserDataController.getInstance().getYytToken().yytUid);
                sBuider.append("&").append(DeviceInfoUtilsV1.getDeviceInfo());
                sBuider.append("&access_token=").append(HttpUtils.OAUTH_BEARER_HEADER);
                mWebView.loadUrl(sBuider.toString());
                // The log line below is cut at the last "&access_token=", so the token part never
                // reaches the log.
                findViewById(R.id.ll_net_error).setVisibility(View.GONE);
                // 日志中不输出access_token
                LogUtil.i("url:" + sBuider.substring(0, sBuider.lastIndexOf("&access_token=")));
            }
        } else {
            // 无网络情况
            LogUtil.i("Utils.isNetValid false");
            ctrlLoadingView(false);
            findViewById(R.id.ll_net_error).setVisibility(View.VISIBLE);
            ViewUtils.setClickListener(findViewById(R.id.iv_net_retry), this);
            ViewUtils.setClickListener(findViewById(R.id.iv_net_back), this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_net_retry:
                loadUrl();
                break;
            case R.id.iv_net_back:
                // Back goes through gotoBack, so an open loading dialog is dismissed before
                // finishing.
                gotoBack();
                break;
            default:
                break;
        }
    }

    private class JsObject {
        /**
         * 退出h5页面
         */
        @JavascriptInterface
        public void exit() {
            LogUtil.i("exit");
            gotoBack();
        }

        /**
         * 上传照片
         */
        @JavascriptInterface
        public void uploadPic() {
            LogUtil.i("uploadPic");
            // The gallery opens only when ViewUtils reports free space; otherwise a no_space
            // warning toast is shown and nothing is picked.
            if (ViewUtils.checkHasSpace()) {
                mHelper.selectGallery();
            } else {
                StageApp.getMyApplication().showWarnToast(R.string.no_space);
            }
        }

    }

    /**
     * Dismisses the loading dialog if it is showing, then finishes; used by the back button and by
     * the page's exit call.
     */
    private void gotoBack() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("requestCode:" + requestCode + ", resultCode:" + resultCode);
        Uri localUri = null;
        // Only request code 10 is handled; any other result stops after the super call.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // data may be null; the resulting null Uri is still passed to
                    // getSelectedPicPath, which decides the path.
                    localUri = data.getData();
                }
                // An empty path means no usable file and produces a pic_gallery_bug error toast
                // instead of an upload.
                String path = mHelper.getSelectedPicPath(12, localUri);
                LogUtil.i("path:" + path);
                UploadMsgHelper helper = new UploadMsgHelper(mListener, this);
                if (!Utils.isEmpty(path)) {
                    helper.setPicPath(path, null);
                    // The upload result arrives in processTaskFinish through mListener, where the
                    // dialog shown next is dismissed.
                    helper.uploadPic(mListener);
                    mLoadingDialog.showDialog();
                } else {
                    StageApp.getMyApplication().showErrorToast(getString(R.string.pic_gallery_bug));
                }
            } else {
                // A cancelled or failed pick makes the helper delete its file.
                mHelper.delFile();
            }
        }
    }

    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        super.processTaskFinish(result, request, entity);
        // Dismissed for every completed task, before the result is checked.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (result == 0) {
            // 成功
            if (request == HttpUtils.REQUEST_UPLOAD_PIC) {
                UploadMsgInfo info = new UploadMsgInfo();
                info.resetBitmapInfo();
                // For REQUEST_UPLOAD_PIC the entity is cast to the picture id string; e.g. id "p1"
                // becomes javascript:uploadImageComplete('p1'), handing the id to the page.
                info.picId = (String) entity;
                if (!Utils.isEmpty(info.picId)) {
                    LogUtil.i("java js");
                    mWebView.loadUrl("javascript:" + "uploadImageComplete('" + info.picId + "')");
                }
            }
        } else {
            // Any non-zero result, for any request, shows the generic upload_failed toast.
            StageApp.getMyApplication().showErrorToast(R.string.upload_failed);
        }
    }
}
