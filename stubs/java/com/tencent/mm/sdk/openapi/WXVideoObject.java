/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXVideoObject), which no registry
 * serves. Only the members the app uses.
 */
package com.tencent.mm.sdk.openapi;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
