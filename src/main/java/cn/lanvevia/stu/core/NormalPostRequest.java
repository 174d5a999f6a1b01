/*
 * Volley request that sends a map as form POST parameters and parses the response body into a
 * JSONObject. Parsing happens in parseNetworkResponse on a Volley worker thread. deliverResponse
 * then passes the result to the success listener, and parse failures go to the error listener.
 */
package cn.lanvevia.stu.core;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley 表单 POST 请求，返回体按 JSONObject 解析。
 */
public class NormalPostRequest extends Request<JSONObject> {

    private final Map<String, String> mMap;
    private final Response.Listener<JSONObject> mListener;

    public NormalPostRequest(String url, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener, Map<String, String> map) {
        super(Request.Method.POST, url, errorListener);
        mListener = listener;
        mMap = map;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley URL-encodes these pairs into the request body. A null or empty map sends no
        // parameters.
        return mMap;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the body with the charset named in the Content-Type header, or with Volley's
            // default charset when the header names none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failure types are wrapped in a ParseError, which Volley passes to the error
            // listener instead of the success listener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
