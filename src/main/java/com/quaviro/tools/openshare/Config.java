/*
 * Holds share configuration: site constants, plus QQ and WeChat app IDs that initShareKey replaces
 * at runtime. It also has helpers that find a local network address and measure text width, where
 * non-ASCII characters count double.
 */
package com.quaviro.tools.openshare;

import com.quaviro.yinyuestage.entity.WeiboParam;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Config {
	
	public final static String SITE_URL = "http://www.music-site.example/"; 
	public final static String SITE_NAME = "示例站点";

	public static String TECENT_APP_ID = "YOUR_QQ_APP_ID";
	static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static String WX_SHARE_URL;
	public final static int WEIXIN_INSTALL_APP = 1;
	public final static int WEIXIN_SUPPORT_API = 2;
	
	static WeiboParam mWeiboParam;
	/**
	 * Overwrites the placeholder IDs and keeps the Weibo parameters in a package-visible static
	 * field.
	 */
	public static void initShareKey(WeiboParam weibo, String txId, String wxId){
		mWeiboParam = weibo;
		Config.WEIXIN_APP_ID = wxId;
		Config.TECENT_APP_ID = txId;
	}
	
	/**
	 * Returns the first non-loopback address of the first interface that has one, which may be
	 * IPv4 or IPv6; any exception, or finding no such address, yields null.
	 */
	public static String getHostIp() {   
		try {   
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();   
			while (en.hasMoreElements()) {   
				NetworkInterface intf = en.nextElement();   
				Enumeration<InetAddress> ipAddr = intf.getInetAddresses();   
				while (ipAddr.hasMoreElements()) {   
					InetAddress inetAddress = ipAddr.nextElement();   
					if (!inetAddress.isLoopbackAddress()) {   
						return inetAddress.getHostAddress();   
					}   
				}   
			}   
		} catch (SocketException ex) {   
			
		}catch(Exception e){
			
		}
		return null;   
	}
	
	/**
	 * 获取字符串长度
	 */
	public static float getStringLength(String str) {
		float valueLength = 0;
		int strLenth = str.length();
		char[] strArry = new char[strLenth];
		str.getChars(0, strLenth, strArry, 0);
		for (char strChar : strArry) {
			// Characters above 0x7F count 1 and ASCII ones count 0.5, so "ab中" measures 0.5 + 0.5
			// + 1 = 2.0.
			if (strChar > 0x7F) {
				valueLength += 1;
			} else {
				valueLength += 0.5;
			}
		}
		return valueLength;
	}
}
