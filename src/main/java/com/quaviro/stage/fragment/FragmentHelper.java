/*
 * Shows or hides one panel fragment from a fixed set inside a FragmentManager, choosing the
 * container and tag from the fragment's class. showOrHideFragment adds the fragment if needed,
 * sets its visibility and commits, all in one transaction. Fragments of any other class are
 * ignored.
 */
package com.quaviro.stage.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quaviro.stage.R;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.yinyuestage.multimedia.InputBoxFragment;
import com.quaviro.yinyuestage.multimedia.UploadMsgFragment;

public class FragmentHelper {
    /**
     * Synchronized on the class, so concurrent callers run one at a time. A null manager or
     * fragment does nothing.
     */
    public static synchronized void showOrHideFragment(FragmentManager fragmentManager, Fragment fragment, boolean showBool) {
        LogUtil.i("showOrHideFragment:" + showBool + "," + fragment);
        if (fragmentManager != null && fragment != null) {
            try {
                int res = 0;
                String tag = "";
                // Classes are tested in order and the first match wins. Two pairs share a
                // container: act_works_detail_fl_container and act_allworks_fl_container.
                if (fragment instanceof UploadMsgFragment) {
                    res = R.id.ll_fragment_upload;
                    tag = "upload";
                } else if (fragment instanceof ShareOpenFragment) {
                    res = R.id.ll_fragment_share;
                    tag = "share";
                } else if (fragment instanceof InputBoxFragment) {
                    res = R.id.ll_fragment_input;
                    tag = "input";
                } else if (fragment instanceof WorksCommentFragment) {
                    res = R.id.act_works_detail_fl_container;
                    tag = "workdetailcomment";
                } else if (fragment instanceof WorksDetailMoreFragment) {
                    res = R.id.act_works_detail_fl_container;
                    tag = "workdetailall";
                } else if (fragment instanceof SearchPlayersFragment) {
                    res = R.id.act_allworks_fl_container;
                    tag = "searchplayer";
                } else if (fragment instanceof SearchWorksFrgment) {
                    res = R.id.act_allworks_fl_container;
                    tag = "searchworks";
                } else {
                    LogUtil.i("showOrHideFragment return");
                    return;
                }
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Upload panels use the daily_up animations and every other mapped tag the fading
                // ones; the four arguments cover enter, exit and their back-stack counterparts.
                if (!tag.equals("radio")) {
                    if (tag.equals("upload") || tag.equals("gift")) {
                        ft.setCustomAnimations(R.anim.daily_up_in, R.anim.daily_up_out, R.anim.daily_up_in, R.anim.daily_up_out);
                    } else {
                        ft.setCustomAnimations(R.anim.fading_in, R.anim.fading_out, R.anim.fading_in, R.anim.fading_out);
                    }
                }
                if (!fragment.isAdded()) {
                    LogUtil.i("ft.add(res, fragment, tag)");
                    // replace removes anything else added to the same container, so adding the
                    // comment fragment removes an added more-videos fragment, and the reverse. A
                    // fragment that is already added is not added again.
                    ft.replace(res, fragment, tag);
                }
                if (showBool) {
                    LogUtil.i("showOrHideFragment show:" + tag);
                    ft.show(fragment);
                } else {
                    LogUtil.i("showOrHideFragment hide:" + tag);
                    if (tag.equals("daily")) {
                        ft.remove(fragment);
                    } else {
                        // Hiding keeps the fragment and its state in the manager, so a later call
                        // can show it again without adding it.
                        ft.hide(fragment);
                    }
                }
                LogUtil.i("showOrHideFragment:" + tag + "," + showBool);
                // commitAllowingStateLoss lets the call succeed after the activity has saved its
                // state, but the change is lost if that state is restored.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                // Any failure while building or committing is only logged, and the caller gets no
                // signal.
                LogUtil.e(e + "");
            }
        }
    }
}
