/*
 * Describes one HTTP request to the app's API, where a single request-type code decides the full
 * URL, the authorization value and whether the request is a POST. The constructor stores the
 * params, resolves the auth string from a static header chosen by auth type, then sends codes of
 * 1000 or more to generateLiveUrl and all lower codes to generateUrl. generateUrl asks
 * generateCommonUrl which of three hosts to use, switching to beta hosts when StageAppMain.IS_TEST
 * is set, then appends the endpoint path and the ".json" suffix. A fixed list of codes marks the
 * request as POST and every other code is GET. The results sit in public fields, and toString
 * renders them as one line of text.
 */
package com.quaviro.yinyuestage.httputils;

import com.loopj.android.http.RequestParams;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.StageAppMain;
import com.quaviro.yinyuestage.controller.UserDataController;

/**
 * One instance per request: the constructors fill every derived field, so the object is ready to
 * read as soon as it is built.
 */
public class HttpUtils {
    /**
     * Default host, used for every code that generateCommonUrl maps to 2 when StageAppMain.IS_TEST
     * is false.
     */
    public static final String URL_HOST = "http://tapi.musicstage.example/";
    /**
     * Host for codes that generateCommonUrl maps to 0 outside test mode.
     */
    public static final String URL_COMMON_HOST = "http://capi.musicstage.example/";
    /**
     * Replaces URL_COMMON_HOST for codes mapped to 0 when StageAppMain.IS_TEST is true.
     */
    public static final String URL_COMMON_HOST_TEST = "http://capi.beta.musicstage.example/";
    public static final String URL_COMMON_HOST_CAPI = "http://capi.dev.musicstage.example/";
    /**
     * Host for codes mapped to 1; generateUrl uses it in test mode too, because it has no beta
     * twin.
     */
    public static final String URL_STATISTICS_HOST = "http://statistics.musicstage.example/";
    /**
     * Base for every live URL built by generateLiveUrl except the chat-room code, whose URL comes
     * from the request params instead.
     */
    public static final String URL_LIVE_HOST = "http://live.musicstage.example/";
    /**
     * Request parameters as passed in; may be null, which toString and generateLiveUrl both check
     * for.
     */
    public RequestParams mParams;
    /**
     * Full request URL, set by generateUrl or generateLiveUrl, or replaced by the four-argument
     * constructor; it is null for a chat-room request built without params.
     */
    public String mUrl;
    /**
     * The request-type code given to the constructor; _UPDATE and _MORE variants keep their own
     * code here even when they share a URL with the base code.
     */
    public int mUrlType;
    /**
     * BASIC_AUTH_TYPE or BEARRR_AUTH_TYPE; any other value makes mAuthValue empty.
     */
    public int mAuthType;
    /**
     * Snapshot of the static header at construction time, so a header assigned later does not
     * change requests already built.
     */
    public String mAuthValue;
    /**
     * True only for the codes listed in the constructor, all of which are below 1000, so every
     * live request is false.
     */
    public boolean isPost;
    /**
     * Public and not assigned by either constructor; callers set it directly.
     */
    public long mRelatedId;
    public static final String URL_VIDEO_DETAIL_SHOW = "video/show";
    public static final String URL_VIDEO_DETAIL_FIELD = "video/field";
    /**
     * Same path as URL_STREAM_PLAYER_WORKS, so the player-works codes and the stream-player-works
     * codes reach one endpoint.
     */
    public static final String URL_PLAYER_WORKS_LIST = "video/lists";
    public static final String URL_VIDEO_LOVE_LIST = "video/commend/user/list";
    public static final String URL_VIDEO_SHARE_LIST = "video/share/user/list";

    public static final String URL_VIDEO_COMMENT_LIST = "video/comment/list";
    public static final String URL_VIDEO_DETAIL_MORE_LIST = "video/related";

    public static final String URL_VIDEO_DETAIL_COMMEND = "video/commend/create";
    public static final String URL_VIDEO_DETAIL_COMMEND_DEL = "video/commend/delete";
    public static final String URL_VIDEO_DETAIL_COMMENT_CREATE = "video/comment/create";
    public static final String URL_SEARCH_SUGGEST = "search/suggest";
    /**
     * Served from the statistics host for both REQUEST_VIDEO_COMMENT_ENCRYPT and
     * REQUEST_VIDEO_COMMENT_ENCRYPT_SEND_KEY.
     */
    public static final String URL_VIDEO_COMMENT_ENCRYPT = "video/comment/statistics";
    public static final String URL_VIDEO_DETAIL_FAVORITE = "video/favorites/create";
    public static final String URL_USER_STAR = "account/stage/star/list";
    public static final String URL_USER_SHOW = "account/stage/show";

    public static final String URL_VIDEO_DETAIL_DEL_FAVORITE = "video/favorites/delete";
    /**
     * 推荐
     */
    public static final String URL_REC_SLIDE = "rec/slide";
    public static final String URL_REC_STAGER = "rec/stager";
    public static final String URL_REC_VIDEO = "rec/video";
    /**
     * Unlike the paths above, these are complete URLs; generateUrl returns URL_UPLOAD_AUDIO as it
     * stands, with no host and no suffix.
     */
    public static final String URL_UPLOAD_PIC_HOST = "http://image.musicstage.example/edit?";
    public static final String URL_UPLOAD_AUDIO_HOST = "http://image.musicstage.example/upload?plan=admin";
    public static final String URL_UPLOAD_AUDIO = "http://upload.sapi.musicstage.example/upload/audio.json";
    /**
     * The same path as URL_ACCOUNT_STAGE_UPDATE; generateUrl also uses it for
     * REQUEST_UPLOAD_VIDEO_PIC.
     */
    public static final String URL_UPLOAD_HEAD_PIC = "account/stage/update";
    public static final String URL_MESSAGE_POST = "statuses/post";
    public static final String URL_MESSAGE_DELETE = "statuses/delete";
    /**
     * 关注
     */
    public static final String URL_STREAM_FIRENDS = "statuses/timeline/friends";
    public static final String URL_STREAM_ALL = "statuses/timeline/all";
    public static final String URL_STREAM_PLAYER = "statuses/timeline/user";
    public static final String URL_STREAM_PLAYER_WORKS = "video/lists";

