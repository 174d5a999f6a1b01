// Stand-in for the WeChat Open SDK's WXAPIFactory. Its IWXAPI looks for the WeChat app on the
// device; without it, nothing can be sent, so no payment is ever made (billing answers unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            // Always false, unlike the SDK, which sends to WeChat.
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
