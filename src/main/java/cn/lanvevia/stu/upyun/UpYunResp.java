/*
 * Holds the upload reply fields that Gson maps from JSON keys; it is Serializable so the service
 * can put it into an Intent extra.
 */
package cn.lanvevia.stu.upyun;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpYunResp implements Serializable {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("url")
    public String url;
    @SerializedName("time")
    public int time;
    @SerializedName("sign")
    public String sign;
}
