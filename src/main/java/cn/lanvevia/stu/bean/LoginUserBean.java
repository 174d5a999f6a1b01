/*
 * Holds the logged-in user's profile: id, mobile, name, avatar, sex, age, birthday, home and
 * located addresses, and majors. id and mobile have only getters and birthday has only a setter.
 * The remaining fields can be both read and set, so profile edits can update this object in place.
 */
package cn.lanvevia.stu.bean;

import java.util.List;

/**
 * 登录用户信息 (WebTask 80/89 登录, 105 用户中心)。
 */
public class LoginUserBean extends Bean {

	private String id;
	private String mobile;
	private String realname;
	private String headimg;
	private String sex;
	private String age;
	private String birthday;
	private String addr;
	private String locate_addr;
	/**
	 * setMajor stores the caller's list reference and getMajor returns it, so changes to that list
	 * made elsewhere show up here.
	 */
	private List<MajorInfo> major;

	public String getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getLocate_addr() {
		return locate_addr;
	}

	public void setLocate_addr(String locate_addr) {
		this.locate_addr = locate_addr;
	}

	public List<MajorInfo> getMajor() {
		return major;
	}

	public void setMajor(List<MajorInfo> major) {
		this.major = major;
	}
}
