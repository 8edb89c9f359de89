/*
 * Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), which no registry serves.
 * Only the members the app calls; there is no update service, so a check finds no update and shows
 * nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static boolean sUpdateOnlyWifi = true;

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
        sUpdateOnlyWifi = updateOnlyWifi;
    }

    public static void update(Context context) {
    }

    public static void forceUpdate(Context context) {
    }
}
