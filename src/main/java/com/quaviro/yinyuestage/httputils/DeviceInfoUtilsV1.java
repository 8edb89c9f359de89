/*
 * Collects device fields for a URL-encoded deviceinfo= value: app id, OS name and release, screen
 * size, model, carrier code, network type, a persisted device uid and channel.
 * getDeviceInfo(appid, channelId) must run once to fill the static fields, and the no-argument
 * getDeviceInfo then serialises them. The other static helpers read the telephony service directly
 * for carrier, platform name and phone number. asToInt turns a network-type string from getAs into
 * an integer code.
 */
package com.quaviro.yinyuestage.httputils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.utils.ApnSettingsUtils;
import com.quaviro.yinyuestage.utils.UtilsHelper;

public class DeviceInfoUtilsV1 {
    private static DeviceInfoUtilsV1 mDeviceInfoUtils;
    private static final String HEAD = "deviceinfo=";

    /**
     * Named after the JSON keys written by getDeviceInfo(); most values pass through
     * StringUtils.markStr before they are stored.
     */
    private static String aid;
    private static String os = StringUtils.markStr("Android");
    // 取得android当前系统的版本名字,如2.3.3
    private static String ov = StringUtils.markStr(Build.VERSION.RELEASE);
    private static String dn = StringUtils.markStr(Build.MODEL);
    private static String cr;
    private static String as;
    private static String rn;
    private static String uid;
    private static String clid;

    // as
    public static final String NETWORK_TYPE_NONE = StringUtils.markStr("NONE");
    public static final String NETWORK_TYPE_WIFI = StringUtils.markStr("WIFI");
    public static final String NETWORK_TYPE_CDMA = StringUtils.markStr("3G");
    public static final String NETWORK_TYPE_GPRS = StringUtils.markStr("GPRS");
    private static final String NETWORK_TYPE_3GWAP = StringUtils.markStr("3GWAP");
    private static final String NETWORK_TYPE_3GNET = StringUtils.markStr("3GNET");

    // cr
    private static final String UNICOM_CARRIER = StringUtils.markStr("46001");

    private DeviceInfoUtilsV1(String appid, String channelId) {
        DisplayMetrics dm = UtilsHelper.getContext().getResources().getDisplayMetrics();
        // The screen size is written as width*height, for example 720*1280.
        rn = StringUtils.markStr(dm.widthPixels + "*" + dm.heightPixels);

        clid = channelId;
        aid = StringUtils.markStr(appid);

        uid = getUid();
        cr = getCr();
        as = getAs();
    }

    /**
     * Only the first call runs the constructor and fills the static fields; later calls ignore
     * their arguments.
     */
    public static DeviceInfoUtilsV1 getDeviceInfo(String appid, String channelId) {
        if (mDeviceInfoUtils == null) {
            mDeviceInfoUtils = new DeviceInfoUtilsV1(appid, channelId);
        }
        return mDeviceInfoUtils;
    }

    public static String getCr() {
        // The carrier code is computed once and then cached. The marked default 00000 stays if the
        // IMSI is empty or if reading it throws, because exceptions are swallowed here.
        if (StringUtils.isEmpty(cr)) {
            cr = StringUtils.markStr("00000");
            try {
                TelephonyManager tManager = (TelephonyManager) UtilsHelper.getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String temp = tManager.getSubscriberId();
                if (!StringUtils.isEmpty(temp)) {
                    // The first five IMSI digits are the mobile country and network codes, for
                    // example 46001, which matches UNICOM_CARRIER.
                    cr = StringUtils.markStr(temp.substring(0, 5));
                }
            } catch (Exception e) {
            }
        }
        return cr;
    }

