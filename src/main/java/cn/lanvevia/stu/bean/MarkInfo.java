/*
 * One evaluation record with plain getter and setter pairs. Every field is a string, including the
 * numeric role code, the score and the time.
 */
package cn.lanvevia.stu.bean;

public class MarkInfo {

	private String id;//评价ID
	private String to_uid;//机构ID
	private String project_id;//老师id
	private String from_uid;//用户id
	/**
	 * This class does no parsing or range check, so a role outside the listed six is kept exactly
	 * as received.
	 */
	private String role;//评价课程角色：1：学生评老师，2：老师评学生，3：老师评老师，4：老师评机构，5：机构评老师，6：用户评老师
	private String info;//评价内容
	/**
	 * The score is text, so callers must parse it before averaging or comparing.
	 */
	private String overall;//整体评分
	/**
	 * The time is kept in whatever string form it arrives in; no date parsing happens here.
	 */
	private String ctime;//评价时间
	private String student_name;//学生名称
	private String course_cate_name;//课程分类名称
	private String course_cate_id;//课程分类ID
	private String comment;//评价标签
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTo_uid() {
		return to_uid;
	}
	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}
	public String getProject_id() {
		return project_id;
	}
	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}
	public String getFrom_uid() {
		return from_uid;
	}
	public void setFrom_uid(String from_uid) {
		this.from_uid = from_uid;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getOverall() {
		return overall;
	}
	public void setOverall(String overall) {
		this.overall = overall;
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
	public String getCourse_cate_name() {
		return course_cate_name;
	}
	public void setCourse_cate_name(String course_cate_name) {
		this.course_cate_name = course_cate_name;
	}
	public String getCourse_cate_id() {
		return course_cate_id;
	}
	public void setCourse_cate_id(String course_cate_id) {
		this.course_cate_id = course_cate_id;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	
}
