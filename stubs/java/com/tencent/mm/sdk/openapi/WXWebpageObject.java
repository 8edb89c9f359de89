/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXWebpageObject), which no registry
 * serves. Only the members the app uses.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
