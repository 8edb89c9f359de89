/*
 * A live contribution ranking request that delivers the ranked users from the answer's "data".
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 直播贡献排行 (1005): delivers ArrayList<LiveUserInfo> from the answer's "data".
 */
public class GetLiveUserRank extends BaseHttpTask {

    public GetLiveUserRank(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * The array overload is not overridden here, so the base task would hand an array answer to
     * listeners as a raw JSONArray.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseContributionRank(root, "data");
    }
}
