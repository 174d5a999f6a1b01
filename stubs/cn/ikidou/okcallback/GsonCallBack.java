// Stand-in for cn.ikidou:okcallback's GsonCallBack (not served by Maven Central): an okhttp 2.x
// Callback that parses the reply body with Gson into the subclass's type argument and reports on
// the Android main thread.
package cn.ikidou.okcallback;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GsonCallBack<T> implements Callback {

    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Type type;

    protected GsonCallBack() {
        // Callers all write new GsonCallBack<T>() {...}: T is that anonymous class's type argument.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void onSuccess(Headers headers, T t);

    /** code: the HTTP status, or -1 when no reply came. */
    public abstract void onError(int code, Request request, Exception e);

    protected void afterAll(boolean successful) {
    }

    @Override
    public void onFailure(final Request request, final IOException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onError(-1, request, e);
                afterAll(false);
            }
        });
    }

    @Override
    public void onResponse(final Response response) throws IOException {
        final Request request = response.request();
        final int code = response.code();
        if (!response.isSuccessful()) {
            response.body().close();
            final IOException e = new IOException("HTTP " + code);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onError(code, request, e);
                    afterAll(false);
                }
            });
            return;
        }
        T parsed = null;
        Exception error = null;
        try {
            parsed = GSON.fromJson(response.body().charStream(), type);
        } catch (Exception e) {
            error = e;
        } finally {
            response.body().close();
        }
        final T result = parsed;
        final Exception failure = error;
        final Headers headers = response.headers();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    onSuccess(headers, result);
                    afterAll(true);
                } else {
                    onError(code, request, failure);
                    afterAll(false);
                }
            }
        });
    }
}
