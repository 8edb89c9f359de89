/*
 * Shows the signed-in user's profile page, with follow, fan, charm, post, works and favorite
 * counts, a level badge, the avatar and an unread-message badge, and opens the related screens
 * from each row. The screen is filled first from the locally stored UserInfo for uid. Each
 * onResume then asks for a fresh profile and the unread count, and results come back through
 * processTaskFinish, told apart by their request identifier. Changing the avatar is a chain: a
 * camera or gallery result goes to cropping, and the cropped bitmap is saved as a JPEG and
 * uploaded. The returned URL is then posted as an account update, and only when that succeeds does
 * the header change.
 */
package com.quaviro.stage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.utils.ChangeHeadImg;
import com.quaviro.stage.view.CircleImageView;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.UnreadMessageNumEntity;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 个人中心
 */
public class PersonalActivity extends BaseActivity {

    public static String UPDATE_BUTTTON_ACTION = ".activity.update.button";

    private Context mContext;
    // 头像
    private CircleImageView mHeaderCIV;

    // 用户信息
    private UserInfo mUserInfo;

    // 关注数
    private TextView mAttentiaonNumTv;
    // 未读消息数
    private TextView mMessageNumTv;
    // 粉丝数
    private TextView mVerNumTv;
    // 动态数
    private TextView mDynamic_num;
    // 作品数
    private TextView mWorks_num;
    // 收藏数
    private TextView mCollect_num;
    //魅力值
    private TextView mStar_num;
    // 等级
    private ImageView mLevelType;
    // 编辑框背景
    private RelativeLayout mForPopup;
    // 编辑菜单
    private ImageView mForBrl;

    private RelativeLayout mPopupbg;
    //描述内容
    private TextView mIntrTv;
    /**
     * Read once in initialize from the login token; it is the key for the local profile cache and
     * the "id" extra passed to the screens opened from here.
     */
    private long uid;

    /**
     * This request code must stay distinct from ChangeHeadImg's REQUEST_CAMERA, REQUEST_GALLERY
     * and REQUEST_CROP, which share the same switch in onActivityResult.
     */
    public static final int EIDT_BACK = 1006;
    /**
     * Holds the URL returned by the picture upload so it can be loaded into the header after the
     * account update succeeds.
     */
    private String urlPath;

    /**
     * This holds the cropped bitmap from REQUEST_CROP until onDestroy recycles it. It is shown on
     * the header once the account update (89) succeeds.
     */
    Bitmap photo;

