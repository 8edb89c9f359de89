/*
 * A fragment for composing an upload message. It talks to the host activity through
 * UploadMsgListener, which is captured in onAttach before onViewCreated builds the
 * CapturePhotoHelper with it. Clicks toggle a RecordAudioView panel against the soft keyboard,
 * launch camera or gallery capture, or open a province and city dialog. Photo results return
 * through onActivityResult, where they are decoded, cropped and passed to setCaptureResult. The
 * inherited startRecord and stopRecord hooks drive ctrlRecord and report finished audio through
 * setRecordResult. The pending picture path survives recreation under the "IMG_PATH" key.
 */
package com.quaviro.yinyuestage.multimedia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quaviro.tools.location.LocationHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.R;
import com.quaviro.yinyuestage.ViewMain;
import com.quaviro.yinyuestage.utils.SaveUtils;
import com.quaviro.yinyuestage.view.PositionDialog;

import java.io.IOException;

public class UploadMsgFragment extends BaseAudioFragment implements View.OnClickListener,PositionDialog.MyAlertListener{

    /**
     * Argument keys read in onViewCreated: an int capture type, default 2, and a boolean that
     * enables the location line.
     */
    public static final String IMAGE_TYPE = "image_type";
    public static final String IS_STAGER = "stager_type";
    private Bitmap mBitmap, mCropBitmap;
    private CapturePhotoHelper mHelper;
    private TextView mLocationView;
    private PositionDialog mPosDlg;
    private UploadMsgListener mListener;
    private ImageView mAudioView;
    private RecordAudioView mRecordingView;
    /**
     * Tracks whether the recording panel is shown, not whether audio is being recorded.
     */
    private boolean isRecording;
    private boolean isStager;
    private int mType = 2;
    private AudioHelper mAudiohHelper;
    public static interface UploadMsgListener {
        public void setCaptureResult(boolean isLaunch, String path, Bitmap bmp, Rect crop);

        public void setRecordResult(boolean isLaunch, String path, int time);

        public void onError(String error);

        public void ctrlInputSoft(boolean ctrl);

        public void setRemainSizeResult(TextView view);

        public void setLocation(String location);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.frag_upload_msg, container, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SaveUtils.initDir();
        initString();
        Bundle bundle = getArguments();
        if(bundle != null){
            mType = bundle.getInt(IMAGE_TYPE, 2);
            isStager = bundle.getBoolean(IS_STAGER,false);
            // The listener is already set here because onAttach runs before onViewCreated.
            mHelper = new CapturePhotoHelper(this,mType,mListener);
        }else {
            mHelper = new CapturePhotoHelper(this,2,mListener);
        }
        mLocationView = (TextView)mParentView.findViewById(R.id.tv_addr);
        // Only the stager mode shows the location line, seeded with the last known city when it is
        // non-empty.
        if(isStager){
            LogUtil.i("location:"+LocationHelper.getInstance().getCity());
            if(!Utils.isEmpty(LocationHelper.getInstance().getCity())){
                ViewUtils.setTextView(mLocationView, LocationHelper.getInstance().getCity());
                mListener.setLocation(LocationHelper.getInstance().getCity());
            }
            ViewUtils.setViewState(mLocationView, View.VISIBLE);
        }else{
            ViewUtils.setViewState(mLocationView, View.GONE);
        }

        if(mListener != null){
            mListener.setRemainSizeResult((TextView)mParentView.findViewById(R.id.tv_valid_size));
        }
        mAudiohHelper = new AudioHelper(getActivity());
        // 录音组件
        mRecordingView = (RecordAudioView)mParentView.findViewById(R.id.ll_audio_layout);
        // Upload mode keeps the recording view visible after a recording stops.
        mRecordingView.setAudioHelper(mAudiohHelper,true);
        
        mAudioView = (ImageView)mParentView.findViewById(R.id.iv_add_audio);
        mRecordBtn = (ImageView)mParentView.findViewById(R.id.iv_record);
        setRecordListner(mRecordBtn);
        
        setViewListener(R.id.iv_add_audio);
        setViewListener(R.id.iv_add_capture);
        setViewListener(R.id.iv_add_gallery);
        setViewListener(R.id.tv_addr);
        
