/*
 * Builds share-page links by appending a URL-encoded id to a base address.
 */
package com.quaviro.stage.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 分享链接的拼接
 */
public class ConfigUtils
{
    /**
     * 把id拼到分享页地址后面。地址以"?"或"&"结尾时补上参数名id，
     * 以"="结尾时(如"detail?activityId=")直接拼值。
     * 例如 ("42", "http://m.stage.example/stage/share/dynamic?") 得到 ".../dynamic?id=42"。
     */
    public static String getShareUrl(String id, String baseUrl)
    {
        StringBuilder builder = new StringBuilder();
        // A null baseUrl yields only the encoded id; a null id yields only the base (plus "id="
        // where added); both null yield an empty string.
        if (baseUrl != null)
        {
            builder.append(baseUrl);
            if (baseUrl.endsWith("?") || baseUrl.endsWith("&"))
            {
                builder.append("id=");
            }
        }
        if (id != null)
        {
            try
            {
                // Form encoding turns spaces into '+', so "a b" becomes "a+b".
                builder.append(URLEncoder.encode(id, "UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                builder.append(id);
            }
        }
        return builder.toString();
    }
}