    public static final String URL_MESSAGE_LIST = "msg/list";
    public static final String URL_MESSAGE_LIKE = "statuses/commend";
    public static final String URL_MESSAGE_UNLIKE = "statuses/commend/cancel";
    /**
     * URL_MESSAGE_COUNT and URL_UNREAD_MESSAGE_NUM hold the same path, and generateUrl appends
     * URL_MESSAGE_COUNT for both codes.
     */
    public static final String URL_MESSAGE_COUNT = "msg/cnt";
    public static final String URL_UNREAD_MESSAGE_NUM = "msg/cnt";
    public static final String URL_CHAT_SECRET = "primsg/list";
    public static final String URL_CHAT_SECRET_POST = "primsg/create";
    public static final String URL_APNS_BIND = "common/apns/bind";
    public static final String URL_CHECK_UPDATE = "common/app_version";
    public static final String URL_YYT_LOGIN_OUT = "common/account/logout";
    public static final String URL_ADD_FOLLOW = "friendships/create";
    public static final String URL_UNDO_FOLLOW = "friendships/delete";
    public static final String URL_VIDEO_URL = "video/url";
    public static final String URL_FRIENDSHIPS_FRIENDS = "friendships/friends";
    public static final String URL_FRIENDSHIPS_FOLLOWERS = "friendships/followers";
    public static final String URL_DYNAMIC_COMMENT_LIST = "statuses/comments/show";
    public static final String URL_DYNAMIC_HEADER = "statuses/show";
    public static final String URL_CONTESTANT_LIST = "activity/rank/stagers";
    public static final String URL_CONTESTANT_LIST_HEADER = "activity/enter/show";
    public static final String URL_DYNAMIC_SHARE_LIST = "statuses/users/share";
    public static final String URL_DYNAMIC_LOVE_LIST = "statuses/users/commend";
    public static final String URL_DYNAMIC_SEND_COMMENT = "statuses/comments/post";
    /**
     * Shared by the works-list codes and the stager-list codes; the switch groups all six onto
     * this one path.
     */
    public static final String URL_ALLWORKS_LIST = "search/so";
    public static final String URL_VIDEO_PLAY_COUNT = "video/statistics";
    public static final String URL_PK_TWO = "pk/two";
    public static final String URL_PK_EITHER = "pk/either";
    public static final String URL_SEARCH_HOT_WORD = "common/search/top_keyword";
    public static final String URL_VIDEO_UPLOAD_INFO = "video/get_upload_info";
    public static final String URL_FRIENDSHIPS_STAGER = "friendships/stager";
    public static final String URL_SHARE_STATIC = "share/statistics";
    public static final String URL_SHARE_STATUS = "statuses/share";
    public static final String URL_YYT_LOGIN = "common/account/login";
    public static final String URL_YYT_REGISTER = "common/account/register_by_phone";
    public static final String URL_SEND_CODE = "common/account/send_code";
    public static final String URL_ACCOUNT_STAGE_UPDATE = "account/stage/update";
    public static final String URL_UPDATE_STAGER_INFO = "account/stage/updateStager2";
    public static final String URL_GET_COLLECTION_LIST = "video/favorite/list";


    public static final String URL_REC_CLASSIFY = "square/classify/lists";
    public static final String URL_REC_SCHOOLS = "square/schools";
    public static final String URL_REC_PLAYER = "square/stager/level";
    public static final String URL_REC_PROVINCE = "square/stager/province";
    public static final String URL_REC_SCHOOLS_TOP = "square/schools/top";
    public static final String URL_REC_SCHOOLS_ALL = "square/school/videos";
    public static final String URL_REC_GOODS = "square/rec/videos";
    public static final String URL_REC_CLASSIFY_VIDEOS = "square/classify/videos";

    public static final String URL_MORE_EVENTS_LIST = "activity/lists";
    public static final String URL_RATE_MESS = "activity/rater/mess";
    public static final String URL_EVENTS_FRIENDS_VIDEOS = "activity/friends/videos";
    public static final String URL_EVENTS_VIDEOS = "activity/video/lists";
    public static final String URL_GET_ACTIVITY_DETAIL = "activity/get";
    public static final String URL_LIKE_ACTIVITY = "activity/like";
    public static final String URL_MY_VIDEO_LIST = "activity/stager/videos";
    /**
     * Complete upload URLs. generateUrl returns them in place of the built string, so they get no
     * host switch for test mode and no ".json" suffix.
     */
    public static final String URL_UPLOAD_BIG_VIDEO = "http://upload.musicstage.example/upload/tk";
    public static final String URL_UPLOAD_BIG_VIDEO_INFO = "http://upload.musicstage.example/upload/new-upload";
    public static final String URL_UPLOAD_BIG_VIDO_FINSH = "http://upload.musicstage.example/upload/finish-upload";
    public static final String URL_DO_JOIN_EVENT = "activity/stager/doJoin";
    public static final String URL_UPLOAD_JOIN_EVENT = "activity/stager/upalodJoin";

    public static final String URL_SIGN_IN = "common/account/sign_in";
    public static final String URL_SIGN_SHOW = "common/account/sign_in_show";
    public static final String URL_STATUSES_COMPLAIN = "statuses/complain";

    public static final String URL_REC_VIDEOS_ITEM = "square/item/videos";
    public static final String URL_REC_VIDEOS_ITEM_PLAY = "square/item/play";
    public static final String URL_WELFARE_SUBMIT = "common/account/submit_code";

    public static final String URL_REC_AREAS = "square/stager/areas";
    public static final String URL_GET_TIME = "common/time";

    public static final String URL_AREA_LOCATION = "area/location";

    public static final String URL_USER_WELFARE_LS = "welfare/list";
    public static final String URL_USER_WELFARE_SH = "welfare/show";
    public static final String URL_USER_WELFARE_CK = "welfare/check";


    /**
     * Live paths are relative to URL_LIVE_HOST, and generateLiveUrl appends no suffix to them.
     */
    public static final String URL_LIVE_ANNOUNCE = "stage";
    public static final String URL_LIVE_ARTIST = "stage/artist-rank";
    public static final String URL_LIVE_CHANNEL = "stage/get-channel";
    public static final String URL_LIVE_CHECK_NOTICE = "stage/check-notice";
    public static final String URL_LIVE_GIFT = "stage/gifts";
    public static final String URL_LIVE_NOTIFY = "stage/add-notice";
    public static final String URL_LIVE_ONLINE_COUNT = "stage/onlne-count";
    public static final String URL_LIVE_OUT = "stage/out";
    public static final String URL_LIVE_SEND_CHAT = "stage/chat";
    public static final String URL_LIVE_SEND_GIFT = "stage/send-gift";
    public static final String URL_LIVE_STAGE_GIFT_PACK = "stage/gift-pack";
    public static final String URL_LIVE_STAGE_VIDEOS = "stage/videos";
    public static final String URL_LIVE_STAR_COUNT = "stage/get-star-count";
    public static final String URL_LIVE_USER_RANK = "stage/user-rank";

    /**
     * Not final, unlike the production hosts, so it can be reassigned at runtime; generateUrl
     * reads it on each call while IS_TEST is set.
     */
    public static String URL_HOST_TEST = "http://tapi.beta.musicstage.example/";
    /**
     * Not final; generateUrl appends its current value to every URL it builds from a host.
     */
    public static String URL_SUFFIX = ".json";
    /**
     * Passed to the constructor as authType and matched in generateAuth.
     */
    public static final int BASIC_AUTH_TYPE = 1;
    public static final int BEARRR_AUTH_TYPE = 2;

    /**
     * Request codes below 1000 go through generateUrl; they are matched by value, so two case
     * labels in one switch with the same value would not compile.
     */
    public static final int REQUEST_APNS_BIND = 1;
    public static final int REQUEST_GET_TIME = 2;
    public static final int REQUEST_GET_DIVISION = 3;

