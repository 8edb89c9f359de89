/*
 * Stand-in for the Baidu location SDK (com.baidu.location.GeofenceClient), which no registry
 * serves. The app only creates it.
 */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {
    private final Context mContext;

    public GeofenceClient(Context context) {
        mContext = context;
    }
}
