/*
 * One nearby-organisation row: id, logo, name, level, distance text and majors. It also holds
 * three certification statuses, for the owner, the organisation and the premises.
 */
package cn.lanvevia.stu.bean;

import java.util.List;

/**
 * 附近机构列表中的一项；auth_*为认证状态，"3"表示已通过
 */
public class OrgListInfo {

	private String id;
	private String logo;
	private String org_name;
	private String level;
	private String dist_info;
	private List<MajorInfo> major;
	/**
	 * Each auth_* status is a string. Test it with "3".equals(value) so that a null status reads
	 * as not passed.
	 */
	private String auth_boss;
	private String auth_org;
	private String auth_site;

	public String getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public String getOrg_name() {
		return org_name;
	}

	public String getLevel() {
		return level;
	}

	public String getDist_info() {
		return dist_info;
	}

	public List<MajorInfo> getMajor() {
		return major;
	}

	public String getAuth_boss() {
		return auth_boss;
	}

	public String getAuth_org() {
		return auth_org;
	}

	public String getAuth_site() {
		return auth_site;
	}
}
