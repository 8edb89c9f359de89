/*
 * Shares a ShareEntity to Sina Weibo, QQ friends, QQ Zone or WeChat through their SDKs, with the
 * target chosen by an integer code from 1 to 5 in share. initShareAPI must run first: it stores
 * the Activity and Handler and creates the Weibo SSO handler, the WeChat API and the Tencent
 * instance that the other methods use. A Weibo post needs a valid stored token; without one, share
 * starts SSO authorization instead, and the listener saves the token but does not post. Outcomes
 * reach the caller as empty Handler messages with fixed codes, and QQ results go to the listener
 * given by setQQShareListener. WeChat messages are built on a worker thread and sent from the
 * Handler's thread.
 */
package com.quaviro.tools.openshare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.MyAccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.newver.SsoHandler;
import com.weibo.sdk.android.newver.WeiboNew;
import com.weibo.sdk.android.util.Utility;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.StageAppMain;
import com.quaviro.yinyuestage.task.ITaskListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 调用第三方SDK实现分享
 */
public class OpenShareHelper implements ITaskListener {

    public static final int WEIBO_REQUEST = 32973;
    /**
     * shareSina trims the content so that content plus URL, as measured by Config.getStringLength,
     * stays within this limit.
     */
    public static final int WEIBO_MAX_LENGTH = 140;//新浪微博最长字数

    public static final int RENREN_MAX_LENGTH = 240;//人人最长字数
    private static String TAG = "yyt";
    /**
     * Set only by initShareAPI. Every SDK call passes it, so share and authorize assume
     * initShareAPI has already run.
     */
    private Activity mContext;
    /**
     * 新浪Oauth
     **/
    private MyAccessToken mSinaAccessToken;
    private WeiboNew mWeiboNew;
    /**
     * authorize starts SSO through this handler, and sinaAuthorizeCallBack feeds activity results
     * back into it.
     */
    private SsoHandler mSsoNew; // 单点登录
    /**
     * 微信参数
     */
    private IWXAPI mWeixinApi;
    /**
     * Every share and auth outcome is reported to this Handler as an empty message. Once it is
     * null (after clear), nothing is reported, authorize does nothing, and WeChat requests are
     * never sent.
     */
    private Handler mHandler;

    private Tencent mTencent;
    private ShareStatisticsUtil mShareStatistics;

    /**
     * 腾讯分享回调
     **/
    private IUiListener mQQShareListener;
    /**
     * Receives 1 when WeChat is not installed and 2 when its API is unsupported. If it is null,
     * those cases pass silently.
     */
    private WXShareListener mWXShareListener;
    /**
     * Scaled music thumbnail, cached across WeChat shares after the first audio share and recycled
     * by clear.
     */
    private Bitmap mWXBitmap;
    private int mWXBitmapResId;

    //新浪微博
    private StatusesAPI sinaAPI;
    /**
     * Per-share Weibo state that each shareSina call overwrites.
     */
    private String sinaContent;
    private String sinaUrl;

    /**
     * Does no setup; initShareAPI must be called before anything else.
     */
    public OpenShareHelper() {
    }

    /**
     * resId is the drawable that is loaded, scaled and cached as the thumbnail for WeChat music
     * shares.
     */
    public void setWXShareListener(WXShareListener listener, int resId) {
        mWXShareListener = listener;
        mWXBitmapResId = resId;
    }

    /**
     * 设置QQ回调监听
     *
     * @param qqShareListener
     */
    public void setQQShareListener(IUiListener qqShareListener) {
        this.mQQShareListener = qqShareListener;
    }

    /**
     * Creates the three SDK clients from Config keys and keeps the Activity and Handler for later
     * calls. Calling it again replaces them all.
     */
    public void initShareAPI(Activity context, Handler handler) {
        this.mContext = context;
        ShareConfig.initSharedSp(mContext);
        mHandler = handler;
        //初始化新浪微博
        mWeiboNew = WeiboNew.getInstance(Config.mWeiboParam.getApp_key(), Config.mWeiboParam.getApp_secret(),
                Config.mWeiboParam.getApp_url(),
                Config.mWeiboParam.getApp_scope());
        mSsoNew = new SsoHandler(mContext, mWeiboNew);
        //初始化微信
        mWeixinApi = WXAPIFactory.createWXAPI(mContext, Config.WEIXIN_APP_ID, true);
        // Registers the app id with the WeChat API so that later sendReq calls are accepted.
        mWeixinApi.registerApp(Config.WEIXIN_APP_ID);
        //初始化腾讯
        mTencent = Tencent.createInstance(Config.TECENT_APP_ID, mContext);
        mShareStatistics = new ShareStatisticsUtil(mContext);
    }