    /**
     * Recomputed on every call and stored in the static as field, so getDeviceInfo reports the
     * type from the most recent call.
     */
    public static String getAs() {
        as = NETWORK_TYPE_NONE;

        Context context = UtilsHelper.getContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Wi-Fi takes precedence over mobile data; with neither connected, the result stays NONE.
        if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            as = NETWORK_TYPE_WIFI;
        } else if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) {
            int asCode = tm.getNetworkType();// 获取网络类型
            // Network types 0 to 2 (unknown, GPRS, EDGE) count as GPRS, and any higher type counts
            // as 3G.
            if (asCode == 0 || asCode <= TelephonyManager.NETWORK_TYPE_EDGE) // 小于等于2都是gprs
                as = NETWORK_TYPE_GPRS;
            else
                // 3 and large is 3G
                as = NETWORK_TYPE_CDMA;

            // 联通的3gwap,3gnet按当前apn区分
            if (UNICOM_CARRIER.equals(DeviceInfoUtilsV1.getCr())) {
                // On the Unicom carrier, the APN name overrides the earlier result. A name ending
                // in net gives 3GNET, one ending in wap gives 3GWAP, and any other name keeps the
                // GPRS or 3G value.
                String proxy = ApnSettingsUtils.currentAPN(context);
                if (proxy.endsWith("net")) {
                    as = NETWORK_TYPE_3GNET;
                }
                if (proxy.endsWith("wap")) {
                    as = NETWORK_TYPE_3GWAP;
                }
            }
        }
        return as;
    }

    public static String getUid() {
        // A uid already stored by FileController is used as is, so the value stays stable once
        // saved. Only when none is stored is it derived: MD5 of the IMEI, or of the Wi-Fi MAC when
        // there is no IMEI, and then saved.
        String uid = FileController.getInstance().getDeviceId();

        if (Utils.isEmpty(uid)) {
            TelephonyManager tManager = (TelephonyManager) UtilsHelper.getContext().getSystemService(
                    Context.TELEPHONY_SERVICE);

            String imei = tManager.getDeviceId();
            if (StringUtils.isEmpty(imei)) {
                WifiManager wifi = (WifiManager) UtilsHelper.getContext().getSystemService(Context.WIFI_SERVICE);

                WifiInfo info = wifi.getConnectionInfo();

                LogUtil.i("info.getMacAddress():" + info.getMacAddress());

                uid = StringUtils.getMD5(info.getMacAddress());

            } else {
                LogUtil.i("imei:" + imei);
                if (imei.equals("000000000000000")) {
                    imei = "123456789123456";
                }
                uid = StringUtils.getMD5(imei);
            }

            FileController.getInstance().putDeviceId(uid);
        }

        return uid;
    }

    /**
     * Values are appended exactly as stored, and this method adds no quoting. The text is logged,
     * then URL-encoded behind the deviceinfo= prefix. Before the constructor runs, fields such as
     * aid and rn are null and are appended as the text null.
     */
    public static String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append("{\"aid\":").append(aid);
        sb.append(",\"os\":").append(os);
        sb.append(",\"ov\":").append(ov);
        sb.append(",\"rn\":").append(rn);
        sb.append(",\"dn\":").append(dn);
        sb.append(",\"cr\":").append(cr);
        sb.append(",\"as\":").append(as);
        sb.append(",\"uid\":").append(StringUtils.markStr(uid));
        sb.append(",\"clid\":").append(clid);
        sb.append("}");
        LogUtil.e("getDeviceInfo:" + sb.toString());
        return HEAD + Uri.encode(sb.toString());
    }

    /**
     * Unlike getCr, this reads the IMSI on every call, compares the unmarked prefix with 46001 and
     * does not catch exceptions.
     */
    public static boolean isUnicomNetNum() {
        String cr = "00000";
        TelephonyManager tManager = (TelephonyManager) UtilsHelper.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);

        String temp = tManager.getSubscriberId();
        if (!Utils.isEmpty(temp)) {
            cr = temp.substring(0, 5);
        }

        if ("46001".equals(cr)) {
            return true;
        }
        return false;
    }

    public static String getMobilePlatform() {
        TelephonyManager telManager = (TelephonyManager) UtilsHelper.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        // Operator codes not listed here, and a null operator, give an empty string.
        String operator = telManager.getSimOperator();
        if (operator != null) {
            if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
                // 中国移动
                return "chinamobile";
            } else if ("46001".equals(operator)) {
                // 中国联通
                return "chinaunicome";
            } else if ("46003".equals(operator)) {
                // 中国电信
                return "chinatelecom";
            }
        }
        return "";
    }

    /**
     * 获取手机号码
     */
    public static String getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager) UtilsHelper.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        // Returns an empty string when the service is missing, the line number is empty, or
        // checkMobileType rejects it.
        if (tm != null) {
            String tel = tm.getLine1Number();
            if (!Utils.isEmpty(tel)) {

                tel = checkMobileType(tel);

                Log.d("getLocalPhoneNumber", tel);

                return tel;
            }
            Log.d("getLocalPhoneNumber", "can not getLocalPhoneNumber!");

        }
        return "";
    }

    /**
     * 检测处理手机号码“+86189********”截取后改为“189********”
     */
    public static String checkMobileType(String tel) {
        // Keeps the last 11 characters, which drops a country prefix. A +86 prefix followed by 11
        // digits (14 characters) becomes the 11 digits, which must then pass
        // StringUtils.phoneCheck. Anything shorter than 11 characters gives an empty string.
        if (tel.length() < 11) { // must >= 11
            tel = "";
        } else {
            tel = tel.substring((tel.length() - 11), tel.length());

            if (!StringUtils.phoneCheck(tel)) {
                tel = "";
            }
        }

        return tel;
    }

    public static int asToInt(String as) {
        // Compares against the marked constants, so the input should come from getAs. WIFI maps to
        // 0, 3G to 3 and 3GWAP to 2. NONE, GPRS, 3GNET, an empty string and any unmatched value
        // map to 12.
        int result = 12;
        if (Utils.isEmpty(as) || as.equals(DeviceInfoUtilsV1.NETWORK_TYPE_NONE)) {
            result = 12;
        } else if (as.equals(DeviceInfoUtilsV1.NETWORK_TYPE_WIFI)) {
            result = 0;
        } else if (as.equals(DeviceInfoUtilsV1.NETWORK_TYPE_CDMA)) {
            result = 3;
        } else if (as.equals(DeviceInfoUtilsV1.NETWORK_TYPE_GPRS)) {
            result = 12;
        } else if (as.equals(DeviceInfoUtilsV1.NETWORK_TYPE_3GWAP)) {
            result = 2;
        } else if (as.equals(DeviceInfoUtilsV1.NETWORK_TYPE_3GNET)) {
            result = 12;
        }
        return result;
    }
}
