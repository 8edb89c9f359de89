/*
 * Signs a user in with an account and password typed into two fields, then loads that user's
 * profile before leaving the screen. One text watcher keeps the delete icons, field icons and
 * login button in step with whether each trimmed field is empty, so the button stays disabled
 * until both have text. Pressing login starts a login task whose YytAuthInfo result reaches
 * processTaskFinish, which starts a profile load and push binding. processGetUser then broadcasts
 * success and either opens the home screen or finishes, depending on the isLogin extra read at
 * start.
 */
package com.quaviro.stage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.YytAuthInfo;
import com.quaviro.yinyuestage.utils.UtilsHelper;

/**
 * 
 * 描述：通过网站账号登陆
 */
public class LoginYytActivity extends BaseActivity {
    private EditText mAccoutnEditText, mPwdEditText;
    private Button mLoginBtn;

    private TextView mTv_title_mid;
    /**
     * When true, a completed login opens HomeActivity and sends the personal-tab and login-ok
     * broadcasts; when false the screen just finishes.
     */
    boolean isLogin = false;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_login_stage);
        // Defaults to false when the caller passes no "isLogin" extra.
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        init();
        // init must run before setOnClick, because registering the watcher needs the EditText
        // fields that init looks up.
        setOnClick();
    }

    private void init() {
        mTv_title_mid = (TextView) findViewById(R.id.tv_title_mid);
        mTv_title_mid.setText("登录");
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);

        mAccoutnEditText = (EditText) findViewById(R.id.et_account);
        mPwdEditText = (EditText) findViewById(R.id.et_password);
        mLoginBtn = (Button) findViewById(R.id.bt_login);

        // Only the text watcher turns this back on, once both trimmed fields are non-empty.
        mLoginBtn.setEnabled(false);
    }

    private void setOnClick() {
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_delete_account), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_delete_password), this);
        ViewUtils.setClickListener(findViewById(R.id.bt_login), this);
        ViewUtils.setClickListener(findViewById(R.id.bt_register), this);
        MyTextWatcher watcher = new MyTextWatcher();
        mAccoutnEditText.addTextChangedListener(watcher);
        mPwdEditText.addTextChangedListener(watcher);
    }

    /**
     * Returns true only when both trimmed fields are non-empty, showing a warning toast for the
     * first empty one, so a field holding only spaces counts as empty.
     */
    private boolean checkLogin() {
        String account = mAccoutnEditText.getText().toString().trim();
        String password = mPwdEditText.getText().toString().trim();

        boolean isOk = false;
        if (Utils.isEmpty(account)) {
            StageApp.getMyApplication().showWarnToast(R.string.login_input_account);
        }
        else if (Utils.isEmpty(password)) {
            StageApp.getMyApplication().showWarnToast(R.string.login_input_account);
        }
        else {
            isOk = true;
        }
        return isOk;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_title_left:
                // The dialog may still be showing from a login in progress, so it is closed before
                // the activity finishes.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                finish();
                break;
            case R.id.iv_delete_account:
                mAccoutnEditText.setText("");
                break;
            case R.id.iv_delete_password:
                mPwdEditText.setText("");
                break;
            case R.id.bt_login:
                if (checkLogin()) {
                    String account = mAccoutnEditText.getText().toString().trim();
                    String password = mPwdEditText.getText().toString().trim();
                    // The trimmed values are sent, so leading or trailing spaces never reach the
                    // login request; a YytAuthInfo result is handled in processTaskFinish.
                    TaskHelper.yytLogin(LoginYytActivity.this, mListener, account, password);
                    mLoadingDialog.showDialog();
                    StageApp.getMyApplication().ctrlInputSoft(mAccoutnEditText, false);
                }
                break;
            case R.id.bt_register:
                intent = new Intent(LoginYytActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void initPush() {
        LogUtil.i("connect gt");
        // Binding is skipped when CLIENTID is empty; otherwise the id is sent with a "gt-" prefix,
        // so "abc" becomes "gt-abc".
        if (!Utils.isEmpty(CLIENTID)) {
            LogUtil.e("bindApns in home:" + CLIENTID);
            TaskHelper.bindApns(this, mListener, "gt-" + CLIENTID);
        }
    }

    private void setYytAuthInfo(long yytUid, String yytToken) {
        // Passing mListener makes the profile result arrive in processGetUser; the loading dialog
        // stays up until that method dismisses it.
        UserDataController.getInstance().loadUserInfo(this, mListener, yytUid, true);
        mLoadingDialog.showDialog();
        initPush();
    }

    @Override
    protected void processTaskFinish(int i, final int requestCode, Object obj) {
        // Zero means success; results that are not a YytAuthInfo, such as the push binding reply,
        // get no handling here beyond the base call below.
        if (i == 0) {
            if (obj instanceof YytAuthInfo) {
                YytAuthInfo yytAuthInfo = (YytAuthInfo) obj;
                setYytAuthInfo(yytAuthInfo.yytUid, yytAuthInfo.yytToken);
                if (isLogin) {
                    UtilsHelper.sendBroadCast(this, HomeActivity.TAB_PERSONAL);
                    UtilsHelper.sendBroadCast(this, LoginActivity.LOGIN_OK_ACTION);
                }
            }
        }
        else {
            // On failure the dialog shown at login is closed and the error object is passed to the
            // toast.
            mLoadingDialog.dismiss();
            StageApp.getMyApplication().showErrorToast(obj);
        }

        // The base handler runs after this for every result, whether it succeeded or failed.
        super.processTaskFinish(i, requestCode, obj);
    }

    /**
     * Receives the profile load started in setYytAuthInfo; on success LOGIN_SUCCESS_ACTION is
     * broadcast first, then the isLogin flag chooses between opening HomeActivity with the
     * personal start reset to 0 and finishing.
     */
    @Override
    protected void processGetUser(int i, boolean bEdit, Object obj) {
        super.processGetUser(i, bEdit, obj);
        if (i == 0) {
            UtilsHelper.sendBroadCast(this, BaseFragmentActivity.LOGIN_SUCCESS_ACTION);
            if (isLogin) {
                StageApp.getMyApplication().setIsStartPersonal(0);
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            UtilsHelper.sendBroadCast(this, HomeActivity.TAB_PERSONAL);
            UtilsHelper.sendBroadCast(this, LoginActivity.LOGIN_OK_ACTION);
            }else{
            	finish();
            }
        }
        else {
            StageApp.getMyApplication().showErrorToast(obj);
        }
        // Runs on both success and failure, so the loading dialog never stays up after the profile
        // result.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * One instance watches both fields and re-reads both on every change, so editing either one
     * refreshes the icons of both and the button state.
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String account = mAccoutnEditText.getText().toString().trim();
            String password = mPwdEditText.getText().toString().trim();
            if (!Utils.isEmpty(account)) {
                ViewUtils.setViewState(findViewById(R.id.iv_delete_account), View.VISIBLE);
                ViewUtils.setBackgroud(findViewById(R.id.iv_account),
                        R.drawable.login_stage_account_p);
            }
            else {
                ViewUtils.setViewState(findViewById(R.id.iv_delete_account), View.INVISIBLE);
                ViewUtils.setBackgroud(findViewById(R.id.iv_account),
                        R.drawable.login_stage_account);
            }
            if (!Utils.isEmpty(password)) {
                ViewUtils.setViewState(findViewById(R.id.iv_delete_password), View.VISIBLE);
                ViewUtils.setBackgroud(findViewById(R.id.iv_password),
                        R.drawable.login_stage_password_p);
            }
            else {
                ViewUtils.setViewState(findViewById(R.id.iv_delete_password), View.INVISIBLE);
                ViewUtils.setBackgroud(findViewById(R.id.iv_password),
                        R.drawable.login_stage_password);
            }
            // Uses the same trimmed non-empty test as checkLogin, so a password of only spaces
            // keeps the button disabled with the dimmed text colour.
            if (!Utils.isEmpty(account) && !Utils.isEmpty(password)) {
                mLoginBtn.setTextColor(getResources().getColor(R.color.white));
                ViewUtils.setBackgroud(mLoginBtn, R.drawable.login_stage_btn);
                mLoginBtn.setEnabled(true);
            }
            else {
                mLoginBtn.setTextColor(getResources().getColor(R.color.white_22));
                ViewUtils.setBackgroud(mLoginBtn, R.drawable.login_stage_btn_p);
                mLoginBtn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
