/*
 * Callbacks that report a WebTask's outcome, each given the task's flag; the error code is
 * ERROR_NONETWORK or ERROR_RESPONSE.
 */
package cn.lanvevia.stu.http;

public interface WebTaskListener {
    static final int ERROR_NONETWORK = 0;
    static final int ERROR_RESPONSE = 1;

    public void onTaskComplete(int flag, Object obj);

    public void onTaskError(int flag, int typ);

    public void onTaskTimeUp(int flag);

    void onTaskCanceled(int flag);
}
