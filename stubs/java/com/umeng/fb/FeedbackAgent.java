/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent), which no registry serves.
 * Only the members the app calls; there is no feedback service, so both do nothing.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    public void sync() {
    }

    public void startFeedbackActivity() {
    }
}
