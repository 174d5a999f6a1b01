/*
 * Holds one recommended teacher for display: real name, head image, recommendation image, level,
 * distance text, four auth_ flags and majors as both a list and a string. Unlike RecommendOrgBean
 * it has no superclass beyond Object. Each accessor reads or writes a single field directly.
 */
package cn.lanvevia.stu.bean;

import java.util.List;

public class RecommendTeaBean {
	private String auth_name;
	private String rec_img;
	private String headimg;
	private String major_str;
	private String realname;
	private String level;
	private String uid;
	private String auth_edu;
	/**
	 * The auth_teacher accessors sit between the field declarations; the auth_major and later
	 * fields are still ordinary fields of this class.
	 */
	private String auth_teacher;
	public String getAuth_teacher() {
		return auth_teacher;
	}

	public void setAuth_teacher(String auth_teacher) {
		this.auth_teacher = auth_teacher;
	}

	/**
	 * One of four auth_ flags kept as Strings; the code attaches no meaning to their values.
	 */
	private String auth_major;
	private String dist_info;
	/**
	 * Kept next to major_str with nothing syncing the two; whoever builds the bean must fill both.
	 */
	private List<MajorInfo> major;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getAuth_name() {
		return auth_name;
	}

	public void setAuth_name(String auth_name) {
		this.auth_name = auth_name;
	}

	public String getRec_img() {
		return rec_img;
	}

	public void setRec_img(String rec_img) {
		this.rec_img = rec_img;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getMajor_str() {
		return major_str;
	}

	public void setMajor_str(String major_str) {
		this.major_str = major_str;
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

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getDist_info() {
		return dist_info;
	}

	public void setDist_info(String dist_info) {
		this.dist_info = dist_info;
	}

	/**
	 * Hands out the stored list itself, not a copy.
	 */
	public List<MajorInfo> getMajor() {
		return major;
	}

	public void setMajor(List<MajorInfo> major) {
		this.major = major;
	}

}
