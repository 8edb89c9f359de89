/*
 * Reads an incoming SMS broadcast and decodes only its first message part. If that part's body
 * contains both configured string resources, it takes the first run of digits and posts it to the
 * caller's Handler with what set to autuFillCode. The receiver must be built with a non-null
 * Handler, because onReceive sends to it without checking.
 */
package com.quaviro.stage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSReceiver extends BroadcastReceiver
{
    private final int autuFillCode = 0;

    /**
     * The constructor replaces this application context with the one passed in, so string lookups
     * use the caller's context.
     */
    private Context mContext = StageApp.getMyApplication();

    private Handler mHandler;

    public SMSReceiver(Context context, Handler mHandler)
    {
        this.mHandler = mHandler;
        this.mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Object[] objects = (Object[]) intent.getExtras().get("pdus");
        SmsMessage[] smsMessages = new SmsMessage[objects.length];
        if (objects.length > 0)
        {

            // Other parts of a multipart SMS are ignored, so a code in a later part is missed.
            smsMessages[0] = SmsMessage.createFromPdu((byte[]) objects[0]);
            String message = smsMessages[0].getMessageBody();
            if (message != null && message.contains(mContext.getString(R.string.sms_word_yinyue))
                && message.contains(mContext.getString(R.string.sms_word_verify_code)))
            {
                Message msg = new Message();
                msg.what = autuFillCode;
                msg.obj = MatchCode(message);
                mHandler.sendMessage(msg);
            }
        }
    }

    protected String MatchCode(String message)
    {
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher matcher = pattern.matcher(message);
        // For the body "code 482913, valid 5 min" this returns "482913". A body without digits
        // returns an empty string, which is still posted.
        if (matcher.find())
        {
            return matcher.group(0);
        }
        return "";
    }
}
