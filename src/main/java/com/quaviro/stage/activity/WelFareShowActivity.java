/*
 * Shows one welfare item's details and runs its redemption flow. `initialize` requests the item by
 * the id from the intent, and `processTaskFinish` fills the views from the reply. Tapping the
 * check label asks the server whether the user qualifies; on success, a popup collects a phone
 * number and a verification code. Sending a code starts a one-second countdown driven by
 * `mHandler` through `mTime`. `MyTextWatcher` enables the popup's buttons from the field contents
 * and the countdown state.
 */
package com.quaviro.stage.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.EitherEntity;
import com.quaviro.yinyuestage.entity.WelfareListEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import java.util.ArrayList;

public class WelFareShowActivity extends BaseActivity
{
    /**
     * Intent extra key whose string value becomes `idString`, which both the detail request and
     * the eligibility check send.
     */
    public static final String ID = "id";

    /**
     * The `what` code for countdown messages; `processTaskFinish` also clears it with the literal
     * 0.
     */
    private static final int TIME = 0;

    /**
     * Seconds left on the verification-code countdown; -1 means no countdown is running, which
     * lets the code button be enabled again.
     */
    private int mTime = -1;

    private EditText mExchageP;

    private EditText mExchangeS;

    private Button mPhoneDel;

    private Button mSecurityNum;

    private Button mSubmit;

    PopupWindow mPopupWindow;

    InputMethodManager imm;

    TextView checkTextView;

    ArrayList<WelfareListEntity> wList;

    /**
     * The item whose details are shown and whose id is submitted; it is set from the detail reply.
     */
    WelfareListEntity item;

    long uid;

