/*
 * Summary row for one course in a list, built on the Bean base so it can be serialized. Its fields
 * carry course identity, category ids, pricing, images, distance and the publisher's role. All are
 * strings except the array of CourseMajor entries.
 */
package cn.lanvevia.stu.bean;

public class CourseOutline extends Bean {
  
	private String id;
	private String uid;
	/**
	 * Category ids are a single string, so splitting them into separate ids is up to the caller.
	 */
	private String course_cat_ids;
	private String course_name;
	private String course_type;
	private String period_num;
	private String page_all;
	/**
	 * Current price as text; parse both this and old_price before comparing them to show a
	 * reduction.
	 */
	private String price;
	/**
	 * A single image string, unlike the array kept in CourseDetailInfo.
	 */
	private String imgs;
	private String age;
	private String headimg;
    
	private String num;
	private String visit;
	/**
	 * dist and dist_info are stored separately, and nothing here derives one from the other.
	 */
	private String dist;
	private String role;
	private String dist_info;
	private String old_price;//优惠前的价格
	/**
	 * The setter stores the given array by reference, and the field stays null until it is set.
	 */
	private CourseMajor[] major;
	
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
	public String getCourse_cat_ids() {
		return course_cat_ids;
	}
	public void setCourse_cat_ids(String course_cat_ids) {
		this.course_cat_ids = course_cat_ids;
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getImgs() {
		return imgs;
	}
	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public String getVisit() {
		return visit;
	}
	public void setVisit(String visit) {
		this.visit = visit;
	}
	public String getDist() {
		return dist;
	}
	public void setDist(String dist) {
		this.dist = dist;
	}
	public String getCourse_type() {
		return course_type;
	}
	public void setCourse_type(String course_type) {
		this.course_type = course_type;
	}
	public CourseMajor[] getMajor() {
		return major;
	}
	public void setMajor(CourseMajor[] major) {
		this.major = major;
	}
	/**
	 * The role accessors appear setter first, but they behave like the other pairs.
	 */
	public void setRole(String role){
		this.role=role;
	}
	public String getRole(){
		return role;
	}
	public String getDist_info() {
		return dist_info;
	}
	public void setDist_info(String dist_info) {
		this.dist_info = dist_info;
	}
	public String getOld_price() {
		return old_price;
	}
	public void setOld_price(String old_price) {
		this.old_price = old_price;
	}
	
}
