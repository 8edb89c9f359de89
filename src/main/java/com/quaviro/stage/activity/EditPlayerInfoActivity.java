/*
 * Activity screen where the signed-in user edits a stage profile: brief, nickname, sex, body
 * measurements, birthday, star, profession, area and several free-text likes and dislikes.
 * initialize finds the views, routes every edit button to onClick, and fills the fields through
 * initViewData from the UserInfo held by UserDataController. That UserInfo's key/value list is
 * copied into mPlayerInfo as the baseline. Each button opens either the shared text popup built by
 * ShowEditPopWindow or a picker (ChangeSexPop or a dialog) that writes its choice back into the
 * matching EditText. saveInfo gathers only the fields that differ from the baseline into
 * mSendPlayInfo, then either uploads them or, when leaving, asks before dropping them. When the
 * upload reply reports success, changeInfo folds the sent values into mUserInfo and mPlayerInfo,
 * so later saves compare against the new state.
 */
package com.quaviro.stage.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.utils.ChangeSexPop;
import com.quaviro.stage.utils.SendDynamicComments;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.dialog.BaseDialog;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.view.DataDialog;
import com.quaviro.yinyuestage.view.PositionDialog;
import com.quaviro.yinyuestage.view.StarDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Passes itself as the click listener for every button and relies on BaseActivity for initialize,
 * processTaskFinish, onClick and mLoadingDialog, which it overrides or uses.
 */
public class EditPlayerInfoActivity extends BaseActivity
{
    private final String TAG = "EditPlayerInfoActivity";

    /**
     * Root layout of the screen, used as the anchor view when an edit popup or the sex picker is
     * shown.
     */
    LinearLayout mMainView;
    /**
     * Always this activity; it is kept in a field so that anonymous listeners and dialogs can use
     * it as their Context.
     */
    Context mContext;

    //简介
    EditText mNameEt;
    Button mNameBtn;

    //昵称
    EditText mNickNameEt;
    Button mNickNameBtn;

    //性别
    EditText mSexEt;
    Button mSexBtn;

    //身高
    EditText mHeightEt;
    Button mHeightBtn;

    //体重
    EditText mWeightEt;
    Button mWeightBtn;

    //胸围
    EditText mBustEt;
    Button mBustBtn;

    //腰围
    EditText mWaistEt;
    Button mWaistBtn;

    //臀围
    EditText mHipsEt;
    Button mHipsBtn;

    //生日
    EditText mBirdayEt;
    Button mBirdayBtn;

    EditText mStarEt;
    Button mStarBtn;

    //职业
    EditText mProfessionEt;
    Button mProfessionBtn;

    //地区
    EditText mAreaEt;
    Button mAreaBtn;

    //美食
    EditText mEatEt;
    Button mEatBtn;
    //恐惧
    EditText mFearEt;
    Button mFearBtn;
    //书籍
    EditText mBookEt;
    Button mBookBtn;
    //电影
    EditText mMovieEt;
    Button mMovieBtn;
    //男人/女人
    EditText mManEt;
    Button mManBtn;
    //厌恶
    EditText mHateEt;
    Button mHateBtn;

    //背景
    RelativeLayout mPopBg;

    /**
     * May be null when the controller has no info for uid, so initViewData, saveInfo and
     * changeInfo each check it before use.
     */
    UserInfo mUserInfo;
    /**
     * Read once in initialize from the token's yytUid and used only to look up mUserInfo.
     */
    long uid;

    /**
     * Each picker dialog is created anew on every tap, so these fields hold only the most recently
     * opened instance.
     */
    DataDialog mDataDlg;
    StarDialog mStarDlg;
    PositionDialog mPositionDlg;

    //新修改的信息
    HashMap<String, String> mSendPlayInfo;
    //原始信息
    HashMap<String, String> mPlayerInfo;

    //生日
    String mBirthday;
    /**
     * Filled only by StarChanged alongside mStarEt; saveInfo reads the star from mStarEt, not from
     * this field.
     */
    String mStar;
    /**
     * Province and city are kept apart from mAreaEt because mAreaEt shows them joined; saveInfo
     * sends these two fields, never the combined text.
     */
    String mProvince;
    String mCity;

    /**
     * The popup from the latest ShowEditPopWindow call; its OK and Cancel listeners dismiss it
     * through this field, so a later call replaces the one they act on.
     */
    PopupWindow mPopWindow;

    /**
     * Input box of the current popup, shared in the same way as mPopWindow by the clear, OK and
     * dismiss listeners.
     */
    EditText inputEt;

