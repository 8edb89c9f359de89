/*
 * Shows welfare items in a two-column staggered grid for redeeming with points, and runs the
 * phone-verification popup for one redemption. Pages come from TaskHelper with the current offset;
 * every reply lands in processTaskFinish, which refreshes the shared mList, starts the code
 * countdown, opens the popup or closes it after submit. The adapter, text watcher, handler and
 * popup all read the activity's fields: mList for items, pos for the item being redeemed and mTime
 * for the countdown. A check-star tap sets pos and sends a check request; only a successful check
 * reply opens the popup, whose submit then uses pos.
 */
package com.quaviro.stage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.entity.EitherEntity;
import com.quaviro.yinyuestage.entity.WelfareListEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import java.util.ArrayList;

/**
 * Also listens for pull-to-refresh, which restarts the list from offset 0.
 */
public class WelFareListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView mRecyclerView;
    WelFareShowAdapter mWelFareShowAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    boolean isload;
    /**
     * Built anew on each successful check reply in ShowEditPopWindow and dismissed after a
     * successful submit.
     */
    PopupWindow mPopupWindow;
    private Button mPhoneDel;
    private Button mSecurityNum;
    private Button mSubmit;
    /**
     * The phone and code fields stay null until the popup is first built; onClick and
     * MyTextWatcher read them.
     */
    private EditText mExchageP;
    private EditText mExchangeS;
    /**
     * Seconds left on the code countdown; -1 means none is running, which MyTextWatcher and the
     * handler test with mTime >= 0 and mTime < 0.
     */
    private int mTime = -1;
    /**
     * Replaced wholesale by a first-page reply and extended by a more-page reply; the adapter
     * reads this field directly rather than holding its own copy.
     */
    private ArrayList<WelfareListEntity> mList;
    EditText inputEt;
    /**
     * Count of items already loaded, sent as the paging offset; reset to 0 on refresh and set to
     * mList.size() after each page.
     */
    int offset = 0;
    /**
     * Message code for countdown ticks handled by mHandler.
     */
    public static final int TIME = 0;
    public static final int SHOWPOP = 1;
    InputMethodManager imm;
    /**
     * Position of the item whose check-star was tapped last; submit reads mList.get(pos) to name
     * the item being redeemed.
     */
    int pos;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_welfare_list);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        init();
        // The first page is requested with offset 0.
        request();
    }

    private void request() {
        TaskHelper.getWelfareList(WelFareListActivity.this, mListener, HttpUtils.REQUEST_USER_WELFARE_LS, offset);
    }

    private void init() {
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), "积分兑换");
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onRefresh() {
        Log.e("swipeRefreshLayout", swipeRefreshLayout.isRefreshing() + "1");
        // Acts only while the spinner is showing; processTaskFinish turns it off after any reply.
        if (swipeRefreshLayout.isRefreshing()) {
            Log.e("swipeRefreshLayout", swipeRefreshLayout.isRefreshing() + "2");
            if (offset != 0) {
                offset = 0;
            }
            // Clearing and notifying before the request empties the grid at once instead of
            // showing stale items until the reply.
            if (mList != null && mList.size() > 0) {
                mList.clear();
                mWelFareShowAdapter.notifyDataSetChanged();
            }
            request();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.welfare_security_del:
                // Clears only the phone field; the code field and any running countdown stay.
                mExchageP.setText("");
                break;
            case R.id.security_num:
                String num = mExchageP.getText().toString().trim();
                // Empty phone gives reg_input_phone_num, a bad format gives reg_not_phone_format;
                // otherwise a code is sent with scene "ownWelfare" and the loading dialog stays up
                // until the reply.
                if (!Utils.isEmpty(num)) {
                    if (StringUtils.phoneCheck(num)) {
                        TaskHelper.sendCode(this, mListener, num, "ownWelfare");
                        mLoadingDialog.showDialog();
                    } else {
                        StageApp.getMyApplication().showWarnToast(getString(R.string.reg_not_phone_format));
                    }
                } else {
                    StageApp.getMyApplication().showWarnToast(getString(R.string.reg_input_phone_num));
                }
                break;
            case R.id.submit:
                String phone = mExchageP.getText().toString().trim();
                String verifyCode = mExchangeS.getText().toString().trim();
                // Nothing happens when either field is empty; the item id comes from pos, set by
                // the last check-star tap.
                if (!Utils.isEmpty(phone) && !Utils.isEmpty(verifyCode)) {
                    TaskHelper.getWelfareShowCheck(WelFareListActivity.this, mListener, phone, "ownWelfare",
                            verifyCode, mList.get(pos).getId());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        super.processTaskFinish(result, request, entity);
        if (result == 0) {
            if (request == HttpUtils.REQUEST_USER_WELFARE_LS) {// 初始数据
                // The new list replaces mList and offset follows its size, e.g. a 20-item reply
                // makes the next offset 20.
                mList = (ArrayList<WelfareListEntity>) entity;
                offset = mList.size();
                // The adapter is built once; later first-page replies only notify, since it reads
                // the replaced mList field.
                if (mList != null && mWelFareShowAdapter == null) {
                    mWelFareShowAdapter = new WelFareShowAdapter(WelFareListActivity.this);
                    mRecyclerView.setAdapter(mWelFareShowAdapter);
                } else {
                    mWelFareShowAdapter.notifyDataSetChanged();
                }

            } else if (request == HttpUtils.REQUEST_USER_WELFARE_LS_MORE) {// 新增数据
                ArrayList<WelfareListEntity> aList = (ArrayList<WelfareListEntity>) entity;
                // An empty or null page leaves the list and offset unchanged and shows
                // no_more_data.
                if (aList != null && aList.size() > 0) {
                    mList.addAll(aList);
                    offset = mList.size();
                    if (mList != null && mWelFareShowAdapter == null) {
                        mWelFareShowAdapter = new WelFareShowAdapter(WelFareListActivity.this);
                        mRecyclerView.setAdapter(mWelFareShowAdapter);
                    } else {
                        mWelFareShowAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                }
            } else if (request == HttpUtils.REQUEST_SEND_CODE) {
                // 开始倒计时
                if (entity instanceof String) {
                    // The send-code reply carries the countdown length as a string; e.g. "60" sets
                    // mTime to 60 and starts ticking at once, while a non-numeric string is
                    // ignored and no countdown starts.
                    String str = (String) entity;
                    try {
                        mTime = Integer.parseInt(str);
                        // Pending ticks are removed first, so a second send does not run two
                        // countdown chains at once.
                        mHandler.removeMessages(TIME);
                        mHandler.sendEmptyMessage(TIME);
                    } catch (Exception e) {
                    }
                }
            } else if (request == HttpUtils.REQUEST_USER_WELFARE_CK) {
                // A successful check opens the redemption popup at the bottom of the screen.
                ShowEditPopWindow(findViewById(R.id.check));
            } else if (request == HttpUtils.REQUEST_REC_WELFARE_SUBMIT) {
                EitherEntity en = (EitherEntity) entity;
                StageApp.getMyApplication().showOkToast(en.message);
                // After a successful submit the countdown is stopped and reset to -1 before the
                // popup closes, so the next popup starts with the send-code button free.
                mHandler.removeMessages(TIME);
                mTime = -1;
                mPopupWindow.dismiss();
            }

        } else {
            // Failures pass the raw entity to the error toast.
            StageApp.getMyApplication().showErrorToast(entity);
        }
        // Runs after every reply, success or not, so the spinner, loading view and dialog are
        // cleared once a request ends.
        swipeRefreshLayout.setRefreshing(false);
        ctrlLoadingView(false);
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 计时
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick redraws the label with the current mTime, then either ends or schedules
            // the next tick one second later; e.g. mTime 2 shows (2), (1), (0), and on the tick
            // where mTime is -1 the label is replaced by the plain retry text and the button is
            // re-enabled.
            if (msg.what == TIME) {
                showTime();
                if (mTime < 0) {
                    ViewUtils.setTextView(mSecurityNum, getString(R.string.reg_verify_code_again));
                    mSecurityNum.setClickable(true);
                    mSecurityNum.setEnabled(true);
                    mHandler.removeMessages(TIME);
                } else {
                    mTime--;
                    mHandler.sendEmptyMessageDelayed(TIME, 1000);
                }
            }
        }

    };

    private void showTime() {
        // Builds "retry text(n)" and sets the text size from the text_size_18 dimension in pixels.
        mSecurityNum.setText("");
        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(R.string.reg_verify_code_again));
        sb.append("(");
        sb.append(mTime);
        sb.append(")");
        mSecurityNum.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.text_size_18));
        ViewUtils.setTextView(mSecurityNum, sb.toString());
    }

    /**
     * Builds a fresh full-screen focusable popup on every call and rebinds the phone, code,
     * delete, send-code and submit views, so the field references point to the latest popup.
     */
    public void ShowEditPopWindow(View view) {
        View mPopView = LayoutInflater.from(WelFareListActivity.this).inflate(R.layout.pop_welfare_list, null);
        // 创建一个PopuWidow对象

        mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // 获取编辑弹框控件引用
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
        // One watcher serves both fields and re-evaluates both on every change.
        MyTextWatcher textWatcher = new MyTextWatcher();
        mExchageP.addTextChangedListener(textWatcher);
        mExchangeS.addTextChangedListener(textWatcher);
        // 设置背景图片， 点击空白会自动消失
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置pop获取焦点，如果为false点back事件会继续传递到底层
        mPopupWindow.setFocusable(true);
        // 设置pop外部可触摸
        mPopupWindow.setOutsideTouchable(true);
        // 设置pop出入动画
        mPopupWindow.setAnimationStyle(R.style.AnimationUpDown);
        mPopupWindow.update();

        mPopupWindow.showAtLocation(mPopView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Caches the name, star count, icon, check-star and item container of one grid cell.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View view) {
            super(view);
            mWelfareName = (TextView) view.findViewById(R.id.wilfare_name);
            mStarNum = (TextView) view.findViewById(R.id.star_num_check);
            mWelfareIcon = (ImageView) view.findViewById(R.id.wilfare_icon);
            mCheckStar = (ImageView) view.findViewById(R.id.check_star);
            mItemView = (LinearLayout) view.findViewById(R.id.act_ietm_staggered);
        }

        TextView mWelfareName, mStarNum;
        ImageView mWelfareIcon, mCheckStar;
        LinearLayout mItemView;
    }

    class WelFareShowAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private LayoutInflater mInflater;

        public WelFareShowAdapter(Context c) {
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getItemCount() {
            // Zero when mList is null or empty, so the grid can be attached before any data
            // arrives.
            return (mList == null || mList.size() == 0) ? 0 : mList.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // A placeholder background is set first and replaced by a loaded image when the item
            // has one.
            ViewUtils.setBackgroud(holder.mWelfareIcon, R.drawable.welfare_img);
            if (mList.get(position).getName() != null) {
                holder.mWelfareName.setText(mList.get(position).getName());
            }
            if (mList.get(position).getDemandStarCount() != null) {
                holder.mStarNum.setText(mList.get(position).getDemandStarCount() + "个星");
            }
            if (mList.get(position).getImg() != null) {
                FileController.getInstance().loadImage(holder.mWelfareIcon, mList.get(position).getImg(), 5);
            } else {
                ViewUtils.setBackgroud(holder.mWelfareIcon, R.drawable.welfare_img);
            }
            holder.mItemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the item id under the "id" extra.
                    Intent intent = new Intent(WelFareListActivity.this, WelFareShowActivity.class);
                    intent.putExtra("id", mList.get(position).getId());
                    startActivity(intent);
                }
            });
            holder.mCheckStar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stores the tapped position before the check request, so the popup's submit
                    // later redeems this item.
                    pos = position;
                    TaskHelper.getWelfareCheck(WelFareListActivity.this, mListener, mList.get(position).getId() + "");
                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(mInflater.inflate(R.layout.welfare_list, parent, false));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown ticks and drops the handler, so no tick touches views after
        // destroy.
        if (mHandler != null) {
            mHandler.removeMessages(TIME);
            Message msg = mHandler.obtainMessage();
            msg.recycle();
            mHandler = null;
        }
    }

    /**
     * Enables send-code when either field has text and no countdown runs (mTime < 0), and enables
     * submit only when both fields are non-empty.
     */
    class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String num = mExchageP.getEditableText().toString().trim();
            if (!Utils.isEmpty(num)) {
                // While a countdown runs the send-code button stays disabled, whatever is typed.
                if (mTime >= 0) {
                    mSecurityNum.setEnabled(false);
                } else {
                    ViewUtils.setTextView(mSecurityNum, getString(R.string.reg_verify_code));
                    mSecurityNum.setEnabled(true);
                }
            }

            String verifyCode = mExchangeS.getEditableText().toString().trim();
            if (!Utils.isEmpty(verifyCode)) {
                if (mTime >= 0) {
                    mSecurityNum.setEnabled(false);
                } else {
                    ViewUtils.setTextView(mSecurityNum, getString(R.string.reg_verify_code));
                    mSecurityNum.setEnabled(true);
                }
            }
            // e.g. phone filled but code empty gives the exchage_go1 background and a disabled
            // submit.
            if (Utils.isEmpty(num) || Utils.isEmpty(verifyCode)) {
                ViewUtils.setBackgroud(mSubmit, R.drawable.exchage_go1);
                mSubmit.setEnabled(false);
            } else {
                ViewUtils.setBackgroud(mSubmit, R.drawable.exchage_sub_selector);
                mSubmit.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
}
