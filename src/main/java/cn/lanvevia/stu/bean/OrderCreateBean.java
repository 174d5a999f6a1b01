/*
 * Maps a JSON reply holding two nested objects, alipay and wx, onto AlipayEntity and WxEntity.
 * Gson fills the entity for each key present and leaves the other field null, so callers must
 * check which one arrived before reading its getters. Every value stays a String exactly as sent,
 * including amounts and the timestamp.
 */
package cn.lanvevia.stu.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Because this extends Bean, Gson also reads any fields declared in Bean from the same JSON object
 * as alipay and wx.
 */
public class OrderCreateBean extends Bean {

    @SerializedName("alipay")
    private AlipayEntity alipay;
    @SerializedName("wx")
    private WxEntity wx;

    public void setAlipay(AlipayEntity alipay) {
        this.alipay = alipay;
    }

    public void setWx(WxEntity wx) {
        this.wx = wx;
    }

    public AlipayEntity getAlipay() {
        return alipay;
    }

    public WxEntity getWx() {
        return wx;
    }

    /**
     * Seven string fields, each bound to its JSON key. No getter combines or checks them, so each
     * value leaves exactly as it was received.
     */
    public static class WxEntity {
        @SerializedName("sign")
        private String sign;
        @SerializedName("partnerid")
        private String partnerid;
        @SerializedName("prepayid")
        private String prepayid;
        @SerializedName("noncestr")
        private String noncestr;
        /**
         * Kept as a string; the caller parses it if needed, for example with Long.parseLong.
         */
        @SerializedName("timestamp")
        private String timestamp;
        @SerializedName("appid")
        private String appid;
        @SerializedName("package")
        private String packageX;
        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getAppid() {
            return appid;
        }

        public String getPrepayid() {
            return prepayid;
        }






    }

    /**
     * Filled from the alipay key. orders_sn, total_pay, old_pay and orders_id use the same JSON
     * keys as the matching Order fields, so values can be lined up across the two classes by key.
     */
    public static class AlipayEntity {
        @SerializedName("goods_desc")
        private String goodsDesc;
        @SerializedName("goods_num")
        private String goodsNum;
        @SerializedName("notify_url")
        private String notifyUrl;
        @SerializedName("goods_name")
        private String goodsName;
        @SerializedName("orders_sn")
        private String ordersSn;
        /**
         * The amount is a string, for example "99.00"; convert it with BigDecimal before doing any
         * arithmetic.
         */
        @SerializedName("total_pay")
        private String totalPay;
        @SerializedName("old_pay")
        private String oldPay;
        @SerializedName("orders_id")
        private String ordersId;
        public void setGoodsDesc(String goodsDesc) {
            this.goodsDesc = goodsDesc;
        }

        public void setGoodsNum(String goodsNum) {
            this.goodsNum = goodsNum;
        }

        public void setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setOrdersSn(String ordersSn) {
            this.ordersSn = ordersSn;
        }

        public void setTotalPay(String totalPay) {
            this.totalPay = totalPay;
        }

        public void setOldPay(String oldPay) {
            this.oldPay = oldPay;
        }

        public void setOrdersId(String ordersId) {
            this.ordersId = ordersId;
        }

        public String getGoodsDesc() {
            return goodsDesc;
        }

        public String getGoodsNum() {
            return goodsNum;
        }

        public String getNotifyUrl() {
            return notifyUrl;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getOrdersSn() {
            return ordersSn;
        }

        public String getTotalPay() {
            return totalPay;
        }

        public String getOldPay() {
            return oldPay;
        }

        public String getOrdersId() {
            return ordersId;
        }


    }
}
