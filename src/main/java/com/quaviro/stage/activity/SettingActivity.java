/*
 * Runs the settings screen: it shows and clears the local cache, opens Umeng feedback, checks for
 * app updates, opens the about page and logs out. Each click in onClick either acts at once or
 * starts a request through TaskHelper. The reply arrives in processTaskFinish, which routes it by
 * the request code. A logout reply returns the user to HomeActivity. An update reply builds a
 * dialog whose listener starts UpdateService.
 */
package com.quaviro.stage.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.service.UpdateService;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.ViewMain;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.database.DatabaseManager;
import com.quaviro.yinyuestage.dialog.BaseDialog;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;
import com.quaviro.yinyuestage.entity.UpdateInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.utils.UtilsHelper;

public class SettingActivity extends BaseActivity
{
    /**
     * Built on the first update reply and then reused, so a later reply with other info or another
     * force setting still shows the first dialog.
     */
    private ShareAlertDialog mUpdateDlg;

    /**
     * Created and synced in initialize, before any click can reach startFeedbackActivity.
     */
    private FeedbackAgent fb;

    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_set);
        setUmengFeedBack();
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), "设置");
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.rl_set_clear), this);
        ViewUtils.setClickListener(findViewById(R.id.rl_set_idea), this);
        ViewUtils.setClickListener(findViewById(R.id.rl_set_version), this);
        ViewUtils.setClickListener(findViewById(R.id.rl_set_about), this);
        ViewUtils.setClickListener(findViewById(R.id.rl_set_exit), this);

        getCacheSize();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs on every start, so the keyboard is hidden also when returning from the feedback or
        // about pages.
        ViewMain.hideInputSoft(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.iv_title_left:
            finish();
            break;
        case R.id.rl_set_clear:
            clearCache();

            break;
        case R.id.rl_set_idea:

            fb.startFeedbackActivity();
            break;
        case R.id.rl_set_version:
            // Umeng's own update check and the app's server check both run; only the second
            // reports back to processTaskFinish.
            UmengUpdateAgent.forceUpdate(this);
            TaskHelper.checkUpdate(this, mListener, StageApp.APP_ID);
            break;
        case R.id.rl_set_about:
            Intent aboutIntent = new Intent(SettingActivity.this,
                    AboutActivity.class);
            startActivity(aboutIntent);
            break;
        case R.id.rl_set_exit:
            // 退出登录状态
            mLoadingDialog.showDialog();
            // The loading dialog shown here is dismissed in processTaskFinish whatever the result.
            TaskHelper.yytLogout(this, mListener);

            break;

        default:
            break;
        }
        super.onClick(v);
    }

    private void getCacheSize()
    {

        // The size string from UtilsHelper is shown unchanged next to the clear-cache row.
        String cacheNum = UtilsHelper.getCacheSize();
        LogUtil.i(cacheNum + "");
        ViewUtils.setTextView(findViewById(R.id.tv_set_clear_num), cacheNum);
    }

    private void clearCache()
    {
        String state = Environment.getExternalStorageState();
        // Files are deleted only when external storage is mounted, but the success toast and the
        // "0K" label are shown in either case.
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            String sdCardDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();

            // This is the app's own folder under android/data on external storage, so everything
            // the app keeps there is removed too.
            String logPath = sdCardDir + "/android/data/" + getPackageName();

            UtilsHelper.delFolder(logPath);
            UtilsHelper.delFolder(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/YinyuetaiStage/log"); // 删除日志文件

            // 清空数据库缓存
            DatabaseManager.getInstance().clearMsg();
            // The cache is cleared before it is closed; both calls go to the same FileController
            // instance.
            FileController.getInstance().clearCache();
            FileController.getInstance().closeCache();
            System.gc();

        }
        StageApp.getMyApplication().showOkToast(R.string.set_clear_cache_ok);
        ViewUtils.setTextView(findViewById(R.id.tv_set_clear_num), "0K");
    }

    private void setUmengFeedBack()
    {
        fb = new FeedbackAgent(this);
        // 同步数据
        fb.sync();

    }

    /**
     * All open activities are closed first, so HomeActivity starts as the only page.
     */
    private void gotoHome()
    {
        // 退出所有页面
        ViewMain.exitActivities();
        // 回到首页
        StageApp.getMyApplication().setIsStartPersonal(1);
        Intent intent = new Intent(SettingActivity.this, HomeActivity.class);
        startActivity(intent);
    }

    private void initPush()
    {
        LogUtil.i("connect gt");
        // A push bind is requested only when CLIENTID is non-empty, with "gt-" put in front of it.
        if (!Utils.isEmpty(CLIENTID))
        {
            LogUtil.e("bindApns in home:" + CLIENTID);
            TaskHelper.bindApns(this, mListener, "gt-" + CLIENTID);
        }
    }

    private void showUpdateDialog(boolean force, UpdateInfo info)
    {
        if (info != null)
        {
            String msg = info.getMessage();
            // 将消息中转义的换行符替换为真正的换行

            msg = msg.replace("\\\\n", "\n");
            msg = msg.replace("\\\n", "\n");
            msg = msg.replace("\\n", "\n");
            String title = getString(R.string.app_name) + " V"
                    + info.getNewVersion() + " "
                    + getString(R.string.update_exist);
            if (mUpdateDlg == null)
            {
                // A forced dialog is built with mode 2, and cancelling it exits the whole app; an
                // optional one uses mode 1 and no cancel listener.
                if (force)
                {
                    mUpdateDlg = new ShareAlertDialog(this,
                            new AlertDialogListener(info),
                            2, title,
                            msg);
                    mUpdateDlg.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {

                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            StageApp.getMyApplication().exit();

                        }

                    });
                }
                else
                {
                    mUpdateDlg = new ShareAlertDialog(this,
                            new AlertDialogListener(info),
                            1, title,
                            msg);
                }
            }
            if (!mUpdateDlg.isShowing())
            {
                mUpdateDlg.show();
            }
        }
    }

    /**
     * A null info does nothing, which is how a reply that is not an UpdateInfo ends.
     */
    private void processUpdate(boolean force, UpdateInfo info)
    {
        if (info != null)
        {
            showUpdateDialog(force, info);
        }
    }



    @Override
    protected void processTaskFinish(int tag, int what, Object resultObj)
    {
        super.processTaskFinish(tag, what, resultObj);
        // Dismissed before routing, so a logout or update reply closes the spinner even on
        // failure.
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
        {
            mLoadingDialog.dismiss();
        }
        if (what == HttpUtils.REQUEST_YYT_LOGIN_OUT)
        {
            // The push bind runs after every logout reply, whether it succeeded or failed.
            initPush();
            if (tag == 0)
            {
                gotoHome();
            }
            else
            {
                long errorCode = StageApp.getMyApplication().showErrorToast(
                        resultObj);
                // Only error code 20314 clears local user data and returns home anyway; other
                // errors leave the user on this screen after the toast.
                if (errorCode == 20314)
                {
                    // 先清除本地信息
                    UserDataController.getInstance().logOut();
                    gotoHome();
                }
            }
        } else if (what == HttpUtils.REQUEST_CHECK_UPDATE) {
            if (tag == 0)
            {
                if (resultObj instanceof UpdateInfo)
                {
                    UpdateInfo info = (UpdateInfo) resultObj;
                    // Versions are compared as strings, so the dialog shows for any difference,
                    // not only a newer number.
                    if (!info.getCurrentVersion().equals(info.getNewVersion())
                            && info.isEnforce())
                    {// 需要强制更新

                        processUpdate(true, info);
                    }
                    else if (!info.getCurrentVersion().equals(info.getNewVersion())
                            && !info.isEnforce())
                    {// 非强制更新

                        processUpdate(false, info);
                    }
                    else if (info.getCurrentVersion().equals(info.getNewVersion()))
                    {
                        // The toast is posted through mHandler rather than shown directly.
                        mHandler.post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                StageApp.getMyApplication().showOkToast(
                                        getString(R.string.update_none));
                            }

                        });

                    }
                }
                else
                {
                    processUpdate(false, null);
                }
            }
            else
            {
                StageApp.getMyApplication().showErrorToast(resultObj);
            }
        }
    }

    /**
     * Holds the UpdateInfo for one dialog so that confirming passes it to UpdateService.
     */
    class AlertDialogListener implements BaseDialog.MyDialogListener
    {
        private UpdateInfo mInfo;

        public AlertDialogListener(UpdateInfo info)
        {
            mInfo = info;
        }

        @Override
        public boolean onResult(boolean cancel)
        {
            if (!cancel)
            {
                // Nothing starts when checkSdCard is false, and the dialog still closes because
                // true is returned.
                if (StageApp.getMyApplication().checkSdCard())
                {
                    Intent service = new Intent();
                    service.putExtra("UpdateInfo", mInfo);
                    service.setClass(SettingActivity.this, UpdateService.class);
                    startService(service);

                }
            }
            return true;

        }

    }

}
