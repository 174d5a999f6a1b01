/*
 * Builds and sends a multipart form POST that uploads a file together with a signed policy, and
 * delivers the result through the given Gson callback. upload checks its input, takes the policy
 * and signature parts from genMultipartBuilder, appends the file as a progress-reporting body and
 * enqueues the call asynchronously. The policy is Base64-encoded JSON, and the signature is the
 * hex MD5 of the policy joined to a form key with "&".
 */
package cn.lanvevia.stu.upyun;

import android.text.TextUtils;

import cn.ikidou.okcallback.GsonCallBack;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;

public class UploadUtils {

    public static final String TAG = UploadUtils.class.getSimpleName();
    /**
     * One client is shared by every upload, so its connection pool and dispatcher are reused.
     */
    public static final OkHttpClient OK_HTTP_CLIENT = new OkHttpClient();
    public static final String BUCKET = "yixue-ios";
    // 上传云的替身与后台同在 CompressUrl 的地址下
    public static final String UPYUN_URL = cn.lanvevia.stu.util.CompressUrl.BASE_URL + "api/" + BUCKET;

    public static void upload(String clientType, String mobile, File file, GsonCallBack<UpYunResp> gsonCallBack, ProgressRequestBody.OnProgressChangeListener listener) {

        // Bad input never throws: it reports onError with code 0 and a null request, and does
        // nothing if there is no callback.
        if (TextUtils.isEmpty(clientType) || TextUtils.isEmpty(mobile) || file == null || !file.exists()) {
            String errMsg = "TextUtils.isEmpty(clientType) || TextUtils.isEmpty(mobile) || file == null || !file.exists()";

            if (gsonCallBack != null) {
                gsonCallBack.onError(0, null, new RuntimeException(errMsg));
            }

        } else if (gsonCallBack != null) {
            // Reached only with a callback; without one nothing is sent.
            MultipartBuilder multipartBuilder = genMultipartBuilder(clientType, mobile);
            multipartBuilder.addFormDataPart("file", file.getName(), ProgressRequestBody.create(MediaType.parse("application/octet-stream"), file, listener));

            RequestBody body = multipartBuilder.build();
            Request request = new Request.Builder().post(body).url(UPYUN_URL).build();
            // enqueue returns at once; the callback runs later with the parsed reply or the error.
            OK_HTTP_CLIENT.newCall(request).enqueue(gsonCallBack);
        }
    }

    public static MultipartBuilder genMultipartBuilder(String clientType, String mobile) {
        // Expiration is now plus 10 minutes in Unix seconds, e.g. 1000000000 gives "1000000600";
        // the locale does not change the epoch value.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.add(Calendar.MINUTE, 10);
        String expiration = String.valueOf(calendar.getTimeInMillis() / 1000);

        // With type "x" and mobile "123" this yields
        // "/x/{year}/{mon}/{day}/{sec}/123_{hour}{min}{sec}{.suffix}"; the braced parts are sent
        // literally.
        String saveKey = "/" + clientType + "/{year}/{mon}/{day}/{sec}/" + mobile + "_{hour}{min}{sec}{.suffix}";

        MultipartBuilder multipartBuilder = new MultipartBuilder();
        multipartBuilder.type(MultipartBuilder.FORM);

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("bucket", "yixue-ios");
        paramMap.put("save-key", saveKey);
        paramMap.put("expiration", expiration);

        // The signature hashes this exact policy text, so the map must not change after this
        // point.
        String policy = getPolicy(paramMap);
        String signature = getSignature(policy, "YOUR_FORM_API_KEY");
        multipartBuilder.addFormDataPart("policy", policy);
        multipartBuilder.addFormDataPart("signature", signature);

        return multipartBuilder;
    }

    public static String getPolicy(Map<String, Object> paramMap) {
        // HashMap order is not fixed, but the signature is taken from this same string, so both
        // parts always match.
        JSONObject jsonObject = new JSONObject(paramMap);
        return Base64Coder.encodeString(jsonObject.toString());
    }

    public static String getSignature(String policy, String formApiKey) {
        String toBeSign = policy + "&" + formApiKey;
        // Base64 output is ASCII, so the default charset only matters for the key's bytes.
        return md5Hex(toBeSign.getBytes());
    }

    public static String md5Hex(byte[] bytes) {
        // The 16-byte digest becomes 32 lowercase hex characters.
        return new String(Hex.encodeHex(DigestUtils.md5(bytes)));
    }
}