    public static final int REQUEST_REC_SLIDE = 4;
    public static final int REQUEST_REC_STAGER = 5;
    public static final int REQUEST_REC_VIDEO = 6;
    public static final int REQUEST_UPLOAD_PIC = 7;
    public static final int REQUEST_UPLOAD_AUDIO = 8;
    public static final int REQUEST_MESSAGE_POST = 9;
    public static final int REQUEST_MESSAGE_DELETE = 10;


    /**
     * The plain, _UPDATE and _MORE codes of one list share a single URL in generateUrl; only
     * mUrlType tells them apart.
     */
    public static final int REQUEST_STREAM_FIRENDS_UPDATE = 11;
    public static final int REQUEST_STREAM_FIRENDS = 12;
    public static final int REQUEST_STREAM_FIRENDS_MORE = 13;
    public static final int REQUEST_STREAM_ALL_UPDATE = 14;
    public static final int REQUEST_STREAM_ALL = 15;
    public static final int REQUEST_STREAM_ALL_MORE = 16;
    public static final int REQUEST_STREAM_PLAYER = 17;
    public static final int REQUEST_STREAM_PLAYER_MORE = 18;
    public static final int REQUEST_STREAM_PLAYER_WORKS = 19;
    public static final int REQUEST_STREAM_PLAYER_WORKS_MORE = 20;
    public static final int REQUEST_DOWNLOAD_AUDIO = 21;
    public static final int REQUEST_USER_SIGNIN = 22;
    public static final int REQUEST_USER_SIGN_SHOW = 23;
    public static final int REQUEST_USER_ACCOUNT = 24;
    public static final int REQUEST_USER_ACCOUNT_UPDATE = 25;
    public static final int REQUEST_MESSAGE_LIKE = 26;
    public static final int REQUEST_MESSAGE_UNLIKE = 27;
    public static final int REQUEST_MESSAGE_COUNT = 28;
    public static final int REQUEST_MESSAGE_LIST = 29;
    public static final int REQUEST_MESSAGE_LIST_MORE = 30;
    public static final int REQUEST_CHAT_LIST = 31;
    public static final int REQUEST_CHAT_LIST_MORE = 32;
    public static final int REQUEST_CHAT_POST = 33;
    public static final int REQUEST_IMAGE_SAVE = 34;
    public static final int REQUEST_CHECK_UPDATE = 35;
    public static final int REQUEST_YYT_LOGIN_OUT = 36;
    public static final int REQUEST_ADD_FOLLOW = 37;
    public static final int REQUEST_UNDO_FOLLOW = 38;
    public static final int REQUEST_VIDEO_URL = 39;
    public static final int REQUEST_FRIENDSHIPS_FRIENDS = 40;
    public static final int REQUEST_FRIENDSHIPS_FRIENDS_UPDATE = 41;
    public static final int REQUEST_FRIENDSHIPS_FRIENDS_MORE = 42;
    public static final int REQUEST_FRIENDSHIPS_FOLLOWERS = 43;
    public static final int REQUEST_FRIENDSHIPS_FOLLOWERS_UPDATE = 44;
    public static final int REQUEST_FRIENDSHIPS_FOLLOWERS_MORE = 45;
    public static final int REQUEST_DYNAMIC_COMMENT_LIST = 46;
    public static final int REQUEST_DYNAMIC_COMMENT_LIST_UPDATE = 47;
    public static final int REQUEST_DYNAMIC_COMMENT_LIST_MORE = 48;
    public static final int REQUEST_DYNAMIC_HEADER = 49;

    public static final int REQUEST_CONTESTANT_LIST = 50;
    public static final int REQUEST_CONTESTANT_LIST_UPDATE = 51;
    public static final int REQUEST_CONTESTANT_LIST_MORE = 52;

    public static final int REQUEST_DYNAMIC_SHARE_LIST = 53;
    public static final int REQUEST_DYNAMIC_SHARE_LIST_UPDATE = 54;
    public static final int REQUEST_DYNAMIC_SHARE_LIST_MORE = 55;
    public static final int REQUEST_DYNAMIC_LOVE_LIST = 56;
    public static final int REQUEST_DYNAMIC_LOVE_LIST_UPDATE = 57;
    public static final int REQUEST_DYNAMIC_LOVE_LIST_MORE = 58;
    public static final int REQUEST_DYNAMIC_SEND_COMMENT = 59;
    public static final int REQUEST_ALLWORKS_LIST = 60;
    public static final int REQUEST_ALLWORKS_LIST_UPDATE = 61;
    public static final int REQUEST_ALLWORKS_LIST_MORE = 62;
    public static final int REQUEST_ALLSTAGER_LIST = 63;
    public static final int REQUEST_ALLSTAGER_LIST_UPDATE = 64;
    public static final int REQUEST_ALLSTAGER_LIST_MORE = 65;

    public static final int REQUEST_VIDEO_DETAIL_SHOW = 66;
    public static final int REQUEST_VIDEO_DETAIL_FIELD = 67;
    public static final int REQUEST_VIDEO_LOVE_LIST = 68;
    public static final int REQUEST_VIDEO_SHARE_LIST = 69;
    /*评论*/
    public static final int REQUEST_VIDEO_COMMENT_LIST = 70;
    public static final int REQUEST_VIDEO_COMMENT_LIST_UPDATE = 71;
    public static final int REQUEST_VIDEO_COMMENT_LIST_MORE = 72;
    public static final int REQUEST_VIDEO_DETAIL_MORE_LIST = 73;
    public static final int REQUEST_VIDEO_DETAIL_MORE_LIST_UPDATE = 74;
    public static final int REQUEST_VIDEO_DETAIL_MORE_LIST_MORE = 75;

    public static final int REQUEST_VIDEO_DETAIL_COMMEND = 76;
    public static final int REQUEST_VIDEO_DETAIL_COMMEND_DEL = 77;
    public static final int REQUEST_VIDEO_DETAIL_COMMENT_CREATE = 79;

    public static final int REQUEST_PK_TWO = 80;
    public static final int REQUEST_PK_TWO_NEXT = 81;
    public static final int REQUEST_PK_EITHER = 82;

    public static final int REQUEST_SEARCH_SUGGEST_WORKS = 83;
    public static final int REQUEST_SEARCH_SUGGEST_STAGE = 84;
    public static final int REQUEST_SEARCH_HOT_WORD_WORKS = 85;
    public static final int REQUEST_SEARCH_HOT_WORD_STAGE = 86;

    public static final int REQUEST_VIDEO_COMMENT_ENCRYPT = 87;
    public static final int REQUEST_VIDEO_COMMENT_ENCRYPT_SEND_KEY = 88;

    public static final int REQUEST_UPLOAD_HEAD_PIC = 89;

    public static final int REQUEST_UNREAD_MESSAGE_NUM = 90;

    public static final int REQUEST_VIDEO_UPLOAD_INFO = 91;

