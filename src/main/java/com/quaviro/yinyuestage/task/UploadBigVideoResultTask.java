/*
 * The upload-info and upload-done requests share one parsing step that hands the whole root object
 * to ResultParser.parseUploadBigVideoResult.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 大视频上传信息与完成 (139, 140): delivers UploadBigVideoResultEntity.
 */
public class UploadBigVideoResultTask extends BaseHttpTask {

    public UploadBigVideoResultTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseUploadBigVideoResult(root);
    }
}
