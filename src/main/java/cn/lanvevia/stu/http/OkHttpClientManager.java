package cn.lanvevia.stu.http;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.Map;

import cn.ikidou.okcallback.GsonCallBack;

/**
 * OkHttp 单例：以表单 POST 异步请求，结果由 GsonCallBack 解析后在主线程回调。
 */
public class OkHttpClientManager {

    private static OkHttpClientManager mInstance;
    private final OkHttpClient mOkHttpClient;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public Call postAsyn(String url, GsonCallBack<?> callback, Map<String, String> params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return post(url, callback, builder);
    }

    public Call postAsyn(String url, GsonCallBack<?> callback, Param... params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Param param : params) {
            builder.add(param.key, param.value);
        }
        return post(url, callback, builder);
    }

    private Call post(String url, GsonCallBack<?> callback, FormEncodingBuilder builder) {
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
