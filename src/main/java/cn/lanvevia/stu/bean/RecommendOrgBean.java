/*
 * Holds one recommended organization for display: identity, logo, founding time, auth flags,
 * level, age, a recommendation image, distance text and majors. Majors are kept twice, once as the
 * list and once as a ready-made string, and the class keeps no link between the two. All accessors
 * store or return the field as is.
 */
package cn.lanvevia.stu.bean;

import java.util.List;

public class RecommendOrgBean  extends Bean{
	private String uid;
	private String org_name;
	private String logo;
	private String auth_site;
	private String auth_org;
	private String found_time;
	private String rec_img;
	/**
	 * Distance is kept as preformatted text, not a number, so sorting by distance means parsing it
	 * first.
	 */
	private String dist_info;
	private String level;
	private String auth_boss;
	/**
	 * Age is a String like every other scalar here; nothing checks that it holds a number.
	 */
	private String age;
	/**
	 * Set separately from major; updating one does not update the other, so callers that change
	 * the majors must set both.
	 */
	private String major_str;
	/**
	 * A List here but an array in OrganizationInfo; the same MajorInfo type appears in both
	 * shapes.
	 */
	private List<MajorInfo> major;

	public String getOrg_name() {
		return org_name;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAuth_site() {
		return auth_site;
	}

	public void setAuth_site(String auth_site) {
		this.auth_site = auth_site;
	}

	public String getAuth_org() {
		return auth_org;
	}

	public void setAuth_org(String auth_org) {
		this.auth_org = auth_org;
	}

	public String getFound_time() {
		return found_time;
	}

	public void setFound_time(String found_time) {
		this.found_time = found_time;
	}

	public String getRec_img() {
		return rec_img;
	}

	public void setRec_img(String rec_img) {
		this.rec_img = rec_img;
	}

	public String getDist_info() {
		return dist_info;
	}

	public void setDist_info(String dist_info) {
		this.dist_info = dist_info;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getAuth_boss() {
		return auth_boss;
	}

	public void setAuth_boss(String auth_boss) {
		this.auth_boss = auth_boss;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getMajor_str() {
		return major_str;
	}

	public void setMajor_str(String major_str) {
		this.major_str = major_str;
	}

	/**
	 * Returns the stored list reference, so adding to or removing from it changes this bean.
	 */
	public List<MajorInfo> getMajor() {
		return major;
	}

	public void setMajor(List<MajorInfo> major) {
		this.major = major;
	}

}
