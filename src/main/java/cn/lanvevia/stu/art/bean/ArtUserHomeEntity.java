/*
 * Serializable profile for a user's home page: avatar, name, sex, mobile, level, year, and visit,
 * teacher and campus counts as strings, plus a list of majors with id, name and course id.
 */
package cn.lanvevia.stu.art.bean;

import java.io.Serializable;
import java.util.List;

public class ArtUserHomeEntity implements Serializable {
    public String headimg;
    public String nickname;
    public String sex;
    public String mobile;
    /**
     * 学生等级
     */
    public String level;
    /**
     * 学生年级
     */
    public String year;
    /**
     * 访问数量
     */
    public String visit_num;
    /**
     * 导师数量
     */
    public String teacher_num;
    /**
     * 名校数量
     */
    public String campus_num;
    /**
     * 专业
     */
    public List<Major> major;
    public static class Major {
        public String id;
        public String major_name;
        public String course_cid;
    }
}
