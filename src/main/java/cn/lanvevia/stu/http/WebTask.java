/*
 * Runs one JSON request per task through a shared Volley queue and reports the outcome to a
 * WebTaskListener, tagged with the task's int flag. doInBackground only builds the request and
 * queues it. The reply arrives later in the Volley listeners, which stop the watchdog timer and
 * map the JSON through parseJson. A 16-second TimerHandler reports onTaskTimeUp if no reply has
 * come, and isSuccess, shared by the timer, the listeners and setTaskListener, makes later replies
 * be ignored.
 */
package cn.lanvevia.stu.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.parse.CommonParse;
import cn.lanvevia.stu.parse.JsonParserInterface;
import cn.lanvevia.stu.util.NetworkUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class WebTask extends AsyncTask<Object, Void, Void> implements
        JsonParserInterface {
    /**
     * Shared by every task, and by the screens that send Volley requests of their own; created
     * lazily on first use; not synchronized, so first access is expected on one thread.
     */
    static RequestQueue mRequestQueue;

    public static RequestQueue getVolleyRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(ContextApplication.appContext);
        }
        return mRequestQueue;
    }

    /**
     * Cancels every queued request carrying this tag, creating the queue first if it does not
     * exist yet.
     */
    public static void cancelAllRequests(String tag)
    {
        if (getVolleyRequestQueue() != null) {
            getVolleyRequestQueue().cancelAll(tag);
        }
    }

    private int mFlags = 0;
    private WebTaskListener mTaskListener = null;
    private CommonParse commonParse;
    /**
     * Handler's no-argument constructor binds to the Looper of the thread constructing the
     * WebTask, so newTask must run on a thread that has a Looper.
     */
    private TimerHandler timerHandler = new TimerHandler();
    /**
     * Starts true and only ever turns false, on timeout or when the listener is cleared; both
     * Volley callbacks check it first, so a reply that arrives afterwards is dropped.
     */
    private boolean isSuccess = true;

    private WebTask(WebTaskListener taskListener) {
        mTaskListener = taskListener;
    }

    //创建一页面任务
    public static WebTask newTask(int taskFlags, WebTaskListener taskListener) {
        WebTask currTask = new WebTask(taskListener);
        currTask.setTaskFlag(taskFlags);
        Log.i("log","开始");
        return currTask;
    }

    @Override
    protected void onPreExecute() {//设置一个定时器锁
        super.onPreExecute();

        // Drops any pending run from an earlier execute before posting a fresh 16000 ms deadline.
        if(timerHandler != null) timerHandler.removeCallbacks(timerHandler);
        timerHandler.postDelayed(timerHandler, 16000);

    }

    @Override
    protected Void doInBackground(Object... params) {

        // Without network nothing is queued, so only the timer can report, through onTaskTimeUp.
        if (NetworkUtil.isNetWorkAvalible(ContextApplication.appContext))
        {
            commonParse = DownUtil.requestObject( new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject obj) {
                    if (isSuccess){
                        if(timerHandler != null){
                            timerHandler.removeCallbacks(timerHandler);
                        }
                        if (mTaskListener != null)
                        {
                            if (obj == null) mTaskListener.onTaskError(mFlags, WebTaskListener.ERROR_RESPONSE);
                            else{
                                GsonResponse gl = parseJson(obj);
                                // A null here means Gson could not map the reply to the request's
                                // type, and it is reported as ERROR_RESPONSE.
                                if (gl != null) mTaskListener.onTaskComplete(mFlags, gl);
                                else mTaskListener.onTaskError(mFlags, WebTaskListener.ERROR_RESPONSE);
                            }
                        }
                    }

                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Like onResponse, this path checks isSuccess and stops the timer.
                            Log.e("responseerror", error.getMessage(), error);
                            if (!isSuccess) return;
                            if(timerHandler != null){
                                timerHandler.removeCallbacks(timerHandler);
                            }
                            if (mTaskListener != null)
                            {
                                mTaskListener.onTaskError(mFlags, WebTaskListener.ERROR_RESPONSE);
                            }
                        }
                    }, mFlags, params);
            // A 12000 ms timeout with 0 retries makes Volley give up at about 12 s, before the 16
            // s timer, so the listener then gets ERROR_RESPONSE rather than onTaskTimeUp.
            commonParse.setRetryPolicy(new DefaultRetryPolicy(12000, 0, 1.0f));
            getVolleyRequestQueue().add(commonParse);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {

        super.onCancelled();
    }

    /**
     * Passing null detaches the screen: it blocks later callbacks, stops the timer and cancels the
     * AsyncTask if it has not finished.
     */
    public void setTaskListener(WebTaskListener taskl) {
        mTaskListener = taskl;
        if (taskl == null) {
            //taskl没用了，释放页面
            isSuccess = false;
            if(timerHandler != null){
                timerHandler.removeCallbacks(timerHandler);
            }
            if(commonParse != null){
                commonParse = null;
            }

            if (getStatus() != AsyncTask.Status.FINISHED)
            {
                cancel(true);
            }
        }
    }

    public void setTaskFlag(int flag) {
        mFlags = flag;
    }

    @Override
    public GsonResponse parseJson(JSONObject response) {
        GsonResponse gl = null;
        try {
            // Serializes the JSONObject back to text and parses it with the request's own Gson
            // into its Type; any exception is printed and null is returned.
            gl = commonParse.getmGson().fromJson(response.toString(), commonParse.getmType());
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        return gl;
    }
    /**
     * Acts as both the Runnable posted with a delay and the Handler that receives the resulting
     * message, so the timeout work runs on this Handler's Looper thread.
     */
    public class TimerHandler extends Handler implements Runnable {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isSuccess = false;
            if (mTaskListener != null) {
                mTaskListener.onTaskTimeUp(mFlags);
            }
            if (getStatus() != AsyncTask.Status.FINISHED) {
                cancel(true);
            }
        }

        public void run() {
            Log.i("log", "是一直执行线程么");
            sendEmptyMessage(0);
        }
    }
}
