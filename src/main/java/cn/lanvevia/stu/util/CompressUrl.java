package cn.lanvevia.stu.util;

import cn.lanvevia.stu.art.base.YXLibConf;

/**
 * The backend's addresses. Each one is BASE_URL followed by "api/" and the member's name.
 */
public class CompressUrl {

    /** The backend: one setting, the system property "stu.server", pointing at this machine. */
    public static final String BASE_URL = System.getProperty("stu.server", "http://127.0.0.1:8089/");

    /** The help line, dialled with ACTION_CALL. */
    public static final String phoneNum = "tel:4005550100";

    public static final String URL_SNS_FOCUS_FOCUS = BASE_URL + "api/URL_SNS_FOCUS_FOCUS";
    public static final String URL_SNS_FOCUS_LIST = BASE_URL + "api/URL_SNS_FOCUS_LIST";
    public static final String URL_SNS_NEIGHBOUR_TRENDS = BASE_URL + "api/URL_SNS_NEIGHBOUR_TRENDS";
    public static final String URL_SNS_TRENDS_ADD = BASE_URL + "api/URL_SNS_TRENDS_ADD";
    public static final String URL_SNS_TRENDS_ADDCOMMENT = BASE_URL + "api/URL_SNS_TRENDS_ADDCOMMENT";
    public static final String URL_SNS_TRENDS_ADDZAN = BASE_URL + "api/URL_SNS_TRENDS_ADDZAN";
    public static final String URL_SNS_TRENDS_DEL = BASE_URL + "api/URL_SNS_TRENDS_DEL";
    public static final String URL_SNS_TRENDS_DELETECOMMENT = BASE_URL + "api/URL_SNS_TRENDS_DELETECOMMENT";
    public static final String URL_SNS_TRENDS_TRENDSDETA = BASE_URL + "api/URL_SNS_TRENDS_TRENDSDETA";
    public static final String URL_USER_MAJOR_ADD = BASE_URL + "api/URL_USER_MAJOR_ADD";

    /** The app's fixed key, sent as "token" with each request. */
    public static String getToken() {
        return YXLibConf.TOKEN;
    }

    public static String addFocusUrl() {
        return BASE_URL + "api/addFocusUrl";
    }

    public static String getAddCourseOrderUrl() {
        return BASE_URL + "api/getAddCourseOrderUrl";
    }

    public static String getBannerUrl() {
        return BASE_URL + "api/getBannerUrl";
    }

    public static String getCancelOrderUrl() {
        return BASE_URL + "api/getCancelOrderUrl";
    }

    public static String getCashPacketUrl() {
        return BASE_URL + "api/getCashPacketUrl";
    }

    public static String getClassRoomDetail() {
        return BASE_URL + "api/getClassRoomDetail";
    }

    public static String getClassRoomList() {
        return BASE_URL + "api/getClassRoomList";
    }

    public static String getClassRoomSheet() {
        return BASE_URL + "api/getClassRoomSheet";
    }

    public static String getClassRoomSheetList() {
        return BASE_URL + "api/getClassRoomSheetList";
    }

    public static String getCommentAddUrl() {
        return BASE_URL + "api/getCommentAddUrl";
    }

    public static String getCommentPeddingUrl() {
        return BASE_URL + "api/getCommentPeddingUrl";
    }

    public static String getCommentSelectUrl() {
        return BASE_URL + "api/getCommentSelectUrl";
    }

    public static String getCommentUpdateUrl() {
        return BASE_URL + "api/getCommentUpdateUrl";
    }

    public static String getCourseDetail() {
        return BASE_URL + "api/getCourseDetail";
    }

    public static String getCourseOutline() {
        return BASE_URL + "api/getCourseOutline";
    }

    public static String getDocAbout() {
        return BASE_URL + "api/getDocAbout";
    }

    public static String getDocAgreement() {
        return BASE_URL + "api/getDocAgreement";
    }

    public static String getDocComment() {
        return BASE_URL + "api/getDocComment";
    }

    public static String getDocNorm() {
        return BASE_URL + "api/getDocNorm";
    }

    public static String getDocPay() {
        return BASE_URL + "api/getDocPay";
    }

    public static String getDocRights() {
        return BASE_URL + "api/getDocRights";
    }

    public static String getFocusStateUrl() {
        return BASE_URL + "api/getFocusStateUrl";
    }

    public static String getLastVerUrl() {
        return BASE_URL + "api/getLastVerUrl";
    }

