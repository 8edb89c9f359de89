/*
 * Runs one video upload per queued intent on the IntentService worker thread and shows its
 * progress in a custom-layout notification. onHandleIntent copies the intent extras into fields
 * and starts the file upload. The upload listener stores each progress value and redraws the
 * notification. At 100, upDateProgress sends a follow-up request, either a message post or an
 * account update depending on the is_dynamic extra. taskListener then rewrites the notification
 * text and sends a broadcast on success. onCreate builds the notification, remote views and
 * manager, and both listeners depend on them.
 */
package com.quaviro.stage.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.quaviro.stage.R;
import com.quaviro.stage.activity.PersonalActivity;
import com.quaviro.stage.uploadvideo.UpLoadVideoFile;
import com.quaviro.stage.uploadvideo.UploadVideoListener;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;
import com.quaviro.yinyuestage.utils.UtilsHelper;

import java.io.File;

public class UpLoadVideoService extends IntentService
{
    private final String TAG = "UpLoadVideoService";
    /**
     * This action is broadcast after a successful message post so that receivers can refresh their
     * list.
     */
    public static String UPDATE_DYNAMIC_ACTION = ".activity.update.dynamic.list";

    private RemoteViews mRemoteViews = null;
    private NotificationManager mNotifyManager;
    private Notification mNotification = new Notification();
    private PendingIntent mPendingIntent = null;
    /**
     * A string resource id is reused as the notification id, so every upload shares one
     * notification slot and each notify replaces the last.
     */
    private int NOTIFICATION = R.string.video_upload;

    /**
     * These fields are shared between onHandleIntent and the listeners and describe only the
     * current intent, because each new intent overwrites them.
     */
    private int progress;
    private boolean isSendDynamci = false;
    private String text;
    private String location;
    private String videoUrl;
    private String imageUrl;
    private String videoName;

    public UpLoadVideoService()
    {
        super("STAGE");
    }
    @Override
    public void onCreate()
    {
        super.onCreate();
        mNotifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        initUpLoadNotification();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // file_path must be present, since new File throws NullPointerException on a null path.
        String video_path = intent.getStringExtra("file_path");
        text = intent.getStringExtra("text");
        location = intent.getStringExtra("location");
        videoUrl = intent.getStringExtra("videoUrl");
        isSendDynamci = intent.getBooleanExtra("is_dynamic", false);
        imageUrl = intent.getStringExtra("image_url");
        File file = new File(video_path);
        videoName = file.getName();
        // Resets the percentage so the previous upload's value does not carry over.
        progress = 0;
        // Results come back through listener, which drives the notification and, at 100, the
        // follow-up request.
        UpLoadVideoFile.toUpLoadVideoFile(file, 0, listener, true, 0L);
        Log.e(TAG, "loadUserInfo22");
    }

