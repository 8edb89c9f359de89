package com.quaviro.yinyuestage.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class UserDataControllerTest extends StageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> done = new ArrayList<Integer>();
    private final ITaskListener listener = (result, code, obj) -> done.add(code);

    private void await(int code) throws Exception {
        waitFor(() -> done.contains(code));
    }

    @Test
    public void keepsTheLoginAcrossARestartAndForgetsItOnLogout() throws Exception {
        TaskHelper.yytLogin(context, listener, "xiaolu", "secret");
        await(HttpUtils.REQUEST_YYT_LOGIN);
        UserDataController.getInstance().loadUserInfo(context, listener, 10001, false);
        await(HttpUtils.REQUEST_USER_ACCOUNT);
        assertEquals("小鹿歌手", UserDataController.getInstance().getSelfInfo().getNickName());

        // a new process: both controllers are built again and the saved token is read back
        resetSingletons();
        UserDataController users = UserDataController.getInstance();
        assertTrue(users.isLogin());
        assertTrue(users.isSelf(10001));
        assertEquals("stub-access-token-10001", users.getYytToken().yytToken);
        assertEquals("Bearer stub-access-token-10001", HttpUtils.OAUTH_BEARER_HEADER);

        TaskHelper.yytLogout(context, listener);
        await(HttpUtils.REQUEST_YYT_LOGIN_OUT);
        assertTrue(requests("common/account/logout").get(0).contains("Authorization=Bearer stub-access-token-10001"));
        assertFalse(UserDataController.getInstance().isLogin());
        assertNull(UserDataController.getInstance().getSelfInfo());
        assertNull(FileController.getInstance().readYytToken());
        assertEquals("", HttpUtils.OAUTH_BEARER_HEADER);
    }
}
