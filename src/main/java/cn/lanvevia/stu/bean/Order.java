/*
 * Holds one order as Gson reads it from JSON. Each field is bound to its snake_case key through
 * @SerializedName, and every scalar value is kept as a String, including amounts, counts and
 * times. The public constants list the code strings that refund_state, is_refuse_confirm,
 * goods_type, orders_state and is_comment are expected to carry, so callers compare a getter's
 * result against them with equals. Schedule data nests one level deeper: rent_time becomes a list
 * of RentTimeEntity, each a date with its time strings. Both classes implement Serializable, so a
 * whole order can go through an object stream as long as its list is Serializable too, as the
 * ArrayList Gson creates by default is.
 */
package cn.lanvevia.stu.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so Java supplies the no-argument one. Any key missing from the JSON
 * leaves its field null, and the getter then returns null rather than an empty string.
 */
public class Order implements Serializable {

    /**
     * 退款状态：未申请
     */
    public static final String REFUND_STATE_NOT_APPLY = "0";

    /**
     * 退款状态：处理中。即提交了申请，等待处理
     */
    public static final String REFUND_STATE_PROCESSING = "1";

    /**
     * 退款状态：同意
     */
    public static final String REFUND_STATE_AGREE = "2";

    /**
     * 退款状态：拒绝
     */
    public static final String REFUND_STATE_DISAGREE = "3";

    /**
     * 确认、拒绝：确认
     */
    public static final String IS_REFUSE_CONFIRM_FALSE = "0";

    /**
     * 确认、拒绝：拒绝
     */
    public static final String IS_REFUSE_CONFIRM_TRUE = "1";

    /**
     * 类型：一对一
     */
    public static final String GOODS_TYPE_ONE2ONE = "1";

    /**
     * 类型：班课
     */
    public static final String GOODS_TYPE_GROUP = "2";

    /**
     * 类型：培训机构
     */
    public static final String GOODS_TYPE_CLASS = "3";

    /**
     * 订单状态：已取消
     */
    public static final String ORDER_STATE_CANCLED = "5";

    /**
     * 订单状态：超时取消
     */
    public static final String ORDER_STATE_TIMEOUT = "6";

    /**
     * 订单状态：已关闭
     */
    public static final String ORDER_STATE_CLOSED = "7";

    /**
     * 订单状态：已退款
     */
    public static final String ORDER_STATE_REFUNDED = "10";

    /**
     * 评论状态：尚未点评
     */
    public static final String IS_COMMENT_FALSE = "0";

    /**
     * 评论状态：已点评
     */
    public static final String IS_COMMENT_TRUE = "1";

    /**
     * Bound to the JSON array rent_time, with one RentTimeEntity built per element. An absent key
     * leaves this null rather than an empty list, so check for null before iterating.
     */
    @SerializedName("rent_time")
    private List<RentTimeEntity> rentTime;
    /**
     * Kept as the raw string from the countdown key. Any arithmetic needs parsing first, and
     * Integer.parseInt on a null value throws NumberFormatException.
     */
    @SerializedName("countdown")
    private String  countdown;
    @SerializedName("first_rent_time")
    private String firstRentTime;
    @SerializedName("orders_name")
    private String ordersName;
    /**
     * Holds IS_COMMENT_FALSE ("0") or IS_COMMENT_TRUE ("1") when the server sends a known value.
     * Compare with equals, because == on strings compares references and a "1" built by Gson is a
     * different object from the constant.
     */
    @SerializedName("is_comment")
    private String isComment;
    @SerializedName("buyer_uid")
    private String buyerUid;
    @SerializedName("rent_hour")
    private String rentHour;
    /**
     * Like the other time fields, this stays in the string form received; the class does no date
     * parsing or validation.
     */
    @SerializedName("cancel_time")
    private String cancelTime;
    @SerializedName("teach_way")
    private String teachWay;
    @SerializedName("buyer_name")
    private String buyerName;
    /**
     * Expected to match a REFUND_STATE_* code: "0" not applied, "1" processing, "2" agreed, "3"
     * refused. Because the codes are strings, a value such as "02" or " 2" matches none of them.
     */
    @SerializedName("refund_state")
    private String refundState;
    /**
     * Comes from its own JSON key, apart from refundRefuseCause below; neither field is ever
     * filled from the other here.
     */
    @SerializedName("confirm_refuse_cause")
    private String confirmRefuseCause;
    @SerializedName("refund_time")
    private String refundTime;


