/*
 * Describes one course: prices, an age range, a period count, a purchase flag and the CourseMajor
 * entries it includes. All of these are read from JSON keys equal to the field names.
 */
package cn.lanvevia.stu.bean;

public class OrgHomeCourseInfo {

    private String id;
    /**
     * Prices are strings; convert them with BigDecimal, since comparing "100" with "99" as text
     * puts "100" first.
     */
    private String total_price;
    private String course_cat_ids;
    private String period_num;
    /**
     * age is kept alongside age_min and age_max. Nothing here keeps them consistent or checks that
     * age_min is not above age_max.
     */
    private String age;
    private String age_min;
    private String age_max;
    private String course_name;
    /**
     * The brackets come after the name, which Java treats the same as CourseMajor[] course; Gson
     * reads a JSON array into it.
     */
    private CourseMajor course[];
    private String old_price;
    private String is_buy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getCourse_cat_ids() {
        return course_cat_ids;
    }

    public void setCourse_cat_ids(String course_cat_ids) {
        this.course_cat_ids = course_cat_ids;
    }

    public String getPeriod_num() {
        return period_num;
    }

    public void setPeriod_num(String period_num) {
        this.period_num = period_num;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAge_min() {
        return age_min;
    }

    public void setAge_min(String age_min) {
        this.age_min = age_min;
    }

    public String getAge_max() {
        return age_max;
    }

    public void setAge_max(String age_max) {
        this.age_max = age_max;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    /**
     * Returns the stored array itself, so writing to an element changes this object's data.
     */
    public CourseMajor[] getCourse() {
        return course;
    }

    public void setCourse(CourseMajor[] course) {
        this.course = course;
    }

    public String getOld_price() {
        return old_price;
    }

    public void setOld_price(String old_price) {
        this.old_price = old_price;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }
}
