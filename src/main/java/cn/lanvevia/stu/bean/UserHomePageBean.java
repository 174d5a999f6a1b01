/*
 * Profile data for a user's home page: sex, nickname, head image, mobile number, majors and visit
 * count. Gson's @SerializedName fixes each JSON key. Most keys match their field names, but
 * visit_num maps to visitNum, so that field can be renamed only if its annotation stays the same.
 */
package cn.lanvevia.stu.bean;

import com.google.gson.annotations.SerializedName;

public class UserHomePageBean  extends Bean {
	@SerializedName("sex")
	private String sex;
	@SerializedName("nickname")
	private String nickname;
	@SerializedName("headimg")
	private String headimg;
	@SerializedName("mobile")
	private String mobile;
	/**
	 * An array, like TearcherListInfo, so conversion is needed to use it where a List is expected.
	 */
	@SerializedName("major")
	private MajorInfo[] major;
	/**
	 * The only field whose JSON key differs from its Java name.
	 */
	@SerializedName("visit_num")
	private String visitNum;
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setMajor(MajorInfo[] major) {
		this.major = major;
	}
	public String getSex() {
		return sex;
	}
	public String getNickname() {
		return nickname;
	}
	public String getHeadimg() {
		return headimg;
	}
	public String getMobile() {
		return mobile;
	}
	/**
	 * Returns the stored array, not a copy.
	 */
	public MajorInfo[] getMajor() {
		return major;
	}
	public String getVisitNum() {
		return visitNum;
	}
	public void setVisitNum(String visitNum) {
		this.visitNum = visitNum;
	}
	
	
}
