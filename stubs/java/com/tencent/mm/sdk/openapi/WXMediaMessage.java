/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXMediaMessage), which no registry
 * serves. Only the members the app uses.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * The thumbnail goes to WeChat with the message; the stand-in sends nothing.
     */
    public void setThumbImage(Bitmap bitmap) {
    }

    public interface IMediaObject {
    }
}