    UploadVideoListener listener = new UploadVideoListener()
    {

        @Override
        public void upLoading(int progress)
        {
            Log.e(TAG, "progress =" + progress);
            // The parameter shadows the field, so the outer instance is named explicitly for
            // upDateProgress to read the new value.
            UpLoadVideoService.this.progress = progress;
            upDateProgress();
        }

        @Override
        public void uploadError(int errorcode)
        {
            if (mNotification != null)
            {
                // On upload failure the percentage and bar are hidden and the title shows the
                // failure text. No follow-up request is made.
                mRemoteViews.setViewVisibility(R.id.up_message_view_tv_pro, View.GONE);
                mRemoteViews.setViewVisibility(R.id.up_message_view_pb, View.GONE);
                mRemoteViews.setTextViewText(R.id.up_message_view_tv_name, getString(R.string.send_video_fail));
                mNotifyManager.notify(NOTIFICATION, mNotification);
            }
        }

    };
    private ITaskListener taskListener = new ITaskListener()
    {
        @Override
        public void onTaskFinish(int code, int taskId, Object what)
        {
            // Code 0 means success for both follow-up requests. Any other code shows the same
            // failure notification as an upload error.
            if (code == 0)
            {
                // 9: video message posted, 98: account updated with the video
                if (taskId == HttpUtils.REQUEST_MESSAGE_POST)
                {
                    if (mNotification != null)
                    {
                        mRemoteViews.setTextViewText(R.id.up_message_view_tv_name, getString(R.string.video_dynamic_finish));
                        mNotifyManager.notify(NOTIFICATION, mNotification);
                        // Only the message-post path broadcasts UPDATE_DYNAMIC_ACTION. The
                        // account-update path broadcasts PersonalActivity's action instead.
                        UtilsHelper.sendBroadCast(UpLoadVideoService.this, UPDATE_DYNAMIC_ACTION);
                    }
                }
                else if (taskId == HttpUtils.REQUEST_UPLOAD_VIDEO_PIC)
                {
                    if (mNotification != null)
                    {
                        mRemoteViews.setTextViewText(R.id.up_message_view_tv_name, getString(R.string.video_dynamic_finish));
                        mNotifyManager.notify(NOTIFICATION, mNotification);

                        Log.e(TAG, "PersonalActivity.UPDATE_BUTTTON_ACTION");
                        UtilsHelper.sendBroadCast(UpLoadVideoService.this, PersonalActivity.UPDATE_BUTTTON_ACTION);
                    }
                }
            }
            else
            {
                if (mNotification != null)
                {
                    mRemoteViews.setViewVisibility(R.id.up_message_view_tv_pro, View.GONE);
                    mRemoteViews.setViewVisibility(R.id.up_message_view_pb, View.GONE);
                    mRemoteViews.setTextViewText(R.id.up_message_view_tv_name, getString(R.string.send_video_fail));
                    mNotifyManager.notify(NOTIFICATION, mNotification);
                }
            }
        }
    };

    private void initUpLoadNotification()
    {

        mRemoteViews = new RemoteViews(getPackageName(), R.layout.up_message_view);
        Intent intent = new Intent();
        // The intent is empty, so tapping the notification opens no particular screen. Newer
        // Android releases require the mutability flag.
        mPendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Auto-cancel removes the notification when the user taps it.
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotification.contentView = mRemoteViews;
        mNotification.contentIntent = mPendingIntent;
        mNotification.icon = R.drawable.view_pager_imgdefault;

    }

    private void upDateProgress()
    {
        // The file name is restored and the views are shown again, because the error path hides
        // them and replaces the title.
        mRemoteViews.setTextViewText(R.id.up_message_view_tv_name, ""+videoName);
        mRemoteViews.setViewVisibility(R.id.up_message_view_tv_pro, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.up_message_view_pb, View.VISIBLE);
        mRemoteViews.setTextViewText(R.id.up_message_view_tv_pro, progress + "%");
        // The maximum is 100, so progress is read as a percent: 37 gives "37%" and a bar 37 of 100
        // full.
        mRemoteViews.setProgressBar(R.id.up_message_view_pb, 100, progress, false);
        if (progress == 100)
        {
            mNotification.tickerText = getString(R.string.video_upload_finish);
            if (isSendDynamci)
            {
                // The message post carries the text, location and image; its result is matched in
                // taskListener by REQUEST_MESSAGE_POST.
                TaskHelper.uploadVideoMsg(this, taskListener, text, videoUrl, location, imageUrl);
            }
            else
            {
                // The request is tagged REQUEST_UPLOAD_VIDEO_PIC, which taskListener uses to send
                // the personal-page broadcast.
                TaskHelper.postAccountUpdate(this, taskListener, HttpUtils.REQUEST_UPLOAD_VIDEO_PIC, null, videoUrl, imageUrl);
            }
        }
        else
        {
            mNotification.tickerText = getString(R.string.video_upload);
        }
        mNotifyManager.notify(NOTIFICATION, mNotification);

    }

    @Override
    public void onDestroy()
    {
        // The notification is removed when the service is destroyed, which IntentService does once
        // no intents remain queued.
        mNotifyManager.cancel(NOTIFICATION);
        super.onDestroy();
    }

}
