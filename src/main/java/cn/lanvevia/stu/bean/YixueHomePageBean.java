package cn.lanvevia.stu.bean;

import java.util.List;

/**
 * Groups a list of organizations with a list of teachers.
 */
public class YixueHomePageBean {
    /**
     * Package-private and null until set, as is teacher.
     */
    List<OrganizationInfo> org;

    public List<OrganizationInfo> getOrg() {
        return org;
    }

    public void setOrg(List<OrganizationInfo> org) {
        this.org = org;
    }

    public List<TeacherInfo> getTeacher() {
        return teacher;
    }

    public void setTeacher(List<TeacherInfo> teacher) {
        this.teacher = teacher;
    }

    /**
     * Declared after its accessors; the order has no effect in Java.
     */
    List<TeacherInfo> teacher;

}
