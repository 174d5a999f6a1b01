/*
 * Plain data holder for one organization record: an id, a name, logo and founding time, three
 * auth_ flags, a level and the majors it offers. Every value is stored as given and handed back by
 * its matching getter or setter, with no checks, defaults or conversion.
 */
package cn.lanvevia.stu.bean;

public class OrganizationInfo extends Bean {
	private String uid;
	/**
	 * Several org beans share this snake_case field name; keep the spelling in step with them if
	 * it is changed.
	 */
	private String org_name;
	private String logo;
	private String found_time;
	private String auth_site;
	private String auth_boss;
	private String auth_org;
	private String level;
	/**
	 * Held as an array, while RecommendOrgBean holds the same kind of data as a List, so code that
	 * moves majors between the two must convert.
	 */
	private MajorInfo[] major;

	/**
	 * Returns the stored array itself, so a caller that edits its elements changes this object
	 * too.
	 */
	public MajorInfo[] getMajor() {
		return major;
	}

	public void setMajor(MajorInfo[] major) {
		this.major = major;
	}

	public String getUid() {
		return uid;
	}

	public String getOrg_name() {
		return org_name;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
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

	public String getFound_time() {
		return found_time;
	}

	public void setFound_time(String found_time) {
		this.found_time = found_time;
	}

	public String getAuth_boss() {
		return auth_boss;
	}

	public void setAuth_boss(String auth_boss) {
		this.auth_boss = auth_boss;
	}

	public String getAuth_org() {
		return auth_org;
	}

	public void setAuth_org(String auth_org) {
		this.auth_org = auth_org;
	}

	public String getAuth_site() {
		return auth_site;
	}

	public void setAuth_site(String auth_site) {
		this.auth_site = auth_site;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

}
