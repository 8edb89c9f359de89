/*
 * Registration screen that collects a phone number, an SMS verification code, a nickname and a
 * password typed twice. One shared text watcher re-derives the state of the icons, labels, code
 * button and OK button from all five fields on every keystroke. Tapping the code button asks the
 * server for a code; the reply gives a countdown in seconds that mHandler ticks down once a
 * second. OK runs checkReg and then sends the registration. A successful reply loads the user's
 * info, and processGetUser then opens HomeActivity and closes this screen. The SMS receiver is
 * registered in initialize and must be unregistered in onDestroy.
 */
package com.quaviro.stage.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.service.SMSReceiver;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.YytAuthInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.utils.UtilsHelper;

/**
 * <strong>Title : RegisterActivity</strong>. <br>
 * <strong>Description : 注册</strong> <br>
 */
public class RegisterActivity extends BaseActivity {

    private EditText mPhoneView, mMsgCodeView, mNickName, mPassWord, mRePassWord;
    /**
     * The mIv_ views are labels whose text colour shows whether their field has content: white
     * when filled, white_40 when empty, and set_password after the delete icon clears it.
     */
    private TextView mVerifyCodeView, mIv_nickname, mIv_password, mIv_re_password;
    private Button mOkBtn;

    /**
     * Seconds left in the resend countdown; -1 means no countdown is running. The handler and the
     * text watcher both use this to decide whether the code button may be enabled.
     */
    private int mTime = -1;
    /**
     * Message id shared by countdown ticks and by codes posted from the SMS receiver.
     */
    private static final int TIME = 0;

    private static final String TAB_PPERSON = "tab_person";

    /** Fills the verify code from an incoming SMS through mHandler. */
    private SMSReceiver mSmsReceiver;

