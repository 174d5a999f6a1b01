/*
 * A Volley JSON request that always POSTs, sends only the headers set through setCookie, and
 * carries its own Gson and target Type so a caller can map the JSON reply into a GsonResponse.
 */
package cn.lanvevia.stu.parse;

import cn.lanvevia.stu.http.GsonResponse;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonParse extends JsonObjectRequest {
    private final Type mType;
    private Map<String, String> mHeaders = new HashMap<String, String>();
    private Response.Listener<JSONObject> mListener;
    private Gson mGson;
    private GsonResponse response;

    public CommonParse(String url, JSONObject jsonRequest,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Type type) {
        super(Method.POST, url, jsonRequest, listener, errorListener);
        mListener = listener;
        mType = type;
        mGson = new Gson();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Empty until setCookie runs, in which case the request goes out with no extra headers.
        return mHeaders;
    }

    public void setCookie(String set) throws AuthFailureError {
        mHeaders.put("User-Agent", "www.learnhub.example");
        // Calling this again replaces both values rather than adding more.
        mHeaders.put("Cookie", set);
    }

    public Gson getmGson() {
        return mGson;
    }
    public void setmGson(Gson mGson) {
        this.mGson = mGson;
    }

    public Type getmType() {
        return mType;
    }

}
