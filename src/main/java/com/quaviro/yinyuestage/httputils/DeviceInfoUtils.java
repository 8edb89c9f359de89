/*
 * Holds the identity values that requests send as headers. These are an app id, an MD5 device id
 * taken from the IMEI or the Wi-Fi MAC, and a Base64 device description built from screen size, OS
 * release and channel. getDeviceInfo must run first to fill them; until then they are empty
 * strings. A server time passed to setTime keeps advancing through a handler that adds one second
 * each second. getTime and getPp derive the tt and pp values from that time.
 */
package com.quaviro.yinyuestage.httputils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.quaviro.tools.utils.Base64;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.utils.YytJni;
import com.quaviro.yinyuestage.utils.EncodeUtils;
import com.quaviro.yinyuestage.utils.UtilsHelper;

public class DeviceInfoUtils {
    private static DeviceInfoUtils mDeviceInfoUtils;

    private static String appId = "";
    private static String deviceId = "";
    private static String deviceV = "";
    private static long time = 0L;
    private static String pp = "";

    public static String getAppId() {
        return appId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getDeviceV() {
        return deviceV;
    }

    /**
     * Replaces the clock with the server value and restarts the one-second tick. Removing pending
     * messages first keeps only one tick chain alive, so repeated calls do not make time run
     * faster. For example, setTime(5000) followed by three ticks leaves time at 8000.
     */
    public static void setTime(long timeServer) {
        time = timeServer;
        mTimerHandler.removeMessages(0);
        mTimerHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 获取当前时间的加密串
     */
    public static String getTime() {
        String encrypyTime;
        // Zero means setTime has not been called yet, and tt is then sent empty.
        if (0 == time) {
            encrypyTime = "";
        } else {
            encrypyTime = EncodeUtils.encoder(time + "");
        }

        return encrypyTime;
    }

    /**
     * 获取没有加密的时间串
     */
    public static long getCurrentTime() {
        return time;
    }

    public static String getPp() {
        // Recomputed on every call from the device uid, appId and the current ticking time, so the
        // pp that logString prints is whatever the last getPp call produced.
        pp = YytJni.encryptInterfaceJni(DeviceInfoUtilsV1.getUid(), appId, time + "");
        return pp;
    }

    public static void setPp(String pp) {
        DeviceInfoUtils.pp = pp;
    }

    public static String logString() {
        String str = "App-Id:" + appId;
        str += ",Device-Id:" + deviceId;
        str += ",Device-V:" + deviceV;
        str += ",tt:" + getTime();
        str += ",pp:" + pp;
        return str;
    }

    /**
     * 每1秒发送1个handler让tt的时间串每1秒钟+1秒
     */
    private static Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message adds 1000 ms and schedules the next one a second later, so time follows
            // wall-clock seconds from the server's starting value.
            time += 1000;
            mTimerHandler.removeMessages(0);
            mTimerHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };


    private DeviceInfoUtils(String appid, String channelId) {
        appId = appid;
        deviceId = generateDevice_Id();
        deviceV = generateDevice_V(channelId);
    }

    /**
     * Only the first call builds the instance and sets the static fields; later calls return it
     * and ignore their arguments.
     */
    public static DeviceInfoUtils getDeviceInfo(String appid, String channelId) {
        if (mDeviceInfoUtils == null) {
            mDeviceInfoUtils = new DeviceInfoUtils(appid, channelId);
        }
        return mDeviceInfoUtils;
    }

    /**
     * 获取XmppToken
     */
    public static String getXmppDeviceToken() {
        // Needs appId to be at least five characters long; with the empty default, substring
        // throws.
        return StringUtils.getMD5(DeviceInfoUtils.getAppId().substring(0, 5) + DeviceInfoUtils.getDeviceId());
    }

    private String generateDevice_Id() {
        TelephonyManager tManager = (TelephonyManager) UtilsHelper.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String result = "";
        String imei = tManager.getDeviceId();
        if (StringUtils.isEmpty(imei)) {
            WifiManager wifi = (WifiManager) UtilsHelper.getContext().getSystemService(Context.WIFI_SERVICE);

            WifiInfo info = wifi.getConnectionInfo();

            LogUtil.i("info.getMacAddress():" + info.getMacAddress());

            result = StringUtils.getMD5(info.getMacAddress());

        } else {
            LogUtil.i("imei:" + imei);
            // An IMEI of all zeros is swapped for a fixed fifteen-digit string before hashing.
            if (imei.equals("000000000000000")) {
                imei = "123456789123456";
            }
            result = StringUtils.getMD5(imei);
        }
        return result;
    }

    private String generateDevice_V(String channelId) {
        DisplayMetrics dm = UtilsHelper.getContext().getResources().getDisplayMetrics();
        String p_rn = dm.widthPixels + "*" + dm.heightPixels;

        String model = StringUtils.markStr("Android");
        String version = StringUtils.markStr(Build.VERSION.RELEASE);// 取得android当前系统的版本名字,如2.3.3

        // Example: with a 1080*1920 screen and channel c1, this joins the marked OS name, the
        // marked release, 1080*1920 and c1 with underscores, then converts the result to UTF-8 and
        // encodes it as Base64 with flag 2.
        String result = model + "_" + version + "_" + p_rn + "_" + channelId;
        return Base64.encodeToString(StringUtils.getUTF8(result).getBytes(), 2);
    }

}
