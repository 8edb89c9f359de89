/*
 * Starts the app's server requests and tracks them per screen. Most public methods pack their
 * arguments into a RequestParams, wrap it in an HttpUtils together with an auth-type constant and
 * a request-type constant, and give that to a task class that makes the call and parses the reply
 * for the caller's ITaskListener. The two file-upload methods hand a local path straight to their
 * task instead. Every started task runs on one shared pool of seven threads, which initExecutor
 * creates on first use. It is then recorded, by weak reference, in mTaskMap under the Context that
 * asked for it, so cancelTask(context) can stop everything that context started. All state is
 * static, so every caller shares the same pool and the same map.
 */
package com.quaviro.yinyuestage.acthelper;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.loopj.android.http.RequestParams;
import com.quaviro.tools.imagecache.AsyncTask;
import com.quaviro.tools.location.LocationHelper;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.utils.S2K;
import com.quaviro.yinyuestage.entity.MsgOperation;
import com.quaviro.yinyuestage.entity.SendGiftEntity;
import com.quaviro.yinyuestage.entity.UploadMsgInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.BaseHttpTask;
import com.quaviro.yinyuestage.task.GetActivityDetailTask;
import com.quaviro.yinyuestage.task.GetActivitysTask;
import com.quaviro.yinyuestage.task.GetAllPlayersTask;
import com.quaviro.yinyuestage.task.GetAllTask;
import com.quaviro.yinyuestage.task.GetChannelTask;
import com.quaviro.yinyuestage.task.GetChatTask;
import com.quaviro.yinyuestage.task.GetClassifyTask;
import com.quaviro.yinyuestage.task.GetClassifyVideosTask;
import com.quaviro.yinyuestage.task.GetDivisionTask;
import com.quaviro.yinyuestage.task.GetDynamicCommentListTask;
import com.quaviro.yinyuestage.task.GetDynamicHeadTask;
import com.quaviro.yinyuestage.task.GetDynamicShareListTask;
import com.quaviro.yinyuestage.task.GetEitherTask;
import com.quaviro.yinyuestage.task.GetEncryTask;
import com.quaviro.yinyuestage.task.GetFriendListTask;
import com.quaviro.yinyuestage.task.GetFriendShipStagerTask;
import com.quaviro.yinyuestage.task.GetGiftPackTask;
import com.quaviro.yinyuestage.task.GetGiftsTask;
import com.quaviro.yinyuestage.task.GetLiveAnnounceTask;
import com.quaviro.yinyuestage.task.GetLiveChatTask;
import com.quaviro.yinyuestage.task.GetLiveNotifyTask;
import com.quaviro.yinyuestage.task.GetLiveOnlineCountTask;
import com.quaviro.yinyuestage.task.GetLiveSendGiftTask;
import com.quaviro.yinyuestage.task.GetLiveUserRank;
import com.quaviro.yinyuestage.task.GetLiveVideosTask;
import com.quaviro.yinyuestage.task.GetMessageCountTask;
import com.quaviro.yinyuestage.task.GetMoreActivitysTask;
import com.quaviro.yinyuestage.task.GetMsgListTask;
import com.quaviro.yinyuestage.task.GetMsgTogetherTask;
import com.quaviro.yinyuestage.task.GetPersonWorkListTask;
import com.quaviro.yinyuestage.task.GetPkTwoTask;
import com.quaviro.yinyuestage.task.GetPlayerListMsgTask;
import com.quaviro.yinyuestage.task.GetPlayerTask;
import com.quaviro.yinyuestage.task.GetProvinceCityTask;
import com.quaviro.yinyuestage.task.GetProvinceTask;
import com.quaviro.yinyuestage.task.GetRateMessTask;
import com.quaviro.yinyuestage.task.GetRecPlayerTask;
import com.quaviro.yinyuestage.task.GetRecSlideTask;
import com.quaviro.yinyuestage.task.GetRecStarTask;
import com.quaviro.yinyuestage.task.GetRecWorksTask;
import com.quaviro.yinyuestage.task.GetResultsList;
import com.quaviro.yinyuestage.task.GetSchoolsAllTask;
import com.quaviro.yinyuestage.task.GetSchoolsTask;
import com.quaviro.yinyuestage.task.GetSchoolsTopTask;
import com.quaviro.yinyuestage.task.GetSearchSuggestTask;
import com.quaviro.yinyuestage.task.GetStageVideoTask;
import com.quaviro.yinyuestage.task.GetStarTask;
import com.quaviro.yinyuestage.task.GetTimeTask;
import com.quaviro.yinyuestage.task.GetTopKeywordTask;
import com.quaviro.yinyuestage.task.GetUnreadMessageTask;
import com.quaviro.yinyuestage.task.GetUserInfoTask;
import com.quaviro.yinyuestage.task.GetUserTimeLineListTask;
import com.quaviro.yinyuestage.task.GetVideoUrlTask;
import com.quaviro.yinyuestage.task.GetVideosDetailMoreTask;
import com.quaviro.yinyuestage.task.GetVideosItemMoreTask;
import com.quaviro.yinyuestage.task.GetWelfareList;
import com.quaviro.yinyuestage.task.GetWelfareShowTask;
import com.quaviro.yinyuestage.task.GetWordDetailTask;
import com.quaviro.yinyuestage.task.GetWorksDetailCommentListTask;
import com.quaviro.yinyuestage.task.GetWorksDetailFieldTask;
import com.quaviro.yinyuestage.task.GetWorksDetailMoreTask;
import com.quaviro.yinyuestage.task.ITaskListener;
import com.quaviro.yinyuestage.task.LikeActivityTask;
import com.quaviro.yinyuestage.task.LogInTask;
import com.quaviro.yinyuestage.task.MsgOperateTask;
import com.quaviro.yinyuestage.task.PostHeadImgTask;
import com.quaviro.yinyuestage.task.RegisterTask;
import com.quaviro.yinyuestage.task.SendVideoCommentTask;
import com.quaviro.yinyuestage.task.SignInTask;
import com.quaviro.yinyuestage.task.UpdateAppTask;
import com.quaviro.yinyuestage.task.UpdateUserInfoTask;
import com.quaviro.yinyuestage.task.UploadBigVideoResultTask;
import com.quaviro.yinyuestage.task.UploadFileTask;
import com.quaviro.yinyuestage.task.UploadHeadImgTask;
import com.quaviro.yinyuestage.task.UploadVideoTask;
import com.quaviro.yinyuestage.utils.EncodeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Used only through static methods, so the pool and the task map below are process-wide. Each
 * request method follows the same order: build params, build HttpUtils, create the task,
 * initExecutor, executeOnExecutor, addTask.
 */
public class TaskHelper {

    /**
     * Marker that getMsgList and getAllMsgList compare maxId and sinceId against. A value equal to
     * -1 leaves that key out of the request entirely, rather than sending "-1".
     */
    public static final int INVALID_ID = -1;
    /**
     * Guard value for user ids. loadUserInfo needs userId > 0, while loadPlayerMsgList, the
     * works-list loaders and followUser only reject exactly 0. So a negative id is refused by the
     * first but sent by the others.
     */
    public static final int DEFAULT_ID = 0;
    /**
     * Default page size, sent as the "size" field. getProvince doubles it to 40, and getPlayer
     * uses a fixed 9 instead.
     */
    public static final int PAGE_COUNT = 20;
    /**
     * Larger page size, used only when getMsgList gets REQUEST_STREAM_FIRENDS or getAllMsgList
     * gets REQUEST_STREAM_ALL_UPDATE.
     */
    public static final int UPDATE_PAGE_COUNT = 50;
    /**
     * Stays null until the first request calls initExecutor. After that the same pool serves every
     * later request in the process, and nothing in this class shuts it down.
     */
    public static ExecutorService LIMITED_TASK_EXECUTOR = null;
    /**
     * Maps each requesting Context to the tasks it started. The references are weak, so a finished
     * task that nothing else holds can be collected; its entry then reads null in cancelTask. A
     * context's list keeps growing with each request until cancelTask removes the whole entry.
     * Lookups depend on the Context's own equals and hashCode.
     */
    public static HashMap<Context, ArrayList<WeakReference<AsyncTask>>> mTaskMap = new HashMap<Context, ArrayList<WeakReference<AsyncTask>>>();

