package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.entity.MsgTogetherItem;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 消息中心列表 (29, 30): delivers ArrayList<MsgTogetherItem> from the answer's "data"; each item
 * carries the message type it was requested for.
 */
public class GetMsgTogetherTask extends BaseHttpTask {
    private String mType;

    public GetMsgTogetherTask(Context context, HttpUtils httpUtil, String type) {
        super(context, httpUtil);
        mType = type;
    }

    @Override
    protected Object parseResult(JSONObject root) {
        ArrayList<MsgTogetherItem> list = ResultParser.parseMsgTogether(root, "data");
        if (list != null) {
            for (MsgTogetherItem item : list) {
                item.setReqType(mType);
            }
        }
        return list;
    }
}