    /**
     * These three codes have no case in generateUrl, so each yields the default host followed by
     * ".json".
     */
    public static final int SQUARES_URL_REC_CLASSIFY = 92;
    public static final int SQUARES_URL_REC_SCHOOLS = 93;
    public static final int SQUARES_URL_REC_PLAYER = 94;
    public static final int REQUEST_VIDEO_DETAIL_DEL_FAVORITE = 97;

    /**
     * Out of numeric order but unique: 78 sits between REQUEST_VIDEO_DETAIL_COMMEND_DEL (77) and
     * REQUEST_VIDEO_DETAIL_COMMENT_CREATE (79).
     */
    public static final int REQUEST_VIDEO_DETAIL_FAVORITE = 78;
    public static final int REQUEST_FRIENDSHIPS_STAGER = 95;
    public static final int REQUEST_FRIENDSHIPS_STAGER_MORE = 96;
    public static final int REQUEST_UPLOAD_VIDEO_PIC = 98;
    public static final int REQUEST_SHARE_STATIC = 99;
    public static final int REQUEST_SHARE_STATIC_AGAIN = 100;
    public static final int REQUEST_SHARE_STATUS = 101;
    public static final int REQUEST_VIDEO_PLAY_COUNT = 102;
    public static final int REQUEST_VIDEO_PLAY_COUNT_KEY = 103;
    public static final int REQUEST_YYT_LOGIN = 104;
    public static final int REQUEST_YYT_REGISTER = 105;
    public static final int REQUEST_SEND_CODE = 106;
    public static final int REQUEST_ACCOUNT_STAGE_UPDATE = 107;
    public static final int REQUEST_UPDATE_STAGER_INFO = 108;
    public static final int REQUEST_GET_COLLECTION_LIST = 109;
    public static final int REQUEST_GET_COLLECTION_LIST_UPDATE = 110;
    public static final int REQUEST_GET_COLLECTION_LIST_MORE = 111;

    public static final int REQUEST_ADD_FOLLOW_LIST = 112;
    public static final int REQUEST_ADD_FOLLOW_LIST_MORE = 113;
    public static final int REQUEST_REC_CLASSIFY = 114;
    public static final int REQUEST_REC_SCHOOLS = 115;
    public static final int REQUEST_REC_PLAYER = 116;
    public static final int REQUEST_REC_PROVINCE = 117;
    public static final int REQUEST_REC_SCHOOLS_TOP = 118;
    public static final int REQUEST_REC_SCHOOLS_ALL = 119;
    public static final int REQUEST_REC_GOODS = 120;
    public static final int REQUEST_REC_CLASSIFY_VIDEOS = 121;

    public static final int REQUEST_CONTESTANT_LIST_HEADER = 122;
    public static final int REQUEST_MORE_EVENTS_LIST = 123;
    public static final int REQUEST_MORE_EVENTS_LIST_UPDATE = 124;
    public static final int REQUEST_MORE_EVENTS_LIST_MORE = 125;

    public static final int REQUEST_RATE_MESS = 126;
    public static final int REQUEST_EVENTS_FRIENDS_VIDEOS = 127;
    public static final int REQUEST_EVENTS_VIDEOS = 128;
    public static final int REQUEST_EVENTS_VIDEOS_UPDATE = 129;
    public static final int REQUEST_EVENTS_VIDEOS_MORE = 130;
    public static final int REQUEST_GET_ACTIVITY_DETAIL = 131;
    public static final int REQUEST_LIKE_ACTIVITY = 132;

    public static final int REQUEST_MY_VIDEO_LIST = 133;
    public static final int REQUEST_MY_VIDEO_LIST_UPDATE = 134;
    public static final int REQUEST_MY_VIDEO_LIST_MORE = 135;
    public static final int REQUEST_DO_JOIN_EVENT = 136;
    public static final int REQUEST_UPLOAD_JOIN_EVENT = 137;
    public static final int REQUEST_UPLOAD_BIG_VIDEO = 138;
    public static final int REQUEST_UPLOAD_BIG_VIDEO_INFO = 139;
    public static final int REQUEST_UPLOAD_BIG_VIDO_FINSH = 140;
    public static final int REQUEST_USER_STAR_LIST = 141;
    public static final int REQUEST_USER_WELFARE_LS = 142;
    public static final int REQUEST_USER_WELFARE_SH = 143;
    public static final int REQUEST_USER_WELFARE_CK = 144;
    public static final int REQUEST_STATUSES_COMPLAIN = 145;
    public static final int REQUEST_REC_VIDEOS_ITEM = 146;
    public static final int REQUEST_REC_VIDEOS_ITEM_MORE = 147;
    public static final int REQUEST_REC_VIDEOS_ITEM_PLAY = 148;

    public static final int REQUEST_REC_WELFARE_SUBMIT = 149;
    public static final int REQUEST_REC_AREAS = 150;
    public static final int REQUEST_REC_PROVINCE_SEL = 151;

    public static final int REQUEST_PLAYER_WORKS_LIST = 152;
    public static final int REQUEST_PLAYER_WORKS_LIST_UPDATE = 153;
    public static final int REQUEST_PLAYER_WORKS_LIST_MORE = 154;
    public static final int REQUEST_USER_STAR_LIST_MORE = 155;

    public static final int REQUEST_USER_WELFARE_LS_MORE = 156;

    /**
     * Live codes start at 1000, which is the threshold the constructor and generateLiveUrl test,
     * so any new non-live code must stay below it.
     */
    public static final int REQUEST_LIVE_ANNOUNCE = 1000;
    public static final int REQUEST_LIVE_NOTIFY = 1001;
    public static final int REQUEST_LIVE_GIFT = 1002;
    public static final int REQUEST_LIVE_SEND_CHAT = 1003;
    public static final int REQUEST_LIVE_SEND_GIFT = 1004;
    public static final int REQUEST_LIVE_USER_RANK = 1005;
    public static final int REQUEST_LIVE_STAGE_VIDEOS = 1006;
    public static final int REQUEST_LIVE_STAGE_GIFT_PACK = 1007;
    /**
     * Has no case in generateLiveUrl, so its URL is URL_LIVE_HOST with no path.
     */
    public static final int REQUEST_DOWNLOAD_GIFT = 1008;
    public static final int REQUEST_LIVE_CHANNEL = 1009;
    public static final int REQUEST_LIVE_CHANNEL_ONCE = 1010;
    /**
     * Its URL is read from the chat_room_url request parameter, not built from a host.
     */
    public static final int REQUEST_LIVE_CHAT_ROOM = 1011;
    public static final int REQUEST_LIVE_ONLINE_COUNT = 1012;
    public static final int REQUEST_LIVE_OUT = 1013;
    public static final int REQUEST_LIVE_STAGER = 1014;
    public static final int REQUEST_LIVE_CHECK_NOTICE = 1015;
    public static final int REQUEST_LIVE_STAR_COUNT = 1016;

    /**
     * Both start empty. generateAuth copies the current value into each new request, so they must
     * be assigned before requests are built.
     */
    public static String OAUTH_BASIC_HEADER = "";
    public static String OAUTH_BEARER_HEADER = "";