    public Tencent getTencent() {
        return mTencent;
    }

    /**
     * 授权
     *
     * @param share
     */
    public void authorize(int share) {
        // Only code 1 (Weibo) is handled; any other code is ignored.
        switch (share) {
            case 1:
                //新浪微博
                if (mHandler != null) {
                    // SSO is started from the Handler's thread rather than the caller's, so with
                    // no Handler this method does nothing.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mSsoNew.authorize(new MySinaAuthListener());
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param share
     * @param shareEntity
     */
    public void share(int share, ShareEntity shareEntity) {
        // The statistics helper keeps a reference to the entity being shared.
        if (mShareStatistics != null) {
            mShareStatistics.mShareEntity = shareEntity;
        }
        // Codes 2 and 3 both count as the QQ platform for statistics. 4 sends to a WeChat chat
        // (flag 0) and 5 to the timeline (flag 1). Any other code does nothing.
        switch (share) {
            case 1:
                //新浪微博
                shareStatistic(shareEntity.getMsgId(), ShareStatisticsUtil.SHARE_PLATFORM_SINA, shareEntity.isVideo());
                shareSina(shareEntity);
                break;
            case 2:
                //QQ好友
                shareStatistic(shareEntity.getMsgId(), ShareStatisticsUtil.SHARE_PLATFORM_QQ, shareEntity.isVideo());
                shareQQFriend(shareEntity);
                break;
            case 3:
                //QQ空间
                shareStatistic(shareEntity.getMsgId(), ShareStatisticsUtil.SHARE_PLATFORM_QQ, shareEntity.isVideo());
                shareQQZone(shareEntity);
                break;
            case 4:
                LogUtil.i("share ShareConfig.WX_FRIEND");
                shareStatistic(shareEntity.getMsgId(), ShareStatisticsUtil.SHARE_PLATFORM_WEIXIN, shareEntity.isVideo());
                shareWeiXin(shareEntity, 0);
                break;
            case 5:
                LogUtil.i("share ShareConfig.WX_GROUP");
                shareStatistic(shareEntity.getMsgId(), ShareStatisticsUtil.SHARE_PLATFORM_WEIXIN_FRIENDGROUP, shareEntity.isVideo());
                shareWeiXin(shareEntity, 1);
                break;
        }
    }

    /**
     * 分享到新浪
     *
     * @param shareEntity
     */
    private void shareSina(final ShareEntity shareEntity) {
        // Reloaded from ShareConfig on each call, so a logout or a fresh authorization elsewhere
        // is picked up here.
        mSinaAccessToken = ShareConfig.getSina_token();
        // Without a valid token, the share is replaced by an authorization request and nothing is
        // posted; the caller must share again after authorization succeeds.
        if (mSinaAccessToken == null || !mSinaAccessToken.isSessionValid()) {
            authorize(1);
        } else {
            sinaAPI = new StatusesAPI(mSinaAccessToken.getSinaToken());
            sinaContent = shareEntity.getContent();
            sinaUrl = shareEntity.getUrl();
            if (Config.getStringLength(sinaContent)
                    > WEIBO_MAX_LENGTH - Config.getStringLength(sinaUrl)) {
                // Keeps the first (140 − URL length) characters. For example, a URL measured at 20
                // leaves 120 characters of content before the URL is appended.
                sinaContent = sinaContent.substring(0, (int) (WEIBO_MAX_LENGTH - Config
                        .getStringLength(sinaUrl)));
            }
            String picThumbnail = shareEntity.getThumbnailPic();
            LogUtil.i("picThumbnail" + picThumbnail);
            shareEntity.getVideoUrl();
            // With no thumbnail this is a text-only update. An http-prefixed thumbnail is uploaded
            // by URL, and anything else is treated as a local file path. In every case the posted
            // text is content followed directly by the URL.
            if (Utils.isEmpty(picThumbnail)) {
                sinaAPI.update(sinaContent + sinaUrl, "", "", new MyRequestListener());
            } else {
                if (picThumbnail.startsWith("http")) {
                    sinaAPI.uploadUrlText(sinaContent + sinaUrl, picThumbnail, "", "", new MyRequestListener());
                } else {
                    sinaAPI.upload(sinaContent + sinaUrl, picThumbnail, "", "",
                            new MyRequestListener());
                }
            }

        }
    }

    /**
     * 分享到QQ好友
     *
     * @param shareEntity
     */
    private void shareQQFriend(ShareEntity shareEntity) {
        Bundle params = new Bundle();
        // 1: 默认图文, 2: 音乐, 5: 纯图片
        int shareType = 1;
        int mExtarFlag = 0x00;
        // cflag ends up as 2.
        mExtarFlag |= 2;
        if (shareType != 5) {
            String title = shareEntity.getTitle();
            params.putString("title", title);
            String targetUrl = shareEntity.getUrl();
            params.putString("targetUrl", targetUrl);
            String summary = shareEntity.getContent();
            params.putString("summary", summary);
        }
        // A non-empty audio URL switches req_type from 1 to 2 and adds audio_url. Title, targetUrl
        // and summary are set in both cases.
        if (!Utils.isEmpty(shareEntity.getAudioUrl())) {
            shareType = 2;
            params.putString("audio_url", shareEntity.getAudioUrl());
        }
        if (shareType == 5) {
            params.putString("imageLocalUrl", shareEntity.getThumbnailPic());
        } else {
            String imgPath = shareEntity.getThumbnailPic();
            // The thumbnail path is sent as imageUrl only when it is non-empty.
            if (!Utils.isEmpty(imgPath)) {
                params.putString("imageUrl", imgPath);
            }
        }
        params.putString("appName", "音悦Stage");
        params.putInt("req_type", shareType);
        params.putInt("cflag", mExtarFlag);
        // The result goes to the listener from setQQShareListener, which may be null if none was
        // set.
        mTencent.shareToQQ(mContext, params, mQQShareListener);
    }

    /**
     * 分享到QQ空间
     *
     * @param shareEntity
     */
    private void shareQQZone(ShareEntity shareEntity) {
        // 1: 图文, 6: 应用
        int shareType = 1;
        Bundle params = new Bundle();
        // Always sent as type 1, so targetUrl is always included.
        params.putInt("req_type", shareType);
        params.putString("title", shareEntity.getTitle());
        params.putString("summary", shareEntity.getContent());
        if (shareType != 6) {
            String targetUrl = shareEntity.getUrl();
            params.putString("targetUrl", targetUrl);
        }
        ArrayList<String> imageUrls = new ArrayList<>();
        if (!Utils.isEmpty(shareEntity.getThumbnailPic())) {
            imageUrls.add(shareEntity.getThumbnailPic());
        }
        // Passed as a list; it is empty when the entity has no thumbnail.
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(mContext, params, mQQShareListener);
    }

    /**
     * 分享到微信
     *
     * @param shareEntity
     * @param flag        //1:朋友圈   0:好友
     */
    private void shareWeiXin(ShareEntity shareEntity, int flag) {
        // Checks run in this order: not installed gives dialog tag 1, and installed but API
        // unsupported gives tag 2.
        if (mWeixinApi.isWXAppInstalled()) {
            if (mWeixinApi.isWXAppSupportAPI()) {
                // A new thread is used because building the message may download the thumbnail
                // over the network.
                new Thread(new WeiXinShareRunnable(shareEntity, flag)).start();
            } else {
                if (null != mWXShareListener) {
                    mWXShareListener.showAlertDialogForWX(2);
                }
            }
        } else {
            if (null != mWXShareListener) {
                mWXShareListener.showAlertDialogForWX(1);
            }
        }
    }

    /**
     * Only Weibo (1) is handled. It clears the stored token, which shareSina and isOauth re-read,
     * so the next Weibo share triggers authorization.
     */
    public void logout(int share) {
        switch (share) {
            case 1:
                ShareConfig.setSina_token(null);
                break;
        }
    }

    /**
     * 是否Oauth授权
     *
     * @param share
     * @return true已授权
     */
    public boolean isOauth(int share) {
        // Returns true only for code 1 with a stored token whose session is valid. Every other
        // code returns false.
        boolean result = false;
        switch (share) {
            case 1:
                mSinaAccessToken = ShareConfig.getSina_token();
                LogUtil.e("-----------isOauth---mSinaAccessToken-----" + mSinaAccessToken);
                if (mSinaAccessToken != null && mSinaAccessToken.isSessionValid()) {
                    result = true;
                }
                break;
        }
        LogUtil.e("-----------isOauth:" + result);
        return result;
    }


    /**
     * 生成唯一的结构体，否则微信分享无响应
     *
     * @return
     */
    private String buildTransaction(String method, long mid) {
        // Falls back to bare millis when method is null or mid is 0. For example, ("x", 42) gives
        // "x_42_<millis>", and ("x", 0) gives just "<millis>".
        return (method == null || mid == 0) ? String.valueOf(System.currentTimeMillis()) : (method
                + "_" + mid + "_" + System.currentTimeMillis());
    }

    /**
     * Recycles and drops the cached WeChat thumbnail and nulls mHandler, so in-flight callbacks
     * stop reporting and pending WeChat sends are not posted.
     */
    public void clear() {

        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.recycle();
            mHandler = null;
        }
        if (mWXBitmap != null && !mWXBitmap.isRecycled()) {
            mWXBitmap.recycle();
            mWXBitmap = null;
        }
        clearObject(mContext);
        clearObject(mSsoNew);
        clearObject(mWeiboNew);
        clearObject(mWeixinApi);
        clearObject(mSinaAccessToken);
    }

    private void clearObject(Object obj) {
    }

    @Override
    public void onTaskFinish(int code, int taskId, Object ret) {

    }

    /**
     * 授权回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void sinaAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
        // Has no effect until initShareAPI has created the SSO handler. When present, it completes
        // the authorization begun by authorize and triggers MySinaAuthListener.
        if (mSsoNew != null) {
            mSsoNew.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Handles the result of Weibo status posts. Each outcome is sent to mHandler as a message code
     * after a delay of 0x32, which is 50 ms.
     */
    private class MyRequestListener implements RequestListener {

        public MyRequestListener() {

        }

        @Override
        public void onComplete(String response) {
            LogUtil.e("onComplete");
            if (mHandler != null) {
                // Success of update, upload or uploadUrlText is reported as 1103.
                mHandler.sendEmptyMessageDelayed(1103, 0x32);
            }
        }

        @Override
        public void onError(WeiboException e) {
            if (mHandler != null) {
                // The SDK error text is parsed into a Bundle. Only when it contains "error" is
                // error_code examined; otherwise the failure is reported straight away as 1104.
                Bundle b = Utility.errorSAX(e.getMessage());
                // 20007 has no special handling and falls through to 1104. The token codes return
                // early with 1105 and never send 1104. Any other code shows the error text as a
                // toast and then sends 1104.
                if (b != null && b.containsKey("error")) {
                    String errorcode = b.getString("error_code");
                    final String content = b.getString("error");
                    LogUtil.e("onError =" + errorcode + "," + content);
                    /** 20007 : 这条微博似乎已经发过了 */
                    if (errorcode.contains("20007")) {
                    }
                    /**
                     * 21327 : expired_token 21332:access_token已经无效 授权过期了，需要重新登录
                     */
                    else if (errorcode.contains("21327") || errorcode.contains("21319")
                            || errorcode.contains("21315") || errorcode.contains("21332")) {
                        // Drops the stored token and starts a new authorization; the failed post
                        // is not retried.
                        logout(1);
                        authorize(1);
                        mHandler.sendEmptyMessageDelayed(1105, 0x32);
                        return;
                    } else {
                        // The toast is posted to the Handler's thread, because this callback may
                        // run on an SDK network thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                StageAppMain.showToast(content);
                            }
                        });

                    }
                }
                /** 分享失败 */
                mHandler.sendEmptyMessageDelayed(1104, 0x32);
            }
        }

