package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.entity.SignInData;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 签到 (22) and 签到状态 (23): delivers SignInData.
 */
public class SignInTask extends BaseHttpTask {

    public SignInTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * A refused or failed sign-in (22) hands on an empty SignInData, which is what the screen reads
     * to end its signing state; a failed status (23) keeps the ErrorInfo for the error toast.
     */
    @Override
    protected Object parseBody(String body) {
        Object result = super.parseBody(body);
        return mResult == RESULT_FAILED && getRequestCode() == HttpUtils.REQUEST_USER_SIGNIN ? new SignInData() : result;
    }

    @Override
    protected Object parseResult(JSONObject root) {
        SignInData data = new SignInData();
        data.parseJson(root);
        return data;
    }
}
