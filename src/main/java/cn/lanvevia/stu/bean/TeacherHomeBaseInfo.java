/*
 * Read-only header data for a teacher page: identity, phone, name, sex, avatar, level, years,
 * visit count and four certification statuses.
 */
package cn.lanvevia.stu.bean;

/**
 * 教师主页的基本信息；auth_*为认证状态，"3"表示已通过
 */
public class TeacherHomeBaseInfo {

	private String id;
	private String mobile;
	private String teacher_name;
	private String sex;
	private String headimg;
	private String level;
	private String year;
	private String visit_num;
	/**
	 * Each auth_* value is a string code. Test it with "3".equals(...) so that a null status reads
	 * as not passed, and never compare it with ==.
	 */
	private String auth_name;
	private String auth_edu;
	private String auth_teacher;
	private String auth_major;

	public String getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public String getSex() {
		return sex;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getLevel() {
		return level;
	}

	public String getYear() {
		return year;
	}

	public String getVisit_num() {
		return visit_num;
	}

	public String getAuth_name() {
		return auth_name;
	}

	public String getAuth_edu() {
		return auth_edu;
	}

	public String getAuth_teacher() {
		return auth_teacher;
	}

	public String getAuth_major() {
		return auth_major;
	}
}
