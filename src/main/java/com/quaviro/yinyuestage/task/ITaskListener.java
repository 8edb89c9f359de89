package com.quaviro.yinyuestage.task;

/**
 * Callback of the http tasks. result 0 means success; taskCallBack is the request code the task was
 * started with (HttpUtils.mUrlType); paramObj is the parsed answer on success, or an ErrorInfo on
 * failure.
 */
public interface ITaskListener {
    void onTaskFinish(int result, int taskCallBack, Object paramObj);
}