    @SerializedName("refund_refuse_cause")
    private String refundRefuseCause;
    @SerializedName("seller_mobile")
    private String sellerMobile;
    @SerializedName("seller_name")
    private String sellerName;
    @SerializedName("rent_date")
    private String rentDate;

    @SerializedName("orders_img")
    private String ordersImg;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("begin_time")
    private String beginTime;
    @SerializedName("complete_time")
    private String completeTime;
    @SerializedName("ctime")
    private String ctime;
    /**
     * The orders_state_str key is held apart from the ordersState code further down, so changing
     * one through its setter leaves the other unchanged.
     */
    @SerializedName("orders_state_str")
    private String ordersStateStr;
    @SerializedName("orders_sn")
    private String ordersSn;
    /**
     * This count and the confirmed and confirming counts are strings. For example,
     * Integer.parseInt("3") gives 3, while a missing key leaves null and parsing that throws
     * NumberFormatException.
     */
    @SerializedName("goods_num")
    private String goodsNum;
    @SerializedName("confirming_num")
    private String confirmingNum;
    @SerializedName("volume")
    private String volume;
    /**
     * The amount arrives as a string, for example "99.00". Convert it with new BigDecimal before
     * comparing or adding, since string comparison ranks "100.00" below "99.00".
     */
    @SerializedName("total_pay")
    private String totalPay;
    /**
     * Kept beside totalPay as a separate key; the class works out no relation between the two.
     */
    @SerializedName("old_pay")
    private String oldPay;
    @SerializedName("seller_uid")
    private String sellerUid;
    @SerializedName("com_type")
    private String comType;
    @SerializedName("orders_id")
    private String ordersId;
    /**
     * Expected to carry IS_REFUSE_CONFIRM_FALSE ("0") or IS_REFUSE_CONFIRM_TRUE ("1"). The same
     * "0" also stands for REFUND_STATE_NOT_APPLY, so compare against the constant named for this
     * field rather than a shared literal.
     */
    @SerializedName("is_refuse_confirm")
    private String isRefuseConfirm;
    @SerializedName("teach_addr")
    private String teachAddr;
    @SerializedName("time_str")
    private String timeStr;
    @SerializedName("close_time")
    private String closeTime;
    @SerializedName("orders_type")
    private String ordersType;
    @SerializedName("over_reason")
    private String overReason;
    /**
     * Expected to match GOODS_TYPE_ONE2ONE ("1"), GOODS_TYPE_GROUP ("2") or GOODS_TYPE_CLASS
     * ("3"). goodsTypeStr comes from its own key and is not derived from this code.
     */
    @SerializedName("goods_type")
    private String goodsType;
    @SerializedName("confirmed_num")
    private String confirmedNum;
    @SerializedName("classroom_area")
    private String classroomArea;
    @SerializedName("refund_apply_time")
    private String refundApplyTime;
    /**
     * The ORDER_STATE_* constants cover only "5", "6", "7" and "10". Any other code, such as "1",
     * matches none of them and needs its own handling by the caller.
     */
    @SerializedName("orders_state")
    private String ordersState;
    @SerializedName("pay_time")
    private String payTime;
    @SerializedName("goods_type_str")
    private String goodsTypeStr;



    /**
     * Every setter and getter here only assigns or returns a field, with no validation or
     * conversion, so any string is stored as given, null included.
     */
    public void setOrdersType(String ordersType) {
        this.ordersType = ordersType;
    }

    public void setOrdersId(String ordersId) {
        this.ordersId = ordersId;
    }

    public void setBuyerUid(String buyerUid) {
        this.buyerUid = buyerUid;
    }

    public void setSellerUid(String sellerUid) {
        this.sellerUid = sellerUid;
    }