    /**
     * Derives every request field from the two codes. Routing and the POST decision depend only on
     * urlType.
     */
    public HttpUtils(int authType, int urlType, RequestParams params) {
        mAuthType = authType;
        // Reads the static header now; see generateAuth for the bearer case when it is still
        // empty.
        mAuthValue = generateAuth(authType);
        mUrlType = urlType;
        // Must be set before the URL is built, because generateLiveUrl reads mParams for the
        // chat-room code; with the order swapped that code would always get a null URL.
        mParams = params;
        // Codes of 1000 and up are live requests, which use a different host and no suffix.
        if (mUrlType >= 1000) {
            mUrl = generateLiveUrl(mUrlType);
        } else {
            mUrl = generateUrl(mUrlType);
        }
        // Explicit list of POST codes, all below 1000. A new endpoint that needs POST must be
        // added here, or it is sent as GET even though its URL is correct.
        if (mUrlType == REQUEST_APNS_BIND || mUrlType == REQUEST_MESSAGE_POST || mUrlType == REQUEST_UPLOAD_PIC ||
                mUrlType == REQUEST_UPLOAD_AUDIO || mUrlType == REQUEST_USER_SIGNIN || mUrlType == REQUEST_MESSAGE_LIKE ||
                mUrlType == REQUEST_MESSAGE_UNLIKE || mUrlType == REQUEST_CHAT_POST || mUrlType == REQUEST_YYT_LOGIN_OUT ||
                mUrlType == REQUEST_ADD_FOLLOW || mUrlType == REQUEST_UNDO_FOLLOW || mUrlType == REQUEST_DYNAMIC_SEND_COMMENT ||
                mUrlType == REQUEST_VIDEO_DETAIL_COMMEND || mUrlType == REQUEST_VIDEO_DETAIL_COMMEND_DEL ||
                mUrlType == REQUEST_VIDEO_DETAIL_COMMENT_CREATE ||
                mUrlType == REQUEST_VIDEO_COMMENT_ENCRYPT_SEND_KEY || mUrlType == REQUEST_VIDEO_COMMENT_ENCRYPT ||
                mUrlType == REQUEST_PK_EITHER || mUrlType == REQUEST_UPLOAD_HEAD_PIC || mUrlType == REQUEST_VIDEO_DETAIL_DEL_FAVORITE ||
                mUrlType == REQUEST_VIDEO_DETAIL_FAVORITE || mUrlType == REQUEST_UPLOAD_VIDEO_PIC || mUrlType == REQUEST_SHARE_STATIC ||
                mUrlType == REQUEST_SHARE_STATIC_AGAIN || mUrlType == REQUEST_SHARE_STATUS || mUrlType == REQUEST_VIDEO_PLAY_COUNT ||
                mUrlType == REQUEST_VIDEO_PLAY_COUNT_KEY || mUrlType == REQUEST_YYT_LOGIN || mUrlType == REQUEST_SEND_CODE ||
                mUrlType == REQUEST_YYT_REGISTER || mUrlType == REQUEST_ACCOUNT_STAGE_UPDATE || mUrlType == REQUEST_UPDATE_STAGER_INFO ||
                mUrlType == REQUEST_MESSAGE_DELETE || mUrlType == REQUEST_STATUSES_COMPLAIN || mUrlType == REQUEST_REC_WELFARE_SUBMIT) {
            isPost = true;
        } else {
            // Every unlisted code, including each live code, is treated as GET.
            isPost = false;
        }
    }

    /**
     * Lets a caller supply the URL directly while auth and the POST flag still come from the
     * codes.
     */
    public HttpUtils(int authType, int urlType, String mUrl, RequestParams params) {
        this(authType, urlType, params);
        // Runs after the delegated constructor has already built a URL, so that URL is discarded;
        // for the chat-room code with null params the URL was null and is replaced here.
        this.mUrl = mUrl;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("authorizition:" + mAuthValue);
        builder.append(",url:" + mUrl);
        // Guards against null because the params are optional.
        if (mParams != null) {
            builder.append(",params:" + mParams.toString());
        }
        builder.append(",isPost:" + isPost);
        return builder.toString();
    }

