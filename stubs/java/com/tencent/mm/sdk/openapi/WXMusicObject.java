/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXMusicObject), which no registry
 * serves. Only the members the app uses.
 */
package com.tencent.mm.sdk.openapi;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    public String musicUrl;
    public String musicDataUrl;
}
