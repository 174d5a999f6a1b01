/*
 * Message carried on EventBus: eventStatus holds one of the STATUS_ codes and tag names the
 * sender. The remaining fields carry optional details, such as counts, states, an address or the
 * trend itself, set through setters after construction.
 */
package cn.lanvevia.stu.art.bean;

public class CircleEvent {
    /**
     * Sets only the status code and the sender tag; every other field stays null, except
     * dongtaiStatus, which starts as DONGTAI_ADD.
     */
    public CircleEvent(int eventStatus, String tag) {
        super();
        this.eventStatus = eventStatus;
        this.tag = tag;
    }
    // 登出
    public static final int STATUS_LOGOUT = 10;
    // 登录
    public static final int STATUS_LOGIN = 11;

    /*
     * 更新位置
     */
    public static final int STATUS_UPDATE_ADDR = 9;
    /*
     * 更换头像
     */
    public static final int STATUS_UPDATE_PHOTO = 8;
    /*
     * 修改昵称
     */
    public static final int STATUS_UPDATE_NAME = 7;
    /*
     * 未读消息更新
     */
    public static final int STATUS_UNREADMSG = 6;
    /*
     * 关注
     */
    public static final int STATUS_GUANZHU = 5;
    /*
     * 动态
     */
    public static final int STATUS_DONGTAI = 4;
    /*
     * 评论
     */
    public static final int STATUS_COMMENT = 3;
    /*
     * 转发
     */
    public static final int STATUS_ZHUANFA = 2;
    /*
     * 赞
     */
    public static final int STATUS_ZAN = 1;
    /*
     * 修改朋友圈
     */
    public static final int STATUS_FRIEND_TRENDS_REFRESH = 12;

    /*
     * 更新用户信息
     */
    public static final int STATUS_UPDATE_USERINFO = 13;

    /**
     * Values for dongtaiStatus, which is a separate field from eventStatus, so DONGTAI_DEL sharing
     * the number 1 with STATUS_ZAN does not clash.
     */
    public static final int DONGTAI_DEL = 1;
    public static final int DONGTAI_ADD = 2;
    private String trendsID;
    /**
     * Counts and states are strings, as in ArtTrends, so they need parsing before arithmetic.
     */
    private String commentNum;
    private String zanState;
    private String zanNum;
    private String assignNum;
    private ArtTrends data;
    private String tag;
    private String focusState;
    private int dongtaiStatus = DONGTAI_ADD;
    private String uidHi;

    private String addr;

    private String userName;
    /**
     * The STATUS_ codes run from 1 to 13, so the default 0 matches none of them; the constructor
     * always overwrites it.
     */
    private int eventStatus = 0;

    public void setEventStatus(int pEventStatus) {
        eventStatus = pEventStatus;
    }

    public int getEventStatus() {
        return eventStatus;
    }

    public String getTrendsID() {
        return trendsID;
    }

    public void setTrendsID(String trendsID) {
        this.trendsID = trendsID;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String comment_num) {
        commentNum = comment_num;
    }

    public String getZanState() {
        return zanState;
    }

    public void setZanState(String zanState) {
        this.zanState = zanState;
    }

    public String getZanNum() {
        return zanNum;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }

    public String getAssignNum() {
        return assignNum;
    }

    public void setAssignNum(String assignNum) {
        this.assignNum = assignNum;
    }

    public ArtTrends getData() {
        return data;
    }

    public void setData(ArtTrends data) {
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFocusState() {
        return focusState;
    }

    public void setFocusState(String focusState) {
        this.focusState = focusState;
    }

    public int getDongtaiStatus() {
        return dongtaiStatus;
    }

    public void setDongtaiStatus(int dongtaiStatus) {
        this.dongtaiStatus = dongtaiStatus;
    }

    public String getUidHi() {
        return uidHi;
    }

    public void setUidHi(String uidHi) {
        this.uidHi = uidHi;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

}
