/*
 * Streams a video file, or its tail from a byte offset, to the upload server as one multipart
 * POST, and reports progress and the outcome to an UploadVideoListener. The text head (token and
 * offset fields plus the file part's headers) and the closing boundary are encoded first. Their
 * byte counts plus the remaining file bytes give the exact Content-Length that
 * HttpUploadVideoClient.openConnection needs. Progress is measured against the whole file, so a
 * resumed upload starts at its offset's percentage.
 */
package com.quaviro.stage.uploadvideo;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/**
 * 把视频文件以multipart/form-data流式上传到HttpUploadVideoClient.up_video_url，
 * 表单字段：token、offset(本次从文件的第几个字节开始)、file(文件内容)。
 * 同步执行，须在工作线程调用。
 */
public class UpLoadVideoFile
{
    /** 网络或读文件失败 */
    public static final int ERROR_NET = -1;

    /** 文件不存在或没有上传地址 */
    public static final int ERROR_PARAM = -2;

    private static final int BUFFER_SIZE = 64 * 1024;

    private static final String LINE_END = "\r\n";

    private static final String PREFIX = "--";

    /**
     * @param file 要上传的文件
     * @param lastProgress 已经回调过的进度，进度超过它才再回调
     * @param listener 回调
     * @param isNotify 是否回调中间进度；完成(100)和失败总会回调
     * @param offset 从文件的这个字节开始上传，0为整个文件
     */
    public static void toUpLoadVideoFile(File file, int lastProgress, UploadVideoListener listener, boolean isNotify,
            long offset)
    {
        // An offset equal to the file length is allowed and sends an empty file part; an empty
        // file never enters the read loop, so total is never used as a divisor.
        if (file == null || !file.isFile() || Utils.isEmpty(HttpUploadVideoClient.up_video_url) || offset < 0
                || offset > file.length())
        {
            if (listener != null)
            {
                listener.uploadError(ERROR_PARAM);
            }
            return;
        }
        long total = file.length();
        // The timestamp makes the boundary differ from one upload to the next.
        String boundary = "----StageUpload" + System.currentTimeMillis();
        StringBuilder head = new StringBuilder();
        // With no token, the token field is left out of the form entirely.
        if (HttpUploadVideoClient.token != null)
        {
            appendField(head, boundary, "token", HttpUploadVideoClient.token);
        }
        appendField(head, boundary, "offset", String.valueOf(offset));
        // The file part header ends with a blank line, and the raw file bytes follow directly
        // after it.
        head.append(PREFIX).append(boundary).append(LINE_END);
        head.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"")
                .append(LINE_END);
        head.append("Content-Type: video/mp4").append(LINE_END);
        head.append(LINE_END);
        // Lengths are taken in UTF-8 bytes, not chars, so a non-ASCII file name is counted
        // correctly in contentLength.
        byte[] headBytes = getBytes(head.toString());
        // The CRLF ends the file data, and "--boundary--" closes the whole form.
        byte[] endBytes = getBytes(LINE_END + PREFIX + boundary + PREFIX + LINE_END);
        // For example, a 300-byte head, a 10,000,000-byte file from offset 4,000,000 and a 40-byte
        // end give 6,000,340; the writes below must add up to this exactly.
        long contentLength = headBytes.length + (total - offset) + endBytes.length;

        HttpURLConnection conn = null;
        RandomAccessFile in = null;
        // Starting from lastProgress keeps a resumed upload from repeating percentages already
        // reported.
        int progress = lastProgress;
        try
        {
            conn = HttpUploadVideoClient.openConnection(boundary, contentLength);
            OutputStream out = conn.getOutputStream();
            out.write(headBytes);
            in = new RandomAccessFile(file, "r");
            in.seek(offset);
            byte[] buffer = new byte[BUFFER_SIZE];
            // sent starts at offset, so the percentage covers the whole file: from offset
            // 4,000,000 of 10,000,000, the first 65,536-byte chunk gives 4,065,536, which is 40%.
            long sent = offset;
            int len;
            while ((len = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
                sent += len;
                // 100要等服务器确认后才回调，写完之前最多到99
                int percent = (int) Math.min(99, sent * 100 / total);
                // Percentages only rise, so each value is reported once; if progress is already
                // 40, nothing is reported until 41.
                if (isNotify && percent > progress && listener != null)
                {
                    progress = percent;
                    listener.upLoading(percent);
                }
            }
            out.write(endBytes);
            out.flush();
            out.close();

            // This blocks until the server has answered the whole request.
            int code = conn.getResponseCode();
            LogUtil.i("upload video response:" + code);
            if (code >= 200 && code < 300)
            {
                // The response body is read to the end and discarded before completion is
                // reported.
                readAll(conn.getInputStream());
                if (listener != null)
                {
                    listener.upLoading(100);
                }
            }
            else if (listener != null)
            {
                // HTTP status codes are positive, so they never clash with the negative ERROR_
                // constants.
                listener.uploadError(code);
            }
        }
        catch (IOException e)
        {
            // A failure while connecting, writing or reading ends in ERROR_NET, possibly after
            // some upLoading calls have already been made.
            LogUtil.e("upload video:" + e);
            if (listener != null)
            {
                listener.uploadError(ERROR_NET);
            }
        }
        finally
        {
            // The file is closed whether the upload succeeded or not; an error on close is
            // ignored.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }

    /**
     * Writes one text part: delimiter line, header, blank line, then the value as it is, followed
     * by CRLF.
     */
    private static void appendField(StringBuilder builder, String boundary, String name, String value)
    {
        builder.append(PREFIX).append(boundary).append(LINE_END);
        builder.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_END);
        builder.append(LINE_END);
        builder.append(value).append(LINE_END);
    }

    /**
     * Every Java platform must support UTF-8, so the platform-charset fallback is not reached in
     * practice.
     */
    private static byte[] getBytes(String str)
    {
        try
        {
            return str.getBytes("UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            return str.getBytes();
        }
    }

    /**
     * Reads the stream to its end and closes it.
     */
    private static void readAll(InputStream is) throws IOException
    {
        byte[] buffer = new byte[1024];
        while (is.read(buffer) != -1)
        {
        }
        is.close();
    }
}
