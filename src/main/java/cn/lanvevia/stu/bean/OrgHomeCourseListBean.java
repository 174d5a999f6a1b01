/*
 * Wraps one page of organisation courses as an array of OrgHomeCourseInfo.
 */
package cn.lanvevia.stu.bean;

/**
 * 机构课程列表的一页
 */
public class OrgHomeCourseListBean {

	private OrgHomeCourseInfo[] info;

	public OrgHomeCourseInfo[] getInfo() {
		return info;
	}
}