    /**
     * The order matters: views are found first, then listeners are attached. mHandler is a field
     * initializer, so it already exists when it is passed to the receiver here.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_register);
        init();
        setOnClick();
        mSmsReceiver = new SMSReceiver(this, mHandler);
        // The receiver is registered at runtime for incoming-SMS broadcasts and is paired with
        // unregisterReceiver in onDestroy.
        registerReceiver(mSmsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    private void init() {
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), "新用户注册");
        mPhoneView = (EditText) findViewById(R.id.et_phone_num);
        mMsgCodeView = (EditText) findViewById(R.id.et_message_code);
        mNickName = (EditText) findViewById(R.id.et_nickname);
        mPassWord = (EditText) findViewById(R.id.et_password);
        mRePassWord = (EditText) findViewById(R.id.et_re_password);
        mIv_nickname = (TextView) findViewById(R.id.iv_nickname);
        mIv_password = (TextView) findViewById(R.id.iv_password);
        mIv_re_password = (TextView) findViewById(R.id.iv_re_password);

        mVerifyCodeView = (TextView) findViewById(R.id.tv_message_code);
        mOkBtn = (Button) findViewById(R.id.bt_ok);
        // Both buttons start disabled; MyTextWatcher enables them once the fields they depend on
        // are filled.
        mVerifyCodeView.setEnabled(false);
        mOkBtn.setEnabled(false);
    }

    private void setOnClick() {
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_del_phone_num), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_del_nickname), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_del_password), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_del_re_password), this);

        ViewUtils.setClickListener(mVerifyCodeView, this);
        ViewUtils.setClickListener(mOkBtn, this);

        // A single watcher serves all five fields because it re-reads every field, so it does not
        // matter which one changed.
        MyTextWatcher textWatcher = new MyTextWatcher();
        mPhoneView.addTextChangedListener(textWatcher);
        mMsgCodeView.addTextChangedListener(textWatcher);
        mNickName.addTextChangedListener(textWatcher);
        mPassWord.addTextChangedListener(textWatcher);
        mRePassWord.addTextChangedListener(textWatcher);
    }

    /**
     * Checks run in a fixed order, and only the first failure is shown as a toast; the method
     * returns true only when every check passes. Emptiness checks come first, then the match
     * check, then the length ranges (nickname 4–16, password 6–20 characters after trimming). For
     * example, with valid fields and the nickname "abc", the length-rule toast appears.
     */
    private boolean checkReg() {
        String num = mPhoneView.getText().toString().trim();
        String verifyCode = mMsgCodeView.getText().toString().trim();
        String nickName = mNickName.getText().toString().trim();
        String passWord = mPassWord.getText().toString().trim();
        String rePassWord = mRePassWord.getText().toString().trim();
        if (Utils.isEmpty(num)) {
            StageApp.getMyApplication().showWarnToast(getString(R.string.reg_input_phone_num));
        } else if (!StringUtils.phoneCheck(num))

        {
            StageApp.getMyApplication().showWarnToast(getString(R.string.reg_not_phone_format));
        } else if (Utils.isEmpty(verifyCode)) {
            StageApp.getMyApplication().showWarnToast(getString(R.string.reg_input_verify_code));
        } else if (Utils.isEmpty(nickName)) {
            StageApp.getMyApplication().showWarnToast(getString(R.string.set_nickname_null));
        } else if (Utils.isEmpty(passWord)) {
            StageApp.getMyApplication().showWarnToast(getString(R.string.login_password_hint));
        } else if (Utils.isEmpty(rePassWord)) {
            StageApp.getMyApplication().showWarnToast(getString(R.string.login_password_hint));
        } else if (!passWord.equals(rePassWord)) {
            StageApp.getMyApplication().showWarnToast(getString(R.string.login_input_repwd));
        } else if (nickName.length() < 4 || nickName.length() > 16) {
            StageApp.getMyApplication().showWarnToast(getString(R.string.set_nickname_length_rule));
        } else if (passWord.length() < 6 || passWord.length() > 20) {
            StageApp.getMyApplication().showWarnToast(getString(R.string.reg_input_password));
        } else if (rePassWord.length() < 6 || rePassWord.length() > 20) {
            StageApp.getMyApplication().showWarnToast(getString(R.string.reg_input_password));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_del_phone_num:
                mPhoneView.setText("");
                break;
            // The phone format is checked again here because the button is enabled by non-empty
            // text alone. The loading dialog shown here is dismissed in processTaskFinish.
            case R.id.tv_message_code:
                String num = mPhoneView.getText().toString().trim();
                if (StringUtils.phoneCheck(num)) {
                    TaskHelper.sendCode(this, mListener, num, "register");
                    mLoadingDialog.showDialog();
                } else {
                    StageApp.getMyApplication().showWarnToast(getString(R.string.reg_not_phone_format));
                }
                break;
            case R.id.iv_del_nickname:
                mNickName.setText("");
                mIv_nickname.setTextColor(getResources().getColor(R.color.set_password));
                mNickName.clearFocus();
                break;
            case R.id.iv_del_password:
                mPassWord.setText("");
                mIv_password.setTextColor(getResources().getColor(R.color.set_password));
                mPassWord.clearFocus();
                break;
            case R.id.iv_del_re_password:
                mRePassWord.setText("");
                mIv_re_password.setTextColor(getResources().getColor(R.color.set_password));
                mRePassWord.clearFocus();
                break;
            // The fields are re-read after checkReg passes, and the trimmed values are sent. The
            // dialog stays up until the registration reply arrives in processTaskFinish.
            case R.id.bt_ok:
                if (checkReg()) {
                    mLoadingDialog.showDialog();
                    String phoneNum = mPhoneView.getText().toString().trim();
                    String verifyCode = mMsgCodeView.getText().toString().trim();
                    String nickName = mNickName.getText().toString().trim();
                    String passWord = mPassWord.getText().toString().trim();
                    String rePassWord = mRePassWord.getText().toString().trim();
                    TaskHelper.registerTwo(this, mListener, phoneNum, verifyCode, nickName, passWord, rePassWord);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Binds the push client id, prefixed with "gt-", only when BaseActivity.CLIENTID is non-empty.
     * For example, the id "abc" is sent as "gt-abc". The reply goes to mListener like the other
     * tasks.
     */
    private void initPush() {
        LogUtil.i("connect gt");
        if (!Utils.isEmpty(BaseActivity.CLIENTID)) {
            LogUtil.e("bindApns in home:" + BaseActivity.CLIENTID);
            TaskHelper.bindApns(this, mListener, "gt-" + BaseActivity.CLIENTID);
        }
    }

    /**
     * Requests user info for uid; the result arrives in processGetUser. The loading dialog is
     * shown again for that request, and then push binding starts.
     */
    private void setYytAuthInfo(long uid, String accesstoken) {
        UserDataController.getInstance().loadUserInfo(this, mListener, uid, true);
        mLoadingDialog.showDialog();
        initPush();
    }

    /**
     * A what value of 0 means success. Any other value shows the bean as an error toast. The
     * dialog is dismissed at the end on every path except the early return after a successful
     * registration.
     */
    @Override
    protected void processTaskFinish(int what, int taskId, Object bean) {
        super.processTaskFinish(what, taskId, bean);
        if (what == 0) {
            switch (taskId) {
                // The send-code reply carries the countdown as a string of seconds. For example,
                // "60" sets mTime to 60 and sends the first tick at once. A reply that is not a
                // number leaves mTime unchanged, and no countdown starts.
                case HttpUtils.REQUEST_SEND_CODE:
                    if (bean instanceof String) {
                        String string = (String) bean;
                        try {
                            mTime = Integer.parseInt(string);
                            mHandler.sendEmptyMessage(TIME);
                        } catch (Exception e) {
                        }
                    }
                    break;
                case HttpUtils.REQUEST_YYT_REGISTER:
                    // Runs setYytAuthInfo, which shows the dialog again. On success this returns
                    // before the dismissal after this switch, so processGetUser dismisses it.
                    if (bean instanceof YytAuthInfo) {
                        YytAuthInfo info = (YytAuthInfo) bean;
                        setYytAuthInfo(info.yytUid, info.yytToken);

                        // These same two broadcasts are sent again from processGetUser once the
                        // user info has loaded.
                        StageApp.getMyApplication().setIsStartPersonal(0);
                        UtilsHelper.sendBroadCast(this, HomeActivity.TAB_PERSONAL);
                        UtilsHelper.sendBroadCast(this, LoginActivity.LOGIN_OK_ACTION);
                        return;
                    }
                    break;
                default:
                    break;
            }
        } else {
            StageApp.getMyApplication().showErrorToast(bean);
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * On success, HomeActivity is opened, the personal-tab and login-ok broadcasts are sent, and
     * this screen finishes. On failure, an error toast is shown. The dialog is dismissed in both
     * cases.
     */
    @Override
    protected void processGetUser(int what, boolean online, Object entity) {
        super.processGetUser(what, online, entity);
        if (what == 0) {
            StageApp.getMyApplication().setIsStartPersonal(0);
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            UtilsHelper.sendBroadCast(this, HomeActivity.TAB_PERSONAL);
            UtilsHelper.sendBroadCast(this, LoginActivity.LOGIN_OK_ACTION);
            finish();
        } else {
            StageApp.getMyApplication().showErrorToast(entity);
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Each TIME tick without a String payload shows the current count, then either decrements and
     * re-sends itself after 1000 ms, or ends the countdown once mTime is below 0. Tracing mTime =
     * 2: the ticks show 2, 1 and 0 with one-second gaps, and the fourth tick finds -1 and
     * re-enables the button.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case TIME:
                    // SMSReceiver posts the code it read under the same id, with the code as obj.
                    if (msg.obj instanceof String) {
                        mMsgCodeView.setText((String) msg.obj);
                        break;
                    }
                    // showTime also runs on the final tick; the text set just below then covers
                    // its hint, because a hint shows only while the text is empty.
                    showTime();
                    if (mTime < 0) {
                        mVerifyCodeView.setEnabled(true);
                        ViewUtils.setTextView(mVerifyCodeView, getString(R.string.reg_verify_code_again));
                        // Drops any TIME tick still queued, so no further countdown ticks run
                        // after the button is re-enabled.
                        mHandler.removeMessages(TIME);
                    } else {
                        mTime--;
                        mHandler.sendEmptyMessageDelayed(TIME, 1000);
                    }
                    break;
            }

        }
    };

    /**
     * The countdown is shown as the hint with the text cleared, because a hint is visible only
     * while the text is empty. For example, mTime 45 shows the "again" string followed by "(45)".
     * The button stays disabled while this runs.
     */
    private void showTime() {

        mVerifyCodeView.setEnabled(false);
        ViewUtils.setTextView(mVerifyCodeView, "");
        mVerifyCodeView.setText("");
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getString(R.string.reg_verify_code_again));
        stringBuffer.append("(");
        stringBuffer.append(mTime);
        stringBuffer.append(")");
        ViewUtils.setTextHint(mVerifyCodeView, stringBuffer.toString());
    }

    /**
     * 对EditText的监听事件
     *
     */
    class MyTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Recomputes every visual state from all five trimmed fields, so typing in any field can
         * change the OK button or the code button.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String num = mPhoneView.getText().toString().trim();
            if (!Utils.isEmpty(num)) {
                ViewUtils.setViewState(findViewById(R.id.iv_del_phone_num), View.VISIBLE);
                ViewUtils.setViewState(mVerifyCodeView, View.VISIBLE);
                // During a countdown, the text is kept empty so the hint from showTime stays
                // visible, and the button stays disabled even after the phone number changes.
                if (mTime >= 0) {
                    ViewUtils.setTextView(mVerifyCodeView, "");
                    mVerifyCodeView.setEnabled(false);
                } else {
                    ViewUtils.setTextView(mVerifyCodeView, getString(R.string.reg_verify_code));
                    mVerifyCodeView.setEnabled(true);
                }
                ViewUtils.setBackgroud(findViewById(R.id.iv_phone_num), R.drawable.reg_stage_phone_num_p);
            } else {
                ViewUtils.setBackgroud(findViewById(R.id.iv_phone_num), R.drawable.reg_stage_phone_num);
                ViewUtils.setViewState(findViewById(R.id.iv_del_phone_num), View.INVISIBLE);
                // Clearing the phone field during a countdown keeps the button visible so the
                // remaining seconds still show. Outside a countdown, the button is hidden.
                if (mTime >= 0) {
                    ViewUtils.setViewState(mVerifyCodeView, View.VISIBLE);
                    ViewUtils.setTextView(mVerifyCodeView, "");
                    mVerifyCodeView.setEnabled(false);
                } else {
                    ViewUtils.setViewState(mVerifyCodeView, View.INVISIBLE);
                    mVerifyCodeView.setEnabled(false);
                }
            }

            String verifyCode = mMsgCodeView.getText().toString().trim();
            if (!Utils.isEmpty(verifyCode)) {
                ViewUtils.setBackgroud(findViewById(R.id.iv_message_code), R.drawable.reg_msg_code_stage_p);
            } else {
                ViewUtils.setBackgroud(findViewById(R.id.iv_message_code), R.drawable.reg_msg_code_stage);
            }

            String nickName = mNickName.getText().toString().trim();
            if (!Utils.isEmpty(nickName)) {
                mIv_nickname.setTextColor(getResources().getColor(R.color.white));
                ViewUtils.setViewState(findViewById(R.id.iv_del_nickname), View.VISIBLE);
            } else {
                mIv_nickname.setTextColor(getResources().getColor(R.color.white_40));
                ViewUtils.setViewState(findViewById(R.id.iv_del_nickname), View.INVISIBLE);
            }

            String passWord = mPassWord.getText().toString().trim();

            if (!Utils.isEmpty(passWord)) {
                mIv_password.setTextColor(getResources().getColor(R.color.white));
                ViewUtils.setViewState(findViewById(R.id.iv_del_password), View.VISIBLE);
            } else {
                mIv_password.setTextColor(getResources().getColor(R.color.white_40));
                ViewUtils.setViewState(findViewById(R.id.iv_del_password), View.INVISIBLE);
            }
            String rePassWord = mRePassWord.getText().toString().trim();
            if (!Utils.isEmpty(rePassWord)) {
                mIv_re_password.setTextColor(getResources().getColor(R.color.white));
                ViewUtils.setViewState(findViewById(R.id.iv_del_re_password), View.VISIBLE);
            } else {
                mIv_re_password.setTextColor(getResources().getColor(R.color.white_40));
                ViewUtils.setViewState(findViewById(R.id.iv_del_re_password), View.INVISIBLE);
            }
            // OK is enabled only when all five trimmed fields are non-empty; whitespace alone
            // counts as empty. Format, length and match rules are left to checkReg.
            if (Utils.isEmpty(num) || Utils.isEmpty(verifyCode) || Utils.isEmpty(nickName) || Utils.isEmpty(passWord) || Utils.isEmpty(rePassWord)) {
                mOkBtn.setTextColor(getResources().getColor(R.color.white_22));
                ViewUtils.setBackgroud(mOkBtn, R.drawable.login_stage_btn_p);
                mOkBtn.setEnabled(false);
            } else {
                mOkBtn.setTextColor(getResources().getColor(R.color.white));
                ViewUtils.setBackgroud(mOkBtn, R.drawable.login_stage_btn);
                mOkBtn.setEnabled(true);
            }
        }

    }

    /**
     * The SMS receiver is unregistered before the superclass teardown. Pending TIME ticks are
     * removed, and mHandler is cleared so no countdown step runs against this finished screen.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mSmsReceiver);
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeMessages(TIME);
            Message msg = mHandler.obtainMessage();
            msg.recycle();
            mHandler = null;
        }
    }
}
