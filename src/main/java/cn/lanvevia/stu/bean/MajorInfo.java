/*
 * One major: a parent category id, a subject category id and a subject name. id can be set but not
 * read, while course_cid and major_name can be both read and set.
 */
package cn.lanvevia.stu.bean;

/**
 * 专业（科目）：id为上级分类，course_cid为科目分类，major_name为科目名称
 */
public class MajorInfo {

	private String id;
	private String course_cid;
	private String major_name;

	public void setId(String id) {
		this.id = id;
	}

	public String getCourse_cid() {
		return course_cid;
	}

	public void setCourse_cid(String course_cid) {
		this.course_cid = course_cid;
	}

	public String getMajor_name() {
		return major_name;
	}

	public void setMajor_name(String major_name) {
		this.major_name = major_name;
	}
}