    public void setSellerMobile(String sellerMobile) {
        this.sellerMobile = sellerMobile;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setComType(String comType) {
        this.comType = comType;
    }

    public void setOrdersSn(String ordersSn) {
        this.ordersSn = ordersSn;
    }

    public void setOrdersName(String ordersName) {
        this.ordersName = ordersName;
    }

    public void setOrdersImg(String ordersImg) {
        this.ordersImg = ordersImg;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setGoodsTypeStr(String goodsTypeStr) {
        this.goodsTypeStr = goodsTypeStr;
    }

    public void setClassroomArea(String classroomArea) {
        this.classroomArea = classroomArea;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public void setTotalPay(String totalPay) {
        this.totalPay = totalPay;
    }

    public void setOldPay(String oldPay) {
        this.oldPay = oldPay;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setIsRefuseConfirm(String isRefuseConfirm) {
        this.isRefuseConfirm = isRefuseConfirm;
    }

    public void setConfirmRefuseCause(String confirmRefuseCause) {
        this.confirmRefuseCause = confirmRefuseCause;
    }

    public void setConfirmedNum(String confirmedNum) {
        this.confirmedNum = confirmedNum;
    }

    public void setConfirmingNum(String confirmingNum) {
        this.confirmingNum = confirmingNum;
    }

    public void setRefundState(String refundState) {
        this.refundState = refundState;
    }

    public void setRefundRefuseCause(String refundRefuseCause) {
        this.refundRefuseCause = refundRefuseCause;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setRefundApplyTime(String refundApplyTime) {
        this.refundApplyTime = refundApplyTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public void setFirstRentTime(String firstRentTime) {
        this.firstRentTime = firstRentTime;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public void setOrdersState(String ordersState) {
        this.ordersState = ordersState;
    }

    public void setOrdersStateStr(String ordersStateStr) {
        this.ordersStateStr = ordersStateStr;
    }

    public void setRentDate(String rentDate) {
        this.rentDate = rentDate;
    }

    public void setRentHour(String rentHour) {
        this.rentHour = rentHour;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public void setTeachWay(String teachWay) {
        this.teachWay = teachWay;
    }

    public void setOverReason(String overReason) {
        this.overReason = overReason;
    }

    public void setTeachAddr(String teachAddr) {
        this.teachAddr = teachAddr;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getRentTime.
     */
    public void setRentTime(List<RentTimeEntity> rentTime) {
        this.rentTime = rentTime;
    }

    public String getOrdersType() {
        return ordersType;
    }

    public String getOrdersId() {
        return ordersId;
    }

    public String getBuyerUid() {
        return buyerUid;
    }

    public String getSellerUid() {
        return sellerUid;
    }

    public String getSellerMobile() {
        return sellerMobile;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getComType() {
        return comType;
    }

    public String getOrdersSn() {
        return ordersSn;
    }

    public String getOrdersName() {
        return ordersName;
    }

    public String getOrdersImg() {
        return ordersImg;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getGoodsTypeStr() {
        return goodsTypeStr;
    }

    public String getClassroomArea() {
        return classroomArea;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getTotalPay() {
        return totalPay;
    }

    public String getOldPay() {
        return oldPay;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getIsRefuseConfirm() {
        return isRefuseConfirm;
    }

    public String getConfirmRefuseCause() {
        return confirmRefuseCause;
    }

    public String getConfirmedNum() {
        return confirmedNum;
    }

    public String getConfirmingNum() {
        return confirmingNum;
    }

    public String getRefundState() {
        return refundState;
    }

    public String getRefundRefuseCause() {
        return refundRefuseCause;
    }

    public String getCtime() {
        return ctime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getRefundApplyTime() {
        return refundApplyTime;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public String getFirstRentTime() {
        return firstRentTime;
    }

    public String getIsComment() {
        return isComment;
    }

    public String getOrdersState() {
        return ordersState;
    }

    public String getOrdersStateStr() {
        return ordersStateStr;
    }

    public String getRentDate() {
        return rentDate;
    }

    public String getRentHour() {
        return rentHour;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public String getTeachWay() {
        return teachWay;
    }

    public String getOverReason() {
        return overReason;
    }

    public String getTeachAddr() {
        return teachAddr;
    }

    public String getVolume() {
        return volume;
    }

    public String getCountdown() {
        return countdown;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    /**
     * Returns the stored list itself, not a copy; adding or removing elements changes this order's
     * data.
     */
    public List<RentTimeEntity> getRentTime() {
        return rentTime;
    }

    /**
     * Holds one rent_time element: a date key plus a times array. It is Serializable too because
     * serializing an Order writes each element of rentTime, and that fails with
     * NotSerializableException on any element that is not.
     */
    public static class RentTimeEntity implements Serializable {
        @SerializedName("date")
        private String date;
        /**
         * Filled from the times array; a missing key leaves it null.
         */
        @SerializedName("times")
        private List<String> times;

        public void setDate(String date) {
            this.date = date;
        }

        public void setTimes(List<String> times) {
            this.times = times;
        }

        public String getDate() {
            return date;
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<String> getTimes() {
            return times;
        }
    }
}
