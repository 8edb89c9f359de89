/*
 * Lets the user caption and send a recorded video: a frame from the video named by the VIDEO_PATH
 * extra becomes the cover, a text watcher counts characters against MAX_SIZE, and the location
 * label can be changed through a province and city dialog. Sending is a chain of requests. The
 * cover is saved to a file and uploaded, and the returned image URL triggers an upload-info
 * request for the video file. That reply sets the static server and token fields on
 * HttpUploadVideoClient before uploadContent hands everything to UpLoadVideoService. Both replies
 * arrive in processTaskFinish, and isUploading blocks a second send while the chain runs.
 */
package com.quaviro.stage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.service.UpLoadVideoService;
import com.quaviro.stage.uploadvideo.HttpUploadVideoClient;
import com.quaviro.stage.utils.SendDynamicComments;
import com.quaviro.tools.location.LocationHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.dialog.BaseDialog;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;
import com.quaviro.yinyuestage.entity.UpLoadVideoInfoEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.utils.SaveUtils;
import com.quaviro.yinyuestage.utils.UtilsHelper;
import com.quaviro.yinyuestage.view.PositionDialog;

import java.io.File;
import java.io.IOException;

/**
 * Implements PositionDialog.MyAlertListener so that onResult receives the place picked in the
 * dialog opened by showCities.
 */
public class UploadVideoActivity extends BaseActivity implements PositionDialog.MyAlertListener {

    /**
     * Extra key that uploadContent always sets to true on the service intent.
     */
    public static final String IS_DYNAMIC = "is_dynamic";

    /**
     * Character limit checked in two places with different counters: setRemainChar uses
     * Utils.getTextNum, and gotoUpload uses SendDynamicComments.getWordCount.
     */
    private static final int MAX_SIZE = 140;
    //视频
    /**
     * 上传视频图片地址对应的key
     */
    public static final String IMAGE_URL = "image_url";
    /**
     * 上传视频文件路径对应的key
     */
    public static final String FILE_PATH = "file_path";
    /**
     * 上传视频文字内容对应的key
     */
    public static final String TEXT = "text";
    /**
     * 上传视频地址对应的key
     */
    public static final String VIDEOURL = "videoUrl";

    /**
     * Extra key for the location text, which is read from the label when sending.
     */
    public static final String LOCATION = "location";

