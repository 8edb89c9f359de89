/*
 * Records a short camera clip while the start button is held, or lets the user pick an MP4 file,
 * then previews it and passes its path to SendVideoActivity. The surface callback opens the camera
 * and starts the preview. Touches on the start button post messages to mRecordHandler, which
 * starts MediaRecorder, counts elapsed seconds and stops the recording. The flags recordFinish,
 * isSelect and isPlay are shared by the click handler, the handler and the player callbacks, and
 * decide whether the start, close and select buttons record, play, delete, send or pick. After a
 * clip is dropped, surfaceCreated is called directly to reopen the camera preview.
 */
package com.quaviro.stage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.utils.ChangeHeadImg;
import com.quaviro.stage.utils.SupportedSizesReflect;
import com.quaviro.stage.view.ProgressView;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.utils.SaveUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * @name VideoRecordActivity.java
 * @description 录像页面
 */
public class VideoRecordActivity extends BaseActivity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, View.OnTouchListener {
    private final String TAG = "VideoRecordActivity";
    private Context mContext;

    private ImageButton mLigthIb;
    private ImageButton mFlipIb;
    private SurfaceView mSv;

    /**
     * Receives the total recording time in initialize and is switched between START and PAUSE as
     * recording begins and ends.
     */
    private ProgressView mPv;
    private ImageButton mCloseIb;
    private ImageButton mStartIb;
    private TextView mStartTv;
    private ImageButton mSelectIb;
    /**
     * Tracks the torch state toggled by the light button, mirrored in that button's selected
     * state.
     */
    boolean isFlashOn = false;
    /**
     * Read from the camera on the first light tap only; every later toggle reuses this same
     * object.
     */
    Camera.Parameters cameraParameters = null;

    private boolean isCameraBack = true;
    private boolean isFocus;
    /**
     * Set once playVideo has created a player and started preparing it; cleared when playback
     * completes and before a new clip is readied.
     */
    private boolean isPlay;
    /**
     * Default value, replaced by the recorder output path in recordVideo or by the picked file's
     * path in onActivityResult.
     */
    private String videoPath = "/sdcard/love.mp4";

    private boolean rec = false;
    /**
     * True while a finished recording or picked clip waits to be played, sent or deleted; while
     * set, onTouch ignores the start button and stoprecordVideo skips releasing the recorder and
     * camera.
     */
    boolean recordFinish = false;
    SurfaceHolder holder;
    boolean recordStart = false;

    /**
     * True when the pending clip came from the picker rather than the recorder; close then keeps
     * the file, and select checks its size before sending.
     */
    boolean isSelect = false;

    long totalTime = 0;
    /**
     * 20000 ms serves both as the recorder's max duration and, divided by 1000, as the tick limit
     * 20 in RECORD_TIME.
     */
    private int recordingTime = 20 * 1000; // 设置录像的时间，单位ms
    /**
     * Divided by 1000 this gives 6, the least tick count a recording must reach to be kept.
     */
    private int recordingMinimumTime = 6 * 1000; // 设置录像的最小时间，单位ms
    /**
     * Counts whole seconds, one per RECORD_TIME tick; it is reset to 0 in recordVideo.
     */
    private int recorTimeIndex = 0; // 录像的时间记时器
    
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, the largest picked file the select button will send.
     */
    public static final int MAX_SIZE = 10 * 1024 * 1024;
    
    /**
     * Projection for the media store query in onActivityResult; its ninth entry, at index 8, is
     * the DATA column that getInfoFromCursor reads as the file path.
     */
    public static final String[] mCursorCols = new String[] {
        "_id", // 0
        MediaStore.Video.VideoColumns.DISPLAY_NAME, // 1
        MediaStore.Video.VideoColumns.TITLE, // 2
        MediaStore.Video.VideoColumns.DURATION, // 3
        MediaStore.Video.VideoColumns.ARTIST, // 4
        MediaStore.Video.VideoColumns.ALBUM, // 5
        MediaStore.Video.VideoColumns.MIME_TYPE, // 6
        MediaStore.Video.VideoColumns.SIZE, // 7
        MediaStore.Video.VideoColumns.DATA
    };
    
