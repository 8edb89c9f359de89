package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.database.DatabaseManager;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 礼物包 (1007): the answer is kept in the database under its request id, where
 * GiftHelper.getGiftPack reads it; delivers ArrayList<GiftPackInfo> from the answer's "imageData".
 */
public class GetGiftPackTask extends BaseHttpTask {

    public GetGiftPackTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        DatabaseManager.getInstance().saveGiftInfo(getRequestCode(), root.toString());
        return ResultParser.parseGiftPack(root, "imageData");
    }
}
