/*
 * One course in a teacher's list: name, type, age, lesson count, current and old price, discount,
 * start time and purchase flag, all as read-only strings.
 */
package cn.lanvevia.stu.bean;

/**
 * 教师主页课程列表中的一门课程
 */
public class TechCourseInfo {

	private String id;
	private String course_name;
	private String course_type;
	private String age;
	private String period_num;
	private String price;
	/**
	 * old_price and price are both strings. Compare or subtract them only after parsing both.
	 */
	private String old_price;
	private String discount;
	private String start_time;
	private String is_buy;

	public String getId() {
		return id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public String getCourse_type() {
		return course_type;
	}

	public String getAge() {
		return age;
	}

	public String getPeriod_num() {
		return period_num;
	}

	public String getPrice() {
		return price;
	}

	public String getOld_price() {
		return old_price;
	}

	public String getDiscount() {
		return discount;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getIs_buy() {
		return is_buy;
	}
}