        // Restores the capture path so a camera result arriving after recreation still refers to
        // the right file.
        if(savedInstanceState != null){
            String path = savedInstanceState.getString("IMG_PATH");
            mHelper.setPicPath(path);
        }

    }
    
    @Override
    public void onAttach(Activity activity) {
        if(activity instanceof UploadMsgListener){
            mListener = (UploadMsgListener)activity;
        }
        super.onAttach(activity);
    }
    
    private void setViewListener(int id) {
        View view = mParentView.findViewById(id);
        if (view != null)
            view.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        if(v != null){
            // Each tap flips between the recording panel and the soft keyboard and swaps the
            // button image to match.
            if(v.getId() == R.id.iv_add_audio){
                if(isRecording){
                    mAudioView.setImageResource(R.drawable.upload_audio_btn_selector);
                    ViewUtils.setViewState(mRecordingView,View.GONE);
                    ViewMain.showInputSoft(getActivity());
                    isRecording = false;
                }else{
                    mListener.ctrlInputSoft(false);
                    mAudioView.setImageResource(R.drawable.upload_keyboard_btn_selector);
                    ViewUtils.setViewState(mRecordingView,View.VISIBLE);
                    isRecording = true;
                }
                MobclickAgent.onEvent(getActivity(),"add_voice","添加语音");
            }else if(v.getId() == R.id.iv_add_capture){
                // Free space is checked before launching capture or gallery, and an error is
                // reported instead when there is none.
                if(!ViewUtils.checkHasSpace()){
                    mListener.onError(no_space);
                }else{
                    mHelper.capturePic();
                    MobclickAgent.onEvent(getActivity(),"add_image","添加照片");
                }
            }else if(v.getId() == R.id.iv_add_gallery){
                if(!ViewUtils.checkHasSpace()){
                    mListener.onError(no_space);
                }else{
                    mHelper.selectGallery();
                    MobclickAgent.onEvent(getActivity(),"add_image","添加照片");
                }
            }else if(v.getId() == R.id.tv_addr){
                showCities();
            }
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.i("path:"+mHelper.getPicPath());
        // Paired with the restore in onViewCreated.
        outState.putString("IMG_PATH", mHelper.getPicPath());
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("requestCode:" + requestCode + ", resultCode:" + resultCode);
        // Both request codes recycle the previous full-size bitmap before decoding; the previous
        // crop is still shown by the host, which recycles it when a new one replaces it. A non-OK
        // result makes the helper delete its file.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                if (mBitmap != null && mBitmap != mCropBitmap && !mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }
                mBitmap = null;
                mCropBitmap = null;
                Uri uri = null;
                if(data!= null){
                    uri = data.getData();
                }
                // Only type 5 decodes and crops here; for other types an OK result is accepted
                // without further work.
                if(mType == 5){
                    String path = mHelper.getSelectedPicPath(12, uri);
                    // An empty path from the helper is reported to the host as pic_gallery_bug.
                    if(Utils.isEmpty(path)){
                        mListener.onError(getActivity().getResources().getString(R.string.pic_gallery_bug));
                    }else{
                        // 图片压缩
                        try {
                            // On IOException mBitmap stays null, so nothing is cropped; the host
                            // is told pic_gallery_bug instead of a result.
                            mBitmap = mHelper.revitionImageSize(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                            if(mListener != null){
                                mListener.onError(getActivity().getResources().getString(R.string.pic_gallery_bug));
                            }
                        }
                        if(mBitmap != null){// 裁剪
                            mCropBitmap = mHelper.cropBitmap(mBitmap);
                        }
                        
                        // The host hears about a picture only when a crop was produced.
                        if(mListener != null && mCropBitmap != null){
                            mListener.setCaptureResult(false, path, mCropBitmap,null);
                        }
                    }
                }
            }else{
                mHelper.delFile();
            }
        }else if(requestCode == 11){
            if (resultCode == Activity.RESULT_OK) {
                if (mBitmap != null && mBitmap != mCropBitmap && !mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }
                mBitmap = null;
                mCropBitmap = null;
                Uri uri = null;
                if(data!= null){
                    uri = data.getData();
                }
                if(mType == 5){
                    String path = mHelper.getSelectedPicPath(13, uri);
                    // Unlike request 10, an empty path or a decode failure here produces neither a
                    // result nor an error.
                    if(!Utils.isEmpty(path)){
                        // 图片压缩
                        try {
                            mBitmap = mHelper.revitionImageSize(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if(mBitmap != null){// 裁剪
                            mCropBitmap = mHelper.cropBitmap(mBitmap);
                        }
                        
                        if(mListener != null && mCropBitmap != null){
                            mListener.setCaptureResult(false, path, mCropBitmap,null);
                        }
                    }
                }
            }else{
                mHelper.delFile();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only the full-size bitmap is recycled; the crop handed to the host is left alone.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mListener = null;
        if(mHelper != null){
            mHelper.onDestroy();
        }
        mHelper = null;
        
        super.onDestroy();
    }

    @Override
    protected void stopRecord(boolean send) {
        LogUtil.i("stopRecord");
        // 停止并取消录音的接口相同
        int status = mRecordingView.ctrlRecord(false,false);
        if(status == 1){// 录音时间太短
            mListener.onError(record_short);
        }else{
            getRecordResult();
        }
        
        // The broadcast and lock release happen on every stop, whatever status came back.
        sendAudioBroadCast(getActivity(), false);
        releaseLock();
    }

    @Override
    protected void startRecord() {
        LogUtil.i("startRecord");
        if(!ViewUtils.checkHasSpace()){
            mListener.onError(no_space);
        }else{
            // The lock is taken and the broadcast sent only on status 0, so a blocked start (3,
            // player in play) or a recorder failure holds nothing.
            int status = mRecordingView.ctrlRecord(true,false);
            if(status == 0){// 录音开始成功
                requestLock();
                sendAudioBroadCast(getActivity(),true);
            }
        }
    }
    
    /**
     * Returns false when detached, hidden or without a recorder. Otherwise it returns true and
     * reports to the host only recordings of at least 1 second, so a 0-second recording returns
     * true without any callback.
     */
    private boolean getRecordResult(){
        boolean isRecord = true;
        if(getActivity()== null || !isVisible()){
            isRecord = false;
        }else if(mRecordingView.getRecorder() != null ){
            int length = mRecordingView.getRecorder().getRecordTime();
            if(length >= 1){
                mListener.setRecordResult(false, mRecordingView.getRecorder().getAudioPath(), length);
            }
        }else{
            isRecord = false;
        }
        return isRecord;
    }
    
    /**
     * Only hides the panel; isRecording and the audio button image keep their values.
     */
    public void hideRecordView(){
        if(mAudioView != null){
            ViewUtils.setViewState(mRecordingView, View.GONE);
        }
    }
    
    /**
     * description:选择省份城市
     *
     */
    private void showCities(){
        // The dialog is created once and reused on later taps.
        if(mPosDlg == null){
            mPosDlg = new PositionDialog(getActivity());
            mPosDlg.setListener(this);
        }
        String location = mLocationView.getText().toString().trim();
        if(!Utils.isEmpty(location)){
            // The label is read as "province city" split on spaces, e.g. "A B" preselects A and B;
            // a single word or empty text opens the dialog with blank selections.
            String[] temps = location.split(" ");
            if(temps.length > 1){
                mPosDlg.setProvinceAndCity(temps[0], temps[1]);
                if(!mPosDlg.isShowing()){
                    mPosDlg.show();
                }
                
                return;
            }
        }
        mPosDlg.setProvinceAndCity("","");
        if(!mPosDlg.isShowing()){
            mPosDlg.show();
        }
    }

    @Override
    public void onResult(boolean cancel, Object result) {
        // Updates the label and the host only for a non-cancelled result that differs from the
        // current text.
        if(!cancel && result != null && !mLocationView.getText().toString().equals(result.toString())){
            ViewUtils.setTextView(mLocationView, result.toString());
            mListener.setLocation(result.toString());
        }
    }
}
