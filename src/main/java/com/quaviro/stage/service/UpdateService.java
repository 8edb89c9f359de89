/*
 * Downloads an update package from the url in the incoming UpdateInfo and reports progress, speed,
 * success or failure in a single notification. Each intent is handled on the IntentService worker
 * thread, so downloads run one after another. onHandleIntent calls initNotification first, because
 * it builds the RemoteViews and Notification objects that download (through updateProgress),
 * showFinish and the failure branch all change and re-post. download streams the body to the file
 * that getApkFile picks, and its boolean result decides whether the notification ends with an
 * install action or a network-failure message.
 */
package com.quaviro.stage.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;

import com.quaviro.stage.R;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.entity.UpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version named by the "UpdateInfo" extra into the app's external cache (the
 * internal cache when there is none), showing the progress in a notification. When the file is
 * complete, tapping the notification opens the installer.
 */
public class UpdateService extends IntentService
{
    /**
     * Timeout in milliseconds, used for both the connect and the read timeouts.
     */
    private static final int TIMEOUT = 30 * 1000;

    /** 进度最多每隔这么久刷新一次通知 */
    private static final long NOTIFY_INTERVAL = 1000;

    /**
     * Built by initNotification for each intent and changed in place by later steps, so every
     * notify call posts the current state.
     */
    private NotificationManager mNotifyManager;
    private Notification mNotification;
    private RemoteViews mRemoteViews;
    /**
     * A resource id reused as the notification id, so the whole download updates one notification.
     */
    private int NOTIFICATION = R.layout.notification_dowloading;

    /**
     * The name passed to the superclass names the IntentService worker thread.
     */
    public UpdateService()
    {
        super("UpdateService");
    }

    /**
     * The manager is fetched once here, before any intent is handled.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Runs off the main thread, so the download can block until it is done.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        UpdateInfo info = null;
        if (intent != null)
        {
            Object extra = intent.getSerializableExtra("UpdateInfo");
            if (extra instanceof UpdateInfo)
            {
                info = (UpdateInfo) extra;
            }
        }
        // A missing or wrong-typed extra, or an empty url, only logs; no notification appears.
        if (info == null || Utils.isEmpty(info.getUrl()))
        {
            LogUtil.e("update without url");
            return;
        }
        initNotification(info);
        File file = getApkFile(info);
        if (download(info.getUrl(), file))
        {
            showFinish(file);
        }
        else
        {
            // Removes the partial or empty file. The lines below switch the notification to the
            // network-failure text, as showFinish does for success but without an install action.
            file.delete();
            mRemoteViews.setViewVisibility(R.id.tv_download_speed, View.GONE);
            mRemoteViews.setViewVisibility(R.id.pb_download, View.GONE);
            mRemoteViews.setViewVisibility(R.id.tv_download_progress, View.GONE);
            mRemoteViews.setViewVisibility(R.id.tv_download_success, View.VISIBLE);
            mRemoteViews.setTextViewText(R.id.tv_download_success, getString(R.string.net_failed));
            // Auto-cancel with ongoing cleared lets the user dismiss the failure notification.
            mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotification.flags &= ~Notification.FLAG_ONGOING_EVENT;
            mNotifyManager.notify(NOTIFICATION, mNotification);
        }
    }

    /**
     * e.g. http://host/path/stage_2.1.apk is saved as stage_2.1.apk; a url without a file name
     * gives "stage_" plus the new version.
     */
    private File getApkFile(UpdateInfo info)
    {
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache is used instead.
        File dir = getExternalCacheDir();
        if (dir == null)
        {
            dir = getCacheDir();
        }
        String name = Uri.parse(info.getUrl()).getLastPathSegment();
        // Any last segment that does not end in ".apk", such as a query-only url, falls back to
        // the version-based name.
        if (Utils.isEmpty(name) || !name.endsWith(".apk"))
        {
            name = "stage_" + info.getNewVersion() + ".apk";
        }
        return new File(dir, name);
    }

    private void initNotification(UpdateInfo info)
    {
        // Fresh views for each intent, so a second download starts again at 0% with the success
        // text hidden.
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_dowloading);
        mRemoteViews.setImageViewResource(R.id.iv_notification_icon, R.drawable.ic_launcher);
        mRemoteViews.setTextViewText(R.id.tv_download_title, getString(R.string.download_version, info.getNewVersion()));
        mRemoteViews.setTextViewText(R.id.tv_download_progress, "0%");
        mRemoteViews.setProgressBar(R.id.pb_download, 100, 0, false);
        mRemoteViews.setViewVisibility(R.id.tv_download_success, View.GONE);