    public String generateUrl(int type) {
        StringBuilder builder = new StringBuilder();
        // generateCommonUrl has no side effects, so calling it up to twice gives the same result
        // each time.
        if (generateCommonUrl(type) == 0) {
            // Test mode picks the beta common host; the statistics branch below has no such
            // switch.
            if (StageAppMain.IS_TEST) {
                builder.append(URL_COMMON_HOST_TEST);
            } else {
                builder.append(URL_COMMON_HOST);
            }
        } else if (generateCommonUrl(type) == 1) {
            builder.append(URL_STATISTICS_HOST);
        } else {
            // Every code not mapped to 0 or 1 lands here, including codes that the switch does not
            // handle.
            if (StageAppMain.IS_TEST) {
                builder.append(URL_HOST_TEST);
            } else {
                builder.append(URL_HOST);
            }
        }
        // A code with no case leaves only the host, so the result is host plus ".json", as happens
        // for REQUEST_UPLOAD_PIC and REQUEST_IMAGE_SAVE.
        switch (type) {
            case REQUEST_APNS_BIND:
                builder.append(URL_APNS_BIND);
                break;
            case REQUEST_GET_TIME:
                builder.append(URL_GET_TIME);
                break;
            case REQUEST_GET_COLLECTION_LIST:
            case REQUEST_GET_COLLECTION_LIST_UPDATE:
            case REQUEST_GET_COLLECTION_LIST_MORE:
                builder.append(URL_GET_COLLECTION_LIST);
                break;
            case REQUEST_GET_DIVISION:
                builder.append(URL_AREA_LOCATION);
                break;
            case REQUEST_REC_SLIDE:
                builder.append(URL_REC_SLIDE);
                break;
            case REQUEST_REC_STAGER:
                builder.append(URL_REC_STAGER);
                break;
            case REQUEST_REC_VIDEO:
                builder.append(URL_REC_VIDEO);
                break;

            case REQUEST_UPLOAD_AUDIO:
                // Returns before the suffix step, so this complete URL is used unchanged.
                return URL_UPLOAD_AUDIO;

            case REQUEST_MESSAGE_POST:
                builder.append(URL_MESSAGE_POST);
                break;
            case REQUEST_MESSAGE_DELETE:
                builder.append(URL_MESSAGE_DELETE);
                break;
            case REQUEST_STREAM_ALL_UPDATE:
            case REQUEST_STREAM_ALL:
            case REQUEST_STREAM_ALL_MORE:
                builder.append(URL_STREAM_ALL);
                break;
            case REQUEST_STREAM_PLAYER:
            case REQUEST_STREAM_PLAYER_MORE:
                builder.append(URL_STREAM_PLAYER);
                break;
            case REQUEST_STREAM_FIRENDS:
            case REQUEST_STREAM_FIRENDS_MORE:
            case REQUEST_STREAM_FIRENDS_UPDATE:
                builder.append(URL_STREAM_FIRENDS);
                break;
            case REQUEST_UPLOAD_HEAD_PIC:
                builder.append(URL_UPLOAD_HEAD_PIC);
                break;
            case REQUEST_STREAM_PLAYER_WORKS:
            case REQUEST_STREAM_PLAYER_WORKS_MORE:
                builder.append(URL_STREAM_PLAYER_WORKS);
                break;
            case REQUEST_USER_SIGNIN:
                builder.append(URL_SIGN_IN);
                break;
            case REQUEST_USER_SIGN_SHOW:
                builder.append(URL_SIGN_SHOW);
                break;
            case REQUEST_USER_ACCOUNT:
            case REQUEST_USER_ACCOUNT_UPDATE:
                builder.append(URL_USER_SHOW);
                break;
            case REQUEST_MESSAGE_LIKE:
                builder.append(URL_MESSAGE_LIKE);
                break;
            case REQUEST_MESSAGE_UNLIKE:
                builder.append(URL_MESSAGE_UNLIKE);
                break;
            case REQUEST_MESSAGE_COUNT:
            case REQUEST_UNREAD_MESSAGE_NUM:
                builder.append(URL_MESSAGE_COUNT);
                break;
            case REQUEST_MESSAGE_LIST:
            case REQUEST_MESSAGE_LIST_MORE:
                builder.append(URL_MESSAGE_LIST);
                break;
            case REQUEST_CHAT_LIST:
            case REQUEST_CHAT_LIST_MORE:
                builder.append(URL_CHAT_SECRET);
                break;
            case REQUEST_CHAT_POST:
                builder.append(URL_CHAT_SECRET_POST);
                break;
            case REQUEST_CHECK_UPDATE:
                builder.append(URL_CHECK_UPDATE);
                break;
            case REQUEST_YYT_LOGIN_OUT:
                builder.append(URL_YYT_LOGIN_OUT);
                break;
            case REQUEST_ADD_FOLLOW:
                builder.append(URL_ADD_FOLLOW);
                break;
            case REQUEST_UNDO_FOLLOW:
                builder.append(URL_UNDO_FOLLOW);
                break;
            case REQUEST_VIDEO_URL:
                builder.append(URL_VIDEO_URL);
                break;
            case REQUEST_FRIENDSHIPS_FRIENDS:
            case REQUEST_FRIENDSHIPS_FRIENDS_MORE:
            case REQUEST_FRIENDSHIPS_FRIENDS_UPDATE:
                builder.append(URL_FRIENDSHIPS_FRIENDS);
                break;
            case REQUEST_FRIENDSHIPS_FOLLOWERS:
            case REQUEST_FRIENDSHIPS_FOLLOWERS_MORE:
            case REQUEST_FRIENDSHIPS_FOLLOWERS_UPDATE:
                builder.append(URL_FRIENDSHIPS_FOLLOWERS);
                break;
            case REQUEST_DYNAMIC_COMMENT_LIST:
            case REQUEST_DYNAMIC_COMMENT_LIST_MORE:
            case REQUEST_DYNAMIC_COMMENT_LIST_UPDATE:
                builder.append(URL_DYNAMIC_COMMENT_LIST);
                break;
            case REQUEST_DYNAMIC_HEADER:
                builder.append(URL_DYNAMIC_HEADER);
                break;
            case REQUEST_CONTESTANT_LIST:
            case REQUEST_CONTESTANT_LIST_UPDATE:
            case REQUEST_CONTESTANT_LIST_MORE:
                builder.append(URL_CONTESTANT_LIST);
                break;
            case REQUEST_DYNAMIC_SHARE_LIST:
            case REQUEST_DYNAMIC_SHARE_LIST_MORE:
            case REQUEST_DYNAMIC_SHARE_LIST_UPDATE:
                builder.append(URL_DYNAMIC_SHARE_LIST);
                break;
            case REQUEST_DYNAMIC_LOVE_LIST:
            case REQUEST_DYNAMIC_LOVE_LIST_MORE:
            case REQUEST_DYNAMIC_LOVE_LIST_UPDATE:
                builder.append(URL_DYNAMIC_LOVE_LIST);
                break;
            case REQUEST_DYNAMIC_SEND_COMMENT:
                builder.append(URL_DYNAMIC_SEND_COMMENT);
                break;
            case REQUEST_ALLWORKS_LIST:
            case REQUEST_ALLWORKS_LIST_UPDATE:
            case REQUEST_ALLWORKS_LIST_MORE:
            // The stager-list codes share the works-list path; any difference between the two
            // lists must come from the request params.
            case REQUEST_ALLSTAGER_LIST:
            case REQUEST_ALLSTAGER_LIST_UPDATE:
            case REQUEST_ALLSTAGER_LIST_MORE:
                builder.append(URL_ALLWORKS_LIST);
                break;
            case REQUEST_VIDEO_DETAIL_SHOW:
                builder.append(URL_VIDEO_DETAIL_SHOW);
                break;
            case REQUEST_VIDEO_DETAIL_FIELD:
                builder.append(URL_VIDEO_DETAIL_FIELD);
                break;
            case REQUEST_VIDEO_LOVE_LIST:
                builder.append(URL_VIDEO_LOVE_LIST);
                break;
            case REQUEST_VIDEO_SHARE_LIST:
                builder.append(URL_VIDEO_SHARE_LIST);
                break;
            /*评论*/
            case REQUEST_VIDEO_COMMENT_LIST:
            case REQUEST_VIDEO_COMMENT_LIST_UPDATE:
            case REQUEST_VIDEO_COMMENT_LIST_MORE:
                builder.append(URL_VIDEO_COMMENT_LIST);
                break;
            case REQUEST_VIDEO_DETAIL_MORE_LIST:
            case REQUEST_VIDEO_DETAIL_MORE_LIST_UPDATE:
            case REQUEST_VIDEO_DETAIL_MORE_LIST_MORE:
                builder.append(URL_VIDEO_DETAIL_MORE_LIST);
                break;
            case REQUEST_VIDEO_DETAIL_COMMEND:
                builder.append(URL_VIDEO_DETAIL_COMMEND);
                break;
            case REQUEST_VIDEO_DETAIL_COMMEND_DEL:
                builder.append(URL_VIDEO_DETAIL_COMMEND_DEL);
                break;
            case REQUEST_VIDEO_DETAIL_COMMENT_CREATE:
                builder.append(URL_VIDEO_DETAIL_COMMENT_CREATE);
                break;

            case REQUEST_PK_TWO:
            case REQUEST_PK_TWO_NEXT:
                builder.append(URL_PK_TWO);
                break;
            case REQUEST_PK_EITHER:
                builder.append(URL_PK_EITHER);
                break;
            // The works and stage variants share one path, so the variant is not encoded in the
            // URL.
            case REQUEST_SEARCH_SUGGEST_WORKS:
            case REQUEST_SEARCH_SUGGEST_STAGE:
                builder.append(URL_SEARCH_SUGGEST);
                break;
            case REQUEST_SEARCH_HOT_WORD_WORKS:
            case REQUEST_SEARCH_HOT_WORD_STAGE:
                builder.append(URL_SEARCH_HOT_WORD);
                break;
            case REQUEST_VIDEO_COMMENT_ENCRYPT:
            case REQUEST_VIDEO_COMMENT_ENCRYPT_SEND_KEY:
                builder.append(URL_VIDEO_COMMENT_ENCRYPT);
                break;
            case REQUEST_VIDEO_UPLOAD_INFO:
                builder.append(URL_VIDEO_UPLOAD_INFO);
                break;
            case REQUEST_REC_CLASSIFY:
                builder.append(URL_REC_CLASSIFY);
                break;
            case REQUEST_REC_SCHOOLS:
                builder.append(URL_REC_SCHOOLS);
                break;
            case REQUEST_REC_PLAYER:
                builder.append(URL_REC_PLAYER);
                break;
            case REQUEST_REC_PROVINCE:
                builder.append(URL_REC_PROVINCE);
                break;
            case REQUEST_FRIENDSHIPS_STAGER:
            case REQUEST_FRIENDSHIPS_STAGER_MORE:
                builder.append(URL_FRIENDSHIPS_STAGER);
                break;
            case REQUEST_VIDEO_DETAIL_DEL_FAVORITE:
                builder.append(URL_VIDEO_DETAIL_DEL_FAVORITE);
                break;

            case REQUEST_VIDEO_DETAIL_FAVORITE:
                builder.append(URL_VIDEO_DETAIL_FAVORITE);
                break;

            // Video pictures are posted to the same endpoint as head pictures.
            case REQUEST_UPLOAD_VIDEO_PIC:
                builder.append(URL_UPLOAD_HEAD_PIC);
                break;
            case REQUEST_SHARE_STATIC:
            case REQUEST_SHARE_STATIC_AGAIN:
                builder.append(URL_SHARE_STATIC);
                break;

            case REQUEST_SHARE_STATUS:
                builder.append(URL_SHARE_STATUS);
                break;
            case REQUEST_VIDEO_PLAY_COUNT:
            case REQUEST_VIDEO_PLAY_COUNT_KEY:
                builder.append(URL_VIDEO_PLAY_COUNT);
                break;
            case REQUEST_YYT_LOGIN:
                builder.append(URL_YYT_LOGIN);
                break;
            case REQUEST_YYT_REGISTER:
                builder.append(URL_YYT_REGISTER);
                break;
            case REQUEST_SEND_CODE:
                builder.append(URL_SEND_CODE);
                break;
            case REQUEST_ACCOUNT_STAGE_UPDATE:
                builder.append(URL_ACCOUNT_STAGE_UPDATE);
                break;
            case REQUEST_UPDATE_STAGER_INFO:
                builder.append(URL_UPDATE_STAGER_INFO);
                break;
            case REQUEST_REC_SCHOOLS_TOP:
                builder.append(URL_REC_SCHOOLS_TOP);
                break;
            case REQUEST_REC_SCHOOLS_ALL:
                builder.append(URL_REC_SCHOOLS_ALL);
                break;
            case REQUEST_REC_GOODS:
                builder.append(URL_REC_GOODS);
                break;
            case REQUEST_REC_CLASSIFY_VIDEOS:
                builder.append(URL_REC_CLASSIFY_VIDEOS);
                break;
            case REQUEST_CONTESTANT_LIST_HEADER:
                builder.append(URL_CONTESTANT_LIST_HEADER);
                break;
            case REQUEST_MORE_EVENTS_LIST:
            case REQUEST_MORE_EVENTS_LIST_UPDATE:
            case REQUEST_MORE_EVENTS_LIST_MORE:
                builder.append(URL_MORE_EVENTS_LIST);
                break;
            case REQUEST_RATE_MESS:
                builder.append(URL_RATE_MESS);
                break;
            case REQUEST_EVENTS_FRIENDS_VIDEOS:
                builder.append(URL_EVENTS_FRIENDS_VIDEOS);
                break;
            case REQUEST_EVENTS_VIDEOS:
            case REQUEST_EVENTS_VIDEOS_UPDATE:
            case REQUEST_EVENTS_VIDEOS_MORE:
                builder.append(URL_EVENTS_VIDEOS);
                break;
            case REQUEST_GET_ACTIVITY_DETAIL:
                builder.append(URL_GET_ACTIVITY_DETAIL);
                break;
            case REQUEST_LIKE_ACTIVITY:
                builder.append(URL_LIKE_ACTIVITY);
                break;
            case REQUEST_MY_VIDEO_LIST:
            case REQUEST_MY_VIDEO_LIST_UPDATE:
            case REQUEST_MY_VIDEO_LIST_MORE:
                builder.append(URL_MY_VIDEO_LIST);
                break;
            case REQUEST_DO_JOIN_EVENT:
                builder.append(URL_DO_JOIN_EVENT);
                break;
            case REQUEST_UPLOAD_JOIN_EVENT:
                builder.append(URL_UPLOAD_JOIN_EVENT);
                break;
            case REQUEST_USER_STAR_LIST:
            case REQUEST_USER_STAR_LIST_MORE:
                builder.append(URL_USER_STAR);
                break;
            case REQUEST_USER_WELFARE_LS:
            case REQUEST_USER_WELFARE_LS_MORE:
                builder.append(URL_USER_WELFARE_LS);
                break;
            case REQUEST_USER_WELFARE_SH:
                builder.append(URL_USER_WELFARE_SH);
                break;
            case REQUEST_USER_WELFARE_CK:
                builder.append(URL_USER_WELFARE_CK);
                break;
            case REQUEST_STATUSES_COMPLAIN:
                builder.append(URL_STATUSES_COMPLAIN);
                break;
            case REQUEST_REC_VIDEOS_ITEM:
            case REQUEST_REC_VIDEOS_ITEM_MORE:
                builder.append(URL_REC_VIDEOS_ITEM);
                break;
            case REQUEST_REC_VIDEOS_ITEM_PLAY:
                builder.append(URL_REC_VIDEOS_ITEM_PLAY);
                break;
            case REQUEST_REC_WELFARE_SUBMIT:
                builder.append(URL_WELFARE_SUBMIT);
                break;
            case REQUEST_REC_AREAS:
                builder.append(URL_REC_AREAS);
                break;
            // Resolves to the same path as REQUEST_REC_PROVINCE.
            case REQUEST_REC_PROVINCE_SEL:

                builder.append(URL_REC_PROVINCE);

                break;
            case REQUEST_PLAYER_WORKS_LIST:
            case REQUEST_PLAYER_WORKS_LIST_UPDATE:
            case REQUEST_PLAYER_WORKS_LIST_MORE:
                builder.append(URL_PLAYER_WORKS_LIST);
                break;
        }
        // Appended for every case that breaks out of the switch, including codes with no case.
        builder.append(URL_SUFFIX);
        // These three upload codes have no case in the switch; the string built above is dropped
        // and the complete upload URL is returned without a suffix.
        if (type == REQUEST_UPLOAD_BIG_VIDEO) {
            return URL_UPLOAD_BIG_VIDEO;
        } else if (type == REQUEST_UPLOAD_BIG_VIDEO_INFO) {
            return URL_UPLOAD_BIG_VIDEO_INFO;
        } else if (type == REQUEST_UPLOAD_BIG_VIDO_FINSH) {
            return URL_UPLOAD_BIG_VIDO_FINSH;
        }
        return builder.toString();
    }

