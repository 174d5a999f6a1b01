/*
 * Serializable trend post: author details, text, images, video, location and distance, plus like,
 * comment and forward counts and flags, all held as strings. Nested classes hold assignees, report
 * or forward sources, and image paths.
 */
package cn.lanvevia.stu.art.bean;

import java.io.Serializable;
import java.util.List;

public class ArtTrends implements Serializable {
    /**
     * Flag values compared against the string field isAssign; compare with equals, since these are
     * Strings.
     */
    public static String ISASSIGN_TRUE = "1";

    public static String ISASSIGN_FALSE = "0";

    /**
     * FOCUSSTATE_TRUE is "1" and FOCUSSTATE_FALSE is "0", matching the isAssign flags.
     */
    public static String FOCUSSTATE_TRUE = "1";

    public static String FOCUSSTATE_FALSE = "0";

    public String id;
    public String uid;
    public String trends;
    public List<AssignInfo> assignList;
    public static class AssignInfo {
        public String nickname;
        public String role;
        public String uid;
        public String tendsId;
        public String assignInfo;
    }

    /**
     * Shared shape for fanartInfo and parentInfo below.
     */
    public static class ReportInfo {
        public String name;
        public String id;
        public String role;
    }

    public List<ImageInfo> imgs;
    public static class ImageInfo {
        public String path;
        public String thumb;
    }
    public String headimg;
    public String nickname;
    public String role;
    public String ctime;
    /**
     * Counts are held as strings, e.g. "12", and need parsing before any arithmetic.
     */
    public String assignNum;
    public String commentNum;
    public String zanNum;
    public String zanState;
    public String isAssign;
    public String focusState;
    public String assignInfo;
    public String distInfo;
    public String addr;
    public ReportInfo fanartInfo;// 不为空表示进报梗
    public ReportInfo parentInfo;// 不为空表示是转发
    public String dist;
    public String videoPath;
    public String videoThumb;

}
