/*
 * Summary record of a teacher: uid, head image, real name, four auth_ flags and a single major.
 * Each getter and setter reads or writes one field with no checks.
 */
package cn.lanvevia.stu.bean;

public class TeacherInfo  extends Bean {
	private String uid;
	private String headimg;
	private String realname;
	private String auth_name;
	private String auth_edu;
	private String auth_major;
	private String auth_teacher;//认证信息
	/**
	 * Holds one MajorInfo, not the array or list the other teacher beans use; a teacher with
	 * several majors cannot be shown in full through this field.
	 */
	private MajorInfo majorInfo;
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getAuth_name() {
		return auth_name;
	}
	public void setAuth_name(String auth_name) {
		this.auth_name = auth_name;
	}
	public String getAuth_edu() {
		return auth_edu;
	}
	public void setAuth_edu(String auth_edu) {
		this.auth_edu = auth_edu;
	}
	public String getAuth_major() {
		return auth_major;
	}
	public void setAuth_major(String auth_major) {
		this.auth_major = auth_major;
	}
	public String getAuth_teacher() {
		return auth_teacher;
	}
	public void setAuth_teacher(String auth_teacher) {
		this.auth_teacher = auth_teacher;
	}
	/**
	 * Returns the stored object itself, so edits made through it change this bean.
	 */
	public MajorInfo getMajorInfo() {
		return majorInfo;
	}
	public void setMajorInfo(MajorInfo majorInfo) {
		this.majorInfo = majorInfo;
	}

}
