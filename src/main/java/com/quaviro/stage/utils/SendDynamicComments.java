/*
 * Starts sending a comment through TaskHelper. The isDynamic flag fixed at construction picks the
 * request, and every result reaches the listener given there, identified by request code.
 * getWordCount is a separate length rule for comment text.
 */
package com.quaviro.stage.utils;

import android.content.Context;

import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.task.ITaskListener;

/**
 * 发送评论：动态评论直接提交(59)；视频评论先取加密串(87)，调用方在87的结果里提交评论(79)，
 * 再在79的结果里用加密串做统计(88)。结果都回到调用方的ITaskListener。
 */
public class SendDynamicComments
{
    /** 动态评论 */
    public static final int REQUEST_DYNAMIC_COMMENT = 59;

    /** 视频评论前取加密串 */
    public static final int REQUEST_VIDEO_ENCRY = 87;

    private Context mContext;

    private boolean mIsDynamic;

    private ITaskListener mListener;

    /**
     * @param isDynamic true:评论动态；false:评论视频
     */
    public SendDynamicComments(Context context, boolean isDynamic, ITaskListener listener)
    {
        mContext = context;
        mIsDynamic = isDynamic;
        mListener = listener;
    }

    /**
     * 字数规则(10到280)由调用方在发送前检查。
     *
     * @param text 评论内容
     * @param id 动态id或视频id
     * @param cid 回复的评论id，0为直接评论
     */
    public void doSendDynamicComments(String text, String id, long cid)
    {
        // For a video, text and cid are not sent here; only the encryption request for the id goes
        // out.
        if (mIsDynamic)
        {
            TaskHelper.postDynamicComment(mContext, mListener, REQUEST_DYNAMIC_COMMENT, id, cid, text);
        }
        else
        {
            // 视频评论的内容在87返回后由调用方从输入框读取并提交
            TaskHelper.postVideoEncryption(mContext, mListener, REQUEST_VIDEO_ENCRY, id, null);
        }
    }

    /**
     * 字数统计：0到255的字符算1，其他字符(汉字等)算2，例如"ab中"为4；null为0。
     */
    public static int getWordCount(String s)
    {
        // Counting is per UTF-16 char, so a character outside the Basic Multilingual Plane is two
        // surrogate chars and counts 4.
        int count = 0;
        if (s != null)
        {
            for (int i = 0; i < s.length(); i++)
            {
                char c = s.charAt(i);
                if (c < 256)
                {
                    count += 1;
                }
                else
                {
                    count += 2;
                }
            }
        }
        return count;
    }
}
