/*
 * Carries an organisation's base profile as plain strings. With no @SerializedName, each JSON key
 * must equal the field name, so snake_case fields such as org_name, and getters such as
 * getOrg_name, match their keys directly.
 */
package cn.lanvevia.stu.bean;

public class OrgHomeBaseInfo {

    private String id;
    private String headimg;
    private String org_name;
    private String level;
    /**
     * Kept as sent; no date parsing happens here.
     */
    private String found_time;
    /**
     * campus_num, teacher_num and visit_num are counts held as strings. Integer.parseInt("12")
     * gives 12, but a missing key leaves null, which parseInt rejects with NumberFormatException.
     */
    private String campus_num;
    private String linkman;
    private String mobile;
    private String addr;
    private String teacher_num;
    private String visit_num;
    /**
     * The three auth_* fields are independent strings with no shared check, so each must be read
     * and compared on its own.
     */
    private String auth_boss;
    private String auth_org;
    private String auth_site;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getFound_time() {
        return found_time;
    }

    public void setFound_time(String found_time) {
        this.found_time = found_time;
    }

    public String getCampus_num() {
        return campus_num;
    }

    public void setCampus_num(String campus_num) {
        this.campus_num = campus_num;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTeacher_num() {
        return teacher_num;
    }

    public void setTeacher_num(String teacher_num) {
        this.teacher_num = teacher_num;
    }

    public String getVisit_num() {
        return visit_num;
    }

    public void setVisit_num(String visit_num) {
        this.visit_num = visit_num;
    }

    public String getAuth_boss() {
        return auth_boss;
    }

    public void setAuth_boss(String auth_boss) {
        this.auth_boss = auth_boss;
    }

    public String getAuth_org() {
        return auth_org;
    }

    public void setAuth_org(String auth_org) {
        this.auth_org = auth_org;
    }

    public String getAuth_site() {
        return auth_site;
    }

    public void setAuth_site(String auth_site) {
        this.auth_site = auth_site;
    }

    /**
     * getLevel and setLevel sit at the end, away from the level field near the top, but they read
     * and write that same field.
     */
    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
