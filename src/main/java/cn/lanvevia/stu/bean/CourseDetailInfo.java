/*
 * Full course record built on the serializable Bean base. It has plain getter and setter pairs
 * over strings, arrays of teaching modes, plans, discounts and image addresses, and a nested
 * teacher comment object. Prices, counts and times all stay as strings, so any comparison or sum
 * must parse them first. There are no annotations, so a JSON mapper that matches by field name
 * relies on these snake_case names, and renaming a field changes which key fills it.
 */
package cn.lanvevia.stu.bean;

public class CourseDetailInfo extends Bean{
	
	private String id;//	课程ID
	private String uid;//	用户ID
	private String course_type;//	课程分类
	private String course_name;//	课程名称
	private String period_num;//	课时数量
	/**
	 * These two fields and their accessors sit ahead of the other fields; the remaining fields are
	 * declared below them.
	 */
	private String period_total;//总课程数
	private String period_valid;//有效课程数
	public String getPeriod_total() {
		return period_total;
	}
	public void setPeriod_total(String period_total) {
		this.period_total = period_total;
	}
	public String getPeriod_valid() {
		return period_valid;
	}
	public void setPeriod_valid(String period_valid) {
		this.period_valid = period_valid;
	}
	/**
	 * The period length is text with no unit attached here, so callers decide how to read it.
	 */
	private String period_length;//课时长度
	private String total_price;//	总价格
	private String info;//课程简介
	private String begin_time;//开课时间
	/**
	 * Teaching modes arrive as an array that may be null when absent, so check it before
	 * iterating.
	 */
	private ClassMode[] teache_way;//	授课方式
	private String course_type_chinese;//	课程分类中文
	private String people_num;//	上课人数
	private String student;//	适合年级
	private String age;//	适合年龄
	/**
	 * Image addresses are held as an array here, while CourseOutline keeps a single imgs string.
	 */
	private String[] imgs_array;//	课程介绍图片
	/**
	 * Plans and discounts are arrays whose setters store the passed reference directly, so later
	 * changes to the caller's array show through this record.
	 */
	private CoursePlan[] course_plan;//	分期方案
	private CourseDiscount[] course_discount;//	优惠信息
	/**
	 * Teacher comment data is a nested TechingMarkResp object rather than text.
	 */
	private TechingMarkResp com;//	老师评论数据
	/**
	 * old_price, discount_rate and total_price are independent strings. Nothing here checks that
	 * they agree; for example, a rate does not recompute total_price from old_price.
	 */
	private String old_price;//优惠前的价格
	private String discount_rate;//优惠百分比
	/**
	 * Stored as text, so leading zeros and separators are kept exactly as received.
	 */
	private String mobile;//联系电话
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getCourse_type() {
		return course_type;
	}
	public void setCourse_type(String course_type) {
		this.course_type = course_type;
	}
	public String getCourse_name() {
		return course_name;
	}
	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}
	public String getPeriod_num() {
		return period_num;
	}
	public void setPeriod_num(String period_num) {
		this.period_num = period_num;
	}
	public String getPeriod_length() {
		return period_length;
	}
	public void setPeriod_length(String period_length) {
		this.period_length = period_length;
	}
	public String getTotal_price() {
		return total_price;
	}
	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}
	/**
	 * Returns the stored array itself, not a copy, so editing its elements changes this record.
	 */
	public ClassMode[] getTeache_way() {
		return teache_way;
	}
	public void setTeache_way(ClassMode[] teache_way) {
		this.teache_way = teache_way;
	}
	public String getCourse_type_chinese() {
		return course_type_chinese;
	}
	public void setCourse_type_chinese(String course_type_chinese) {
		this.course_type_chinese = course_type_chinese;
	}
	public String getPeople_num() {
		return people_num;
	}
	public void setPeople_num(String people_num) {
		this.people_num = people_num;
	}
	public String getStudent() {
		return student;
	}
	public void setStudent(String student) {
		this.student = student;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	/**
	 * Same as the other array getters: the caller receives the live array, which may be null.
	 */
	public String[] getImgs_array() {
		return imgs_array;
	}
	public void setImgs_array(String[] imgs_array) {
		this.imgs_array = imgs_array;
	}
	public CoursePlan[] getCourse_plan() {
		return course_plan;
	}
	public void setCourse_plan(CoursePlan[] course_plan) {
		this.course_plan = course_plan;
	}
	public CourseDiscount[] getCourse_discount() {
		return course_discount;
	}
	public void setCourse_discount(CourseDiscount[] course_discount) {
		this.course_discount = course_discount;
	}
	public TechingMarkResp getCom() {
		return com;
	}
	public void setCom(TechingMarkResp com) {
		this.com = com;
	}
	public String getOld_price() {
		return old_price;
	}
	public void setOld_price(String old_price) {
		this.old_price = old_price;
	}
	public String getDiscount_rate() {
		return discount_rate;
	}
	public void setDiscount_rate(String discount_rate) {
		this.discount_rate = discount_rate;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	

}
