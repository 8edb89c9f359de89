/*
 * Answers an alarm broadcast by posting a notification that opens LiveActivity, but only when the
 * live notice saved by AlarmHelper belongs to the user in the stored token. The stored notice is
 * cleared afterwards whether or not a notification was shown.
 */
package com.quaviro.stage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.live.LiveActivity;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.yinyuestage.acthelper.AlarmHelper;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.YytAuthInfo;

public class AlarmClockReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i("start notify");
        AlarmHelper helper = new AlarmHelper(StageApp.getMyApplication().getContext());
        YytAuthInfo info = FileController.getInstance().readYytToken();
        // A null token or a uid of 0 means no signed-in user, so nothing is shown and only the
        // clearing step runs.
        if (null!=info && 0L!=info.yytUid) {
            long uid = helper.getLiveNotice(info.yytUid);
            long liveId = helper.getLiveId();
            LogUtil.i("liveId:"+liveId);
            // The notice is acted on only if it was saved for this same user.
            if (uid==info.yytUid) {
                Intent liveIntent = new Intent(context, LiveActivity.class);
                
                // The live id goes in as a string under "liveId", the same key and type the push
                // handler uses for live items.
                liveIntent.putExtra("liveId", liveId+"");
                PushSdkMsgReceiver msgReceiver = new PushSdkMsgReceiver();
                // Id 0 serves as both request code and notification id, so a later alarm
                // notification replaces an earlier one.
                msgReceiver.showNotification(StageApp.getMyApplication().getContext(), StageApp.getMyApplication().getContext().getString(R.string.live_notify_ing), liveIntent, 0);
            }
        }
        // Runs on every path, including no user and a different user, so the stored notice is used
        // at most once.
        helper.clearLiveNotice();
    }

}