    public static String getLessonSheet() {
        return BASE_URL + "api/getLessonSheet";
    }

    public static String getLessonSheetList() {
        return BASE_URL + "api/getLessonSheetList";
    }

    public static String getList_one2one() {
        return BASE_URL + "api/getList_one2one";
    }

    public static String getLoginUrl() {
        return BASE_URL + "api/getLoginUrl";
    }

    public static String getMajorCategoryUrl() {
        return BASE_URL + "api/getMajorCategoryUrl";
    }

    public static String getMallExchDet() {
        return BASE_URL + "api/getMallExchDet";
    }

    public static String getMallScoreDetailUrl() {
        return BASE_URL + "api/getMallScoreDetailUrl";
    }

    public static String getMallUrl() {
        return BASE_URL + "api/getMallUrl";
    }

    public static String getMyInfoUpateUrl() {
        return BASE_URL + "api/getMyInfoUpateUrl";
    }

    public static String getNearTeacher() {
        return BASE_URL + "api/getNearTeacher";
    }

    public static String getNearbyClassmate() {
        return BASE_URL + "api/getNearbyClassmate";
    }

    public static String getNearbyOrg() {
        return BASE_URL + "api/getNearbyOrg";
    }

    public static String getNoticeUrl() {
        return BASE_URL + "api/getNoticeUrl";
    }

    public static String getOrderAgreePeriodUrl() {
        return BASE_URL + "api/getOrderAgreePeriodUrl";
    }

    public static String getOrderCourseConfirmUrl() {
        return BASE_URL + "api/getOrderCourseConfirmUrl";
    }

    public static String getOrderPayInfoUrl() {
        return BASE_URL + "api/getOrderPayInfoUrl";
    }

    public static String getOrderSelectUrl() {
        return BASE_URL + "api/getOrderSelectUrl";
    }

    public static String getOrgHomeClassroom() {
        return BASE_URL + "api/getOrgHomeClassroom";
    }

    public static String getOrgHomeCourse() {
        return BASE_URL + "api/getOrgHomeCourse";
    }

    public static String getOrgHomeDetail() {
        return BASE_URL + "api/getOrgHomeDetail";
    }

    public static String getOrgMarkUrl() {
        return BASE_URL + "api/getOrgMarkUrl";
    }

    public static String getRefusePeriodUrl() {
        return BASE_URL + "api/getRefusePeriodUrl";
    }

    public static String getRentTimeDays() {
        return BASE_URL + "api/getRentTimeDays";
    }

    public static String getRentTimesOfDay() {
        return BASE_URL + "api/getRentTimesOfDay";
    }

    public static String getSelectChecked() {
        return BASE_URL + "api/getSelectChecked";
    }

    public static String getSendVerifyVcodeUrl() {
        return BASE_URL + "api/getSendVerifyVcodeUrl";
    }

    public static String getSystemMessage() {
        return BASE_URL + "api/getSystemMessage";
    }

    public static String getSystemMessageVisited() {
        return BASE_URL + "api/getSystemMessageVisited";
    }

    public static String getTeacherCourseUrl() {
        return BASE_URL + "api/getTeacherCourseUrl";
    }

    public static String getTeacherHomePage() {
        return BASE_URL + "api/getTeacherHomePage";
    }

    public static String getTechingMarkUrl() {
        return BASE_URL + "api/getTechingMarkUrl";
    }

    public static String getTrendUrl() {
        return BASE_URL + "api/getTrendUrl";
    }

    public static String getUnReaderSystemMessage() {
        return BASE_URL + "api/getUnReaderSystemMessage";
    }

    public static String getUserCenterUrl() {
        return BASE_URL + "api/getUserCenterUrl";
    }

    public static String getUserHomePageUrl() {
        return BASE_URL + "api/getUserHomePageUrl";
    }

    public static String getUserRegisterUrl() {
        return BASE_URL + "api/getUserRegisterUrl";
    }

    public static String getYIJian() {
        return BASE_URL + "api/getYIJian";
    }

    public static String getYiXueHomePage() {
        return BASE_URL + "api/getYiXueHomePage";
    }

    public static String lPW_sendcode() {
        return BASE_URL + "api/lPW_sendcode";
    }

    public static String login_sendcode() {
        return BASE_URL + "api/login_sendcode";
    }

    public static String lostPassWord() {
        return BASE_URL + "api/lostPassWord";
    }
}
