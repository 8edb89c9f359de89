/*
 * Runs one video upload as a chain of asynchronous steps that all funnel through mTaskListener.
 * The service runs on the main thread. Only the file transfer runs on its own thread, and mHandler
 * posts its callbacks back to the main thread, so all state and notification changes stay on one
 * thread. The per-upload fields are set in onStartCommand and read by later steps; mRemoteFileName
 * is filled by the credential step. The static table keeps a second start from replacing those
 * fields while one upload is running. Every failure path and the final step call finishUpload,
 * which clears the table entry, broadcasts the result and stops the service.
 */
package com.quaviro.stage.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.activity.EventsDetailActivity;
import com.quaviro.stage.uploadvideo.HttpUploadVideoClient;
import com.quaviro.stage.uploadvideo.UpLoadVideoFile;
import com.quaviro.stage.uploadvideo.UploadVideoListener;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.JoinOrLikeEventsEntity;
import com.quaviro.yinyuestage.entity.UpLoadVideoInfoEntity;
import com.quaviro.yinyuestage.entity.UploadBigVideoResultEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;

import java.io.File;
import java.util.Hashtable;

/**
 * Uploads a local video as an event entry, one upload at a time:
 * 138 upload credential (server, token, remote file name) → the file is streamed to that server →
 * 139 video info (title, description, remote file name) → 140 finish → 137 join the event with the
 * audit id. The end is broadcast as EventsDetailActivity.UPDATE_EVENTS_ACTION with "upload_result"
 * 0 (joined) or -1 (failed). Extras: file_path, title, description, activity_id.
 */
public class UploadBigVideoService extends Service
{
    private final String TAG = "UploadBigVideoService";

    /**
     * Uploads in progress: activity id → local file. EventsDetailActivity shows "uploading" while
     * it is not empty.
     */
    public static Hashtable<Long, String> mUploadHashTable = new Hashtable<Long, String>();

    private NotificationManager mNotifyManager;
    private Notification mNotification;
    private RemoteViews mRemoteViews;
    /**
     * The layout resource id doubles as the notification id, so the whole upload updates one
     * notification.
     */
    private int NOTIFICATION = R.layout.up_message_view;
    /**
     * Created in onCreate on the main thread, so posted runnables run there.
     */
    private Handler mHandler;

    /**
     * State for the one running upload, overwritten by each accepted start.
     */
    private long mActivityId;
    private File mFile;
    private String mTitle;
    private String mDescription;
    private String mUserId;
    private String mRemoteFileName;

    /**
     * Start-only service; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        mHandler = new Handler();
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * START_NOT_STICKY: if the process is killed mid-upload, the system does not restart the
     * service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent == null)
        {
            return START_NOT_STICKY;
        }
        // Only one upload runs at a time; EventsDetailActivity does not offer joining meanwhile.
        if (!mUploadHashTable.isEmpty())
        {
            StageApp.getMyApplication().showWarnToast(R.string.wait_upload);
            return START_NOT_STICKY;
        }
        String path = intent.getStringExtra("file_path");
        // 0 marks a missing activity id.
        mActivityId = intent.getLongExtra("activity_id", 0);
        mTitle = intent.getStringExtra("title");
        mDescription = intent.getStringExtra("description");
        // Rejected starts still broadcast -1 and stop the service. mRemoteViews is null here on a
        // first start, so no notification is posted.
        if (path == null || mActivityId == 0 || !UserDataController.getInstance().isLogin())
        {
            finishUpload(false);
            return START_NOT_STICKY;
        }
        mFile = new File(path);
        // The numeric user id as a string, sent with every request in the chain.
        mUserId = UserDataController.getInstance().getYytToken().yytUid + "";
        // Registered before the first request, so the event page sees the upload as running at
        // once.
        mUploadHashTable.put(mActivityId, path);
        initNotification();
        // Step one asks for credentials using the local file's name and size in bytes.
        TaskHelper.getBigVideoUploadInfo(this, mTaskListener, HttpUtils.REQUEST_UPLOAD_BIG_VIDEO, mUserId, mFile.getName(), mFile.length());
        return START_NOT_STICKY;
    }

    /**
     * One listener for every request. Any nonzero code ends the upload as a failure, and the task
     * id selects the next step.
     */
    private ITaskListener mTaskListener = new ITaskListener()
    {
        @Override
        public void onTaskFinish(int code, int taskId, Object data)
        {
            Log.e(TAG, "onTaskFinish " + taskId + ":" + code);
            if (code != 0)
            {
                finishUpload(false);
                return;
            }
            if (taskId == HttpUtils.REQUEST_UPLOAD_BIG_VIDEO)
            {
                UpLoadVideoInfoEntity entity = (UpLoadVideoInfoEntity) data;
                if (entity != null && entity.isSuccess())
                {
                    // The remote file name is kept for the video-info request that follows the
                    // file transfer.
                    mRemoteFileName = entity.getPublish();
                    // Read by UpLoadVideoFile, like UploadVideoActivity does before its upload.
                    HttpUploadVideoClient.up_video_url = entity.getServer();
                    HttpUploadVideoClient.token = entity.getToken();
                    startFileUpload();
                }
                else
                {
                    finishUpload(false);
                }
            }
            else if (taskId == HttpUtils.REQUEST_UPLOAD_BIG_VIDEO_INFO)
            {
                UploadBigVideoResultEntity entity = (UploadBigVideoResultEntity) data;
                if (entity != null && entity.isSuccess())
                {
                    // Step four references the upload by the file id returned from the info step.
                    TaskHelper.uploadBigVideoFinish(UploadBigVideoService.this, mTaskListener, HttpUtils.REQUEST_UPLOAD_BIG_VIDO_FINSH, mUserId,
                            entity.getUploadFileId());
                }
                else
                {
                    finishUpload(false);
                }
            }
            else if (taskId == HttpUtils.REQUEST_UPLOAD_BIG_VIDO_FINSH)
            {
                UploadBigVideoResultEntity entity = (UploadBigVideoResultEntity) data;
                if (entity != null && entity.isSuccess())
                {
                    // The join request ties the event to the audit id from the finish step.
                    TaskHelper.DoUploadJoinActivity(UploadBigVideoService.this, mTaskListener, HttpUtils.REQUEST_UPLOAD_JOIN_EVENT, mActivityId,
                            entity.getAuditId());
                }
                else
                {
                    finishUpload(false);
                }
            }
            else if (taskId == HttpUtils.REQUEST_UPLOAD_JOIN_EVENT)
            {
                JoinOrLikeEventsEntity entity = (JoinOrLikeEventsEntity) data;
                // Only status 200 counts as joined.
                finishUpload(entity != null && entity.getStatus() == 200);
            }
        }
    };

