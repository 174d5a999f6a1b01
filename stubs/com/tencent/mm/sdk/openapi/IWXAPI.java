// Stand-in for the WeChat Open SDK's IWXAPI (a payment/sign-in service, not served here).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(PayReq req);
}
