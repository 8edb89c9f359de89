package com.quaviro.stage.uploadvideo;

/**
 * 视频上传的回调，在上传线程中调用
 */
public interface UploadVideoListener
{
    /**
     * @param progress 已上传的百分比，100表示上传完成且服务器已确认
     */
    void upLoading(int progress);

    /**
     * @param errorcode 服务器返回的HTTP状态码，或UpLoadVideoFile.ERROR_*
     */
    void uploadError(int errorcode);
}
