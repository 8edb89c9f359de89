package com.quaviro.yinyuestage.task;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.yinyuestage.entity.UpdateInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.utils.UtilsHelper;

import org.json.JSONObject;

/**
 * 检查更新 (35): delivers UpdateInfo, with the installed version name as its current version.
 */
public class UpdateAppTask extends BaseHttpTask {

    public UpdateAppTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        UpdateInfo info = new UpdateInfo();
        info.parseJson(root);
        info.setCurrentVersion(getVersionName());
        return info;
    }

    /**
     * The app's version name from its manifest, "" when it can't be read.
     */
    public static String getVersionName() {
        Context context = UtilsHelper.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getVersionName - " + e);
            return "";
        }
    }
}