    /**
     * Used to hide the soft keyboard when an edit popup closes and when the title back arrow is
     * pressed.
     */
    InputMethodManager imm;

    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_editplayer);
        mContext = this;

        // Looked up before any popup can open, because ShowEditPopWindow and ChangeSexPop use it
        // as their anchor.
        mMainView = (LinearLayout) findViewById(R.id.act_editplayer_main);

        ViewUtils.setImageResource((ImageView) this.findViewById(R.id.iv_title_mid), R.drawable.editplayer_title);
        ViewUtils.setImageResource((ImageView) this.findViewById(R.id.iv_title_right), R.drawable.editplayer_save_selector);
        ViewUtils.setClickListener(this.findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(this.findViewById(R.id.iv_title_right), this);

        mNameEt = (EditText) findViewById(R.id.editplayername_et_name);
        mNickNameEt = (EditText) findViewById(R.id.editplayername_et_nickname);
        mSexEt = (EditText) findViewById(R.id.editplayername_et_sexname);
        mHeightEt = (EditText) findViewById(R.id.editplayername_et_heightname);
        mWeightEt = (EditText) findViewById(R.id.editplayername_et_weightname);
        mBustEt = (EditText) findViewById(R.id.editplayername_ed_bust);
        mWaistEt = (EditText) findViewById(R.id.editplayername_ed_waist);
        mHipsEt = (EditText) findViewById(R.id.editplayername_ed_hips);
        mBirdayEt = (EditText) findViewById(R.id.editplayername_et_birthdayname);
        mStarEt = (EditText) findViewById(R.id.editplayername_et_starname);
        mProfessionEt = (EditText) findViewById(R.id.editplayername_et_professionname);
        mAreaEt = (EditText) findViewById(R.id.editplayername_et_areaname);
        mEatEt = (EditText) findViewById(R.id.editplayerother_et_eat);
        mFearEt = (EditText) findViewById(R.id.editplayername_et_fear);
        mBookEt = (EditText) findViewById(R.id.editplayername_et_book);
        mMovieEt = (EditText) findViewById(R.id.editplayername_et_movie);
        mManEt = (EditText) findViewById(R.id.editplayername_et_man);
        mHateEt = (EditText) findViewById(R.id.editplayername_et_hate);

        mNameBtn = (Button) findViewById(R.id.editplayername_btn_name);
        mNickNameBtn = (Button) findViewById(R.id.editplayername_btn_nickname);
        mSexBtn = (Button) findViewById(R.id.editplayername_btn_sexname);
        mHeightBtn = (Button) findViewById(R.id.editplayername_btn_heightname);
        mWeightBtn = (Button) findViewById(R.id.editplayername_btn_weightname);
        mBustBtn = (Button) findViewById(R.id.editplayername_btn_bust);
        mWaistBtn = (Button) findViewById(R.id.editplayername_btn_waist);
        mHipsBtn = (Button) findViewById(R.id.editplayername_btn_hips);
        mBirdayBtn = (Button) findViewById(R.id.editplayername_btn_birthdayname);
        mStarBtn = (Button) findViewById(R.id.editplayername_btn_starname);
        mProfessionBtn = (Button) findViewById(R.id.editplayername_btn_professionname);
        mAreaBtn = (Button) findViewById(R.id.editplayername_btn_areaname);
        mEatBtn = (Button) findViewById(R.id.editplayerother_btn_eat);
        mFearBtn = (Button) findViewById(R.id.editplayername_btn_fear);
        mBookBtn = (Button) findViewById(R.id.editplayername_btn_book);
        mMovieBtn = (Button) findViewById(R.id.editplayername_btn_movie);
        mManBtn = (Button) findViewById(R.id.editplayername_btn_man);
        mHateBtn = (Button) findViewById(R.id.editplayername_btn_hate);

        mPopBg = (RelativeLayout) findViewById(R.id.act_editplayer_rl_popbg);

        // All 18 edit buttons share onClick, which tells them apart by view id.
        mNameBtn.setOnClickListener(this);
        mNickNameBtn.setOnClickListener(this);
        mSexBtn.setOnClickListener(this);
        mHeightBtn.setOnClickListener(this);
        mWeightBtn.setOnClickListener(this);
        mBustBtn.setOnClickListener(this);
        mWaistBtn.setOnClickListener(this);
        mHipsBtn.setOnClickListener(this);
        mBirdayBtn.setOnClickListener(this);
        mStarBtn.setOnClickListener(this);
        mProfessionBtn.setOnClickListener(this);
        mAreaBtn.setOnClickListener(this);
        mEatBtn.setOnClickListener(this);
        mFearBtn.setOnClickListener(this);
        mBookBtn.setOnClickListener(this);
        mMovieBtn.setOnClickListener(this);
        mManBtn.setOnClickListener(this);
        mHateBtn.setOnClickListener(this);

        // Fetched before the screen becomes interactive, because the back-arrow handler and popup
        // dismiss listeners call imm.isActive() without a null check.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The profile to edit is the one for the uid in the current token, so the screen always
        // edits the signed-in user's own profile.
        uid = UserDataController.getInstance().getYytToken().yytUid;
        mUserInfo = UserDataController.getInstance().getUserInfo(uid);
        // Runs last, once every EditText field has been assigned, because initViewData writes
        // straight into them.
        initViewData(mUserInfo);
    }

    private void initViewData(UserInfo userInfo)
    {
        // The map is created before the null check, so saveInfo and changeInfo can call
        // mPlayerInfo.get even when no user info was found; each lookup then returns null.
        mPlayerInfo = new HashMap<String, String>();
        if (null == userInfo)
        {
            return;
        }

        // Brief and nickname come from UserInfo getters, not from the key/value list, so they are
        // filled even when that list is null.
        if (!StringUtils.isEmpty(userInfo.getDescription()))
        {
            mNameEt.setText("" + userInfo.getDescription());
        }
        if (!StringUtils.isEmpty(userInfo.getNickName()))
        {
            mNickNameEt.setText("" + userInfo.getNickName());

        }

        // Copies every entry of the list into mPlayerInfo; if a key appears twice, the later entry
        // wins. This map is the baseline that saveInfo compares against.
        if (userInfo.getUserInfoList() != null)
        {
            for (int i = 0; i < userInfo.getUserInfoList().size(); i++)
            {
                mPlayerInfo.put(userInfo.getUserInfoList().get(i).getKey(),
                        userInfo.getUserInfoList().get(i).getValue());
            }
            // Keys are looked up by the text of string resources, so a field is filled only when
            // the list holds an entry under exactly that resource string.
            if (!StringUtils.isEmpty(mPlayerInfo.get(getString(R.string.editplayer_name_sex))))
            {
                mSexEt.setText("" + mPlayerInfo.get(getString(R.string.editplayer_name_sex)));
            }

            if (!StringUtils.isEmpty(mPlayerInfo.get(getString(R.string.editplayer_name_hight))))
            {
                mHeightEt.setText("" + mPlayerInfo.get(getString(R.string.editplayer_name_hight)));
            }

            if (!StringUtils.isEmpty(mPlayerInfo.get(getString(R.string.editplayer_name_weight))))
            {
                mWeightEt.setText("" + mPlayerInfo.get(getString(R.string.editplayer_name_weight)));
            }
            if (!StringUtils.isEmpty(mPlayerInfo.get(getString(R.string.editplayer_name_bust))))
            {
                mBustEt.setText("" + mPlayerInfo.get(getString(R.string.editplayer_name_bust)));
            }

            if (!StringUtils.isEmpty(mPlayerInfo.get(getString(R.string.editplayer_name_waist))))
            {
                mWaistEt.setText("" + mPlayerInfo.get(getString(R.string.editplayer_name_waist)));
            }

            if (!StringUtils.isEmpty(mPlayerInfo.get(getString(R.string.editplayer_name_hips))))
            {
                mHipsEt.setText("" + mPlayerInfo.get(getString(R.string.editplayer_name_hips)));
            }
            if (!StringUtils.isEmpty(mPlayerInfo.get(getString(R.string.editplayer_key_birthday))))
            {
                mBirdayEt.setText("" + mPlayerInfo.get(getString(R.string.editplayer_key_birthday)));
            }

            if (!StringUtils.isEmpty(mPlayerInfo.get(getString(R.string.editplayer_name_star))))
            {
                mStarEt.setText("" + mPlayerInfo.get(getString(R.string.editplayer_name_star)));
            }

            if (!StringUtils.isEmpty(mPlayerInfo.get(getString(R.string.editplayer_name_profession))))
            {
                mProfessionEt.setText("" + mPlayerInfo.get(getString(R.string.editplayer_name_profession)));
            }

            // City is read only when a province exists. With province "A " and city "B" the field
            // shows "AB", while mProvince keeps "A" and mCity keeps "B", trimmed for saveInfo.
            if (!StringUtils.isEmpty(mPlayerInfo.get(getString(R.string.editplayer_name_province))))
            {
                String str = mPlayerInfo.get(getString(R.string.editplayer_name_province)).trim();
                mProvince = new String(str);
                if (!StringUtils.isEmpty(mPlayerInfo.get(getString(R.string.editplayer_name_city))))
                {
                    str = str + mPlayerInfo.get(getString(R.string.editplayer_name_city)).trim();
                    mCity = new String(mPlayerInfo.get(getString(R.string.editplayer_name_city)).trim());
                }

                mAreaEt.setText("" + str);

            }
            if (!StringUtils.isEmpty(mPlayerInfo.get(getString(R.string.editplayer_key_eat))))
            {
                mEatEt.setText("" + mPlayerInfo.get(getString(R.string.editplayer_key_eat)));
            }

            if (!StringUtils.isEmpty(mPlayerInfo.get(getString(R.string.editplayer_key_fear))))
            {
                mFearEt.setText("" + mPlayerInfo.get(getString(R.string.editplayer_key_fear)));
            }

            if (!StringUtils.isEmpty(mPlayerInfo.get(getString(R.string.editplayer_key_book))))
            {
                mBookEt.setText("" + mPlayerInfo.get(getString(R.string.editplayer_key_book)));
            }

            if (!StringUtils.isEmpty(mPlayerInfo.get(getString(R.string.editplayer_key_movie))))
            {
                mMovieEt.setText("" + mPlayerInfo.get(getString(R.string.editplayer_key_movie)));
            }

            if (!StringUtils.isEmpty(mPlayerInfo.get(getString(R.string.editplayer_key_man))))
            {
                mManEt.setText("" + mPlayerInfo.get(getString(R.string.editplayer_key_man)));
            }

            if (!StringUtils.isEmpty(mPlayerInfo.get(getString(R.string.editplayer_key_hate))))
            {
                mHateEt.setText("" + mPlayerInfo.get(getString(R.string.editplayer_key_hate)));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With issave true the changed fields are uploaded. With false (leaving the screen) they only
     * decide whether to ask before closing.
     */
    private void saveInfo(boolean issave)
    {
        // A fresh map on each call, so fields are never sent twice because of a previous save;
        // changeInfo later reads whatever this call left here.
        mSendPlayInfo = new HashMap<String, String>();

        //简介
        String str = mNameEt.getEditableText().toString();

        if (str != null)
        {
            // The brief must have a word count from 1 to 30. On failure a warning shows and the
            // whole method returns, so nothing is uploaded, and with issave false the screen also
            // stays open.
            if ((SendDynamicComments.getWordCount(str) > 30) || (SendDynamicComments.getWordCount(str) < 1))
            {
                StageApp.getMyApplication().showWarnToast(R.string.editpalyer_brief_limit);
                return;
            }
        }
        else
        {
            StageApp.getMyApplication().showWarnToast(R.string.editpalyer_brief_limit);
            return;
        }
        // The brief is sent when there is no user info or it differs from the stored description
        // ignoring case; "Hi" against a stored "hi" is not sent.
        if (null == mUserInfo || !str.equalsIgnoreCase(mUserInfo.getDescription()))
        {
            mSendPlayInfo.put("brief", str);
        }

        //昵称
        str = mNickNameEt.getEditableText().toString();
        if (str != null)
        {
            // The nickname has the same hard check with a 4 to 16 range, and failing it also
            // aborts the whole save.
            if ((SendDynamicComments.getWordCount(str) > 16) || (SendDynamicComments.getWordCount(str) < 4))
            {
                StageApp.getMyApplication().showWarnToast(R.string.editpalyer_nick_limit);
                return;
            }
        }
        else
        {
            StageApp.getMyApplication().showWarnToast(R.string.editpalyer_nick_limit);
            return;
        }
        if (null == mUserInfo || !str.equalsIgnoreCase(mUserInfo.getNickName()))
        {
            mSendPlayInfo.put("nickName", str);
        }

        //性别
        str = mSexEt.getEditableText().toString();
        // Sex is sent only when the text is exactly one of the two resource labels, mapped to "0"
        // or "1". Any other text is skipped without a warning.
        if (!StringUtils.isEmpty(str))
        {
            if (!str.equalsIgnoreCase(mPlayerInfo.get(getString(R.string.editplayer_name_sex))))
            {
                if (str.equalsIgnoreCase(getString(R.string.person_boy)))
                {
                    mSendPlayInfo.put("sex", "0");
                }
                else if (str.equalsIgnoreCase(getString(R.string.person_sex)))
                {
                    mSendPlayInfo.put("sex", "1");
                }

            }
        }

        //身高
        str = mHeightEt.getEditableText().toString();
        // Each measurement is sent only when it is non-empty and differs from the baseline. If the
        // baseline has no entry, equalsIgnoreCase(null) is false, so any value is sent: "170" with
        // no stored height goes out as height=170.
        if (!StringUtils.isEmpty(str))
        {
            if (!str.equalsIgnoreCase(mPlayerInfo.get(getString(R.string.editplayer_name_hight))))
            {
                mSendPlayInfo.put("height", str);
            }
        }

        //体重
        str = mWeightEt.getEditableText().toString();
        if (!StringUtils.isEmpty(str))
        {
            if (!str.equalsIgnoreCase(mPlayerInfo.get(getString(R.string.editplayer_name_weight))))
            {
                mSendPlayInfo.put("weight", str);
            }
        }

        //胸围
        str = mBustEt.getEditableText().toString();
        if (!StringUtils.isEmpty(str))
        {
            if (!str.equalsIgnoreCase(mPlayerInfo.get(getString(R.string.editplayer_name_bust))))
            {
                mSendPlayInfo.put("bust", str);
            }
        }

        //腰围
        str = mWaistEt.getEditableText().toString();
        if (!StringUtils.isEmpty(str))
        {
            if (!str.equalsIgnoreCase(mPlayerInfo.get(getString(R.string.editplayer_name_waist))))
            {
                mSendPlayInfo.put("waist", str);
            }
        }

        //臀围
        str = mHipsEt.getEditableText().toString();
        if (!StringUtils.isEmpty(str))
        {
            if (!str.equalsIgnoreCase(mPlayerInfo.get(getString(R.string.editplayer_name_hips))))
            {
                mSendPlayInfo.put("hips", str);
            }
        }

        //生日
        str = mBirdayEt.getEditableText().toString();
        // The birthday text is the "yyyy-MM-dd" style string written by DataChanged, compared as
        // plain text with the stored value.
        if (!StringUtils.isEmpty(str))
        {

            if (!str.equalsIgnoreCase(mPlayerInfo.get(getString(R.string.editplayer_key_birthday))))
            {
                mSendPlayInfo.put("birthday", str);
            }
        }

        // The star is compared under the editplayer_name_star key, matching how initViewData
        // filled mStarEt.
        str = mStarEt.getEditableText().toString();
        if (!StringUtils.isEmpty(str))
        {
            if (!str.equalsIgnoreCase(mPlayerInfo.get(getString(R.string.editplayer_name_star))))
            {
                mSendPlayInfo.put("star", str);
            }
        }

        //职业
        str = mProfessionEt.getEditableText().toString();
        // Unlike brief and nickname, a profession outside the 1 to 20 word range is skipped
        // without any warning, and the save still goes on.
        if (str != null && SendDynamicComments.getWordCount(str) <= 20 && SendDynamicComments.getWordCount(str) >= 1)
        {
            if (!str.equalsIgnoreCase(mPlayerInfo.get(getString(R.string.editplayer_name_profession))))
            {
                mSendPlayInfo.put("profession", str);
            }
        }

        //省
        if (!StringUtils.isEmpty(mProvince))
        {
            // Area changes come from mProvince and mCity, which are set by initViewData or
            // AreaChanged. Each part is sent only when it is non-empty and differs from its own
            // baseline entry.
            if (!mProvince.equalsIgnoreCase(mPlayerInfo.get(getString(R.string.editplayer_name_province))))
            {
                mSendPlayInfo.put("province", mProvince);
            }
        }
        //市
        if (!StringUtils.isEmpty(mCity))
        {
            if (!mCity.equalsIgnoreCase(mPlayerInfo.get(getString(R.string.editplayer_name_city))))
            {
                mSendPlayInfo.put("city", mCity);
            }
        }

        //喜欢吃
        str = mEatEt.getEditableText().toString();
        // The local field and the server parameter have different names: eat goes out as
        // "likeThing", book as "books", movie as "movies" and man as "admire".
        if (str != null && SendDynamicComments.getWordCount(str) <= 20 && SendDynamicComments.getWordCount(str) >= 1)
        {
            if (!str.equalsIgnoreCase(mPlayerInfo.get(getString(R.string.editplayer_key_eat))))
            {
                mSendPlayInfo.put("likeThing", str);
            }
        }

        //恐惧
        str = mFearEt.getEditableText().toString();
        if (str != null && SendDynamicComments.getWordCount(str) <= 20 && SendDynamicComments.getWordCount(str) >= 1)
        {
            if (!str.equalsIgnoreCase(mPlayerInfo.get(getString(R.string.editplayer_key_fear))))
            {
                mSendPlayInfo.put("fear", str);
            }
        }

        //书籍
        str = mBookEt.getEditableText().toString();
        if (str != null && SendDynamicComments.getWordCount(str) <= 20 && SendDynamicComments.getWordCount(str) >= 1)
        {
            if (!str.equalsIgnoreCase(mPlayerInfo.get(getString(R.string.editplayer_key_book))))
            {
                mSendPlayInfo.put("books", str);
            }
        }

        //电影
        str = mMovieEt.getEditableText().toString();
        if (str != null && SendDynamicComments.getWordCount(str) <= 20 && SendDynamicComments.getWordCount(str) >= 1)
        {
            if (!str.equalsIgnoreCase(mPlayerInfo.get(getString(R.string.editplayer_key_movie))))
            {
                mSendPlayInfo.put("movies", str);
            }
        }

        //男人/女人
        str = mManEt.getEditableText().toString();
        if (str != null && SendDynamicComments.getWordCount(str) <= 20 && SendDynamicComments.getWordCount(str) >= 1)
        {
            if (!str.equalsIgnoreCase(mPlayerInfo.get(getString(R.string.editplayer_key_man))))
            {
                mSendPlayInfo.put("admire", str);
            }
        }

        //厌恶
        str = mHateEt.getEditableText().toString();
        if (str != null && SendDynamicComments.getWordCount(str) <= 20 && SendDynamicComments.getWordCount(str) >= 1)
        {
            if (!str.equalsIgnoreCase(mPlayerInfo.get(getString(R.string.editplayer_key_hate))))
            {
                mSendPlayInfo.put("hate", str);
            }
        }

        // The upload is issued here even when mSendPlayInfo is empty. The reply is handled in
        // processTaskFinish under HttpUtils.REQUEST_UPDATE_STAGER_INFO.
        if (issave)
        {
            // mLoadingDialog comes from BaseActivity and may be null. processTaskFinish dismisses
            // it when the reply arrives.
            if (null != mLoadingDialog)
            {
                mLoadingDialog.showDialog();
            }
            TaskHelper.upDateStagerInfo(mContext, mListener, mSendPlayInfo);

        }
        else
        {
            // On leaving with at least one pending change, a confirmation dialog with the
            // upload_cancel text decides whether the edits are dropped.
            if (mSendPlayInfo.size() > 0)
            {
                ShareAlertDialog dlg = new ShareAlertDialog(mContext, new BaseDialog.MyDialogListener()
                {

                    @Override
                    public boolean onResult(boolean isCancel)
                    {
                        // The activity finishes only when the dialog result is not a cancel; a
                        // cancel keeps the user on the screen with their edits.
                        if (!isCancel)
                        {
                            EditPlayerInfoActivity.this.finish();
                        }
                        return true;
                    }

                }, getString(R.string.upload_cancel));
                dlg.show();
            }
            else
            {
                // Nothing differs from the baseline, so the screen closes without asking.
                EditPlayerInfoActivity.this.finish();
            }

        }
    }

    /**
     * Called only after the server reports success. It reads the map from the most recent saveInfo
     * call and copies those values into mUserInfo and the mPlayerInfo baseline.
     */
    private void changeInfo()
    {
        if (null != mSendPlayInfo && null != mUserInfo)
        {
            // Brief and nickname go into UserInfo's own setters, since initViewData and saveInfo
            // read them from there and not from mPlayerInfo.
            if (!StringUtils.isEmpty(mSendPlayInfo.get("brief")))
            {
                mUserInfo.setDescription(mSendPlayInfo.get("brief"));
            }
            if (!StringUtils.isEmpty(mSendPlayInfo.get("nickName")))
            {
                mUserInfo.setNickName(mSendPlayInfo.get("nickName"));
            }
            if (null != mPlayerInfo)
            {
                if (!StringUtils.isEmpty(mSendPlayInfo.get("sex")))
                {
                    // Reverses the saveInfo mapping, "0" back to the person_boy label and "1" to
                    // person_sex, because the baseline holds display text and saveInfo compares
                    // against that text.
                    if ("0".equalsIgnoreCase(mSendPlayInfo.get("sex")))
                    {
                        mPlayerInfo.put(getString(R.string.editplayer_name_sex), getString(R.string.person_boy));
                    }
                    else if ("1".equalsIgnoreCase(mSendPlayInfo.get("sex")))
                    {
                        mPlayerInfo.put(getString(R.string.editplayer_name_sex), getString(R.string.person_sex));
                    }

                }
                // Each sent value is stored under the same resource-string key that initViewData
                // and saveInfo use, so an unchanged resend compares equal and is not sent again.
                if (!StringUtils.isEmpty(mSendPlayInfo.get("height")))
                {
                    mPlayerInfo.put(getString(R.string.editplayer_name_hight), mSendPlayInfo.get("height"));
                }

                if (!StringUtils.isEmpty(mSendPlayInfo.get("weight")))
                {
                    mPlayerInfo.put(getString(R.string.editplayer_name_weight), mSendPlayInfo.get("weight"));
                }
                if (!StringUtils.isEmpty(mSendPlayInfo.get("bust")))
                {
                    mPlayerInfo.put(getString(R.string.editplayer_name_bust), mSendPlayInfo.get("bust"));
                }
                if (!StringUtils.isEmpty(mSendPlayInfo.get("waist")))
                {
                    mPlayerInfo.put(getString(R.string.editplayer_name_waist), mSendPlayInfo.get("waist"));
                }
                if (!StringUtils.isEmpty(mSendPlayInfo.get("hips")))
                {
                    mPlayerInfo.put(getString(R.string.editplayer_name_hips), mSendPlayInfo.get("hips"));
                }
                if (!StringUtils.isEmpty(mSendPlayInfo.get("birthday")))
                {
                    mPlayerInfo.put(getString(R.string.editplayer_key_birthday), mSendPlayInfo.get("birthday"));
                }
                if (!StringUtils.isEmpty(mSendPlayInfo.get("star")))
                {
                    mPlayerInfo.put(getString(R.string.editplayer_name_star), mSendPlayInfo.get("star"));
                }
                if (!StringUtils.isEmpty(mSendPlayInfo.get("profession")))
                {
                    mPlayerInfo.put(getString(R.string.editplayer_name_profession), mSendPlayInfo.get("profession"));
                }
                // Province and city are stored as separate baseline entries, matching the separate
                // comparisons in saveInfo.
                if (!StringUtils.isEmpty(mSendPlayInfo.get("province")))
                {
                    mPlayerInfo.put(getString(R.string.editplayer_name_province), mSendPlayInfo.get("province"));
                }
                if (!StringUtils.isEmpty(mSendPlayInfo.get("city")))
                {
                    mPlayerInfo.put(getString(R.string.editplayer_name_city), mSendPlayInfo.get("city"));
                }
                if (!StringUtils.isEmpty(mSendPlayInfo.get("likeThing")))
                {
                    mPlayerInfo.put(getString(R.string.editplayer_key_eat), mSendPlayInfo.get("likeThing"));
                }
                if (!StringUtils.isEmpty(mSendPlayInfo.get("fear")))
                {
                    mPlayerInfo.put(getString(R.string.editplayer_key_fear), mSendPlayInfo.get("fear"));
                }
                if (!StringUtils.isEmpty(mSendPlayInfo.get("books")))
                {
                    mPlayerInfo.put(getString(R.string.editplayer_key_book), mSendPlayInfo.get("books"));
                }
                if (!StringUtils.isEmpty(mSendPlayInfo.get("movies")))
                {
                    mPlayerInfo.put(getString(R.string.editplayer_key_movie), mSendPlayInfo.get("movies"));
                }
                if (!StringUtils.isEmpty(mSendPlayInfo.get("admire")))
                {
                    mPlayerInfo.put(getString(R.string.editplayer_key_man), mSendPlayInfo.get("admire"));
                }
                if (!StringUtils.isEmpty(mSendPlayInfo.get("hate")))
                {
                    mPlayerInfo.put(getString(R.string.editplayer_key_hate), mSendPlayInfo.get("hate"));
                }
            }
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity)
    {
        JSONObject json;
        // The loading dialog is dismissed first, for every request and result, because saveInfo
        // shows it before any upload.
        if (mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
        }
        // A result of 0 means the task returned an entity; any other value sends the entity to
        // showErrorToast.
        if (result == 0)
        {
            // 108: response of the stage info update
            if (request == HttpUtils.REQUEST_UPDATE_STAGER_INFO)
            {
                // For this request the entity is cast to JSONObject; any other entity type would
                // fail the cast here.
                json = (JSONObject) entity;
                // Success needs a "success" key that is true. Otherwise a "message" is shown if
                // present; with neither key, nothing is shown.
                if (json.has("success") && json.optBoolean("success"))
                {
                    // The baseline is updated before the toast and only on success, so a failed
                    // upload leaves the edits counted as pending.
                    changeInfo();
                    StageApp.getMyApplication().showOkToast(R.string.editplayer_updateinfo_ok);
                }
                else if (json.has("message"))
                {
                    String errorInfo = json.optString("message");
                    StageApp.getMyApplication().showErrorToast(errorInfo);
                }
            }
        }
        else
        {
            StageApp.getMyApplication().showErrorToast(entity);
        }
        // The base class handles the result last, for every request and result code.
        super.processTaskFinish(result, request, entity);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Title back arrow. It hides the keyboard, then runs saveInfo(false), which validates,
            // detects changes and closes or asks to confirm.
            case R.id.iv_title_left:
                if (imm.isActive())
                {
                    // Any view in the window gives the same application window token, so mHateEt
                    // only serves to reach that token.
                    imm.hideSoftInputFromWindow(mHateEt.getApplicationWindowToken(), 0);
                }
                saveInfo(false);
                break;
            case R.id.iv_title_right:
                saveInfo(true);
                break;

            // The arguments are title, input type, maximum length, warning text, target field and
            // minimum word count. The brief uses 1 to 30, the same range saveInfo enforces.
            case R.id.editplayername_btn_name:
                ShowEditPopWindow(mMainView, mContext, R.string.editplayer_name_title, InputType.TYPE_CLASS_TEXT, 30,
                        R.string.editpalyer_brief_limit, mNameEt, 1);
                break;

            case R.id.editplayername_btn_nickname:
                // Nickname popup with 4 to 16, again matching saveInfo's range.
                ShowEditPopWindow(mMainView, mContext, R.string.editplayer_name_nick, InputType.TYPE_CLASS_TEXT, 16,
                        R.string.editpalyer_nick_limit, mNickNameEt, 4);
                break;

            case R.id.editplayername_btn_sexname:
                // A new ChangeSexPop is built on each tap and given mPopBg and mSexEt; the label
                // it puts into mSexEt is what saveInfo maps to "0" or "1".
                ChangeSexPop sexpop = new ChangeSexPop();
                sexpop.ShowEditPopWindow(mMainView, mContext, mPopBg, mSexEt);
                break;

            // Measurements use the number keyboard and at most 3 characters. The minimum is 0, but
            // the OK handler still rejects empty input.
            case R.id.editplayername_btn_heightname:
                ShowEditPopWindow(mMainView, mContext, R.string.editplayer_name_hight, InputType.TYPE_CLASS_NUMBER, 3,
                        R.string.editplayer_name_input_hint, mHeightEt, 0);
                break;
            case R.id.editplayername_btn_weightname:
                ShowEditPopWindow(mMainView, mContext, R.string.editplayer_name_weight, InputType.TYPE_CLASS_NUMBER, 3,
                        R.string.editplayer_name_input_hint, mWeightEt, 0);
                break;
            case R.id.editplayername_btn_bust:
                ShowEditPopWindow(mMainView, mContext, R.string.editplayer_name_bust, InputType.TYPE_CLASS_NUMBER, 3,
                        R.string.editplayer_name_input_hint, mBustEt, 0);
                break;
            case R.id.editplayername_btn_waist:
                ShowEditPopWindow(mMainView, mContext, R.string.editplayer_name_waist, InputType.TYPE_CLASS_NUMBER, 3,
                        R.string.editplayer_name_input_hint, mWaistEt, 0);
                break;
            case R.id.editplayername_btn_hips:
                ShowEditPopWindow(mMainView, mContext, R.string.editplayer_name_hips, InputType.TYPE_CLASS_NUMBER, 3,
                        R.string.editplayer_name_input_hint, mHipsEt, 0);
                break;
            case R.id.editplayername_btn_birthdayname:
                // The dialog is brand new, so the isShowing check passes every time; the chosen
                // date arrives in DataChanged.
                mDataDlg = new DataDialog(EditPlayerInfoActivity.this);
                mDataDlg.setListener(new DataChanged());
                if (!mDataDlg.isShowing())
                {
                    mDataDlg.show();
                }
                break;
            case R.id.editplayername_btn_starname:
                mStarDlg = new StarDialog(mContext);
                mStarDlg.setListener(new StarChanged());
                if (!mStarDlg.isShowing())
                {
                    mStarDlg.show();
                }
                break;
            case R.id.editplayername_btn_professionname:
                // Profession and the free-text fields below all use a 20 maximum, minimum 1 and
                // the editpalyer_profession_limit warning.
                ShowEditPopWindow(mMainView, mContext, R.string.editplayer_name_profession, InputType.TYPE_CLASS_TEXT,
                        20, R.string.editpalyer_profession_limit, mProfessionEt, 1);
                break;
            case R.id.editplayername_btn_areaname:
                mPositionDlg = new PositionDialog(mContext);
                mPositionDlg.setAreaListener(new AreaChanged());
                // The picker is seeded with empty strings, not with the current mProvince and
                // mCity; the selection arrives in AreaChanged.
                mPositionDlg.setProvinceAndCity("", "");
                if (!mPositionDlg.isShowing())
                {
                    mPositionDlg.show();
                }
                break;
            case R.id.editplayerother_btn_eat:
                ShowEditPopWindow(mMainView, mContext, R.string.editplayer_name_like_eat, InputType.TYPE_CLASS_TEXT,
                        20, R.string.editpalyer_profession_limit, mEatEt, 1);
                break;
            case R.id.editplayername_btn_fear:
                ShowEditPopWindow(mMainView, mContext, R.string.editplayer_name_fear, InputType.TYPE_CLASS_TEXT, 20,
                        R.string.editpalyer_profession_limit, mFearEt, 1);
                break;
            case R.id.editplayername_btn_book:
                ShowEditPopWindow(mMainView, mContext, R.string.editplayer_name_like_book, InputType.TYPE_CLASS_TEXT,
                        20, R.string.editpalyer_profession_limit, mBookEt, 1);
                break;
            case R.id.editplayername_btn_movie:
                ShowEditPopWindow(mMainView, mContext, R.string.editplayer_name_like_movie, InputType.TYPE_CLASS_TEXT,
                        20, R.string.editpalyer_profession_limit, mMovieEt, 1);
                break;
            case R.id.editplayername_btn_man:
                ShowEditPopWindow(mMainView, mContext, R.string.editplayer_name_like_man, InputType.TYPE_CLASS_TEXT,
                        20, R.string.editpalyer_profession_limit, mManEt, 1);
                break;
            case R.id.editplayername_btn_hate:
                ShowEditPopWindow(mMainView, mContext, R.string.editplayer_name_hate, InputType.TYPE_CLASS_TEXT, 20,
                        R.string.editpalyer_profession_limit, mHateEt, 1);
                break;

        }
        // Runs for every click, after this class has handled its own ids.
        super.onClick(v);

    }

    /**
     * Builds a full-screen edit popup for one field. The text is copied into et only when OK
     * passes the word-count check, and it reaches the server only on a later saveInfo(true). Each
     * call replaces the shared inputEt and mPopWindow fields.
     */
    public void ShowEditPopWindow(View view, Context mContext, int titleId, int input_type, final int maxlength,
            final int hint_resid, final EditText et, final int minlength)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View mPopView = inflater.inflate(R.layout.pop_stageedit, null);

        TextView titleView = (TextView) mPopView.findViewById(R.id.popstage_title);
        titleView.setText(titleId);

        inputEt = (EditText) mPopView.findViewById(R.id.popstage_et);
        inputEt.setInputType(input_type);
        inputEt.setHint(hint_resid);
        // The length filter caps the characters that can be typed, and the OK handler checks the
        // same maximum again with getWordCount.
        inputEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxlength) });
        // The popup starts with the field's current text, so OK with no edits writes back the same
        // value.
        if (!StringUtils.isEmpty(et.getEditableText().toString()))
        {
            inputEt.setText(et.getEditableText().toString());
        }

        final Button delBtn = (Button) mPopView.findViewById(R.id.popstage_del);
        // The clear button starts hidden even when text was prefilled; MyTextWatch shows it once
        // the text changes and is non-empty.
        delBtn.setVisibility(View.INVISIBLE);
        final Button okBtn = (Button) mPopView.findViewById(R.id.popstage_ok);
        Button cancleBtn = (Button) mPopView.findViewById(R.id.popstage_cancle);
        inputEt.addTextChangedListener(new MyTextWatch(delBtn));
        delBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Clearing the text also fires MyTextWatch, which hides the button too; hiding it
                // here as well keeps the state right either way.
                inputEt.setText("");
                delBtn.setVisibility(View.INVISIBLE);
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                String str = inputEt.getEditableText().toString();
                // Empty input is always rejected, even when minlength is 0. If getWordCount gives
                // 3 for a nickname (minimum 4), the warning shows and the popup stays open.
                if (!StringUtils.isEmpty(str))
                {
                    if ((SendDynamicComments.getWordCount(str) > maxlength)
                            || (SendDynamicComments.getWordCount(str) < minlength))
                    {
                        StageApp.getMyApplication().showWarnToast(hint_resid);
                        return;
                    }
                }
                else
                {
                    StageApp.getMyApplication().showWarnToast(hint_resid);
                    return;
                }
                // Only the on-screen field changes here; saveInfo later compares it with the
                // baseline.
                et.setText(str);
                mPopWindow.dismiss();
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mPopWindow.dismiss();
            }
        });
        // The popup fills the window and takes focus so the input box can receive the keyboard.
        mPopWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        mPopWindow.setFocusable(true);
        // Outside touches can close the popup, and that path also runs the dismiss listener below.
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.update();
        mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Set after showAtLocation, but it runs on every dismissal (OK, Cancel or an outside
        // touch) and hides the keyboard through the shared inputEt.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                if (imm.isActive())
                {
                    imm.hideSoftInputFromWindow(inputEt.getApplicationWindowToken(), 0);
                }
            }

        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {

        super.onDestroy();
    }

    /**
     * Shows its button while the watched text is non-empty and hides it otherwise; used for the
     * popup's clear button.
     */
    class MyTextWatch implements TextWatcher
    {
        Button mbtn;

        public MyTextWatch(Button btn)
        {
            mbtn = btn;
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String content = s.toString();
            // Decides visibility from the full text after each change: text "ab" shows the button,
            // and deleting back to "" hides it.
            if (s.length() > 0)
            {
                mbtn.setVisibility(View.VISIBLE);
                return;
            }
            mbtn.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Receives the star picked in StarDialog and shows it in mStarEt, which is where saveInfo
     * reads it from.
     */
    class StarChanged implements StarDialog.StarChangedListener
    {

        @Override
        public void onResult(String star)
        {
            mStar = star;
            mStarEt.setText(mStar);
        }
    }

    /**
     * Receives the chosen province and city. The parts go to the fields that saveInfo sends, and
     * only their joined text is shown.
     */
    class AreaChanged implements PositionDialog.AreaListener
    {

        @Override
        public void areaChanged(String province, String city)
        {
            mProvince = province;
            mCity = city;
            // The joined text is for display only; province "A" and city "B" show as "AB".
            mAreaEt.setText(mProvince + mCity);

        }

    }

    /**
     * Turns the date picked in DataDialog into text for mBirdayEt, which saveInfo sends as
     * "birthday".
     */
    class DataChanged implements DataDialog.DataChangeListener
    {
        @Override
        public void dataChanged(int year, int month, int day)
        {
            // Month and day are padded to two digits as passed in: year 1990, month 3, day 7
            // becomes "1990-03-07".
            String data = "" + year + "-" + frontCompWithZore(month, 2) + "-" + frontCompWithZore(day, 2);
            mBirthday = data;
            mBirdayEt.setText(mBirthday);
        }
    }

    /**
     * 不足规定长度则前面补0
     */
    public String frontCompWithZore(int sourceDate, int formatLength)
    {
        // Builds the pattern "%0" + width + "d"; with width 2, 5 becomes "05", while 123 stays
        // "123" because the format never truncates.
        return String.format("%0" + formatLength + "d", sourceDate);
    }

}
