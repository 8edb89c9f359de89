package com.quaviro.yinyuestage.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ShareAlertDialogTest extends StageTest {

    @Test
    public void showsItsTextAndCallsBackOnEachButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> results = new ArrayList<Boolean>();
        ShareAlertDialog dialog = new ShareAlertDialog(activity, cancel -> results.add(cancel), 0, "提示", "确定要退出吗？");
        dialog.show();
        assertEquals("提示\n确定要退出吗？\n确定\n取消\n", texts(dialog.getWindow().getDecorView()));

        dialog.findViewById(R.id.share_dlg_btn_left).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.share_dlg_btn_right).performClick();
        assertEquals("[false, true]", results.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theLoadingDialogAScreenShowsIsDismissedWhenTheScreenCloses() throws Exception {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        controller.get().findViewById(R.id.rl_set_exit).performClick();
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(texts(loading.getWindow().getDecorView()).contains("请稍候…"));

        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
        settle(300); // the logout answer arriving late is dropped
    }
}
