/*
 * Exercises the share panel on the work screen. A logged-in fan opens it from the title bar and
 * taps each platform, and the tests check the shown dialogs, the toasts and the share/statistics
 * requests sent for each share. The Weibo path runs twice: unbound, where the bind dialog leads to
 * a failed authorization, then with a token set in ShareConfig, where the editable text is
 * length-checked before posting. A second test checks that sharing needs a login and a loaded
 * video detail.
 */
package com.quaviro.stage.fragment;

import static com.quaviro.stage.activity.EventsVideoActivityTest.nextStarted;
import static com.quaviro.stage.activity.EventsVideoActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.activity.EventsVideoActivity;
import com.quaviro.stage.activity.LoginActivity;
import com.quaviro.tools.openshare.ShareConfig;
import com.quaviro.utils.S2K;
import com.weibo.sdk.android.MyAccessToken;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@Config(qualifiers = "h2000dp")
public class ShareOpenFragmentTest extends StageTest {

    /**
     * The panel counts as shown while its Weibo label is among the screen's texts.
     */
    private static boolean panelShown(EventsVideoActivity video) {
        return texts(video).contains("新浪微博");
    }

    /** Opens the share panel from the title bar and taps a platform in it. */
    private static void share(EventsVideoActivity video, int platform) throws Exception {
        video.findViewById(R.id.iv_title_right).performClick();
        settle(0);
        assertTrue(panelShown(video));
        video.findViewById(platform).performClick();
        settle(0);
        // The panel must close once a platform is tapped, so the next share can open it again.
        assertTrue(!panelShown(video));
    }

    /** The share helper posts its results 50 ms later: lets that time pass on the main looper. */
    private static boolean toastAfterItsDelay(String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static String dialogText(int id) {
        // Finds whichever dialog holds the view with this id and reads that view's text.
        return ((TextView) dialogWith(id).findViewById(id)).getText().toString();
    }

    @Test
    public void aVideoIsSharedToEachPlatformAndEachVideoShareIsCounted() throws Exception {
        login("users/fan.json");
        final EventsVideoActivity video = open("505");
        waitFor(() -> texts(video).contains("毕业晚会上的一次演唱"));
        assertTrue(!panelShown(video));

        share(video, R.id.iv_wx_friend); // WeChat is not installed
        // Each share sends two statistics requests; the first carries no s parameter, and the
        // second carries s computed by S2K from the share key for work 505.
        waitFor(() -> requests("share/statistics").size() == 2);
        assertEquals("你还没有安装微信", dialogText(R.id.share_dlg_content));
        String first = requests("share/statistics").get(0);
        assertTrue(first, first.contains("platform=weixin") && first.contains("datatype=video") && first.contains("dataid=505")
                && !first.contains("s="));
        assertTrue(requests("share/statistics").get(1).contains("s=" + S2K.s_2_k("share-key-505")));
        share(video, R.id.iv_wx_group);
        share(video, R.id.iv_qq_friend); // the QQ stand-in reports an error, which is only logged
        share(video, R.id.iv_qq_zone);
        // Four shares at two statistics requests each give the 8 waited for here.
        waitFor(() -> requests("share/statistics").size() == 8);
        String platforms = String.join("\n", requests("share/statistics"));
        assertTrue(platforms.contains("platform=weixin_friendgroup") && platforms.contains("platform=qq"));

        // Weibo not bound yet: the bind dialog, then an authorization the stand-in refuses
        share(video, R.id.iv_sina);
        assertEquals("还没有绑定该账号，是否现在绑定？", dialogText(R.id.share_dlg_content));
        // The left button accepts binding, which starts the authorization that ends in the failure
        // toast.
        dialogWith(R.id.share_dlg_btn_left).findViewById(R.id.share_dlg_btn_left).performClick();
        // Each poll advances the main looper by 50 ms, so the delayed toast appears after a few
        // polls.
        waitFor(() -> toastAfterItsDelay("授权失败"));

        // bound: the text to post can be edited; too long a text stays in the dialog
        ShareConfig.setSina_token(new MyAccessToken("weibo-token", "3600", "5001"));
        share(video, R.id.iv_sina);
        Dialog edit = dialogWith(R.id.share_dlg_content);
        EditText text = (EditText) edit.findViewById(R.id.share_dlg_content);
        assertEquals("好作品推荐：董小姐-音悦Stage毕业晚会上的一次演唱", text.getText().toString());
        // 130 copies of one character are refused with a toast starting with the over-length text,
        // and the dialog stays open so the text can be shortened.
        text.setText(new String(new char[130]).replace('\0', '唱'));
        edit.findViewById(R.id.share_dlg_btn_left).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("分享内容超出"));
        assertTrue(edit.isShowing());
        text.setText("推荐一首好听的歌");
        edit.findViewById(R.id.share_dlg_btn_left).performClick();
        waitFor(() -> toastAfterItsDelay("分享失败")); // the Weibo stand-in can't post
        waitFor(() -> requests("platform=sina").size() == 2);
    }

    @Test
    public void sharingNeedsALoginAndTheLoadedDetail() throws Exception {
        final EventsVideoActivity video = open("505");
        video.findViewById(R.id.iv_title_right).performClick();
        // Without a login, the title-bar button starts the login screen instead of opening the
        // panel.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("users/fan.json");
        // With the detail request left unserved the screen has no video info, so the share button
        // only shows the error toast.
        serveWithout("video/show.json");
        final EventsVideoActivity broken = open("505");
        waitFor(() -> requests("video/show").size() == 1);
        // The extra settle gives the failed detail response time to be handled before the tap.
        settle(300);
        broken.findViewById(R.id.iv_title_right).performClick();
        assertEquals("视频信息有误", ShadowToast.getTextOfLatestToast());
        assertTrue(!panelShown(broken));
    }
}
