/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI), which no registry serves.
 * Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(SendMessageToWX.Req req);
}