    /**
     * The file goes up on a worker thread; its callbacks come back to the main thread here.
     */
    private void startFileUpload()
    {
        // A plain thread, since UpLoadVideoFile blocks until the transfer ends or fails.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                UpLoadVideoFile.toUpLoadVideoFile(mFile, 0, mUploadListener, true, 0L);
            }
        }).start();
    }

    /**
     * Called on the upload thread. Each callback posts to mHandler so that the views and
     * TaskHelper are used only on the main thread.
     */
    private UploadVideoListener mUploadListener = new UploadVideoListener()
    {
        @Override
        public void upLoading(final int progress)
        {
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    updateProgress(progress);
                    // Reaching exactly 100 starts step three, sending the title, description and
                    // remote file name.
                    if (progress == 100)
                    {
                        TaskHelper.uploadBigVideoInfo(UploadBigVideoService.this, mTaskListener, HttpUtils.REQUEST_UPLOAD_BIG_VIDEO_INFO, mUserId, mTitle,
                                mDescription, mRemoteFileName);
                    }
                }
            });
        }

        @Override
        public void uploadError(int errorcode)
        {
            Log.e(TAG, "uploadError " + errorcode);
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    finishUpload(false);
                }
            });
        }
    };

    private void initNotification()
    {
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.up_message_view);
        mRemoteViews.setTextViewText(R.id.up_message_view_tv_name, mFile.getName());
        mRemoteViews.setTextViewText(R.id.up_message_view_tv_pro, "0%");
        mRemoteViews.setProgressBar(R.id.up_message_view_pb, 100, 0, false);
        mNotification = new Notification();
        mNotification.icon = R.drawable.ic_launcher;
        mNotification.tickerText = getString(R.string.event_detail_uploading);
        // Auto-cancel is set from the start, so a tap clears the notification even while
        // uploading.
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotification.contentView = mRemoteViews;
        mNotification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mNotifyManager.notify(NOTIFICATION, mNotification);
    }

    private void updateProgress(int progress)
    {
        // Guarded because the notification exists only after initNotification.
        if (mRemoteViews != null)
        {
            mRemoteViews.setTextViewText(R.id.up_message_view_tv_pro, progress + "%");
            mRemoteViews.setProgressBar(R.id.up_message_view_pb, 100, progress, false);
            mNotifyManager.notify(NOTIFICATION, mNotification);
        }
    }

    /**
     * Ends the upload: the table entry is dropped, the notification shows the outcome and the
     * event pages are told (0 joined, -1 failed).
     */
    private void finishUpload(boolean success)
    {
        // The id is 0 when start was rejected for a missing id, and then nothing was put in the
        // table.
        if (mActivityId != 0)
        {
            mUploadHashTable.remove(mActivityId);
        }
        // The file name line is reused for the result text, and the percentage and bar are hidden.
        if (mRemoteViews != null)
        {
            mRemoteViews.setViewVisibility(R.id.up_message_view_tv_pro, View.GONE);
            mRemoteViews.setViewVisibility(R.id.up_message_view_pb, View.GONE);
            mRemoteViews.setTextViewText(R.id.up_message_view_tv_name,
                    getString(success ? R.string.video_upload_finish : R.string.send_video_fail));
            mNotifyManager.notify(NOTIFICATION, mNotification);
        }
        Intent intent = new Intent(EventsDetailActivity.UPDATE_EVENTS_ACTION);
        intent.putExtra("upload_result", success ? 0 : -1);
        sendBroadcast(intent);
        // Stopping leads to onDestroy, which hands this service to TaskHelper.cancelTask.
        stopSelf();
    }

    @Override
    public void onDestroy()
    {
        TaskHelper.cancelTask(this);
        super.onDestroy();
    }
}