    /**
     * Returns the current value of the static header chosen by type, or "" for any other type, so
     * the value is fixed when the constructor calls it.
     */
    public String generateAuth(int type) {
        StringBuilder hBuilder = new StringBuilder();
        switch (type) {
            case BASIC_AUTH_TYPE:
                hBuilder.append(OAUTH_BASIC_HEADER);
                break;
            case BEARRR_AUTH_TYPE:
                // When the bearer header is empty, UserDataController.getAccessToken is called
                // first, and the header is then read again on the next line, after that call has
                // returned.
                if (Utils.isEmpty(OAUTH_BEARER_HEADER))
                    UserDataController.getInstance().getAccessToken();
                hBuilder.append(OAUTH_BEARER_HEADER);
                break;
        }
        // An unknown auth type leaves the builder empty, so the result is "" and never null.
        return hBuilder.toString();

    }

    /**
     * 0: common host, 1: statistics host, 2: default host
     */
    private int generateCommonUrl(int type) {
        // Returns 0 for the common host, 1 for the statistics host and 2 for the default host,
        // chosen by membership in two fixed lists; a new endpoint on the common or statistics host
        // must be added to the matching list.
        if (type == REQUEST_CHECK_UPDATE ||
                type == REQUEST_YYT_REGISTER ||
                type == REQUEST_YYT_LOGIN ||
                type == REQUEST_USER_SIGNIN
                || type == REQUEST_USER_SIGN_SHOW ||
                type == REQUEST_APNS_BIND ||
                type == REQUEST_YYT_LOGIN_OUT ||
                type == REQUEST_SEARCH_HOT_WORD_WORKS
                || type == REQUEST_GET_TIME ||
                type == REQUEST_SEARCH_HOT_WORD_STAGE
                || type == REQUEST_VIDEO_COMMENT_LIST_UPDATE ||
                type == REQUEST_VIDEO_DETAIL_FAVORITE ||
                type == REQUEST_VIDEO_COMMENT_LIST_MORE ||
                type == REQUEST_VIDEO_UPLOAD_INFO
                || type == REQUEST_VIDEO_DETAIL_DEL_FAVORITE
                || type == REQUEST_YYT_REGISTER ||
                type == REQUEST_VIDEO_DETAIL_COMMENT_CREATE
                || type == REQUEST_SEND_CODE
                || type == REQUEST_VIDEO_COMMENT_LIST ||
                type == REQUEST_REC_WELFARE_SUBMIT

                ) {
            // REQUEST_VIDEO_COMMENT_LIST and its variants go here, while REQUEST_VIDEO_DETAIL_SHOW
            // goes to the default host.
            return 0;
        } else if (type == REQUEST_VIDEO_COMMENT_ENCRYPT ||
                type == REQUEST_VIDEO_COMMENT_ENCRYPT_SEND_KEY
                || type == REQUEST_SHARE_STATIC ||
                type == REQUEST_SHARE_STATIC_AGAIN
                || type == REQUEST_VIDEO_PLAY_COUNT
                || type == REQUEST_VIDEO_PLAY_COUNT_KEY) {

            // Play-count, share-statistics and comment-statistics codes, each with its "again" or
            // "key" variant.
            return 1;
        } else {
            // Default for every remaining code, including the codes that generateUrl handles with
            // a complete URL.
            return 2;
        }

    }

