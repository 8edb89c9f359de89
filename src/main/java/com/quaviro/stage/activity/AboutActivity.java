/*
 * Shows the about page: the set_about title, the right icon hidden, the left icon as back, and the
 * version name from UpdateAppTask inside the about_current_version text.
 */
package com.quaviro.stage.activity;

import android.os.Bundle;
import android.view.View;

import com.quaviro.stage.R;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.task.UpdateAppTask;

/**
 * 
 * 描述：关于：应用名称和当前版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_about);
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.set_about));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);

        ViewUtils.setTextView(findViewById(R.id.tv_version),
                getString(R.string.about_current_version, UpdateAppTask.getVersionName()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
        // Every click, handled here or not, is passed on to BaseActivity.onClick afterwards.
        super.onClick(v);
    }
}