    /**
     * Stops every still-reachable task registered for the context and forgets the context. A
     * context with no entry, including one whose requests were started with a null context, makes
     * this a no-op. A later request for the same context starts a fresh list.
     */
    public static void cancelTask(Context context) {
        if (mTaskMap.containsKey(context)) {
            ArrayList<WeakReference<AsyncTask>> list = mTaskMap.get(context);
            for (WeakReference<AsyncTask> item : list) {
                // Null once the task has been garbage collected, which the check below skips.
                AsyncTask task = item.get();
                if (task != null) {
                    // Passes true to ask for interruption of a task that is already running. What
                    // that does to an in-flight request depends on the AsyncTask class used here.
                    task.cancel(true);
                }
            }
            // The list is cleared before the key is removed, so any other holder of this list sees
            // it emptied as well.
            list.clear();
            mTaskMap.remove(context);
        }
    }

    /**
     * 
     * init task pool
     */
    private static void initExecutor() {
        // Creates the pool only on the first call; later calls reuse it. With seven fixed threads,
        // at most seven requests run at once. An eighth waits in the pool's queue until a thread
        // frees up, because Executors.newFixedThreadPool queues surplus work instead of rejecting
        // it.
        if (LIMITED_TASK_EXECUTOR == null) {
            LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);
        }
    }

    /**
     * Registers a task after it has been started. A null context skips registration, so that task
     * still runs but cancelTask can never reach it. The first task for a context creates its list;
     * later ones append to it.
     */
    private static void addTask(Context context, AsyncTask task) {
        if (context != null) {
            if (!mTaskMap.containsKey(context)) {
                ArrayList<WeakReference<AsyncTask>> list = new ArrayList<WeakReference<AsyncTask>>();
                list.add(new WeakReference<AsyncTask>(task));
                mTaskMap.put(context, list);
            } else {
                ArrayList<WeakReference<AsyncTask>> list = mTaskMap.get(context);
                list.add(new WeakReference<AsyncTask>(task));
            }
        }
    }

    /**
     * Sends no parameters: null is passed where the other methods pass a RequestParams.
     */
    public static void getSecurityTime(Context context, ITaskListener listener) {
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_GET_TIME, null);
        GetTimeTask task = new GetTimeTask(context, httpUtil);
        // Must come before executeOnExecutor, because the pool field starts null and only this
        // call fills it.
        initExecutor();
        // The single listener is wrapped in a one-element array, which the task receives as its
        // execute arguments.
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        // Registration happens after the start, so a quick request can already be running, or even
        // finished, before it appears in mTaskMap.
        addTask(context, task);
    }

    /**
     * Sends device_token unchanged and parses the reply with the plain BaseHttpTask.
     */
    public static void bindApns(Context context, ITaskListener listener, String device_token) {
        RequestParams params = new RequestParams();
        params.put("device_token", device_token);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_APNS_BIND, params);
        BaseHttpTask task = new BaseHttpTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    public static void getDivision(Context context, ITaskListener listener, BDLocation bBDLocation) {
        // requires a known province, and a location (if given) that carries its own province
        if (Utils.isEmpty(LocationHelper.getInstance().getProvince())
                || (bBDLocation != null && Utils.isEmpty(bBDLocation.getProvince()))) {
            return;
        }
        // Keys are added in order: the global province goes in first, and a location carrying its
        // own province replaces it at the later put of the same key. For example, a global
        // province A and a location province B send B.
        RequestParams params = new RequestParams();
        if (!Utils.isEmpty(LocationHelper.getInstance().getProvince())) {
            params.put("province", LocationHelper.getInstance().getProvince());
        }
        // The numeric location fields are turned into text by concatenating with an empty string.
        // For example, a radius of 40.0f is sent as "40.0".
        if (bBDLocation != null) {
            params.put("city", bBDLocation.getCity());
            params.put("district ", bBDLocation.getDistrict());
            params.put("addr", bBDLocation.getAddrStr());
            params.put("longitude", bBDLocation.getLongitude() + "");
            params.put("latitude", bBDLocation.getLatitude() + "");
            params.put("radius", bBDLocation.getRadius() + "");
            if (!Utils.isEmpty(bBDLocation.getProvince())) {
                params.put("province", bBDLocation.getProvince());
            }
        }
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_GET_DIVISION, params);
        GetDivisionTask task = new GetDivisionTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The id is sent as classifyType, with no paging fields.
     */
    public static void getClassify(Context context, ITaskListener listener, String id) {
        RequestParams params = new RequestParams();
        params.put("classifyType", id);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_REC_CLASSIFY, params);
        GetClassifyTask task = new GetClassifyTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Offset-based paging with a fixed page of 20. For example, offset 40 asks for the third page.
     */
    public static void getClassifyVideos(Context context, ITaskListener listener, String id, int offset) {
        RequestParams params = new RequestParams();
        params.put("classifyId", id);
        params.put("offset", offset + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_REC_CLASSIFY_VIDEOS, params);
        GetClassifyVideosTask task = new GetClassifyVideosTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Always asks for the first 20 items. The reply is parsed by GetSchoolsAllTask, the same task
     * getSchoolsAll uses.
     */
    public static void getGoods(Context context, ITaskListener listener) {
        RequestParams params = new RequestParams();
        params.put("offset", 0 + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_REC_GOODS, params);
        GetSchoolsAllTask task = new GetSchoolsAllTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The id goes out as "area"; like getRecPlayer and getRecWorks, only the first page of 20 is
     * requested.
     */
    public static void getRecSlide(Context context, ITaskListener listener, String id) {
        RequestParams params = new RequestParams();
        params.put("area", id);
        params.put("offset", 0 + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_REC_SLIDE, params);
        GetRecSlideTask task = new GetRecSlideTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Sends only paging fields, fixed at offset 0 and size 20.
     */
    public static void getSchools(Context context, ITaskListener listener) {
        RequestParams params = new RequestParams();
        params.put("offset", 0 + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_REC_SCHOOLS, params);
        GetSchoolsTask task = new GetSchoolsTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Unlike getSchools, the caller supplies the offset and a schoolId, so later pages can be
     * fetched.
     */
    public static void getSchoolsAll(Context context, ITaskListener listener, String id, int offset) {
        RequestParams params = new RequestParams();
        params.put("schoolId", id);
        params.put("offset", offset + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_REC_SCHOOLS_ALL, params);
        GetSchoolsAllTask task = new GetSchoolsAllTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The id is sent under schoolNum; the first 20 entries only.
     */
    public static void getSchoolsTop(Context context, ITaskListener listener, String id) {
        RequestParams params = new RequestParams();
        params.put("schoolNum", id);
        params.put("offset", 0 + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_REC_SCHOOLS_TOP, params);
        GetSchoolsTopTask task = new GetSchoolsTopTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Page size is a literal 9 here rather than PAGE_COUNT, and the id goes out as levelType.
     */
    public static void getPlayer(Context context, ITaskListener listener, String id) {
        RequestParams params = new RequestParams();
        params.put("levelType", id);
        params.put("offset", 0 + "");
        params.put("size", 9 + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_REC_PLAYER, params);
        GetPlayerTask task = new GetPlayerTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The request type comes from the caller rather than a fixed constant. Size is PAGE_COUNT * 2
     * + "": the multiplication binds first, so 20 * 2 becomes 40 and then the text "40".
     */
    public static void getProvince(Context context, ITaskListener listener, int action_getprovince, String id) {
        RequestParams params = new RequestParams();
        params.put("province", id);
        params.put("offset", 0 + "");
        params.put("size", PAGE_COUNT * 2 + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action_getprovince, params);
        GetProvinceTask task = new GetProvinceTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Passes an empty RequestParams rather than null, so the request carries no fields.
     */
    public static void getProvinceCity(Context context, ITaskListener listener) {
        RequestParams params = new RequestParams();
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_REC_AREAS, params);
        GetProvinceCityTask task = new GetProvinceCityTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The id goes out as "area" for the first page of 20.
     */
    public static void getRecPlayer(Context context, ITaskListener listener, String id) {
        RequestParams params = new RequestParams();
        params.put("area", id);
        params.put("offset", 0 + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_REC_STAGER, params);
        GetRecPlayerTask task = new GetRecPlayerTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Same field layout as getRecPlayer, but with REQUEST_REC_VIDEO and a task that parses works.
     */
    public static void getRecWorks(Context context, ITaskListener listener, String id) {
        RequestParams params = new RequestParams();
        params.put("area", id);
        params.put("offset", 0 + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_REC_VIDEO, params);
        GetRecWorksTask task = new GetRecWorksTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Both the offset and the request type come from the caller. This lets one method serve
     * several star lists that share the area/offset/size layout.
     */
    public static void getStarList(Context context, ITaskListener listener, String id, int offset, int actionId) {
        RequestParams params = new RequestParams();
        params.put("area", id);
        params.put("offset", offset + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, actionId, params);
        GetRecStarTask task = new GetRecStarTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }
    
    /**
     * The type argument is used as the HttpUtils request type; it is not sent as a field.
     */
    public static void getWelfareList(Context context, ITaskListener listener, int type, int offset) {
        RequestParams params = new RequestParams();
        params.put("offset", offset + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, type, params);
        GetWelfareList task = new GetWelfareList(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Sends a single id field and parses the reply with GetWelfareShowTask.
     */
    public static void getWelfareShow(Context context, ITaskListener listener, String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_USER_WELFARE_SH, params);
        GetWelfareShowTask task = new GetWelfareShowTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The reply is parsed by UpdateUserInfoTask, the same task the profile-update methods use.
     */
    public static void getWelfareCheck(Context context, ITaskListener listener, String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_USER_WELFARE_CK, params);
        UpdateUserInfoTask task = new UpdateUserInfoTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * All four values are put without null checks and passed to GetEitherTask.
     */
    public static void getWelfareShowCheck(Context context, ITaskListener listener, String phone, String type, String code,
            String oid) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("type", type);
        params.put("code", code);
        params.put("oid", oid);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_REC_WELFARE_SUBMIT, params);
        GetEitherTask task = new GetEitherTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * upload file
     * 
     * @param bitmap
     *            path of the file to upload
     * @return false if no file was given
     */
    public static boolean uploadFile(Context context, ITaskListener listener, String bitmap, boolean isAuth) {
        // Builds no HttpUtils; the path and isAuth go straight to UploadFileTask. An empty or
        // missing path starts nothing and returns false. A true result only means the task was
        // started, not that the upload succeeded.
        boolean retVal = true;
        if (!Utils.isEmpty(bitmap)) {
            UploadFileTask task = new UploadFileTask(context, bitmap, isAuth);
            initExecutor();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
            addTask(context, task);
        } else {
            retVal = false;
        }
        return retVal;
    }

    /**
     * upload file
     * 
     * @param bitmap
     *            path of the file to upload
     * @return false if no file was given
     */
    public static boolean uploadFile(Context context, ITaskListener listener, String bitmap, UploadMsgInfo muploadMsgInfo) {
        // Same empty-path rule as the other overload. Here the UploadMsgInfo is handed to the task
        // instead of an auth flag.
        boolean retVal = true;
        if (!Utils.isEmpty(bitmap)) {
            UploadFileTask task = new UploadFileTask(context, bitmap, muploadMsgInfo);
            initExecutor();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
            addTask(context, task);
        } else {
            retVal = false;
        }
        return retVal;
    }

    /**
     * upload new message info
     * 
     * @param listener
     * @param msg
     * @return
     */
    public static boolean uploadNewMsg(Context context, ITaskListener listener, UploadMsgInfo msg) {
        // A null msg starts nothing and returns false. Otherwise content is always sent as "text",
        // while follower, picId, audioId and mPosInfo are added only when Utils.isEmpty says they
        // hold something.
        boolean retVal = false;
        if (msg != null) {
            RequestParams params = new RequestParams();
            params.put("text", msg.content);
            if (!Utils.isEmpty(msg.follower)) {
                params.put("forUser", msg.follower);
            }
            if (!Utils.isEmpty(msg.picId)) {
                params.put("images", msg.picId);
            }
            if (!Utils.isEmpty(msg.audioId)) {
                params.put("audioId", msg.audioId);
            }
            if (!Utils.isEmpty(msg.mPosInfo)) {
                params.put("location", msg.mPosInfo);
            }
            // REQUEST_MESSAGE_POST is shared with uploadVideoMsg, which sends video fields under
            // the same request type.
            HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_MESSAGE_POST, params);
            BaseHttpTask task = new BaseHttpTask(context, httpUtil);
            initExecutor();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
            addTask(context, task);
            retVal = true;
        }
        return retVal;
    }

    /**
     * delete message
     * 
     * @param listener
     * @param sId
     * @return
     */
    public static boolean deleteMsg(Context context, ITaskListener listener, long sId) {
        // Always returns true once the task is started; the id is sent as "sid".
        RequestParams params = new RequestParams();
        params.put("sid", sId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_MESSAGE_DELETE, params);
        BaseHttpTask task = new BaseHttpTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
        return true;
    }

    /**
     * get message list
     * 
     * @param listener
     * @param action
     * @param maxId
     * @param sinceId
     */
    public static void getMsgList(Context context, ITaskListener listener, int action, long maxId, long sinceId, int from) {
        // "from" is both sent as a field and passed to the task. For example, maxId -1 with
        // sinceId 1234 sends only sinceId. The friends stream gets a page of 50; every other
        // action gets 20.
        RequestParams params = new RequestParams();
        params.put("from", from + "");
        if (maxId != INVALID_ID) {
            params.put("maxId", maxId + "");
        }
        if (sinceId != INVALID_ID) {
            params.put("sinceId", sinceId + "");
        }
        if (action == HttpUtils.REQUEST_STREAM_FIRENDS) {
            params.put("size", UPDATE_PAGE_COUNT + "");
        } else {
            params.put("size", PAGE_COUNT + "");
        }
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetMsgListTask task = new GetMsgListTask(context, httpUtil, from);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }
    
    /***
     * 获取用户的足迹时间轴
     * @param context
     * @param listener
     * @param uid
     */
    public static void getUserTimeLine(Context context, ITaskListener listener, Long uid) {
        // Boxed uid: a null value is concatenated into the text "null". No offset or maxId is
        // sent, so only the first page of 20 is requested.
        RequestParams params = new RequestParams();
        params.put("uid", uid + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_STREAM_PLAYER, params);
        GetUserTimeLineListTask task = new GetUserTimeLineListTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * get all message list
     * 
     * @param listener
     * @param action
     * @param maxId
     * @param sinceId
     */
    public static void getAllMsgList(Context context, ITaskListener listener, int action, long maxId, long sinceId, int from) {
        // Same id rules as getMsgList. Here the larger page of 50 is chosen only for
        // REQUEST_STREAM_ALL_UPDATE, and both methods parse with GetMsgListTask.
        RequestParams params = new RequestParams();
        params.put("from", from + "");
        if (maxId != INVALID_ID) {
            params.put("maxId", maxId + "");
        }
        if (sinceId != INVALID_ID) {
            params.put("sinceId", sinceId + "");
        }
        if (action == HttpUtils.REQUEST_STREAM_ALL_UPDATE) {
            params.put("size", UPDATE_PAGE_COUNT + "");
        } else {
            params.put("size", PAGE_COUNT + "");
        }
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetMsgListTask task = new GetMsgListTask(context, httpUtil, from);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Request type comes from the caller, and no parameters are sent.
     */
    public static void userSignIn(Context context, ITaskListener listener, int action) {
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, null);
        SignInTask task = new SignInTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The uid and offset come from the caller, and the page size is fixed at 20.
     */
    public static void getFriendsList(Context context, ITaskListener listener, int action, long uId, int offset) {
        RequestParams params = new RequestParams();
        params.put("uid", uId + "");
        params.put("offset", offset + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetFriendListTask task = new GetFriendListTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * operate on a message
     * 
     * @param context
     * @param operation
     * @param listener
     */
    public static void operationMsg(Context context, MsgOperation operation, ITaskListener... listener) {
        // A null operation starts nothing. isLike true sends REQUEST_MESSAGE_LIKE, and false sends
        // REQUEST_MESSAGE_UNLIKE. The listener varargs array goes to the task as is, so zero or
        // several listeners can be notified. The operation object is also handed to
        // MsgOperateTask.
        if (operation != null) {
            RequestParams params = new RequestParams();
            params.put("sid", operation.mId + "");
            int action = HttpUtils.REQUEST_MESSAGE_LIKE;
            if (!operation.isLike) {
                action = HttpUtils.REQUEST_MESSAGE_UNLIKE;
            }
            HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
            MsgOperateTask task = new MsgOperateTask(context, httpUtil, operation);
            initExecutor();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, listener);
            addTask(context, task);
        }
    }

    /**
     * load user info
     * 
     * @param context
     * @param listener
     * @param userId
     * @param isRefresh
     * @return
     */
    public static boolean loadUserInfo(Context context, ITaskListener listener, long userId, boolean isRefresh) {
        // Only ids greater than 0 are requested; 0 or a negative id returns false and starts
        // nothing. isRefresh picks REQUEST_USER_ACCOUNT_UPDATE over REQUEST_USER_ACCOUNT. The id
        // is also stored in mRelatedId on the HttpUtils.
        boolean retVal = false;
        if (DEFAULT_ID < userId) {
            RequestParams params = new RequestParams();
            params.put("uid", userId + "");
            int action = HttpUtils.REQUEST_USER_ACCOUNT;
            if (isRefresh) {
                action = HttpUtils.REQUEST_USER_ACCOUNT_UPDATE;
            }
            HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
            httpUtil.mRelatedId = userId;
            GetUserInfoTask task = new GetUserInfoTask(context, httpUtil);
            initExecutor();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
            addTask(context, task);
            retVal = true;
        }
        return retVal;
    }

    public static boolean loadPlayerMsgList(Context context, ITaskListener listener, long userId, int action, long maxId) {
        // Rejects only id 0, so negative ids are sent. maxId is always included, even when it is
        // -1, unlike getMsgList. The user id is stored in mRelatedId as in loadUserInfo.
        boolean retVal = false;
        if (DEFAULT_ID != userId) {
            RequestParams params = new RequestParams();
            params.put("uid", userId + "");
            params.put("maxId", maxId + "");
            params.put("size", PAGE_COUNT + "");
            HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
            httpUtil.mRelatedId = userId;
            GetPlayerListMsgTask task = new GetPlayerListMsgTask(context, httpUtil);
            initExecutor();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
            addTask(context, task);
            retVal = true;
        }
        return retVal;
    }

    public static void loadPlayerWorksList(Context context, ITaskListener listener, long userId, int action, int offset) {
        // An id of 0 silently does nothing, and no result is returned to tell the caller. Paging
        // is by offset rather than maxId.
        if (DEFAULT_ID != userId) {
            RequestParams params = new RequestParams();
            params.put("uid", userId + "");
            params.put("offset", offset + "");
            params.put("size", PAGE_COUNT + "");
            HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
            GetPlayerListMsgTask task = new GetPlayerListMsgTask(context, httpUtil);
            initExecutor();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
            addTask(context, task);
        }
    }
    
    /**  获取自己的作品 */
    public static void loadPersonWorksList(Context context, ITaskListener listener, long userId, int action, int offset) {
        // Same request layout as loadPlayerWorksList; only the parsing task differs
        // (GetPersonWorkListTask).
        if (DEFAULT_ID != userId) {
            RequestParams params = new RequestParams();
            params.put("uid", userId + "");
            params.put("offset", offset + "");
            params.put("size", PAGE_COUNT + "");
            HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
            GetPersonWorkListTask task = new GetPersonWorkListTask(context, httpUtil);
            initExecutor();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
            addTask(context, task);
        }
    }

    /**
     * Sends an empty parameter set to REQUEST_MESSAGE_COUNT.
     */
    public static void loadMsgTogetherCount(Context context, ITaskListener listener) {
        RequestParams params = new RequestParams();
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_MESSAGE_COUNT, params);
        GetMessageCountTask task = new GetMessageCountTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The type value is both sent as a field and handed to GetMsgTogetherTask, so the parser knows
     * which list it is reading.
     */
    public static void loadMsgTogetherList(Context context, ITaskListener listener, int action, int offset, String type) {
        RequestParams params = new RequestParams();
        params.put("size", PAGE_COUNT + "");
        params.put("offset", offset + "");
        params.put("type", type);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetMsgTogetherTask task = new GetMsgTogetherTask(context, httpUtil, type);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The boolean is sent as the text "true" or "false".
     */
    public static void loadChatList(Context context, ITaskListener listener, int action, long uid, boolean userinfo,
            int offset) {
        RequestParams params = new RequestParams();
        params.put("uid", uid + "");
        params.put("userinfo", userinfo + "");
        params.put("size", PAGE_COUNT + "");
        params.put("offset", offset + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetChatTask task = new GetChatTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Posts a chat message but parses the reply with GetChatTask, the task loadChatList uses for
     * lists.
     */
    public static void sendChatSecret(Context context, ITaskListener listener, long to, String content) {
        RequestParams params = new RequestParams();
        params.put("to", to + "");
        params.put("content", content);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_CHAT_POST, params);
        GetChatTask task = new GetChatTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Paging here is by maxId rather than offset, with a page of 20.
     */
    public static void getDynamicCommentList(Context context, ITaskListener listener, int action, long sId, long maxId) {
        RequestParams params = new RequestParams();
        params.put("sid", sId + "");
        params.put("maxId", maxId + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetDynamicCommentListTask task = new GetDynamicCommentListTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Sends only sid; the request type comes from the caller.
     */
    public static void getDynamicHeader(Context context, ITaskListener listener, int action, long sId) {
        RequestParams params = new RequestParams();
        params.put("sid", sId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetDynamicHeadTask task = new GetDynamicHeadTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }
    
    /**
     * The offset is a long here, turned into text like the int offsets elsewhere.
     */
    public static void getResultsList(Context context, ITaskListener listener, int action, long offset) {
        RequestParams params = new RequestParams();
        params.put("offset", offset+"");
        params.put("size", PAGE_COUNT+"");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetResultsList task = new GetResultsList(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The caller chooses the page size instead of PAGE_COUNT.
     */
    public static void getDynamicShare(Context context, ITaskListener listener, int action, long sId, long offset, int size) {
        RequestParams params = new RequestParams();
        params.put("sid", sId + "");
        params.put("offset", offset +"");
        params.put("size", size + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetDynamicShareListTask task = new GetDynamicShareListTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Both values are put without null checks; the reply goes to GetEitherTask.
     */
    public static void postStatusesComplain(Context context, ITaskListener listener, String sid, String reason) {
        RequestParams params = new RequestParams();
        params.put("sid", sid);
        params.put("reason", reason);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_STATUSES_COMPLAIN, params);
        GetEitherTask task = new GetEitherTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The cid is always sent. The text is left out only when it is null; an empty string is still
     * sent.
     */
    public static void postDynamicComment(Context context, ITaskListener listener, int action, String sId, long cId, String text) {
        RequestParams params = new RequestParams();
        params.put("sid", sId);
        params.put("cid", cId + "");
        if (text != null) {
            params.put("text", text);
        }
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        BaseHttpTask task = new BaseHttpTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    public static void getAll(Context context, ITaskListener listener, int action, boolean isVideo, String keyword,
            String soType, String zoneType, String stageType, int offset) {
        // A null keyword becomes an empty string; otherwise "" + keyword just yields the keyword
        // itself.
        RequestParams params = new RequestParams();
        if (keyword == null) {
            params.put("keyword", "");
        } else {
            params.put("keyword", "" + keyword);
        }
        params.put("soType", soType);
        params.put("zoneType", zoneType);
        params.put("stageType", stageType);
        params.put("offset", offset + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        BaseHttpTask task;
        // The task type is declared as BaseHttpTask so either parser fits: GetAllTask when isVideo
        // is true, GetAllPlayersTask otherwise.
        if (isVideo) {
            task = new GetAllTask(context, httpUtil);
        } else {
            task = new GetAllPlayersTask(context, httpUtil);
        }
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Always returns true once the task is queued; the appId goes out as "appid".
     */
    public static boolean checkUpdate(Context context, ITaskListener listener, String appId) {
        RequestParams params = new RequestParams();
        params.put("appid", appId);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_CHECK_UPDATE, params);
        UpdateAppTask task = new UpdateAppTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
        return true;
    }

    /**
     * yyt logout
     * 
     * @param listener
     * @return
     */
    public static boolean yytLogout(Context context, ITaskListener listener) {
        // Uses LogInTask to parse the logout reply and sends no parameters. Always returns true.
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_YYT_LOGIN_OUT, null);
        LogInTask task = new LogInTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
        return true;
    }

    /**
     * follow user
     * 
     * @param listener
     * @param userId
     * @param isFollow
     * @return
     */
    public static boolean followUser(Context context, ITaskListener listener, long userId, boolean isFollow) {
        // Id 0 returns false without a request. isFollow true sends REQUEST_UNDO_FOLLOW, and false
        // sends REQUEST_ADD_FOLLOW.
        boolean retVal = false;
        if (DEFAULT_ID != userId) {
            RequestParams params = new RequestParams();
            params.put("uid", userId + "");
            int action = HttpUtils.REQUEST_ADD_FOLLOW;
            if (isFollow) {
                action = HttpUtils.REQUEST_UNDO_FOLLOW;
            }
            HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
            BaseHttpTask task = new BaseHttpTask(context, httpUtil);
            initExecutor();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
            addTask(context, task);
            retVal = true;
        }
        return retVal;

    }

    /**
     * The sessionid argument is sent under the key "type"; the id under "id".
     */
    public static void getVideoUrl(Context context, ITaskListener listener, long mvId, String sessionid) {
        RequestParams params = new RequestParams();
        params.put("id", mvId + "");
        params.put("type", sessionid);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_VIDEO_URL, params);
        GetVideoUrlTask task = new GetVideoUrlTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Concatenating a String with "" yields the same text, or "null" when workId is null.
     */
    public static void getWorksDetail(Context context, ITaskListener listener, int action, String workId) {
        RequestParams params = new RequestParams();
        params.put("id", workId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetWordDetailTask task = new GetWordDetailTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The video id goes out as itemId, with no paging.
     */
    public static void getVideosPlay(Context context, ITaskListener listener, int action, String videoid) {
        RequestParams params = new RequestParams();
        params.put("itemId", videoid);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetVideosDetailMoreTask task = new GetVideosDetailMoreTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Offset paging with a fixed page of 20 under the caller's request type.
     */
    public static void getWorksCommentsList(Context context, ITaskListener listener, int action, String videoId,
            int offset) {
        RequestParams params = new RequestParams();
        params.put("videoId", videoId + "");
        params.put("offset", offset + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetWorksDetailCommentListTask task = new GetWorksDetailCommentListTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Sends only the id; GetWorksDetailFieldTask parses the reply.
     */
    public static void getWorksDetailField(Context context, ITaskListener listener, int action, String videoid) {
        RequestParams params = new RequestParams();
        params.put("id", videoid + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetWorksDetailFieldTask task = new GetWorksDetailFieldTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The reply is parsed by GetDynamicShareListTask, the same parser as getDynamicShare. The
     * caller chooses the size.
     */
    public static void getWorksDetailCommend(Context context, ITaskListener listener, int action, String videoid,
            long offset, int size) {
        RequestParams params = new RequestParams();
        params.put("id", videoid + "");
        params.put("offset", offset + "");
        params.put("size", size + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetDynamicShareListTask task = new GetDynamicShareListTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Sends only the id to the caller's request type.
     */
    public static void getWorksDetailMore(Context context, ITaskListener listener, int action, String videoid) {
        RequestParams params = new RequestParams();
        params.put("id", videoid + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetWorksDetailMoreTask task = new GetWorksDetailMoreTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The offset arrives as a String and is sent as given, with the page fixed at 20.
     */
    public static void getVideosItem(Context context, ITaskListener listener, int action, String videoid, String offset) {
        RequestParams params = new RequestParams();
        params.put("itemId", videoid);
        params.put("offset", offset + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetVideosItemMoreTask task = new GetVideosItemMoreTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Same fields as getAll, but always parsed with GetAllPlayersTask.
     */
    public static void getAllPlays(Context context, ITaskListener listener, int action, String keyword, String soType,
            String zoneType, String stageType, int offset) {
        RequestParams params = new RequestParams();
        if (keyword == null) {
            params.put("keyword", "");
        } else {
            params.put("keyword", "" + keyword);
        }
        params.put("soType", soType);
        params.put("zoneType", zoneType);
        params.put("stageType", stageType);
        params.put("offset", offset + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetAllPlayersTask task = new GetAllPlayersTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The caller supplies the offset, the size and the request type.
     */
    public static void getPkTwo(Context context, ITaskListener listener, int action, int offset, int size) {
        RequestParams params = new RequestParams();
        params.put("offset", offset + "");
        params.put("size", size + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetPkTwoTask task = new GetPkTwoTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The long id is sent as text; GetEitherTask parses the reply.
     */
    public static void getPkEither(Context context, ITaskListener listener, int action, long id) {
        RequestParams params = new RequestParams();
        params.put("id", id+"");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetEitherTask task = new GetEitherTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Both values pass through "" + value, so a null becomes the text "null" rather than being
     * left out.
     */
    public static void getSearchSuggest(Context context, ITaskListener listener, int action, String keyword, String soType) {
        RequestParams params = new RequestParams();
        params.put("soType", "" + soType);
        params.put("keyword", "" + keyword);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetSearchSuggestTask task = new GetSearchSuggestTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The appid goes out as prefixAppid and the soType argument as "cat".
     */
    public static void getSearchHotWord(Context context, ITaskListener listener, int action, String appid, String soType) {
        RequestParams params = new RequestParams();
        params.put("prefixAppid", appid + "");
        params.put("cat", soType);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetTopKeywordTask task = new GetTopKeywordTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Sends a single id and uses GetEitherTask, like postFavorites and getPkEither.
     */
    public static void postVideoCommend(Context context, ITaskListener listener, int action, String id) {
        RequestParams params = new RequestParams();
        params.put("id", id + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetEitherTask task = new GetEitherTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * repliedId is sent only when it is greater than 0; 0 or a negative value leaves the key out.
     */
    public static void postVideoComment(Context context, ITaskListener listener, int action, String videoId, long repliedId,
            String content) {
        RequestParams params = new RequestParams();
        params.put("videoId", videoId + "");
        if (repliedId > 0L) {
            params.put("repliedId", repliedId + "");
        }
        params.put("content", content);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        SendVideoCommentTask task = new SendVideoCommentTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * A null s sends only the id and parses with GetEncryTask. A non-null s is added and the reply
     * goes to GetEitherTask instead.
     */
    public static void postVideoEncryption(Context context, ITaskListener listener, int action, String id, String s) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        if (s != null) {
            params.put("s", s);
        }
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        BaseHttpTask task;
        if (s == null) {
            task = new GetEncryTask(context, httpUtil);
        } else {
            task = new GetEitherTask(context, httpUtil);
        }
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Each of the three fields is added only when non-null. If all are null, an empty update is
     * still sent.
     */
    public static void postAccountUpdate(Context context, ITaskListener listener, int action, String smallAvatar,
            String bgMovieUrl, String bgMovieImgUrl) {
        RequestParams params = new RequestParams();
        if (smallAvatar != null) {
            params.put("headImg", smallAvatar);
        }
        if (bgMovieUrl != null) {
            params.put("bgMovieUrl", bgMovieUrl);
        }
        if (bgMovieImgUrl != null) {
            params.put("bgMovieImgUrl", bgMovieImgUrl);
        }
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        PostHeadImgTask task = new PostHeadImgTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * upload head image
     * 
     * @param bitmap
     *            path of the file to upload
     * @return false if no file was given
     */
    public static boolean uploadHeadImg(Context context, ITaskListener listener, int action, String bitmap, boolean isAuth) {
        // Like uploadFile, this builds no HttpUtils. The request type, path and auth flag go
        // straight to UploadHeadImgTask, and an empty path returns false without starting
        // anything.
        boolean retVal = true;
        if (!Utils.isEmpty(bitmap)) {
            UploadHeadImgTask task = new UploadHeadImgTask(context, action, bitmap, isAuth);
            initExecutor();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
            addTask(context, task);
        } else {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Sends an empty parameter set to the caller's request type.
     */
    public static void getUnreadMessageNum(Context context, ITaskListener listener, int action) {
        RequestParams params = new RequestParams();
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetUnreadMessageTask task = new GetUnreadMessageTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    public static boolean uploadVideoMsg(Context context, ITaskListener listener, String title, String url, String location,
            String images) {
        // Fields are left out only when null, so an empty string is still sent; uploadNewMsg uses
        // Utils.isEmpty instead. Always returns true.
        RequestParams params = new RequestParams();
        if (images != null) {
            params.put("images", images);
        }
        if (title != null) {
            params.put("text", title);
        }
        if (url != null) {
            params.put("videoUrl", url);
        }
        if (location != null) {
            params.put("location", location);
        }
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_MESSAGE_POST, params);
        BaseHttpTask task = new BaseHttpTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
        return true;
    }

    /**
     * The size is an int here, whereas getBigVideoUploadInfo takes a long. Always returns true.
     */
    public static boolean getUploadVideoInfo(Context context, ITaskListener listener, String name, int size) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("size", size + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_VIDEO_UPLOAD_INFO, params);
        UploadVideoTask task = new UploadVideoTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
        return true;
    }

    /**
     * Sends one id to the caller's request type, parsed by GetEitherTask.
     */
    public static void postFavorites(Context context, ITaskListener listener, int action, String id) {
        RequestParams params = new RequestParams();
        params.put("id", id + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetEitherTask task = new GetEitherTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    public static void shareStatistics(Context context, ITaskListener listener, long dataid, String platform, String datatype,
            String s) {
        // A non-empty s is transformed by S2K.s_2_k before sending and switches the request to
        // REQUEST_SHARE_STATIC_AGAIN. An empty or null s keeps REQUEST_SHARE_STATIC and sends no s
        // field.
        RequestParams params = new RequestParams();
        params.put("platform", platform);
        params.put("datatype", datatype);
        params.put("dataid", dataid + "");
        int action = HttpUtils.REQUEST_SHARE_STATIC;
        if (!Utils.isEmpty(s)) {
            params.put("s", S2K.s_2_k(s));
            action = HttpUtils.REQUEST_SHARE_STATIC_AGAIN;
        }
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        BaseHttpTask task = new BaseHttpTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * share message
     * 
     * @param context
     * @param listener
     * @param sId
     */
    public static void shareStatus(Context context, ITaskListener listener, long sId) {
        // Sends only sid to REQUEST_SHARE_STATUS, with the plain BaseHttpTask.
        RequestParams params = new RequestParams();
        params.put("sid", sId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_SHARE_STATUS, params);
        BaseHttpTask task = new BaseHttpTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    public static void postVideoStatus(Context context, ITaskListener listener, int action, long id, float progress,
            String s, String from) {
        // The float progress is sent as its text form, for example 0.5f as "0.5". The s field is
        // added only when non-null.
        RequestParams params = new RequestParams();
        params.put("id", id + "");
        params.put("progress", progress + "");
        if (s != null) {
            params.put("s", s);
        }
        // The "from" field is always the literal "STAGE".
        params.put("from", "STAGE");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        BaseHttpTask task = new BaseHttpTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * yyt login
     * 
     * @param listener
     * @return
     */
    public static boolean yytLogin(Context context, ITaskListener listener, String nickName, String password) {
        // The password goes through EncodeUtils.encoder before it is put; the username is sent as
        // given.
        RequestParams params = new RequestParams();
        params.put("username", nickName);
        params.put("password", EncodeUtils.encoder(password));
        // This and the two register methods pass BASIC_AUTH_TYPE to HttpUtils; every other
        // request here passes BEARRR_AUTH_TYPE.
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BASIC_AUTH_TYPE, HttpUtils.REQUEST_YYT_LOGIN, params);
        LogInTask task = new LogInTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
        return true;
    }

    /**
     * Sends the phone number and type with REQUEST_SEND_CODE, and parses with RegisterTask like
     * the two register methods.
     */
    public static void sendCode(Context context, ITaskListener listener, String phoneNum, String type) {
        RequestParams params = new RequestParams();
        params.put("phone", phoneNum);
        params.put("type", type);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_SEND_CODE, params);
        RegisterTask task = new RegisterTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    public static void register(Context context, ITaskListener listener, String phoneNum, String code) {
        RequestParams params = new RequestParams();
        params.put("phone", phoneNum);
        params.put("code", code);
        // Uses REQUEST_YYT_REGISTER, as registerTwo does; the two differ only in the extra fields
        // registerTwo sends.
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BASIC_AUTH_TYPE, HttpUtils.REQUEST_YYT_REGISTER, params);
        RegisterTask task = new RegisterTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    public static void registerTwo(Context context, ITaskListener listener, String phoneNum, String code, String nickName, String passWord, String rePassWord) {
        // The passwords are put exactly as passed, with the nickName under "userName".
        RequestParams params = new RequestParams();
        params.put("phone", phoneNum);
        params.put("code", code);
        params.put("userName", nickName);
        params.put("pwd", passWord);
        params.put("repwd", rePassWord);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BASIC_AUTH_TYPE, HttpUtils.REQUEST_YYT_REGISTER, params);
        RegisterTask task = new RegisterTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Shares REQUEST_ACCOUNT_STAGE_UPDATE with setFanInfo; this one sends only nickName.
     */
    public static void setUserInfo(Context context, ITaskListener listener, String nickName) {
        RequestParams params = new RequestParams();
        params.put("nickName", nickName);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_ACCOUNT_STAGE_UPDATE, params);
        UpdateUserInfoTask task = new UpdateUserInfoTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Sends brief and nickName together to the same request type as setUserInfo.
     */
    public static void setFanInfo(Context context, ITaskListener listener, String brief, String nickName) {
        RequestParams params = new RequestParams();
        params.put("brief", brief);
        params.put("nickName", nickName);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_ACCOUNT_STAGE_UPDATE, params);
        UpdateUserInfoTask task = new UpdateUserInfoTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    public static void upDateStagerInfo(Context context, ITaskListener listener,HashMap<String, String> map) {
        // Copies every map entry into params, in the map's own iteration order. A null or empty
        // map still sends the request, just with no fields.
        RequestParams params = new RequestParams();
        if(map!=null&&map.size()>0){
            Set<String> key = map.keySet();
            if(key != null){
                String str;
                for (Iterator<String> it = key.iterator(); it.hasNext();) {
                    str = it.next();
                    params.put(str, map.get(str));
                }
            }
        }
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_UPDATE_STAGER_INFO, params);
        BaseHttpTask task = new BaseHttpTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Sends one id to REQUEST_VIDEO_DETAIL_DEL_FAVORITE.
     */
    public static void delFavoritesList(Context context, ITaskListener listener, String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_VIDEO_DETAIL_DEL_FAVORITE, params);
        GetEitherTask task = new GetEitherTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Parsed by GetAllTask, the same parser as the video search in getAll.
     */
    public static void getFavoritesList(Context context, ITaskListener listener, int action, int offset) {
        RequestParams params = new RequestParams();
        params.put("offset", offset + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetAllTask task = new GetAllTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Takes a long liveId, while getLiveStager takes an int.
     */
    public static void getLiveAnnounce(Context context, ITaskListener listener, long liveId) {
        RequestParams params = new RequestParams();
        params.put("liveId", liveId + "");
        // getLiveStager uses the same task with REQUEST_LIVE_STAGER, so both parse into the same
        // announce result.
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_LIVE_ANNOUNCE, params);
        GetLiveAnnounceTask task = new GetLiveAnnounceTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    public static void getLiveStager(Context context, ITaskListener listener, int liveId) {
        RequestParams params = new RequestParams();
        params.put("liveId", liveId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_LIVE_STAGER, params);
        GetLiveAnnounceTask task = new GetLiveAnnounceTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Sends only liveId to REQUEST_LIVE_NOTIFY.
     */
    public static void getLiveNotify(Context context, ITaskListener listener, long liveId) {
        RequestParams params = new RequestParams();
        params.put("liveId", liveId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_LIVE_NOTIFY, params);
        GetLiveNotifyTask task = new GetLiveNotifyTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The four ids and the count are sent as text with no range checks; zero or negative counts
     * are passed through.
     */
    public static void getLiveSendGift(Context context, ITaskListener listener, long liveId, int artistId, int giftId, int count) {
        RequestParams params = new RequestParams();
        params.put("liveId", liveId + "");
        params.put("artistId", artistId + "");
        params.put("giftId", giftId + "");
        params.put("count", count + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_LIVE_SEND_GIFT, params);
        GetLiveSendGiftTask task = new GetLiveSendGiftTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    public static void getLiveChat(Context context, ITaskListener listener, long liveId, int artistId, int giftId, int count) {
        RequestParams params = new RequestParams();
        // This overload sends the same gift fields and REQUEST_LIVE_SEND_GIFT as getLiveSendGift
        // with ids.
        params.put("liveId", liveId + "");
        params.put("artistId", artistId + "");
        params.put("giftId", giftId + "");
        params.put("count", count + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_LIVE_SEND_GIFT, params);
        GetLiveSendGiftTask task = new GetLiveSendGiftTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Sends only liveId; GetLiveUserRank parses the ranking.
     */
    public static void getLiveRank(Context context, ITaskListener listener, long liveId) {
        RequestParams params = new RequestParams();
        params.put("liveId", liveId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_LIVE_USER_RANK, params);
        GetLiveUserRank task = new GetLiveUserRank(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    public static void getCheckNotify(Context context, ITaskListener listener, long liveId) {
        RequestParams params = new RequestParams();
        params.put("liveId", liveId + "");
        // Shares GetLiveNotifyTask with getLiveNotify; only the request type differs.
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_LIVE_CHECK_NOTICE, params);
        GetLiveNotifyTask task = new GetLiveNotifyTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * content + "" turns a null content into the text "null". The reply is parsed with
     * GetLiveSendGiftTask, as for the gift requests.
     */
    public static void getLiveChat(Context context, ITaskListener listener, String channel, long liveId, String content) {
        RequestParams params = new RequestParams();
        params.put("channel", channel);
        params.put("liveId", liveId + "");
        params.put("content", content + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_LIVE_SEND_CHAT, params);
        GetLiveSendGiftTask task = new GetLiveSendGiftTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Reads every field from the entity, so a null entity throws before any task is created.
     * Unlike the id overload, this one also sends the channel.
     */
    public static void getLiveSendGift(Context context, ITaskListener listener, String channel, SendGiftEntity mSendGiftEntity) {
        RequestParams params = new RequestParams();
        params.put("channel", channel);
        params.put("liveId", mSendGiftEntity.getLiveId() + "");
        params.put("artistId", mSendGiftEntity.getArtistId() + "");
        params.put("giftId", mSendGiftEntity.getGiftId() + "");
        params.put("count", mSendGiftEntity.getCount() + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_LIVE_SEND_GIFT, params);
        GetLiveSendGiftTask task = new GetLiveSendGiftTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Sends only liveId to REQUEST_LIVE_STAGE_VIDEOS.
     */
    public static void getLiveVideos(Context context, ITaskListener listener, long liveId) {
        RequestParams params = new RequestParams();
        params.put("liveId", liveId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_LIVE_STAGE_VIDEOS, params);
        GetLiveVideosTask task = new GetLiveVideosTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Pages by maxId alone; no size is sent.
     */
    public static void getLiveGiftPack(Context context, ITaskListener listener, long maxId) {
        RequestParams params = new RequestParams();
        params.put("maxId", maxId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_LIVE_STAGE_GIFT_PACK, params);
        GetGiftPackTask task = new GetGiftPackTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Sends only liveId; GetGiftsTask parses the gift list.
     */
    public static void getLiveGift(Context context, ITaskListener listener, long liveId) {
        RequestParams params = new RequestParams();
        params.put("liveId", liveId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_LIVE_GIFT, params);
        GetGiftsTask task = new GetGiftsTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The request type comes from the caller; only liveId is sent.
     */
    public static void getLiveChannel(Context context, ITaskListener listener, int action, long liveId) {
        RequestParams params = new RequestParams();
        params.put("liveId", liveId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetChannelTask task = new GetChannelTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * The chat room url is sent as chat_room_url, with the event id as text.
     */
    public static void getLiveChatRoom(Context context, ITaskListener listener, String url, int eventid) {
        RequestParams params = new RequestParams();
        params.put("chat_room_url", url);
        params.put("eventid", eventid + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_LIVE_CHAT_ROOM, params);
        GetLiveChatTask task = new GetLiveChatTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Int liveId; shares its parser with getLiveOut.
     */
    public static void getLiveOnlineCount(Context context, ITaskListener listener, int liveId) {
        RequestParams params = new RequestParams();
        params.put("liveId", liveId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_LIVE_ONLINE_COUNT, params);
        GetLiveOnlineCountTask task = new GetLiveOnlineCountTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Sends only liveId to REQUEST_LIVE_STAR_COUNT.
     */
    public static void getStarCount(Context context, ITaskListener listener, int liveId) {
        RequestParams params = new RequestParams();
        params.put("liveId", liveId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_LIVE_STAR_COUNT, params);
        GetStarTask task = new GetStarTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    public static void getLiveOut(Context context, ITaskListener listener, int liveId) {
        RequestParams params = new RequestParams();
        params.put("liveId", liveId + "");
        // Shares GetLiveOnlineCountTask with getLiveOnlineCount; only the request type differs.
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_LIVE_OUT, params);
        GetLiveOnlineCountTask task = new GetLiveOnlineCountTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Same fields as getFriendsList, parsed by GetFriendShipStagerTask.
     */
    public static void getFriendShipstager(Context context, ITaskListener listener, int action, long uId, int offset) {
        RequestParams params = new RequestParams();
        params.put("uid", uId + "");
        params.put("offset", offset + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetFriendShipStagerTask task = new GetFriendShipStagerTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * 获取舞台活动头部信息
     * 
     * @param context
     * @param listener
     * @param action
     */
    public static void getResultsHeader(Context context, ITaskListener listener, int action) {
        // Sends an empty parameter set to the caller's request type.
        RequestParams params = new RequestParams();
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetActivitysTask task = new GetActivitysTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * get more events
     * 
     * @param context
     * @param listener
     * @param action
     * @param offset
     */
    public static void getMoreEvents(Context context, ITaskListener listener, int action, int offset) {
        // The status field is fixed at "2", while the caller supplies the offset.
        RequestParams params = new RequestParams();
        params.put("status", "2");
        params.put("offset", offset + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetMoreActivitysTask task = new GetMoreActivitysTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * get rate message list
     * 
     * @param context
     * @param listener
     * @param action
     * @param activityId
     * @param videoId
     */
    public static void getRateMessList(Context context, ITaskListener listener, int action, long activityId, String videoId) {
        // Both ids are sent as text; a null videoId becomes "null".
        RequestParams params = new RequestParams();
        params.put("activityId", activityId + "");
        params.put("videoId", videoId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetRateMessTask task = new GetRateMessTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * get stage video list
     * 
     * @param context
     * @param listener
     * @param action
     * @param activityId
     * @param offset
     */
    public static void getStageVideoList(Context context, ITaskListener listener, int action, long activityId, int offset) {
        // Offset paging with a page of 20, parsed by GetStageVideoTask.
        RequestParams params = new RequestParams();
        params.put("activityId", activityId + "");
        params.put("offset", offset + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetStageVideoTask task = new GetStageVideoTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * get friend video list
     * 
     * @param context
     * @param listener
     * @param action
     * @param activityId
     */
    public static void getFriendVideoList(Context context, ITaskListener listener, int action, long activityId) {
        // Always asks for one page of 50 starting at 0, using literal strings rather than the page
        // constants.
        RequestParams params = new RequestParams();
        params.put("activityId", activityId + "");
        params.put("offset", "0");
        params.put("size", "50");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetStageVideoTask task = new GetStageVideoTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * get activity detail information
     * 
     * @param context
     * @param listener
     * @param action
     * @param activityId
     */
    public static void getActivityDetail(Context context, ITaskListener listener, int action, long activityId) {
        // Sends only activityId to the caller's request type.
        RequestParams params = new RequestParams();
        params.put("activityId", activityId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetActivityDetailTask task = new GetActivityDetailTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * like activity
     * 
     * @param context
     * @param listener
     * @param action
     * @param activityId
     */
    public static void LikeActivity(Context context, ITaskListener listener, int action, long activityId) {
        // Shares LikeActivityTask with DoJoinActivity and DoUploadJoinActivity.
        RequestParams params = new RequestParams();
        params.put("activityId", activityId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        LikeActivityTask task = new LikeActivityTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Sends only paging fields, with the offset from the caller and a page of 20.
     */
    public static void GetMyVideoList(Context context, ITaskListener listener, int action, int offset) {
        RequestParams params = new RequestParams();
        params.put("offset", offset + "");
        params.put("size", PAGE_COUNT + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        GetStageVideoTask task = new GetStageVideoTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * join activity
     * 
     * @param context
     * @param listener
     * @param action
     * @param activityId
     * @param videoId
     */
    public static void DoJoinActivity(Context context, ITaskListener listener, int action, long activityId, long videoId) {
        // Sends both ids as text and parses the reply with LikeActivityTask.
        RequestParams params = new RequestParams();
        params.put("activityId", activityId + "");
        params.put("videoId", videoId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        LikeActivityTask task = new LikeActivityTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * Same as DoJoinActivity, but sends an auditId in place of a videoId.
     */
    public static void DoUploadJoinActivity(Context context, ITaskListener listener, int action, long activityId, long auditId) {
        RequestParams params = new RequestParams();
        params.put("activityId", activityId + "");
        params.put("auditId", auditId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        LikeActivityTask task = new LikeActivityTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * get big video upload info
     * 
     * @param context
     * @param listener
     */
    public static void getBigVideoUploadInfo(Context context, ITaskListener listener, int action, String nickName, String name,
            long size) {
        // The nickName argument is sent under "userId"; the size is a long.
        RequestParams params = new RequestParams();
        params.put("userId", nickName);
        params.put("name", name);
        params.put("size", size + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        UploadVideoTask task = new UploadVideoTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * upload big video result info
     * 
     * @param context
     * @param listener
     * @param action
     * @param nickName
     * @param videoName
     * @param description
     * @param remoteFileName
     */
    public static void uploadBigVideoInfo(Context context, ITaskListener listener, int action, String nickName,
            String videoName, String description, String remoteFileName) {
        // The description is sent only when StringUtils.isEmpty reports it non-empty. artistIds
        // and videoSourceType are always the fixed literals shown.
        RequestParams params = new RequestParams();
        params.put("userId", nickName);
        params.put("videoName", videoName);
        if (!StringUtils.isEmpty(description)) {
            params.put("description", description);
        }
        params.put("remoteFileName", remoteFileName);
        params.put("artistIds", "35482");
        params.put("videoSourceType", "fan_video");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        UploadBigVideoResultTask task = new UploadBigVideoResultTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    /**
     * upload big video finish
     * 
     * @param context
     * @param listener
     * @param action
     * @param nickName
     * @param uploadFileId
     */
    public static void uploadBigVideoFinish(Context context, ITaskListener listener, int action, String nickName, Long uploadFileId) {
        // The boxed uploadFileId is sent as text, so null becomes "null". This uses the same
        // parser as uploadBigVideoInfo.
        RequestParams params = new RequestParams();
        params.put("userId", nickName);
        params.put("uploadFileId", uploadFileId + "");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
        UploadBigVideoResultTask task = new UploadBigVideoResultTask(context, httpUtil);
        initExecutor();
        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
        addTask(context, task);
    }

    public static void getPlayerWorksList(Context context, ITaskListener listener, long userId, int action, int offset) {
        // Same guard and fields as loadPlayerWorksList, but the reply is parsed by GetAllTask.
        if (DEFAULT_ID != userId) {
            RequestParams params = new RequestParams();
            params.put("uid", userId + "");
            params.put("offset", offset + "");
            params.put("size", PAGE_COUNT + "");
            HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
            GetAllTask task = new GetAllTask(context, httpUtil);
            initExecutor();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
            addTask(context, task);
        }
    }

    /**  获取自己的作品 */
    public static void loadPersonalWorksList(Context context, ITaskListener listener, long userId, int action, int offset) {
        // Same as loadPersonWorksList except for the parser: GetAllTask instead of
        // GetPersonWorkListTask.
        if (DEFAULT_ID != userId) {
            RequestParams params = new RequestParams();
            params.put("uid", userId + "");
            params.put("offset", offset + "");
            params.put("size", PAGE_COUNT + "");
            HttpUtils httpUtil = new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, action, params);
            GetAllTask task = new GetAllTask(context, httpUtil);
            initExecutor();
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new ITaskListener[] { listener });
            addTask(context, task);
        }
    }
}
