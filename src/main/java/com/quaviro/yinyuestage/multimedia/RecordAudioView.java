/*
 * Shows recording progress and elapsed seconds for a voice note and drives a RecordAudioHelper
 * through ctrlRecord. ctrlRecord lazily creates the Handler and recorder, then onRecord starts or
 * finishes recording and either schedules or cancels two self-repeating runnables. mPollTask maps
 * the amplitude to one of seven progress images every 100 ms, and mUpdateTimer writes the seconds
 * every second. Both reschedule only while the recorder reports inRecording. The static
 * UploadMsgHelper.AUDIO_TIME decides the first layout, and RecordAudioHelper.RECORD_AUDIO_HELPER
 * lets onClick recover the last recorder.
 */
package com.quaviro.yinyuestage.multimedia;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.R;
import com.quaviro.yinyuestage.acthelper.UploadMsgHelper;

public class RecordAudioView extends LinearLayout implements View.OnClickListener, MyAudioControl.AudioListener{
    /**
     * Formats seconds as a count out of 60, e.g. 12 becomes 12/60".
     */
    private final static String TIME_CM = "%d/60\"";
    private String mTimerFormat = TIME_CM;
    private FrameLayout mMicView;
    private TextView mHintView;
    private TextView mTimeView;
    private View mCancelView;
    private ImageView mProgressView;
    private RecordAudioHelper mRecorder;
    private MyAudioControl mAudioPlayer;
    private Handler mHandler;
    private AudioHelper mAudioHelper;
    private boolean mIsUpload;
    public RecordAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Resolves child views only once, since mTimeView being non-null marks it as done; both
     * setAudioHelper and ctrlRecord call it, so whichever runs first does the lookup.
     */
    private void initView() { 
        if(mTimeView == null){
            mHintView = (TextView)findViewById(R.id.tv_hint);
            mTimeView = (TextView)findViewById(R.id.tv_time);
            mTimeView.setText(String.format(mTimerFormat, UploadMsgHelper.AUDIO_TIME));
            mProgressView = (ImageView)findViewById(R.id.iv_progress);
            // 录音组件
            mMicView = (FrameLayout)findViewById(R.id.fl_record_layout);
           
            // With no stored audio time the mic block is hidden and the hint shown; otherwise the
            // reverse.
            if(UploadMsgHelper.AUDIO_TIME == 0){
                mMicView.setVisibility(View.GONE);
                mHintView.setVisibility(View.VISIBLE);

            }else{
                mMicView.setVisibility(View.VISIBLE);
                mHintView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * isUpload decides in updateView whether this view stays visible after recording stops.
     */
    public void setAudioHelper(AudioHelper helper,boolean isUpload){
        mAudioHelper = helper;
        mIsUpload = isUpload;
        initView();
    }
    
    private Runnable mUpdateTimer = new Runnable() {
        public void run() {
            updateTimerView();
        }
    };
    
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            // The next poll is posted only while recording, so stopping the recorder ends the 100
            // ms loop on its own.
            if(mRecorder != null ){// 录音的话显示声音大小
                int volume = mRecorder.getAmplitude();
                LogUtil.i("volume:"+volume);
                setRecordProgress(volume);
                if(mRecorder.inRecording()){
                    if(mHandler != null){
                        mHandler.postDelayed(mPollTask, 100);
                    }                    
                }               
            }
        }
    };
    
    private void updateTimerView(){
        // While the player reports playing, shows its position in whole seconds, e.g. 4500 ms
        // gives 4, and refreshes each second.
        if(mAudioPlayer != null && mAudioPlayer.isPlaying()){// 播放
            int time = mAudioPlayer.getCurrentPosition();
            time = time / 1000;
            mTimeView.setText(String.format(mTimerFormat, time));
            mHandler.postDelayed(mUpdateTimer, 1000);
        }else if(mRecorder != null) {// 录音的话显示时间
            int time = mRecorder.getRecordTime();
            // Once the recorded time passes getMaxTime the label stops updating and no further
            // tick is posted.
            if(time <= mRecorder.getMaxTime()){
                mTimeView.setText(String.format(mTimerFormat, time));
                if(mRecorder.inRecording()){
                    if(mHandler != null){
                        mHandler.postDelayed(mUpdateTimer, 1000);
                    }                    
                }
                // Publishes the current recorder statically so onClick can later restore it into
                // mRecorder.
                RecordAudioHelper.RECORD_AUDIO_HELPER = mRecorder;
            }
        }
    }
    
    /**
     * Buckets the amplitude into seven images by half-open ranges, e.g. 120 falls in 100 to 149
     * and shows recording_pb_4; negatives land in the first bucket.
     */
    private void setRecordProgress(int volume){
        if(volume < 50){
            mProgressView.setImageResource(R.drawable.recording_pb_1);
        }else if((volume >= 50) && (volume < 80)){
            mProgressView.setImageResource(R.drawable.recording_pb_2);
        }else if((volume >= 80) && (volume < 100)){
            mProgressView.setImageResource(R.drawable.recording_pb_3);
        }else if((volume >= 100) && (volume < 150)){
            mProgressView.setImageResource(R.drawable.recording_pb_4);
        }else if((volume >= 150) && (volume < 300)){
            mProgressView.setImageResource(R.drawable.recording_pb_5);
        }else if((volume >= 300) && (volume < 500)){
            mProgressView.setImageResource(R.drawable.recording_pb_6);
        }else if(volume >= 500){
            mProgressView.setImageResource(R.drawable.recording_pb_7);
        }
    }
    
    // 录音，播放采用同一个进度条，同一个时间显示，切换时不需要切换控件
    private int onRecord(boolean start){
        // On start, a non-zero status from startRecord returns at once, leaving views and timers
        // untouched. On stop, media is released before the recorder finishes. Whatever happened,
        // the recorder's inRecording state afterwards picks between scheduling both tasks after
        // 100 ms and cancelling them.
        int status = 0;
        LogUtil.i("onRecord:"+start);
        if(start){
            status = mRecorder.startRecord();
            if(status != 0){
                return status;
            }
            if(mAudioHelper != null){
                mAudioHelper.requestMedia();
            }
        }else{
            if(mAudioHelper != null){
                mAudioHelper.releaseMedia();
            }
            status = mRecorder.finishRecorder();
        }
        if(mRecorder != null && mRecorder.inRecording()){
            LogUtil.i("mHandler.postDelayed(mUpdateTimer, 100)");
            updateView(true);
            mHandler.postDelayed(mPollTask, 100);
            mHandler.postDelayed(mUpdateTimer, 100);
               
        }else{
            updateView(false);
            LogUtil.i("mHandler.removeCallbacks(mUpdateTimer)");
            mHandler.removeCallbacks(mPollTask);
            mHandler.removeCallbacks(mUpdateTimer);
        }
        LogUtil.i("onRecord:"+start);
        
        return status;
    }
    
    /**
     * Recording shows this view with progress and time reset to zero. In upload mode the view
     * stays visible with the hint shown, and the time shows the recorded seconds if an audio path
     * exists, else 0. Otherwise the whole view is hidden.
     */
    private void updateView(boolean isRecording){
        LogUtil.i("updateView:"+isRecording);
        if(isRecording){
            ViewUtils.setViewState(this, View.VISIBLE);
            setRecordProgress(0);
            mTimeView.setText(String.format(mTimerFormat, 0));
            mTimeView.setVisibility(View.VISIBLE);
            mMicView.setVisibility(View.VISIBLE);
            mHintView.setVisibility(View.GONE);
        }else if(mIsUpload){// 上传控件始终显示
            if(mRecorder != null && !Utils.isEmpty(mRecorder.getAudioPath())){
                mTimeView.setText(String.format(mTimerFormat,mRecorder.getRecordTime()));
                mMicView.setVisibility(View.GONE);
            }else{
                mTimeView.setText(String.format(mTimerFormat,0));
                mMicView.setVisibility(View.VISIBLE);
            }
            mMicView.setVisibility(View.GONE);
            mHintView.setVisibility(View.VISIBLE);
        }else{
            ViewUtils.setViewState(this, View.GONE);
        }
    }
    
    /**
     * Drops both the recorder and the Handler, so the next ctrlRecord builds fresh ones.
     */
    public void onDestroy(){
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder = null;
        } 
        if (mHandler != null) {
            mHandler.removeCallbacks(mPollTask);
            mHandler.removeCallbacks(mUpdateTimer);
            Message msg = mHandler.obtainMessage();
            msg.recycle();
            mHandler = null;
        }
        
        if(mAudioPlayer != null){
            mAudioPlayer.release();
        }
    }
    