    String idString;

    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        setContentView(R.layout.welfare_show);
        checkTextView = (TextView) findViewById(R.id.check);
        // Read before `request()` runs, because the detail request and later eligibility checks
        // both send this id.
        idString = getIntent().getStringExtra(ID);
        init();
        request();

    }

    private void request()
    {
        TaskHelper.getWelfareShow(this, mListener, idString);
    }

    /**
     * Runs on every resume, so the label reflects the current login state. It only ever marks
     * non-contestant users and never restores the label, so a user who becomes a contestant keeps
     * the restricted text until the activity is recreated.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // 非选手用户不可兑换
        if (UserDataController.getInstance() != null && UserDataController.getInstance().isLogin())
        {
            if (UserDataController.getInstance().getSelfInfo() != null)
            {
                if (!UserDataController.getInstance().getSelfInfo().getStager())
                {
                    checkTextView.setText("立即兑换(选手专享)");
                    checkTextView.setTextColor(getResources().getColor(R.color.white_40));
                    checkTextView.setFocusable(false);
                }
            }
        }
    }

    private void init()
    {
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), "商品详情");
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.check), this);
        // Reads the token without a login check, so `UserDataController` must already hold a token
        // when the activity starts.
        uid = UserDataController.getInstance().getYytToken().yytUid;
    }

    /**
     * Central callback for every request made here with `mListener`. It branches on `requestId`
     * only when `code` is 0, otherwise it shows the error toast, and in both cases it hides the
     * loading UI afterwards.
     */
    @Override
    protected void processTaskFinish(int code, int requestId, Object object)
    {
        super.processTaskFinish(code, requestId, object);
        if (code == 0)
        {
            // 福利详情
            if (requestId == HttpUtils.REQUEST_USER_WELFARE_SH)
            {

                wList = (ArrayList<WelfareListEntity>) object;
                // The loop leaves `item` as the last entry of the list, so a reply with several
                // entries shows only the final one.
                for (int i = 0; i < wList.size(); i++)
                {
                    item = wList.get(i);
                }
                initData();

            }
            // 获取验证码网络请求成功的返回验证码倒计时时间
            else if (requestId == HttpUtils.REQUEST_SEND_CODE)
            {
                if (object instanceof String)
                {
                    String time_str = (String) object;
                    try
                    {
                        // The server sends the countdown length as a string, for example "60". A
                        // non-numeric value is swallowed, so no countdown starts and `mTime` keeps
                        // its previous value.
                        mTime = Integer.parseInt(time_str);
                        // Clears any pending tick first, so a repeated send does not run two
                        // countdowns at once.
                        mHandler.removeMessages(TIME);
                        mHandler.sendEmptyMessage(TIME);
                    } catch (Exception e)
                    {
                    }
                }
            }
            // 领取资格检测通过
            else if (requestId == HttpUtils.REQUEST_USER_WELFARE_CK)
            {

                // Eligibility passed, so the input popup opens anchored to the check label. Each
                // pass builds a fresh popup and rebinds the input fields.
                ShowEditPopWindow(findViewById(R.id.check));
            }
            // 兑换
            else if (requestId == HttpUtils.REQUEST_REC_WELFARE_SUBMIT)
            {
                EitherEntity en = (EitherEntity) object;
                StageApp.getMyApplication().showOkToast(en.message);
                // The popup is closed and the countdown reset, so a later popup starts with the
                // code button available.
                mPopupWindow.dismiss();
                mHandler.removeMessages(0);
                mTime = -1;
            }
        }
        else
        {
            StageApp.getMyApplication().showErrorToast(object);
        }
        ctrlLoadingView(false);
        if (null != mLoadingDialog && mLoadingDialog.isShowing())
        {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Each field is written only when the reply carries a value (non-empty text, or a time above
     * 0), so the layout's default text stays in place otherwise.
     */
    private void initData()
    {
        if (!Utils.isEmpty(item.getImg()))
        {
            // The trailing 9 is passed through to `FileController.loadImage` unchanged.
            FileController.getInstance().loadImage((ImageView) findViewById(R.id.top_img), item.getImg(), 9);
        }
        if (!Utils.isEmpty(item.getOwnerCount()))
        {
            ViewUtils.setTextView(findViewById(R.id.owners), item.getOwnerCount() + "人兑换");
        }

        if (!Utils.isEmpty(item.getName()))
        {
            ViewUtils.setTextView(findViewById(R.id.title_name), item.getName());
        }

        if (item.getBeginTime() > 0)
        {
            ViewUtils.setTextView(findViewById(R.id.beginTime), Utils.generateStarTime(item.getBeginTime()));
        }
        if (item.getEndTime() > 0)
        {
            ViewUtils.setTextView(findViewById(R.id.endTime), Utils.generateStarTime(item.getEndTime()));
        }
        if (!Utils.isEmpty(item.getDepict()))
        {
            ViewUtils.setTextView(findViewById(R.id.desc), item.getDepict());
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_title_left:
                finish();
                break;
            // This id and the next two cases belong to views inside the popup, so they can only
            // fire after `ShowEditPopWindow` has assigned `mExchageP` and `mExchangeS`.
            case R.id.welfare_security_del:
                mExchageP.setText("");
                break;
            // 请求获取验证码网络
            case R.id.security_num:
                // An empty number gives the "input phone" warning, and a malformed one gives the
                // format warning. Only a number that passes `StringUtils.phoneCheck` is sent, with
                // the "ownWelfare" purpose tag.
                String num = mExchageP.getText().toString().trim();
                if (!Utils.isEmpty(num))
                {
                    if (!StringUtils.phoneCheck(num))
                    {
                        StageApp.getMyApplication().showWarnToast(getString(R.string.reg_not_phone_format));
                        return;
                    }
                    TaskHelper.sendCode(this, mListener, num, "ownWelfare");
                    mLoadingDialog.showDialog();
                }
                else
                {
                    StageApp.getMyApplication().showWarnToast(getString(R.string.reg_input_phone_num));
                }
                break;
            case R.id.submit:
                String phone = mExchageP.getText().toString().trim();
                String verifyCode = mExchangeS.getText().toString().trim();
                // Sends nothing unless both fields are non-empty, matching the rule
                // `MyTextWatcher` uses to enable the submit button.
                if (!Utils.isEmpty(phone) && !Utils.isEmpty(verifyCode))
                {
                    TaskHelper.getWelfareShowCheck(this, mListener, phone, "ownWelfare", verifyCode, item.getId());
                }
                break;
            // A logged-out user is sent to login. A logged-in non-contestant gets no response,
            // consistent with the label set in `onResume`. Only contestants reach the eligibility
            // request.
            case R.id.check:
                if (!UserDataController.getInstance().isLogin())
                {
                    StageApp.getMyApplication().gotoLogin(this);
                    break;
                }
                // 只有选手才检测领取资格
                else
                {
                    if (!UserDataController.getInstance().getSelfInfo().getStager())
                    {
                        break;
                    }
                }
                TaskHelper.getWelfareCheck(this, mListener, idString);
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the redemption form as a full-screen focusable popup shown at the bottom of `view`,
     * and routes its clicks to `onClick` and its text changes to a shared `MyTextWatcher`.
     */
    public void ShowEditPopWindow(View view)
    {

        View mPopView = LinearLayout.inflate(WelFareShowActivity.this, R.layout.pop_welfare_list, null);
        mPopupWindow = new PopupWindow(mPopView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        mExchageP = (EditText) mPopView.findViewById(R.id.welfare_phone_num);
        mExchangeS = (EditText) mPopView.findViewById(R.id.security_et);
        mPhoneDel = (Button) mPopView.findViewById(R.id.welfare_security_del);
        mSecurityNum = (Button) mPopView.findViewById(R.id.security_num);
        mSubmit = (Button) mPopView.findViewById(R.id.submit);
        ViewUtils.setClickListener(mExchageP, this);
        ViewUtils.setClickListener(mExchangeS, this);
        ViewUtils.setClickListener(mPhoneDel, this);
        ViewUtils.setClickListener(mSecurityNum, this);
        ViewUtils.setClickListener(mSubmit, this);
        MyTextWatcher textWatcher = new MyTextWatcher();
        mExchageP.addTextChangedListener(textWatcher);
        mExchangeS.addTextChangedListener(textWatcher);
        // A background drawable is set together with outside-touchable, so touches outside the
        // content can dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimationUpDown);
        mPopupWindow.update();
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // After this the handler field is null, so a tick arriving later would fail in
        // `handleMessage`. Clearing pending `TIME` messages first prevents that.
        if (mHandler != null)
        {
            mHandler.removeMessages(TIME);
            Message msg = mHandler.obtainMessage();
            msg.recycle();
            mHandler = null;
        }
    }

    Handler mHandler = new Handler()
    {
        // Each `TIME` message redraws the label and then either decrements and reschedules itself
        // one second later, or restores the button. For example, `mTime` = 2 shows 2, 1 and 0 on
        // successive ticks; the tick after 0 sees -1 and resets the button text.
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case TIME:
                    showTime();
                    if (mTime < 0)
                    {
                        ViewUtils.setTextView(mSecurityNum, getString(R.string.reg_verify_code_again));
                        mSecurityNum.setClickable(true);
                        mSecurityNum.setEnabled(true);
                        mHandler.removeMessages(TIME);
                    }
                    else
                    {
                        mTime--;
                        mHandler.sendEmptyMessageDelayed(TIME, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the label as the "again" string followed by the remaining seconds in parentheses, and
     * pins the text size to `text_size_18` in pixels.
     */
    private void showTime()
    {
        mSecurityNum.setText("");
        StringBuffer buffer = new StringBuffer();
        buffer.append(getString(R.string.reg_verify_code_again));
        buffer.append("(");
        buffer.append(mTime);
        buffer.append(")");
        mSecurityNum.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.text_size_18));
        ViewUtils.setTextView(mSecurityNum, buffer.toString());
    }

    /**
     * Shared by both popup fields, so each keystroke in either field re-evaluates both fields'
     * contents.
     */
    class MyTextWatcher implements TextWatcher
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String phoneNum = mExchageP.getText().toString().trim();
            if (!Utils.isEmpty(phoneNum))
            {
                // While a countdown runs (`mTime` >= 0), typing keeps the code button disabled.
                // Otherwise it relabels the button with the plain verify-code text and enables it.
                if (mTime >= 0)
                {
                    mSecurityNum.setEnabled(false);
                }
                else
                {
                    ViewUtils.setTextView(mSecurityNum, getString(R.string.reg_verify_code));
                    mSecurityNum.setEnabled(true);
                }
            }
            String security = mExchangeS.getText().toString().trim();
            if (!Utils.isEmpty(security))
            {
                if (mTime >= 0)
                {
                    mSecurityNum.setEnabled(false);
                }
                else
                {
                    ViewUtils.setTextView(mSecurityNum, getString(R.string.reg_verify_code));
                    mSecurityNum.setEnabled(true);
                }
            }
            // Submit is enabled, with the active background, only when both the phone and code
            // fields are non-empty. Otherwise it shows the inactive background and is disabled.
            if (!Utils.isEmpty(phoneNum) && !Utils.isEmpty(security))
            {
                ViewUtils.setBackgroud(mSubmit, R.drawable.exchage_sub_selector);
                mSubmit.setEnabled(true);
            }
            else
            {
                ViewUtils.setBackgroud(mSubmit, R.drawable.exchage_go1);
                mSubmit.setEnabled(false);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    }
}