    /**
     * Key of the incoming extra that holds the local video file path.
     */
    public static final String VIDEO_PATH = "video_url";
    private EditText mContentEt;
    private ImageView mvideoCover;
    /**
     * Publish address taken from the upload-info reply and forwarded to the service.
     */
    private String mUploadVideoUrl;//videoUrl
    private String location;
    private TextView mLocationView;
    private Bitmap mVideoCover;
    private String text;
    private InputMethodManager imm;
    private String mVideoPath;
    private PositionDialog mPosDlg;
    private boolean isCanSend = false;
    /**
     * Count from Utils.getTextNum, which may be fractional; setRemainChar rounds it up.
     */
    private float mCharNum = 0;
    private TextView mSizeView;
    /**
     * Cover frame grabbed from the video in initialize. It is written to mImgPath on send and
     * recycled in onDestroy.
     */
    private Bitmap mImageBitmap;
    /**
     * Local file the cover bitmap is saved to before it is uploaded. It stays null when no video
     * path was passed.
     */
    private String mImgPath;
    /**
     * Server URL of the uploaded cover, set by the REQUEST_UPLOAD_VIDEO_PIC reply.
     */
    private String mImageUrl;
    /**
     * Set once a send passes validation and cleared when the chain fails or the info reply
     * arrives, so repeated taps on send are ignored meanwhile.
     */
    private boolean isUploading = false;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_upload_video);
        init();
        setOnClick();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mVideoPath = getIntent().getStringExtra(VIDEO_PATH);
        LogUtil.i("mVideoPath: " + mVideoPath);
        // The cover is only extracted when a video path was passed; otherwise the cover view stays
        // empty.
        if (!Utils.isEmpty(mVideoPath)) {
            mImgPath = SaveUtils.createVideoPath(4, ".png");
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(mVideoPath);
            // Called with no time argument, the retriever may return a frame from any position, or
            // null.
            mImageBitmap = media.getFrameAtTime();
            try {
                // release is declared to throw IOException, so it is caught here and only printed.
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Without a frame there is nothing to upload as a cover, so the screen closes and asks
            // the user to record again.
            if (mImageBitmap != null) {
                mvideoCover.setImageBitmap(mImageBitmap);
            } else {
                finish();
                StageApp.getMyApplication().showErrorToast(getString(R.string.record_upload_again));
            }
        }
        mContentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Reset here; afterTextChanged then recounts the whole text instead of tracking
                // each edit.
                mCharNum = 0;

            }

            /**
             * 输入完成后重新计算字数并更新剩余字数
             */
            @Override
            public void afterTextChanged(Editable s) {
                mCharNum = Utils.getTextNum(s);
                setRemainChar();
            }
        });
    }

    /**
     * Rounds the count up before subtracting. For example, 131.5 characters gives ceil 132 and
     * remain 8, so "8" is shown in upload_size_color. 120 gives 20, which hides the counter. 145
     * gives -5, which is shown and then turned red by the check below.
     */
    private void setRemainChar() {
        int remian = (int) (MAX_SIZE - Math.ceil(mCharNum));
        if (remian <= 10) {
            ViewUtils.setViewState(mSizeView, View.VISIBLE);
            ViewUtils.setTextView(mSizeView, new StringBuilder().append(remian).toString());
            mSizeView.setTextColor(getResources().getColor(R.color.upload_size_color));
        } else if (remian > 10) {
            ViewUtils.setViewState(mSizeView, View.INVISIBLE);
        }
        // Runs after the first branch has set the normal colour, so a negative count always ends
        // up red.
        if (remian < 0) {
            mSizeView.setTextColor(getResources().getColor(R.color.red));
        }

    }

    /**
     * Sets up the title bar with cancel and send labels, looks up the views, and fills the
     * location label with the current city from LocationHelper.
     */
    private void init() {
        ViewUtils.setImageResource((ImageView) findViewById(R.id.iv_title_left), R.drawable.title_close_btn_selector);
        ViewUtils.setTextView(findViewById(R.id.tv_title_left), getString(R.string.cancel_btn));
        ViewUtils.setTextView(findViewById(R.id.tv_title_right), getString(R.string.send_btn));
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.send_btn));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.GONE);
        ViewUtils.setViewState(findViewById(R.id.iv_title_left), View.GONE);
        mContentEt = (EditText) findViewById(R.id.act_sendvideo_et_content);
        mvideoCover = (ImageView) findViewById(R.id.act_sendvideo_iv_video);
        mLocationView = (TextView) findViewById(R.id.act_sendvideo_tv_addr);
        mSizeView = (TextView) findViewById(R.id.tv_valid_size);
        ViewUtils.setTextView(mLocationView, LocationHelper.getInstance().getCity());
    }

    private void setOnClick() {
        ViewUtils.setClickListener(findViewById(R.id.tv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.tv_title_right), this);
        ViewUtils.setClickListener(mLocationView, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
                gotoBack();
                break;
            case R.id.tv_title_right:
                gotoUpload();
                break;
            case R.id.act_sendvideo_tv_addr:
                showCities();
                break;
        }
        // The base class still receives every click, including the ones handled above.
        super.onClick(v);
    }

    /**
     * 上传服务器
     */
    private void gotoUpload() {
        // Ignores the tap while an earlier send is still waiting for replies.
        if (!isUploading) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(mContentEt.getApplicationWindowToken(), 0);
            }
            // The text is kept in a field because uploadContent runs later, from the info reply.
            text = mContentEt.getEditableText().toString();
            // Empty text or text over MAX_SIZE only shows a warning, and nothing is sent.
            if (text.length() > 0 && SendDynamicComments.getWordCount(text) <= MAX_SIZE) {
                MobclickAgent.onEvent(this, "publish_video", "发布视频");
                isUploading = true;
                mLoadingDialog.showDialog();
                // If the cover cannot be written, the dialog is closed and the flag cleared, so
                // the user can tap send again.
                if (UtilsHelper.saveBibmapToSdCard(mImageBitmap, mImgPath)) {
                    // The reply arrives in processTaskFinish under REQUEST_UPLOAD_VIDEO_PIC.
                    TaskHelper.uploadHeadImg(this, mListener, HttpUtils.REQUEST_UPLOAD_VIDEO_PIC, mImgPath, true);
                } else {
                    mLoadingDialog.dismiss();
                    isUploading = false;
                    StageApp.getMyApplication().showWarnToast(R.string.video_server_error);
                }
            } else {
                StageApp.getMyApplication().showWarnToast(R.string.video_dynamic_word);
            }
        }
    }

    /**
     * Final step of the chain. It passes the cover URL, file path, text, location and publish
     * address to the service, which does the upload in the background. It then opens HomeActivity
     * on its message list and closes this screen.
     */
    private void uploadContent() {

        // Read from the label, so the default city is sent when the user never opened the dialog.
        location = mLocationView.getText().toString();

        StageApp.getMyApplication().showOkToast(R.string.upload_behind);
        Intent sendIntent = new Intent(this, UpLoadVideoService.class);
        sendIntent.putExtra(IMAGE_URL, mImageUrl);
        sendIntent.putExtra(IS_DYNAMIC, true);
        sendIntent.putExtra(FILE_PATH, mVideoPath);
        sendIntent.putExtra(TEXT, text);
        sendIntent.putExtra(LOCATION, location);
        sendIntent.putExtra(VIDEOURL, mUploadVideoUrl);
        startService(sendIntent);

        Intent intent = new Intent(UploadVideoActivity.this, HomeActivity.class);
        intent.putExtra("message_activity", "togo_msg_list");
        startActivity(intent);

        finish();

        // Usually false here, because the info reply already closed the dialog before calling this
        // method.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            isUploading = false;
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Hides the keyboard and asks for confirmation. The screen closes only when the dialog reports
     * isCancel as true.
     */
    private void gotoBack() {
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mContentEt.getApplicationWindowToken(), 0);
        }
        String alert = getResources().getString(R.string.upload_cancel);
        ShareAlertDialog mAlertDialog = new ShareAlertDialog(this, new BaseDialog.MyDialogListener() {

            @Override
            public boolean onResult(boolean isCancel) {
                if (isCancel) {
                    finish();
                }
                return true;
            }
        }, 4, alert);
        mAlertDialog.show();
    }

    /**
     * An id of 0 means success. Any other id shows msg as an error, closes the dialog and leaves
     * the screen.
     */
    @Override
    protected void processTaskFinish(int id, int whichTask, Object msg) {
        if (id == 0) {
            if (whichTask == HttpUtils.REQUEST_UPLOAD_VIDEO_PIC) {
                mImageUrl = (String) msg;
                LogUtil.e("mImageUrl: " + mImageUrl);
                // A URL of one character or less is treated as a failed upload.
                if (mImageUrl != null && mImageUrl.length() > 1) {
                    File file = new File(mVideoPath);
                    // Requests upload info for the video, using its file name and byte length.
                    TaskHelper.getUploadVideoInfo(this, mListener, file.getName(), (int) file.length());
                } else {
                    StageApp.getMyApplication().showWarnToast(R.string.video_server_error);
                    finish();
                }
            } else if (whichTask == HttpUtils.REQUEST_VIDEO_UPLOAD_INFO) {
                UpLoadVideoInfoEntity mUpLoadVideoInfoEntity = (UpLoadVideoInfoEntity) msg;
                if (mUpLoadVideoInfoEntity != null && mUpLoadVideoInfoEntity.isSuccess()) {
                    // The flag is cleared only when the dialog exists.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                        isUploading = false;
                    }
                    mUploadVideoUrl = mUpLoadVideoInfoEntity.getPublish();
                    // Server address and token are stored on the client class before uploadContent
                    // starts the service.
                    HttpUploadVideoClient.up_video_url = mUpLoadVideoInfoEntity.getServer();
                    HttpUploadVideoClient.token = mUpLoadVideoInfoEntity.getToken();
                    uploadContent();
                } else {
                    StageApp.getMyApplication().showWarnToast(R.string.video_server_error);
                    finish();
                }
            }
        } else {
            StageApp.getMyApplication().showErrorToast(msg);
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
                isUploading = false;
            }
            finish();
        }
        // The base class is called last for every reply, even after finish.
        super.processTaskFinish(id, whichTask, msg);
    }

    @Override
    protected void onDestroy() {
        if (mVideoCover != null) {
            mVideoCover.recycle();
            mVideoCover = null;
        }
        // The isRecycled check avoids recycling the cover twice.
        if (mImageBitmap != null && !mImageBitmap.isRecycled()) {
            mImageBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * The dialog is created once and reused. A label such as "A B" preselects province A and city
     * B. A single word, an empty label or any text without a space opens the dialog with nothing
     * selected.
     */
    private void showCities() {
        if (mPosDlg == null) {
            mPosDlg = new PositionDialog(this);
            mPosDlg.setListener(this);
        }
        location = mLocationView.getText().toString().trim();
        if (!Utils.isEmpty(location)) {
            String[] temps = location.split(" ");
            if (temps.length > 1) {
                mPosDlg.setProvinceAndCity(temps[0], temps[1]);
                if (!mPosDlg.isShowing()) {
                    mPosDlg.show();
                }
                return;
            }
        }
        mPosDlg.setProvinceAndCity("", "");
        if (!mPosDlg.isShowing()) {
            mPosDlg.show();
        }
    }

    /**
     * The label changes only on a confirmed, non-null choice that differs from the current text.
     */
    @Override
    public void onResult(boolean isCancel, Object result) {

        if (!isCancel && result != null && !mLocationView.getText().toString().equals(result.toString())) {
            location = result.toString();
            ViewUtils.setTextView(mLocationView, result.toString());
        }

    }
}