    /**
     * description:删除录音
     *
     */
    public void deleteRecord(){
        // Unlike onDestroy, the recorder object is kept and only reset, so a later start reuses
        // it.
        UploadMsgHelper.AUDIO_TIME = 0;
        updateView(false);
        if (mRecorder != null) {
            mRecorder.reset();
        } 
        if(mAudioPlayer != null){
            mAudioPlayer.release();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mPollTask);
            mHandler.removeCallbacks(mUpdateTimer);

        }
    }
    
    public RecordAudioHelper getRecorder(){
        return mRecorder;
    }
    
    /**
     * description:录音开始，结束控制
     *
     * @param start true:开始录音；false结束录音
     * @return 0:成功;2:取消录音但是录音没有初始化;3:在播放中无法录音;其他:录音器返回的状态
     */
    public synchronized int ctrlRecord(boolean start,boolean isCM){
        LogUtil.i("ctrlRecord is start:" + start);
        // new Handler() binds to the calling thread's Looper, so the first ctrlRecord call fixes
        // the thread the timers run on.
        if (mHandler == null) {
            LogUtil.i("ctrlRecord new Handler");
            mHandler = new Handler();
        }
        // isCM only matters when the recorder is first created; later calls reuse the existing
        // recorder.
        if (start && mRecorder == null) {// 第一次开始录音时才new recorder
            mRecorder = new RecordAudioHelper(isCM);
            if(isCM){
                mTimerFormat = TIME_CM;
            }
        } else if (!start && mRecorder == null) {
            return 2;// 取消录音但是录音没有初始化
        }
        int status = 0;
        // A player in play blocks both starting and stopping, returning 3 before the recorder is
        // touched.
        if(mAudioPlayer != null && mAudioPlayer.isInPlay()){// 在播放中无法录音
            status = 3;
        }else{
            initView();
            status = onRecord(start);
        }
        return status;
    }

    @Override
    public void onMediaStartPlay() {
        
    }

    @Override
    public void onMediaFinish() {
        // When playback ends, the view is reset and the 1 s timer stops; the poll task is not
        // affected.
        updateView(false);
        if(mHandler != null){
            mHandler.removeCallbacks(mUpdateTimer);
        }
    }

    @Override
    public void onMediaPausePaly(boolean playBack) {
        
    }

    @Override
    public void onClick(View v) {
        // Replaces the current recorder with the statically published one, which may be null.
        mRecorder = RecordAudioHelper.RECORD_AUDIO_HELPER;
        LogUtil.i("----------RecordAudioHelper.RECORD_AUDIO_HELPER-------------");
    }
}
