/*
 * Lets the user edit a nickname and a signature, prefilled from intent extras, and save them
 * through TaskHelper.setFanInfo. Two text watchers keep the flags isNicknameLe and isTextLe in
 * step with word-count limits of 20 and 40. The save button posts only when both flags hold and
 * neither field is empty. Leaving through the title button or the back key compares the fields
 * with the extras and shows a confirmation dialog from onExit when they differ. A successful
 * update reply finishes the activity; failures show a toast and keep the screen open.
 */
package com.quaviro.stage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.utils.SendDynamicComments;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.dialog.BaseDialog;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;
import com.quaviro.yinyuestage.entity.EitherEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;

/**
 * 
 * 功能描述： 编辑个人资料页面
 */
public class EditFanInfoActivity extends BaseActivity
{
    private EditText mEdit_nickname;
    
    private EditText mEdit_signature;
    
    private String   nicknamestr;// 获取从上一个界面传过来的昵称
    
    private String   signatureStr;// 获取从上一个界面传过来的个性签名
    
    /**
     * Field contents captured when a button or key is handled. postFanInfo sends these, so they
     * must be read just before it.
     */
    private String   nickname;
    
    private String   signature;
    
    private ShareAlertDialog mAlertDialog;
    
    InputMethodManager imm;
    
    
    /**
     * This gates saving together with isNicknameLe and is set by the signature watcher. It reflects
     * the last signature change. For example, a signature over 40 keeps it false until shortened.
     */
    boolean isTextLe = true;
    
    /**
     * Plays the same role as isTextLe for the nickname, with a limit of 20. It is set by
     * NickNameTextWatch on each change and checked on save.
     */
    boolean isNicknameLe = true;
    
    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_edit_faninfo);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        
        Intent intent = getIntent();
        nicknamestr = intent.getStringExtra("nickname");
        signatureStr = intent.getStringExtra("signature");
        
        init();
        click();
    }
    
    private void click()
    {
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_right), this);
        
    }
    
    private void init()
    {
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), "编辑资料");
        ViewUtils.setImageResource((ImageView) findViewById(R.id.iv_title_right), R.drawable.editplayer_save);
        mEdit_nickname = (EditText) findViewById(R.id.edit_nickname);
        // Prefill happens before the watchers are attached, so setting the text fires no limit
        // check or toast.
        if (!Utils.isEmpty(nicknamestr) && nicknamestr != null)
        {
            mEdit_nickname.setText(nicknamestr);
        }
        mEdit_signature = (EditText) findViewById(R.id.edit_signature);
        if (!Utils.isEmpty(signatureStr) && signatureStr != null)
        {
            mEdit_signature.setText(signatureStr);
        }
        mEdit_nickname.addTextChangedListener(new NickNameTextWatch());
        mEdit_signature.addTextChangedListener(new MyTextWatch());
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.iv_title_left:
            nickname = mEdit_nickname.getText().toString();
            signature = mEdit_signature.getText().toString();
            // The title back button prompts only when both extras were given and a field differs.
            // If either extra is missing, it hides the keyboard and closes without asking.
            if (nicknamestr != null && signatureStr != null)
            {
                if (!(nicknamestr.equals(nickname)) || !(signatureStr.equals(signature)))
                {
                    onExit();
                    break;
                }
                if (imm.isActive())
                {
                    imm.hideSoftInputFromWindow(mEdit_nickname.getApplicationWindowToken(), 0);
                    imm.hideSoftInputFromWindow(mEdit_signature.getApplicationWindowToken(), 0);
                }
                finish();
            }
            else if (signatureStr != null && nicknamestr != null)
            {
                onExit();
            }
            else
            {
                if (imm.isActive())
                {
                    imm.hideSoftInputFromWindow(mEdit_nickname.getApplicationWindowToken(), 0);
                    imm.hideSoftInputFromWindow(mEdit_signature.getApplicationWindowToken(), 0);
                }
                finish();
            }
            break;
        case R.id.iv_title_right:
            nickname = mEdit_nickname.getText().toString();
            signature = mEdit_signature.getText().toString();
            
            // The empty checks come first, each with its own warning. After them, a field over its
            // limit blocks the post with no further message, since its watcher already warned.
            if (Utils.isEmpty(nickname))
            {
                StageApp.getMyApplication().showWarnToast(R.string.nickname_empty);
                return;
            }
            if (Utils.isEmpty(signature))
            {
                StageApp.getMyApplication().showWarnToast(R.string.signature_empty);
                return;
            }
            if(isTextLe && isNicknameLe) {
                postFanInfo();
            }
            break;
        default:
            break;
        }
    }
    
    
    /**
     * Dismisses any earlier dialog before building a new one, so only one confirmation is open.
     */
    private void onExit()
    {
        if (mAlertDialog != null)
        {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        String alert = getResources().getString(R.string.upload_cancel_edit);
        mAlertDialog = new ShareAlertDialog(EditFanInfoActivity.this, new BaseDialog.MyDialogListener()
        {
            @Override
            public boolean onResult(boolean confirm)
            {
                // A confirm of false finishes the activity without saving; true leaves the screen
                // open.
                if(!confirm) {
                    finish();
                }
                return true;
            }
        },alert);
        mAlertDialog.show();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            nickname = mEdit_nickname.getText().toString();
            signature = mEdit_signature.getText().toString();
            // Unlike the title button, a missing extra counts as a change here: equals(null) is
            // false, so the dialog shows even when nothing was typed. The back key is consumed in
            // both branches.
            if (!(nickname.equals(nicknamestr)) || !(signature.equals(signatureStr)))
            {
                onExit();
            }
            else
            {
                finish();
            }
            return true;
        }
        // Only back is consumed here; other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
    
    private void postFanInfo()
    {
        TaskHelper.setFanInfo(this, mListener, signature, nickname);
    }
    
    @Override
	protected void processTaskFinish(int result, int request, Object entity)
    {
        super.processTaskFinish(result, request, entity);
        if (result == 0)
        {
            // Only the update request is handled. On success the editor closes; otherwise the
            // entity's message is shown and the edits stay in place.
            if (request == HttpUtils.REQUEST_ACCOUNT_STAGE_UPDATE)
            {
                EitherEntity eitherEntity = (EitherEntity) entity;
                if (eitherEntity.success)
                {
                    finish();
                }
                else
                {
                    StageApp.getMyApplication().showErrorToast(eitherEntity.message);
                }
            }
            
        }
        else
        {
            // A non-zero result shows an error toast from entity and keeps the screen open.
            StageApp.getMyApplication().showErrorToast(entity);
        }
    }
    
    
    class MyTextWatch implements TextWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {
            
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        {
            
            // The text is trimmed before counting, so leading and trailing spaces are not counted.
            // The check and toast repeat on every change while the count is over 40, so typing two
            // more characters past the limit warns twice.
            String str = s.toString().trim();
            
            if (SendDynamicComments.getWordCount(str) > 40)
            {
                StageApp.getMyApplication().showWarnToast(R.string.signature_limit);
                isTextLe = false;
                
            }
            else
            {
                isTextLe = true;
            }
        }
    }
    
    class NickNameTextWatch implements TextWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {
            
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        {
            
            String str = s.toString().trim();
            
            // Same check as the signature watcher, with a limit of 20. The flag follows the latest
            // change, so shortening the nickname back to 20 re-enables saving.
            if (SendDynamicComments.getWordCount(str) > 20)
            {
                StageApp.getMyApplication().showWarnToast(R.string.nickname_limit);
                isNicknameLe = false;
                
            }
            else
            {
                isNicknameLe = true;
            }
        }
    }
}