    /**
     * Message what codes handled by mRecordHandler.
     */
    private final int RECORD_START = 101;
    private final int RECORD_END = 102;
    private final int RECORD_TIME = 103;
    private final int PLAY_VIDEO = 104;

    /**
     * Non-null only between recordVideo and stoprecordVideo; a failed prepare or start releases it
     * and sets it back to null.
     */
    private MediaRecorder mediarecorder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; the recorder preview and the player
     * both draw on it.
     */
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;

    /** SurfaceView中的Camera对象 */
    private Camera mCamera;

    Uri mUri;
    
    private PowerManager.WakeLock mWakeLock;

    /**
     * Binds the views, routes clicks to onClick and start-button touches to onTouch, and registers
     * this activity as the surface callback so the camera preview opens once the surface exists.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_videorecord);
        mContext = this;

        mLigthIb = (ImageButton) findViewById(R.id.act_videorecord_ib_light);
        mFlipIb = (ImageButton) findViewById(R.id.act_videorecord_ib_flip);
        mSv = (SurfaceView) findViewById(R.id.act_videorecord_sv);
        mPv = (ProgressView) findViewById(R.id.act_videorecord_pv);
        mCloseIb = (ImageButton) findViewById(R.id.act_videorecord_ib_close);
        mStartIb = (ImageButton) findViewById(R.id.act_videorecord_ib_start);
        mStartTv = (TextView) findViewById(R.id.act_videorecord_tv_start);
        mSelectIb = (ImageButton) findViewById(R.id.act_videorecord_ib_select);

        mLigthIb.setOnClickListener(this);
        mFlipIb.setOnClickListener(this);
        mSv.setOnClickListener(this);
        mCloseIb.setOnClickListener(this);
        mStartIb.setOnClickListener(this);
        mSelectIb.setOnClickListener(this);
        mStartIb.setOnTouchListener(this);
        
        // Gives the progress view the 20000 ms maximum so its bar spans a full-length recording.
        mPv.setTotalTime(this, recordingTime);

        // 取得holder
        holder = mSv.getHolder();
        // holder加入回调接口
        holder.addCallback(this);
        // Push-buffer surface type, needed for camera preview on older platform versions and set
        // automatically on newer ones.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    /**
     * Each button's action depends on the state flags; the light case returns without calling
     * super.onClick when the flash cannot be toggled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_videorecord_ib_light:
                // Flash toggling needs an open camera; if none is open, the back camera is opened
                // here.
                if (getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    if (mCamera == null) {
                        mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                    }
                    if (mCamera != null) {
                        if (cameraParameters == null) {
                            cameraParameters = mCamera.getParameters();
                        }
                        if (cameraParameters != null) {
                            if (isFlashOn) {
                                isFlashOn = false;
                                mLigthIb.setSelected(false);
                                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            } else {
                                isFlashOn = true;
                                mLigthIb.setSelected(true);
                                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            }
                            // Writing the parameters back applies the torch change; the break then
                            // continues to super.onClick.
                            mCamera.setParameters(cameraParameters);
                            break;
                        }
                    }
                }
                // Reached when the device has no flash or when no camera or parameters were
                // obtained; super.onClick is skipped.
                return;
            case R.id.act_videorecord_ib_close:
                // A player exists only while a clip is loaded for review. Closing removes the file
                // at videoPath only for a recording; a picked clip and its media store row stay.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;

                    recordFinish = false;
                    if (!isSelect) {
                        SaveUtils.deleteFile(videoPath);
                        if (mUri != null) {
                            mContext.getContentResolver().delete(mUri, null, null);
                        }
                    }
                    isSelect = false;
                    mUri = null;
                    // Reopens the camera preview, which PLAY_VIDEO or stoprecordVideo released
                    // before the clip was shown.
                    surfaceCreated(holder);

                    // Restores the idle recording look of the hint text and the three buttons.
                    mStartTv.setVisibility(View.VISIBLE);
                    mStartIb.setBackgroundResource(R.drawable.video_record_start_selector);
                    mCloseIb.setBackgroundResource(R.drawable.video_record_close_selector);
                    mSelectIb.setBackgroundResource(R.drawable.video_record_select_selector);
                } else {
                    // With a finished or picked clip but no player, close deletes a recorded clip
                    // and drops a picked one. With nothing pending it leaves the screen.
                    if (recordFinish || isSelect) {
                        // 删除录制视频
                        if (!isSelect) {
                            SaveUtils.deleteFile(videoPath);
                        }
                        surfaceCreated(holder);
                        recordFinish = false;
                        isSelect = false;
                        mUri = null;
                        mStartTv.setVisibility(View.VISIBLE);
                        mStartIb.setBackgroundResource(R.drawable.video_record_start_selector);
                        mCloseIb.setBackgroundResource(R.drawable.video_record_close_selector);
                        mSelectIb.setBackgroundResource(R.drawable.video_record_select_selector);
                    } else {
                        finish();
                    }
                }
                break;
            // onTouch returns false, so this click still fires after a press; while idle none of
            // these branches run, so a press only records.
            case R.id.act_videorecord_ib_start:
                // While isPlay is set, taps pause or resume the player if one exists; a freshly
                // prepared clip starts on the first such tap, because onPrepared only changes the
                // button image.
                if (isPlay) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mStartIb.setBackgroundResource(R.drawable.video_record_play);
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                            mStartIb.setBackgroundResource(R.drawable.video_record_pause);
                        }
                    }
                } else if (recordFinish || isSelect) {
                    // No active player (none yet, or it finished and was released), so a new one
                    // is built for the pending clip.
                    playVideo();
                }
                break;
            case R.id.act_videorecord_ib_select:
                if (isSelect) {

                    // A picked clip's file size is checked against MAX_SIZE before it is sent.
                    File file = new File(videoPath);
                    // For example, a 12582912-byte file exceeds 10485760, so only a warning is
                    // shown.
                    if (file.length() > MAX_SIZE) {
                    	StageApp.getMyApplication().showWarnToast(R.string.select_video_max);
                        break;
                    }

                    // Hands the clip over by path under the key video_url, then closes this
                    // screen.
                    Intent intent = new Intent(this, SendVideoActivity.class);
                    intent.putExtra("video_url", videoPath);
                    startActivity(intent);
                    finish();
                } else if (recordFinish) {
                    // Uses the same six-tick threshold as stoprecordVideo.
                    if (recorTimeIndex >= recordingMinimumTime / 1000) {
                        Intent intent = new Intent(this, SendVideoActivity.class);
                        intent.putExtra("video_url", videoPath);
                        startActivity(intent);
                        finish();
                    } else {
                    	StageApp.getMyApplication().showWarnToast(R.string.video_record_time);
                        // 删除录制视频
                        SaveUtils.deleteFile(videoPath);
                        surfaceCreated(holder);
                        recordFinish = false;
                        mStartTv.setVisibility(View.VISIBLE);
                        mStartIb.setBackgroundResource(R.drawable.video_record_start_selector);
                        mCloseIb.setBackgroundResource(R.drawable.video_record_close_selector);
                        mSelectIb.setBackgroundResource(R.drawable.video_record_select_selector);
                    }
                } else {
                    // Nothing is pending: logs an analytics event and opens a content picker for
                    // video, whose result comes back to onActivityResult with request code 1.
                    MobclickAgent.onEvent(this, "select_video", "选择视频");
                    Intent intent = new Intent();
                    /* Type设定为video */
                    intent.setType("video/*");
                    /* 使用Intent.ACTION_GET_CONTENT这个Action */
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    /* 取得视频后返回本画面 */
                    startActivityForResult(intent, 1);
                }
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * Turns a picked item into a file path, accepts it only if it ends in mp4 and is non-empty,
     * then posts PLAY_VIDEO 500 ms later to load it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri uri = data.getData();
            if (uri != null) {
                // Passes the picked URI through ChangeHeadImg.getNewDocument with the external
                // video media base; the returned URI decides which branch follows.
                Uri baseUri = Uri.parse("content://media/external/video/media");
                uri = ChangeHeadImg.getNewDocument(baseUri, uri, mContext);
            }
            if (uri != null) {
                // A URI outside the media provider is treated as a path URI and read directly.
                if (!uri.toString().startsWith("content://media/")) {
                    videoPath = uri.getPath();
                    // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the
                    // whole path is compared. For /a/b/clip.MP4 this yields MP4, which passes.
                    String checkMp4 = videoPath.substring(videoPath.lastIndexOf(".") + 1,videoPath.length());
                    if (checkMp4 != null && (checkMp4.equalsIgnoreCase("mp4") || checkMp4.equalsIgnoreCase("MP4"))) {
                        File file = new File(videoPath);
                        if (file != null && file.length() > 0) {
                            // The handler loads the file after this delay, releasing the camera
                            // first.
                            mRecordHandler.sendEmptyMessageDelayed(PLAY_VIDEO, 500);
                        }
                    } else {
                    	StageApp.getMyApplication().showWarnToast(R.string.select_video_mp4);
                    }
                } else {
                    // For a media store item, the row is queried with mCursorCols and its DATA
                    // column gives the file path.
                    if (uri.toString().contains("/video/media/")) {
                        Cursor cursor = mContext.getContentResolver().query(uri,
                                mCursorCols, null, null, null);
                        if (cursor != null && cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            videoPath = getInfoFromCursor(cursor);
                            // A null DATA value leaves checkMp4 null, which falls through to the
                            // mp4 warning.
                            String checkMp4 = videoPath == null ? null : videoPath.substring(
                                    videoPath.lastIndexOf(".") + 1,
                                    videoPath.length());
                            if (checkMp4 != null && (checkMp4.equalsIgnoreCase("mp4") || checkMp4.equalsIgnoreCase("MP4"))) {
                                File file = new File(videoPath);
                                if (file != null && file.length() > 0) {
                                    // mUri is kept only for media store clips; close leaves the row
                                    // and the file.
                                    mUri = uri;
                                    mRecordHandler.sendEmptyMessageDelayed(PLAY_VIDEO,500);
                                }
                                cursor.close();
                            } else {
                                cursor.close();
                                StageApp.getMyApplication().showWarnToast(R.string.select_video_mp4);
                            }
                        } else if (cursor != null) {
                            cursor.close();
                        }
                    } else { 
						StageApp.getMyApplication().showWarnToast(R.string.select_video_mp4);
                    }
                }
            } else {
            	StageApp.getMyApplication().showWarnToast(R.string.select_video_mp4);
            }
        } else {
            // Other request codes and cancelled picks go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Returns the DATA column (index 8 of mCursorCols) of the current row, or null when that
     * column is null; the cursor must already be positioned on a row.
     */
    public static String getInfoFromCursor(
            Cursor cursor) {
        String info = null;
        if (cursor.getString(8) != null) {
            info = cursor.getString(8);
        }
        return info;
    }

    /**
     * Stops pending second ticks and drops the handler; stoprecordVideo checks for a null handler
     * before using it.
     */
    @Override
    protected void onDestroy() {
        if (mRecordHandler != null) {
            mRecordHandler.removeMessages(RECORD_TIME);
            Message msg = mRecordHandler.obtainMessage();
            msg.recycle();
        }
        mRecordHandler = null;
        super.onDestroy();
    }

    /**
     * Created on the main thread with its looper, so the recorder, player and view calls made from
     * here run on the UI thread.
     */
    private Handler mRecordHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case RECORD_START:
                    // Posted by onTouch as soon as the start button is pressed.
                    recordVideo();
                    break;

                case RECORD_END:
                    Log.e(TAG, "mRecordHandler stoprecordVideo");
                    // Posted one second after the press ends, so the recording runs for that extra
                    // second.
                    stoprecordVideo();
                    break;

                case RECORD_TIME: {
                    // 20000 / 1000 = 20. Ticks 1 to 20 each schedule the next one, and tick 21,
                    // about 21 s in, stops the recording, unless the recorder's max-duration
                    // callback has already stopped it.
                    int maxIndex = recordingTime / 1000;
                    recorTimeIndex++;
                    Log.e(TAG, "recorTimeIndex = " + recorTimeIndex
                            + " maxIndex = " + maxIndex);
                    if (recorTimeIndex <= maxIndex) {
                        mRecordHandler.sendEmptyMessageDelayed(RECORD_TIME, 1000);
                    } else {
                        Log.e(TAG, "RECORD_TIME stoprecordVideo");
                        stoprecordVideo();
                    }

                }
                    break;
                case PLAY_VIDEO:
                    if (videoPath != null) {

                        // The camera is released before playback; close later reopens it through
                        // surfaceCreated.
                        if (mCamera != null) {
                            mCamera.release();
                            mCamera = null;
                        }
                        // Marks the picked clip as both selected and finished. Close then drops it
                        // (the file stays), select sends it, and touches on the start button no
                        // longer begin a recording.
                        isSelect = true;
                        isPlay = false;
                        recordFinish = true;
                        // playVideo sets isPlay only if the player was set up, so the start button
                        // below shows pause on success and play on failure.
                        playVideo();
                        mPv.setCurrentState(ProgressView.State.PAUSE);

                        mStartTv.setVisibility(View.INVISIBLE);
                        mStartIb.setBackgroundResource(isPlay ? R.drawable.video_record_pause : R.drawable.video_record_play);
                        mCloseIb.setBackgroundResource(R.drawable.video_record_del_selector);
                        mSelectIb.setBackgroundResource(R.drawable.video_record_send_selector);
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    @Override
    protected void processTaskFinish(int what, int requestCode, Object result) {
        super.processTaskFinish(what, requestCode, result);
    }

    /**
     * Picks the size whose height is closest to h among sizes whose width/height ratio is within
     * 0.1 of w/h; if none qualify, it picks the closest height regardless of ratio. Returns null
     * for a null or empty list. Example: for target 640x480 (ratio 1.333) over 1280x720 (1.778,
     * skipped), 640x480 and 320x240, it returns 640x480 with difference 0.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        if (sizes == null)
            return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // 首先尝试找到一个和目标宽高比匹配的尺寸
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // 如果没有找到合适的，那就需要忽略对高宽比的要求
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Builds a player for videoPath that draws on surfaceHolder and starts asynchronous
     * preparation. Both callers invoke it only while isPlay is false, so isPlay after the try
     * shows whether every step succeeded; on failure the player is released and left null.
     */
    public void playVideo() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            isPlay = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!isPlay) {
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // The completion listener resets the button and releases the player; the prepared listener
        // only swaps the button image.
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
    }

    /**
     * Sets a picture size and a matching preview size on a freshly opened camera before recording.
     * The picture size is the first whose longer side is at most 640, or else the list's first
     * entry. The preview size comes from getOptimalPreviewSize for that picture's width and
     * height. Parameters are written back even when either list is empty.
     */
    public Camera deal(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> supportedPictureSizes = SupportedSizesReflect.getSupportedPictureSizes(parameters);
        List<Camera.Size> supportedPreviewSizes = SupportedSizesReflect.getSupportedPreviewSizes(parameters);
        if (supportedPictureSizes != null && supportedPreviewSizes != null
                && supportedPictureSizes.size() > 0 && supportedPreviewSizes.size() > 0) {
            Camera.Size optimalPictureSize = supportedPictureSizes.get(0);
            int maxPictureWidth = 640;
            if (maxPictureWidth > 0) {
                // For a list of 1280x960, 640x480 and 320x240, the loop stops at 640x480.
                for (Camera.Size s : supportedPictureSizes) {
                    int width = Math.max(s.width, s.height);
                    if (width <= maxPictureWidth) {
                        // 取第一个不超过最大尺寸的值
                        optimalPictureSize = s;
                        break;
                    }
                }
            }
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            Camera.Size previewSize = getOptimalPreviewSize(supportedPreviewSizes, optimalPictureSize.width,
                    optimalPictureSize.height);
            // 拍照照片尺寸
            parameters.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);
            // 预览尺寸
            parameters.setPreviewSize(previewSize.width,previewSize.height);
        }
        camera.setParameters(parameters);
        return camera;
    }

    /**
     * 视频录制完成
     */
    private void stoprecordVideo() {
        // Reached from RECORD_END, the last RECORD_TIME tick or the recorder's max-duration
        // callback. The recorder and camera are released only while recordFinish is false, so a
        // second call after a successful stop only repeats the UI update. Recordings of at least
        // six ticks become pending clips; shorter ones are deleted and the preview is reopened.
        Log.e(TAG, "stoprecordVideo");
        if (mRecordHandler != null) {
            mRecordHandler.removeMessages(RECORD_TIME);
        }
        if (!recordFinish) {
            if (mediarecorder != null) {
                try {
                    // stop throws a RuntimeException when no valid data was recorded; it is caught
                    // so the recorder and camera are still released.
                    mediarecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mediarecorder.release();
                mediarecorder = null;
            }
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        }
        // With recordingMinimumTime at 6000 the threshold is 6: five ticks fail and six pass.
        if (recorTimeIndex >= recordingMinimumTime / 1000) {
            recordFinish = true;
            isPlay = false;
            mPv.setCurrentState(ProgressView.State.PAUSE);
            mStartTv.setVisibility(View.INVISIBLE);
            mStartIb.setBackgroundResource(R.drawable.video_record_play);
            mCloseIb.setBackgroundResource(R.drawable.video_record_del_selector);
            mSelectIb.setBackgroundResource(R.drawable.video_record_send_selector);
        } else {
        	StageApp.getMyApplication().showWarnToast(R.string.video_record_time);
            // 删除录制视频
            SaveUtils.deleteFile(videoPath);
            // Reopens the preview, because the camera was released above.
            surfaceCreated(holder);
            recordFinish = false;
            mStartTv.setVisibility(View.VISIBLE);
            mStartIb.setBackgroundResource(R.drawable.video_record_start_selector);
            mCloseIb.setBackgroundResource(R.drawable.video_record_close_selector);
            mSelectIb.setBackgroundResource(R.drawable.video_record_select_selector);
        }
    }

    /**
     * Starts a recording on the back camera into a new file from SaveUtils.createMediaPath and
     * schedules the first RECORD_TIME tick one second later. If prepare or start fails, the
     * recorder is released and no tick is scheduled, so recorTimeIndex stays 0 and the later stop
     * treats the take as too short.
     */
    public void recordVideo() {
        MobclickAgent.onEvent(this, "record_video", "录制视频");
        mediarecorder = new MediaRecorder();
        recorTimeIndex = 0;
        if (mediarecorder != null) {
            mediarecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // The recorder stops itself at the setMaxDuration limit and reports it here;
                    // stoprecordVideo then releases it.
                    if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED == what) {
                        Log.e(TAG, "setOnInfoListener stoprecordVideo");
                        stoprecordVideo();
                    }
                }
            });
            LogUtil.e("========init===already===");
            // surfaceCreated normally leaves a camera open; a camera is opened and sized with deal
            // only if none is open.
            if (mCamera == null) {
                LogUtil.e("========init======");
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                mCamera = deal(mCamera);
            }
            if (mCamera != null) {
                // The camera must be unlocked before MediaRecorder can take it over.
                mCamera.unlock();
                mediarecorder.setCamera(mCamera);
                // Sources must be set before setProfile, which applies the output format,
                // encoders, frame size and bit rates of the 480p profile.
                mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediarecorder.setMaxDuration(recordingTime);
                CamcorderProfile cpHigh = CamcorderProfile
                        .get(CamcorderProfile.QUALITY_480P);
                mediarecorder.setProfile(cpHigh);
                // Rotates playback by 90 degrees to match the portrait preview set in
                // surfaceCreated.
                mediarecorder.setOrientationHint(90);
                // Resizes the view to the profile's portrait aspect: width = height * frameHeight
                // / frameWidth, with integer division. For example, a height of 1280 and a 720x480
                // frame give 853.
                int surfaceviewHeight = mSv.getHeight();
                mSv.setLayoutParams(new RelativeLayout.LayoutParams(
                        surfaceviewHeight * cpHigh.videoFrameHeight / cpHigh.videoFrameWidth,
                        surfaceviewHeight));
                mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());
                videoPath = SaveUtils.createMediaPath(4);
                mediarecorder.setOutputFile(videoPath);
                try {
                    mediarecorder.prepare();
                    mediarecorder.start();
                    mPv.setCurrentState(ProgressView.State.START);
                    mRecordHandler.sendEmptyMessageDelayed(RECORD_TIME, 1000);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    mediarecorder.release();
                    mediarecorder = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    mediarecorder.release();
                    mediarecorder = null;
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Opens camera 0, rotates preview and pictures by 90 degrees for portrait, picks sizes,
     * resizes the view, enables continuous video focus when offered, and starts the preview. It is
     * also called directly to restart the preview after a clip is dropped. Any exception is
     * printed and the preview stays off.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        surfaceHolder = holder;
        // surfaceDestroyed clears mSv, so the view is looked up again before its height is read.
        mSv = (SurfaceView) findViewById(R.id.act_videorecord_sv);
        try {
            mCamera = Camera.open(0);
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setRotation(90);
            List<Camera.Size> supportedPictureSizes = SupportedSizesReflect.getSupportedPictureSizes(parameters);
            List<Camera.Size> supportedPreviewSizes = SupportedSizesReflect.getSupportedPreviewSizes(parameters);
            if (supportedPictureSizes != null && supportedPreviewSizes != null
                    && supportedPictureSizes.size() > 0
                    && supportedPreviewSizes.size() > 0) {
                Camera.Size optimalPictureSize = supportedPictureSizes.get(0);
                CamcorderProfile cpHigh = CamcorderProfile
                        .get(CamcorderProfile.QUALITY_480P);
                // 如果有设置最大照片宽度上限，寻找第一个不超过该宽度的尺寸
                int maxPictureWidth = cpHigh.videoFrameWidth;
                if (maxPictureWidth > 0) {
                    for (Camera.Size s : supportedPictureSizes) {
                        int w = Math.max(s.width, s.height);
                        if (w <= maxPictureWidth) {
                            optimalPictureSize = s;
                            break;
                        }
                    }
                }
                Camera.Size previewSize = getOptimalPreviewSize(
                        supportedPreviewSizes, optimalPictureSize.width, optimalPictureSize.height);
                // The width is then set to height * pictureHeight / previewWidth. For example, a
                // height of 1280 with a 640x480 picture and a 640x480 preview gives 960.
                int surfaceviewHeight = mSv.getHeight();
                // 拍照照片尺寸
                parameters.setPictureSize(optimalPictureSize.width,
                        optimalPictureSize.height);
                // 预览尺寸
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                mSv.setLayoutParams(new RelativeLayout.LayoutParams(
                        surfaceviewHeight * optimalPictureSize.height / previewSize.width,
                        surfaceviewHeight));
            }
            List<String> list = parameters.getSupportedFocusModes();
            // Continuous video focus is set only when the camera also lists auto focus.
            if (list.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                isFocus = true;
                if (list.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            }
            // The parameters are applied before the preview display is attached and the preview
            // starts.
            mCamera.setParameters(parameters);
            /* 将Camera指向SurfaceView */
            mCamera.setPreviewDisplay(holder);
            /* 开始预览 */
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放资源
     * 
     * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera, recorder and player when the surface goes away, and clears mSv and
        // surfaceHolder.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        mSv = null;
        surfaceHolder = null;
        if (surfaceHolder != null) {
            surfaceHolder = null;
        }
        if (mediarecorder != null) {
            mediarecorder.release();
            mediarecorder = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Releases the finished player and clears isPlay, so the next start tap builds a new player
     * through playVideo.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer != null) {
            isPlay = false;
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mStartIb.setBackgroundResource(R.drawable.video_record_play);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Only swaps the button image; playback begins when a start tap calls start.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mStartIb.setBackgroundResource(R.drawable.video_record_pause);
    }

    /**
     * A press on the start button posts RECORD_START at once; a release or cancel pauses the
     * progress bar and posts RECORD_END one second later. Touches are ignored while a clip is
     * pending, and returning false lets onClick still receive the tap.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (recordFinish) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.equals(mStartIb)) {
                mRecordHandler.sendEmptyMessage(RECORD_START);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (v.equals(mStartIb)) {
                mPv.setCurrentState(ProgressView.State.PAUSE);
                mRecordHandler.sendEmptyMessageDelayed(RECORD_END, 1000);
            }
        }
        return false;
    }
}
