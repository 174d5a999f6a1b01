/*
 * Carries one nearby-classmate row as read-only values: identity, avatar, name, sex code,
 * activity, distance text and an array of majors.
 */
package cn.lanvevia.stu.bean;

/**
 * 附近同学列表中的一行；所有值（含距离、活跃度）都是字符串。
 */
public class ClassMateListInfo extends Bean {

	private String id;// 用户ID
	private String headimg;// 头像
	private String realname;// 姓名
	private String sex;// 1男 0女
	private String active;// 活跃度
	private String dist_info;// 距离描述
	private MajorInfo[] major;// 专业

	public String getId() {
		return id;
	}
	public String getHeadimg() {
		return headimg;
	}
	public String getRealname() {
		return realname;
	}
	public String getSex() {
		return sex;
	}
	public String getActive() {
		return active;
	}
	public String getDist_info() {
		return dist_info;
	}
	/**
	 * Returns the internal array itself rather than a copy, so writing to its elements changes
	 * this object.
	 */
	public MajorInfo[] getMajor() {
		return major;
	}
}