        @Override
        public void onIOException(IOException e) {
            LogUtil.e("onIOException");
            if (mHandler != null) {
                // Network failures are reported the same way as API errors, as 1104.
                mHandler.sendEmptyMessageDelayed(1104, 0x32);
            }
        }

        @Override
        public void onComplete4binary(ByteArrayOutputStream responseOS) {
            LogUtil.e("onComplete4binary");
        }
    }

    /**
     * Receives Weibo SSO results: 1101 on success, 1102 on error or exception, and no message on
     * cancel.
     */
    class MySinaAuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            LogUtil.i("onComplete");
            if (mHandler != null) {
                // 1101 is sent before the token is built and stored, so a handler that reads
                // ShareConfig right away may not yet see the new token.
                mHandler.sendEmptyMessageDelayed(1101, 0x32);
            }
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            String uid = values.getString("uid");
            // The in-memory field is replaced even when the token is invalid. Only a valid token
            // is persisted, so an invalid one does not survive a later reload.
            mSinaAccessToken = new MyAccessToken(token, expires_in, uid);
            if (mSinaAccessToken.isSessionValid()) {
                ShareConfig.setSina_token(mSinaAccessToken);
            }
        }

        @Override
        public void onError(WeiboDialogError e) {
            LogUtil.i("onError:" + e.getMessage());
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(1102, 0x32);
            }
            Log.e(TAG, "授权失败");
        }

        @Override
        public void onCancel() {
            // A cancelled authorization sends no Handler message, so the caller gets no result for
            // it.
            LogUtil.i("onCancel");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.i("onWeiboException:" + e.getMessage());
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(1102, 0x32);
            }
            Log.e(TAG, "授权失败");
        }
    }

    /**
     * Implemented by the caller to show a dialog when WeChat cannot be used. tag is 1 when the app
     * is not installed and 2 when its API is unsupported.
     */
    public interface WXShareListener {
        void showAlertDialogForWX(int tag);
    }


    /**
     * Builds the WeChat message off the main thread, then posts sendReq back to the Handler's
     * thread.
     */
    class WeiXinShareRunnable implements Runnable {

        private ShareEntity mShareEntity;

        private int mFlag;//1：朋友圈 0：好友

        /**
         * Kept as a field so the Runnable posted to the Handler can read the request built on the
         * worker thread.
         */
        private SendMessageToWX.Req mReq = null;

        public WeiXinShareRunnable(ShareEntity shareEntity, int flag) {
            mShareEntity = shareEntity;
            mFlag = flag;
        }

        @Override
        public void run() {
            LogUtil.i("WeiXinShareRunnable run");
            try {
                String picUrl = mShareEntity.getThumbnailPic(); //微信分享图片
                String webUrl = mShareEntity.getUrl();//微信web url
                String description = mShareEntity.getContent();//微信描述
                String videoUrl = null; //微信视频分享
                WXMediaMessage wxMsg = new WXMediaMessage();
                // Content is chosen in priority order. A thumbnail gives a webpage with an image.
                // An audio URL gives a music object. A video URL gives a video message. Anything
                // else gives a plain webpage. An empty web URL falls back to a fixed site address.
                if (null != picUrl && !"".equals(picUrl)) {
                    LogUtil.i("WeiXinShareRunnable picUrl:" + picUrl);
                    WXWebpageObject webpage = new WXWebpageObject();
                    if (null != webUrl && !"".equals(webUrl)) {
                        webpage.webpageUrl = webUrl;
                    } else {
                        webpage.webpageUrl = "http://www.musicstage.example";
                    }
                    wxMsg.mediaObject = webpage;
                    LogUtil.i("WeiXinShareRunnable webpageUrl:" + webpage.webpageUrl);
                    try {
                        Bitmap bmp = null;
                        // An http-prefixed thumbnail is downloaded; anything else is decoded as a
                        // local file.
                        if (!Utils.isEmpty(picUrl) && picUrl.startsWith("http")) {
                            bmp = BitmapFactory.decodeStream(new URL(mShareEntity.getThumbnailPic()).openStream());
                        } else {
                            bmp = BitmapFactory.decodeFile(mShareEntity.getThumbnailPic());
                        }

                        // The thumbnail is scaled to 150×150 before the source bitmap is recycled,
                        // so only the scaled copy is attached.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                        wxMsg.setThumbImage(thumbBmp);

                    } catch (MalformedURLException e) {
                        // A bad URL or a failed download is only logged, and the message is still
                        // sent without a thumbnail.
                        LogUtil.e("" + e);
                    } catch (IOException e) {
                        LogUtil.e("" + e);
                    }
                    // Title and content are joined with ':' into the title, and description is
                    // left unset.
                    wxMsg.title = mShareEntity.getTitle() + ":" + description;
                } else if (null != mShareEntity.getAudioUrl() && !"".equals(mShareEntity.getAudioUrl())) {
                    LogUtil.i("WeiXinShareRunnable audioUrl:" + mShareEntity.getAudioUrl());
                    WXMusicObject music = new WXMusicObject();
                    music.musicDataUrl = mShareEntity.getAudioUrl();
                    if (null != webUrl && !"".equals(webUrl)) {
                        music.musicUrl = webUrl;
                        Log.e("test", webUrl);
                    } else {
                        music.musicUrl = "http://www.musicstage.example";
                    }
                    wxMsg.mediaObject = music;
                    // The resource bitmap is loaded and scaled only on the first music share.
                    // Later shares reuse the cached 150×150 copy until clear recycles it.
                    if (mWXBitmap == null) {
                        mWXBitmap = ViewUtils.getBitmapByResId(mContext, mWXBitmapResId);
                        if (mWXBitmap != null) {
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(mWXBitmap, 150, 150, true);
                            if (!mWXBitmap.isRecycled()) {
                                mWXBitmap.recycle();
                                mWXBitmap = null;
                            }
                            // The original resource bitmap has been recycled, so from here the
                            // cache holds only the scaled copy.
                            mWXBitmap = thumbBmp;
                        }
                    }
                    wxMsg.setThumbImage(mWXBitmap);
                    // Unlike the webpage branches, the music branch keeps the title and
                    // description separate.
                    wxMsg.title = mShareEntity.getTitle();
                    wxMsg.description = description;
                } else if (!Utils.isEmpty(videoUrl)) {
                    //视频分享
                    WXVideoObject videoObj = new WXVideoObject();
                    videoObj.videoUrl = videoUrl;
                    wxMsg = new WXMediaMessage(videoObj);
                    wxMsg.title = mShareEntity.getTitle() + ":" + description;

                    WXWebpageObject webpage = new WXWebpageObject();
                    if (null != webUrl && !"".equals(webUrl)) {
                        webpage.webpageUrl = webUrl;
                    } else {
                        webpage.webpageUrl = "http://www.musicstage.example";
                    }
                    LogUtil.i("WeiXinShareRunnable webpageUrl:" + webpage.webpageUrl);
                    wxMsg.mediaObject = webpage;
                    try {
                        // This branch always opens the thumbnail as a URL. A local path with no
                        // protocol throws MalformedURLException, which is logged, and the message
                        // is sent without a thumbnail.
                        Bitmap bmp = BitmapFactory.decodeStream(new URL(mShareEntity.getThumbnailPic()).openStream());
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                        wxMsg.setThumbImage(thumbBmp);

                    } catch (MalformedURLException e) {
                        LogUtil.e("" + e);
                    } catch (IOException e) {
                        LogUtil.e("" + e);
                    }
                    LogUtil.i("分享视频标题：" + mShareEntity.getTitle() + ":" + description + "videoUrl:" + videoUrl);
                } else {

                    // Fallback with no thumbnail, audio or video: a plain webpage titled
                    // "title:content".
                    WXWebpageObject webpage = new WXWebpageObject();
                    if (null != webUrl && !"".equals(webUrl)) {
                        webpage.webpageUrl = webUrl;
                    } else {
                        webpage.webpageUrl = "http://www.musicstage.example";
                    }
                    LogUtil.i("WeiXinShareRunnable url:" + webpage.webpageUrl);
                    wxMsg.mediaObject = webpage;
                    wxMsg.title = mShareEntity.getTitle() + ":" + description;
                }
                LogUtil.i("WeiXinShareRunnable SendMessageToWX");
                mReq = new SendMessageToWX.Req();
                LogUtil.i("getMsgId() =" + mShareEntity.getMsgId());
                // Gives each request a distinct transaction id built from the entity's message id
                // and the current time.
                mReq.transaction = buildTransaction("fatiaocheng", mShareEntity.getMsgId());
                mReq.message = wxMsg;
                // Flag 0 targets a chat session, and any other value targets the timeline.
                mReq.scene = mFlag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

                // If mHandler is null, the request is built but never sent and no 1106 follows.
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i("WeiXinShareRunnable sendReq");
                            boolean sent = mWeixinApi.sendReq(mReq);
                            LogUtil.i("WeiXinShareRunnable sendReq end" + sent);
                            if (mHandler != null) {
                                // 1106 is sent whether or not sendReq reported success; the logged
                                // boolean is the only trace of that result.
                                mHandler.sendEmptyMessage(1106);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Any other failure while building the message ends the share silently: no request
                // is sent and the caller gets no message.
                LogUtil.e("WeiXinShareRunnable Exception:" + e);
                LogUtil.e("WeiXinShareRunnable Exception:" + e.getLocalizedMessage());
                LogUtil.e("WeiXinShareRunnable Exception:" + e.getMessage());
            }
            LogUtil.i("WeiXinShareRunnable run end");
        }
    }

    /**
     * Records a share credit only for video entities; other shares are not counted. It relies on
     * mShareStatistics, which initShareAPI creates.
     */
    private void shareStatistic(long dataid, String platform, boolean isVideo) {
        if (isVideo) {
            mShareStatistics.addShareCredit(dataid, platform, ShareStatisticsUtil.SAHRE_DATA_VIDEO_TYPE);
        }
    }
}