        mNotification = new Notification();
        mNotification.icon = R.drawable.ic_launcher;
        mNotification.tickerText = getString(R.string.download_version, info.getNewVersion());
        // Ongoing while downloading, so the user cannot swipe it away. showFinish and the failure
        // branch clear this flag.
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        mNotification.contentView = mRemoteViews;
        // A placeholder tap action; showFinish replaces it with the installer intent.
        mNotification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mNotifyManager.notify(NOTIFICATION, mNotification);
    }

    /**
     * Streams the url into file, updating the notification at most once a second.
     * 
     * @return true when the whole body was saved
     */
    private boolean download(String url, File file)
    {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try
        {
            // The url comes from the update info and may be http or https; HttpURLConnection
            // covers both.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status other than 200, for example 404 or 206, counts as a failure before any
            // file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                LogUtil.e("update download " + url + " - " + conn.getResponseCode());
                return false;
            }
            // getContentLength gives -1 when the length header is absent, and updateProgress and
            // the final check treat that as an unknown size.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8 * 1024];
            long done = 0;
            long lastDone = 0;
            long lastTime = System.currentTimeMillis();
            int len;
            // read returns -1 only at the end of the body. Each chunk is written at once, so
            // memory use stays at the 8 KB buffer.
            while ((len = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
                done += len;
                long now = System.currentTimeMillis();
                // The first refresh comes only after a full interval, so a download that finishes
                // in under a second never shows progress.
                if (now - lastTime >= NOTIFY_INTERVAL)
                {
                    // Speed over the last interval in KB/s, e.g. 512000 bytes in 1000 ms is 500KB/s.
                    long speed = (done - lastDone) * 1000 / (now - lastTime) / 1024;
                    updateProgress(done, total, speed);
                    lastDone = done;
                    lastTime = now;
                }
            }
            // Flushes before the finally block closes the stream.
            out.flush();
            // A body shorter than the announced length is an interrupted download.
            return total <= 0 || done == total;
        }
        catch (IOException e)
        {
            LogUtil.e("update download " + url + " - " + e);
            return false;
        }
        finally
        {
            // Streams are closed before disconnect, so the connection is released last.
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                LogUtil.e("update download close - " + e);
            }
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }

    /**
     * Called only from the download loop, on the worker thread. Changes to the RemoteViews reach
     * the screen only through the notify at the end.
     */
    private void updateProgress(long done, long total, long speed)
    {
        mRemoteViews.setTextViewText(R.id.tv_download_speed, speed + "KB/s");
        if (total > 0)
        {
            // Uses long arithmetic so large files do not overflow, e.g. done 3145728 of total
            // 10485760 gives 314572800 / 10485760 = 30.
            int progress = (int) (done * 100 / total);
            mRemoteViews.setTextViewText(R.id.tv_download_progress, progress + "%");
            mRemoteViews.setProgressBar(R.id.pb_download, 100, progress, false);
        }
        else
        {
            // An unknown length shows the bytes received, e.g. "1.5M".
            mRemoteViews.setTextViewText(R.id.tv_download_progress, String.format("%.1fM", done / 1024f / 1024f));
            // An indeterminate bar, because no fraction can be computed.
            mRemoteViews.setProgressBar(R.id.pb_download, 100, 0, true);
        }
        mNotifyManager.notify(NOTIFICATION, mNotification);
    }

    /**
     * 下载完成：通知改为“下载完成”，点击打开安装
     */
    private void showFinish(File file)
    {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared for this package, and its paths must
        // cover the cache directory that getApkFile used, or getUriForFile throws.
        install.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from outside one. The read grant lets the
        // installer open the content uri.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mNotification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, install,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mNotification.tickerText = getString(R.string.download_finish);
        // From here on the notification can be dismissed and clears when tapped.
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotification.flags &= ~Notification.FLAG_ONGOING_EVENT;
        mRemoteViews.setViewVisibility(R.id.tv_download_speed, View.GONE);
        mRemoteViews.setViewVisibility(R.id.pb_download, View.GONE);
        mRemoteViews.setViewVisibility(R.id.tv_download_progress, View.GONE);
        mRemoteViews.setViewVisibility(R.id.tv_download_success, View.VISIBLE);
        mRemoteViews.setTextViewText(R.id.tv_download_success, getString(R.string.download_finish));
        mNotifyManager.notify(NOTIFICATION, mNotification);
    }
}
