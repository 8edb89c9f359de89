package com.quaviro.stage;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On SDK 35 LocalActivityManager.startActivity asks this hidden class whether the intent is for
 * the SDK sandbox, which fails under Robolectric; no intent of this app is, so the answer is false
 * and HomeActivity (an ActivityGroup) can embed its tabs.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