    public String generateLiveUrl(int liveUrlType) {
        // Codes below 1000 are not live codes and produce null.
        if (liveUrlType >= 1000) {
            StringBuilder builder = new StringBuilder();
            // The chat-room code takes its whole URL from the params, so there is no host to
            // prepend.
            if (liveUrlType == REQUEST_LIVE_CHAT_ROOM) {
                // Without params there is nothing to read the URL from, so the request's URL is
                // null.
                if (mParams == null) {
                    return null;
                } else {
                    // Turns the params into a query string with
                    // AsyncHttpClient.getUrlWithQueryString, parses it with Uri.parse, and reads
                    // the decoded chat_room_url value by name.
                    builder.append(android.net.Uri.parse(com.loopj.android.http.AsyncHttpClient.getUrlWithQueryString("", mParams)).getQueryParameter("chat_room_url"));
                }
            } else {
                // Every other live code shares the single live host; there is no test-mode
                // variant.
                builder.append(URL_LIVE_HOST);
            }
            // The chat-room code has no case here, so its URL is only the parameter value read
            // above.
            switch (liveUrlType) {
                case REQUEST_LIVE_ANNOUNCE:
                    builder.append(URL_LIVE_ANNOUNCE);
                    break;
                case REQUEST_LIVE_NOTIFY:
                    builder.append(URL_LIVE_NOTIFY);
                    break;
                case REQUEST_LIVE_GIFT:
                    builder.append(URL_LIVE_GIFT);
                    break;
                case REQUEST_LIVE_SEND_CHAT:
                    builder.append(URL_LIVE_SEND_CHAT);
                    break;
                case REQUEST_LIVE_SEND_GIFT:
                    builder.append(URL_LIVE_SEND_GIFT);
                    break;
                case REQUEST_LIVE_USER_RANK:
                    builder.append(URL_LIVE_USER_RANK);
                    break;
                case REQUEST_LIVE_STAGE_VIDEOS:
                    builder.append(URL_LIVE_STAGE_VIDEOS);
                    break;
                case REQUEST_LIVE_STAGE_GIFT_PACK:
                    builder.append(URL_LIVE_STAGE_GIFT_PACK);
                    break;
                case REQUEST_LIVE_CHANNEL:
                // Both channel codes use the same path; only mUrlType tells them apart.
                case REQUEST_LIVE_CHANNEL_ONCE:
                    builder.append(URL_LIVE_CHANNEL);
                    break;
                case REQUEST_LIVE_STAR_COUNT:
                    builder.append(URL_LIVE_STAR_COUNT);
                    break;
                case REQUEST_LIVE_ONLINE_COUNT:
                    builder.append(URL_LIVE_ONLINE_COUNT);
                    break;
                case REQUEST_LIVE_OUT:
                    builder.append(URL_LIVE_OUT);
                    break;
                // The stager code uses the artist-rank path.
                case REQUEST_LIVE_STAGER:
                    builder.append(URL_LIVE_ARTIST);
                    break;
                case REQUEST_LIVE_CHECK_NOTICE:
                    builder.append(URL_LIVE_CHECK_NOTICE);
                    break;
            }
            // No suffix is appended, unlike in generateUrl.
            return builder.toString();
        }
        // Reached only for codes below 1000, which the constructor never sends here.
        return null;
    }
}
