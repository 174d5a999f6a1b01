/*
 * Holds one teaching comment record: the target uid, the course category id and name, the student
 * id and name, a room flag, a creation time, info text and the comment itself. Values are kept as
 * Strings and moved through plain accessors. Unlike most beans here, this class has no superclass
 * beyond Object.
 */
package cn.lanvevia.stu.bean;

public class TechingMarkInfo {
	/**
	 * The uid the mark is written for.
	 */
	private String to_uid;
	private String course_cate_id;
	/**
	 * Field and accessor names are spelled studeng_id; any code that refers to the name must use
	 * that spelling.
	 */
	private String studeng_id;
	/**
	 * A flag held as text; no allowed values are enforced here.
	 */
	private String is_room;
	/**
	 * Kept as a raw string; nothing here parses or formats it as a time.
	 */
	private String ctime;
	private String student_name;
	private String info;
	private String course_cate_name;
	/**
	 * Kept apart from info; the two are set and read separately.
	 */
	private String comment;
	public String getTo_uid() {
		return to_uid;
	}
	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}
	
	/**
	 * Pairs with course_cate_name; the class does not check that id and name match.
	 */
	public String getCourse_cate_id() {
		return course_cate_id;
	}
	public void setCourse_cate_id(String course_cate_id) {
		this.course_cate_id = course_cate_id;
	}
	public String getStudeng_id() {
		return studeng_id;
	}
	public void setStudeng_id(String studeng_id) {
		this.studeng_id = studeng_id;
	}
	public String getIs_room() {
		return is_room;
	}
	public void setIs_room(String is_room) {
		this.is_room = is_room;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getStudent_name() {
		return student_name;
	}
	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getCourse_cate_name() {
		return course_cate_name;
	}
	public void setCourse_cate_name(String course_cate_name) {
		this.course_cate_name = course_cate_name;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}

}