    /**
     * Binds views and click targets, then fills the page from cached data so it shows content
     * before the network refresh returns.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_personals);

        mContext = this;

        mHeaderCIV = (CircleImageView) findViewById(R.id.act_personal_civ_head);
        mForBrl = (ImageView) findViewById(R.id.act_followers_iv_headforbrl);
        mAttentiaonNumTv = (TextView) findViewById(R.id.personal_center_text_Attention);
        mDynamic_num = (TextView) findViewById(R.id.act_personal_rl_dynamic_num);
        mStar_num=(TextView)findViewById(R.id.personal_center_text_star);
        mWorks_num = (TextView) findViewById(R.id.act_personal_rl_works_num);
        mCollect_num = (TextView) findViewById(R.id.act_personal_rl_collect_num);
        mLevelType = (ImageView) findViewById(R.id.act_personal_iv_reward);
        ViewUtils.setClickListener(findViewById(R.id.set), this);
        ViewUtils.setClickListener(findViewById(R.id.personal_center_star), this);
        ViewUtils.setClickListener(findViewById(R.id.personal_center_Attention), this);
        ViewUtils.setClickListener(findViewById(R.id.personal_center_text_fans_lin), this);
        ViewUtils.setClickListener(findViewById(R.id.act_personal_rl_message), this);
        ViewUtils.setClickListener(findViewById(R.id.act_personal_rl_dynamic), this);
        ViewUtils.setClickListener(findViewById(R.id.act_personal_rl_works), this);
        ViewUtils.setClickListener(findViewById(R.id.act_personal_rl_data), this);
        ViewUtils.setClickListener(findViewById(R.id.act_personal_rl_collect), this);
        mVerNumTv = (TextView) findViewById(R.id.personal_center_text_fans);
        mMessageNumTv = (TextView) findViewById(R.id.act_personal_ib_message_num);

        ViewUtils.setClickListener(findViewById(R.id.act_personal_ib_collect_arrow), this);
        ViewUtils.setClickListener(findViewById(R.id.act_personal_ib_data_arrow), this);
        ViewUtils.setClickListener(findViewById(R.id.act_personal_ib_works_arrow), this);
        ViewUtils.setClickListener(findViewById(R.id.act_personal_ib_dynamic_arrow), this);
        mForPopup=(RelativeLayout)findViewById(R.id.act_personal_rl_forpop);
        mPopupbg=(RelativeLayout)findViewById(R.id.act_personal_rl_popbg);
        mIntrTv=(TextView)findViewById(R.id.act_personal_tv_intr);

        // 默认隐藏消息总数
        mMessageNumTv.setVisibility(View.INVISIBLE);

        // The header opens the avatar choice (camera or gallery), whose results come back below.
        mHeaderCIV.setOnClickListener(this);
        // The badge is clickable too and goes to the same message list as the message row.
        mMessageNumTv.setOnClickListener(this);

        // The token must already be present here, since its yytUid field is read directly.
        uid = UserDataController.getInstance().getYytToken().yytUid;
        // 读取本地用户信息
        mUserInfo = UserDataController.getInstance().getUserInfo(uid);
        // With no cached profile the views keep their layout defaults until the refresh arrives.
        if (mUserInfo != null) {
            initViewData(mUserInfo);
        }
    }

    /**
     * 初始化数据
     *
     * @param user 用户信息
     */
    private void initViewData(UserInfo user) {
        // The empty-string concatenations below turn whatever generateNumber returns into text;
        // each count is passed together with the localized "million" string.
        if (user != null) {
            FileController.getInstance().loadImage(mHeaderCIV, user.getS_avatar(), 5);
            mAttentiaonNumTv.setText("" + Utils.generateNumber(user.getFriendsCount().intValue(), getString(R.string.million)));
            mVerNumTv.setText("" + Utils.generateNumber(user.getFansCount(), getString(R.string.million)));
            mStar_num.setText(""+Utils.generateNumber(user.getStarCount().intValue(),getString(R.string.million)));
            // Works count is hidden when null or zero, so a user with 0 works shows no number,
            // while 12 works shows the formatted 12.
            if (user.getVideoCount()!=null&&user.getVideoCount() != 0) {
                mWorks_num.setVisibility(View.VISIBLE);
                mWorks_num.setText("" + Utils.generateNumber(user.getVideoCount().intValue(), getString(R.string.million)));
            } else {
                mWorks_num.setVisibility(View.INVISIBLE);
            }

            // A null post count hides the view; a non-null count is written into it.
            if (user.getStatusCount() !=null) {
                mDynamic_num.setText("" + Utils.generateNumber(user.getStatusCount().intValue(), getString(R.string.million)));
            } else {
                mDynamic_num.setVisibility(View.INVISIBLE);
            }
            if (user.getNickName() != null) {
                mIntrTv.setText(user.getNickName());
            }

            // Unlike works, a favorite count of 0 is still shown as "0"; only a negative value
            // hides it.
            if (user.getVideoFavoriteCount() >= 0) {
                mCollect_num.setVisibility(View.VISIBLE);
                mCollect_num.setText(user.getVideoFavoriteCount() + "");
            } else {
                mCollect_num.setVisibility(View.INVISIBLE);
            }
            // Each of the four known level codes picks a drawable; any other value leaves the
            // badge image as it was.
            if (user.getLevelType() != null) {
                if (user.getLevelType().equals("A")) {
                    mLevelType.setImageDrawable(getResources().getDrawable(
                            R.drawable.personal_center_a));
                }
                if (user.getLevelType().equals("B")) {
                    mLevelType.setImageDrawable(getResources().getDrawable(
                            R.drawable.personal_center_b));
                }
                if (user.getLevelType().equals("C")) {
                    mLevelType.setImageDrawable(getResources().getDrawable(
                            R.drawable.personal_center_c));
                }
                if (user.getLevelType().equals("酱油")){
                    mLevelType.setImageDrawable(getResources().getDrawable(
                            R.drawable.personal_center_x_person
                    ));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // The dialog stays up until the user-account branch or the error branch of
        // processTaskFinish dismisses it.
        if (mLoadingDialog != null) {
            mLoadingDialog.showDialog();
        }

        // Both requests report through mListener; the unread count uses REQUEST_UNREAD_MESSAGE_NUM
        // so processTaskFinish can route it.
        TaskHelper.loadUserInfo(mContext, mListener, uid, false);
        TaskHelper.getUnreadMessageNum(mContext, mListener, HttpUtils.REQUEST_UNREAD_MESSAGE_NUM);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_personal_civ_head:
                // The popup offers camera or gallery; its result arrives in onActivityResult as
                // REQUEST_CAMERA or REQUEST_GALLERY.
                ChangeHeadImg.ShowEditPopWindow(mHeaderCIV, mContext, mPopupbg);
                break;
            case R.id.personal_center_star:
                Intent intent_star = new Intent(this, StarDetailActivity.class);
                intent_star.putExtra("id", uid);
                // The charm count extra is only added when a profile is loaded; otherwise the next
                // screen gets just the id.
                if (mUserInfo != null) {
                    intent_star.putExtra("strNum", "" + Utils.generateNumber(mUserInfo.getStarCount().intValue(), getString(R.string.million)));
                }
                startActivity(intent_star);
                break;
            case R.id.personal_center_Attention:
                Intent intent = new Intent(mContext, AttentionActivity.class);
                intent.putExtra("id", uid);
                // Follow and fan rows open the same screen; index 0 selects follows, index 1
                // selects fans.
                intent.putExtra("index", 0);
                startActivity(intent);
                break;
            case R.id.personal_center_text_fans_lin:
                Intent intents = new Intent(mContext, AttentionActivity.class);
                intents.putExtra("id", uid);
                intents.putExtra("index", 1);
                startActivity(intents);
                break;
            case R.id.act_personal_rl_message:
            case R.id.act_personal_ib_message_num:
                // 进入消息列表
                Intent intent_message = new Intent(this, MsgTogetherActivity.class);
                startActivity(intent_message);
                break;
            case R.id.act_personal_ib_dynamic_arrow:
            case R.id.act_personal_rl_dynamic:
                Intent dynamicIntent = new Intent(this, SelfMsgListActivity.class);
                dynamicIntent.putExtra(SelfMsgListActivity.TYPE, "player_type");
                dynamicIntent.putExtra(SelfMsgListActivity.FANSPERSONME, true);
                startActivity(dynamicIntent);
                break;
            case R.id.act_personal_ib_works_arrow:
            case R.id.act_personal_rl_works:
                Intent iWorks = new Intent(this, PlayerWorksActivity.class);
                iWorks.putExtra("id", uid);
                if (mUserInfo != null) {
                    iWorks.putExtra("name", mUserInfo.getNickName());
                }
                startActivity(iWorks);
                break;
            case R.id.act_personal_ib_data_arrow:
            case R.id.act_personal_rl_data:
                Intent editIntent = new Intent(this, EditPlayerInfoActivity.class);
                // Started for a result so that coming back from the editor reloads the profile in
                // onActivityResult.
                startActivityForResult(editIntent, EIDT_BACK);
                break;
            case R.id.act_personal_ib_collect_arrow:
            case R.id.act_personal_rl_collect:
                Intent collectIntent = new Intent(this, CollectListActivity.class);
                startActivity(collectIntent);
                break;
            case R.id.set:
                Intent settingIntent = new Intent(this, SettingActivity.class);
                settingIntent.putExtra("id", uid);
                startActivity(settingIntent);
                break;
        }
        // Base handling runs for every click, including views not matched above.
        super.onClick(v);
    }

    @Override
    protected void processTaskFinish(int where, int errorcode, Object object) {
        // A where of 0 is treated as success; errorcode carries the request identifier given to
        // TaskHelper, not an error number.
        if (where == 0) {
            if (errorcode == HttpUtils.REQUEST_USER_ACCOUNT) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // The profile is re-read from the local store rather than from object, so the
                // refresh is expected to have updated that store.
                mUserInfo = UserDataController.getInstance().getUserInfo(uid);
                initViewData(mUserInfo);

            } else if (errorcode == HttpUtils.REQUEST_UNREAD_MESSAGE_NUM) {
                UnreadMessageNumEntity unreadNum = (UnreadMessageNumEntity) object;
                if (unreadNum != null) {
                    // A count of 0 or less hides the badge; a null result leaves it unchanged.
                    if (unreadNum.cnt > 0) {
                        mMessageNumTv.setVisibility(View.VISIBLE);
                        mMessageNumTv.setText(unreadNum.cnt + "");
                    } else {
                        mMessageNumTv.setVisibility(View.INVISIBLE);
                    }
                }
            }else if(errorcode == HttpUtils.REQUEST_UPLOAD_PIC){
                // A null URL ends the avatar chain here and only dismisses the dialog, so the
                // header keeps its old image.
                urlPath = (String)object;
                if(urlPath!=null){
                    // The new avatar URL is sent as an account update; the two null arguments
                    // leave the other fields out.
                    TaskHelper.postAccountUpdate(mContext, mListener, HttpUtils.REQUEST_UPLOAD_HEAD_PIC, urlPath, null, null);
                }else{
                    if(mLoadingDialog!=null)
                        mLoadingDialog.dismiss();
                }
            }else if(errorcode == HttpUtils.REQUEST_UPLOAD_HEAD_PIC){
                // The cropped bitmap is shown at once, then the image at the uploaded URL is
                // loaded over it the same way initViewData loads the avatar.
                mHeaderCIV.setImageBitmap(photo);
                FileController.getInstance().loadImage(mHeaderCIV, urlPath, 5);
                StageApp.getMyApplication().showOkToast(R.string.change_headimg_ok);
                if(mLoadingDialog!=null)
                    mLoadingDialog.dismiss();
            }
        }else {
            // Any non-zero where goes here, whatever request it came from; the dialog is dismissed
            // and object is handed to the error toast as is.
            if(mLoadingDialog!=null)
                mLoadingDialog.dismiss();
            StageApp.getMyApplication().showErrorToast(object);
        }
        super.processTaskFinish(where, errorcode, object);
    }

    @SuppressLint("NewApi")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This reload runs for any result code the editor returns, because it sits before the
        // RESULT_OK check.
        if (requestCode == EIDT_BACK) {
            if (mLoadingDialog != null) {
                mLoadingDialog.showDialog();
            }
            TaskHelper.loadUserInfo(mContext, mListener, uid, false);
        }

        // Cancelled camera, gallery or crop results fall through here, and the avatar stays
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ChangeHeadImg.REQUEST_CAMERA://调用相机
                    // The camera result is read from the fixed file temp_icon.jpg, not from data.
                    // The file is then handed to the crop step, which comes back as REQUEST_CROP.
                    File picture = new File(Environment.getExternalStorageDirectory() + "/temp_icon.jpg");
                    ChangeHeadImg.startPhotoZoom(Uri.fromFile(picture),mContext);
                    break;
                case ChangeHeadImg.REQUEST_GALLERY://调用相册
                    // The gallery result carries the picked image's Uri, which goes straight to
                    // the same crop step.
                    ChangeHeadImg.startPhotoZoom(data.getData(),mContext);
                    break;
                case ChangeHeadImg.REQUEST_CROP://返回裁减后的图片
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The crop result returns the bitmap inline under the "data" extra; it is
                        // kept in photo for display after the update.
                        photo = extras.getParcelable("data");
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // JPEG at quality 50 keeps the upload small; the bytes are buffered in
                        // memory before the file write.
                        photo.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                        byte[] buffer = stream.toByteArray();
                        File file = new File(Environment.getExternalStorageDirectory() + "/"
                                + "temp_icon1" + ".jpg");
                        // A file left by an earlier crop is removed before the new bytes are
                        // written.
                        if (file.exists()) {
                            file.delete();
                        }
                        FileOutputStream outputStream = null;
                        try {
                            outputStream = new FileOutputStream(file);
                            outputStream.write(buffer, 0, buffer.length);
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException ignored) {
                                }
                            }
                            // On a write failure the stream is closed if it was opened and the
                            // case ends without starting an upload or showing the dialog.
                            break;
                        }
                    } else {
                        // Without extras there is no bitmap, so nothing is saved or uploaded.
                        break;
                    }
                    if(mLoadingDialog!=null)
                        mLoadingDialog.showDialog();
                    // The path is built the same way as the file written above; the upload result
                    // comes back as REQUEST_UPLOAD_PIC with the URL as object.
                    TaskHelper.uploadHeadImg(mContext,mListener,HttpUtils.REQUEST_UPLOAD_PIC,Environment.getExternalStorageDirectory() + "/"
                            + "temp_icon1" + ".jpg", false);

                    break;
                // Runs in addition to the reload above when the editor returns RESULT_OK.
                case EIDT_BACK:
                    if(mLoadingDialog!=null)
                        mLoadingDialog.showDialog();
                    TaskHelper.loadUserInfo(mContext, mListener, uid, false);
                    break;
            }
            // Only results that came back OK are passed on to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Recycling frees the bitmap's pixel memory; clearing the field stops any later use of the
        // recycled bitmap.
        if (photo != null) {
            photo.recycle();
            photo = null;
        }
        super.onDestroy();
    }
}
