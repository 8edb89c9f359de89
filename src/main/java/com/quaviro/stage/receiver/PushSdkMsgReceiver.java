/*
 * Handles broadcasts from the push SDK: action 10001 carries a JSON payload that becomes a
 * tap-to-open notification, and action 10002 carries a client id that is stored and bound to the
 * server when a login token exists. processPushMsg picks the target screen from the item's data
 * type together with its id or url, and showNotification builds a custom-layout notification. Bind
 * results come back through onTaskFinish, which posts to the Handler made in the 10002 branch and
 * retries the bind on failure.
 */
package com.quaviro.stage.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RemoteViews;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.activity.EventsVideoActivity;
import com.quaviro.stage.activity.HomeActivity;
import com.quaviro.stage.activity.SinglePlayerActivity;
import com.quaviro.stage.activity.WebViewActivity;
import com.quaviro.stage.live.LiveActivity;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.PushItem;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PushSdkMsgReceiver extends BroadcastReceiver implements ITaskListener{

    /**
     * Request code and notification id for messages that fall through to the home screen, so those
     * replace one another instead of stacking.
     */
    public static final int PUSH_APP_ID = 1541;

    /**
     * Created only when a client id arrives; while it is null, task results are ignored.
     */
    private Handler mHandler;

    /**
     * Kept so the bind retry in onTaskFinish has a context, since that callback receives none.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;
        Bundle bundle = intent.getExtras();
        LogUtil.i("onReceive: action=" + bundle.getInt("action"));
        switch (bundle.getInt("action")) {
            case 10001:  //接收到一条SDK消息
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);

                    processPushMsg(data,context);

                }
                break;
            case 10002:  //收到 clientid
                mHandler = new Handler();

                String cid = bundle.getString("clientid");
                // Stored in a static field so the retry in onTaskFinish can read the latest client
                // id.
                BaseActivity.CLIENTID = cid;

                String access_token = UserDataController.getInstance()
                    .getYytToken().yytToken;

                if (!Utils.isEmpty(access_token)) {
                    // The client id is bound with a "gt-" prefix, and only while a token exists.
                    TaskHelper.bindApns(context, this, "gt-" + cid);
                }
                break;
            default:
                break;
        }
    }

    private void processPushMsg(String data, Context context) {
        JSONObject jsonObj = null;
        try {
            LogUtil.i(data);
            // Malformed JSON leaves jsonObj null, and the message is dropped after logging.
            jsonObj = new JSONObject(data);
        } catch (JSONException e) {
            LogUtil.e(e.getMessage());
        }

        if(null != jsonObj){
            PushItem mPushData = new PushItem();
            if(mPushData.fromJson(jsonObj)){
                // Branches are tried in order: a type with a non-zero id, then a type with a url,
                // then anything else goes to the home screen. For example, type "slide" with id 5
                // and a url enters the first branch, matches none of its types and shows nothing.
                if(!Utils.isEmpty(mPushData.getDataType()) && mPushData.getId() != 0){
                    if ("video".equals(mPushData.getDataType())) {
                        Intent in = new Intent(context, EventsVideoActivity.class);
                        // The item id serves as request code and notification id, so different
                        // items show side by side and a repeat push for the same item replaces the
                        // old one.
                        in.putExtra("works_id", mPushData.getId()+"");
                        showNotification(context, mPushData.getAps_alert(), in, mPushData.getId());
                    } else if ("stager".equals(mPushData.getDataType())) {
                        Intent in = new Intent(context, SinglePlayerActivity.class);
                        // This screen takes the id as a long extra, while the video and live
                        // screens take strings.
                        in.putExtra("person_id", (long) mPushData.getId());
                        showNotification(context, mPushData.getAps_alert(), in, mPushData.getId());
                    } else if ("live".equals(mPushData.getDataType())) {
                        Intent in = new Intent(context, LiveActivity.class);
                        in.putExtra("liveId", mPushData.getId()+"");
                        showNotification(context, mPushData.getAps_alert(), in, mPushData.getId());
                    }
                } else if(!Utils.isEmpty(mPushData.getDataType()) && !Utils.isEmpty(mPushData.getUrl())){
                    if ("slide".equals(mPushData.getDataType())) {
                        Intent in = new Intent(context, WebViewActivity.class);
                        in.putExtra("webview_url", mPushData.getUrl());
                        showNotification(context, mPushData.getAps_alert(), in, mPushData.getId());
                    }
                } else {
                    // Reached when the type is empty, or when there is a type but the id is 0 and
                    // the url is empty.
                    Intent in = new Intent(context, HomeActivity.class);
                    showNotification(context, mPushData.getAps_alert(), in, PUSH_APP_ID);
                }
            }
        }
    }

    private Notification notification = null;

    public void showNotification(Context context, String str, Intent in, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
        // request code and target, so a newer push for the same id opens with its own data; newer
        // platform levels also require a mutability flag.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, in, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        LogUtil.e("===========5======");
        notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_push);

        contentView.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
        contentView.setTextViewText(R.id.notification_title, str);

        notification.contentView = contentView;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = contentIntent;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Notifying again with an id already shown replaces that notification rather than adding
        // one.
        nm.notify(id, notification);
    }

    @Override
    public void onTaskFinish(final int result, final int request, final Object entity) {

        // The Handler belongs to the thread that ran the 10002 branch, so the result handling runs
        // there.
        if(null != mHandler){
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // request 1: APNs binding
                    if (request == HttpUtils.REQUEST_APNS_BIND) {
                        // Success needs both a result of 0 and a non-null entity; anything else
                        // counts as failure.
                        if (result == 0 && entity != null) {
                            LogUtil.i(
                                    "PushSdkMsgReceiver apn bind success  success.");
                        } else {
                            LogUtil.i(
                                    "PushSdkMsgReceiver apn bind failed  failed.");
                            // The retry passes this receiver as the listener again, so each failed
                            // attempt starts another while the token is present and the network is
                            // usable.
                            String access_token = UserDataController
                                    .getInstance().getYytToken().yytToken;
                            if (!Utils.isEmpty(access_token)
                                    && Utils.isNetValid(StageApp.getMyApplication().getContext())) {
                                TaskHelper.bindApns(mContext,
                                        PushSdkMsgReceiver.this, "gt-" + BaseActivity.CLIENTID);
                            }
                        }
                    }
                }

            });

        }
    }

}
