/*
 * Groups recommended organizations, teachers and students into three lists. Each list is null
 * until set and is stored by reference.
 */
package cn.lanvevia.stu.bean;

import java.util.List;

public class IndexRecommendBean {

	/**
	 * The three lists are independent, so an empty or missing one does not affect the others.
	 */
	private List<RecommendOrgBean> org;
	private List<RecommendTeaBean> teacher;
	private List<RecommendStuBean> student;
	
	public List<RecommendOrgBean> getOrg() {
		return org;
	}
	public void setOrg(List<RecommendOrgBean> org) {
		this.org = org;
	}
	public List<RecommendTeaBean> getTeacher() {
		return teacher;
	}
	public void setTeacher(List<RecommendTeaBean> teacher) {
		this.teacher = teacher;
	}
	public List<RecommendStuBean> getStudent() {
		return student;
	}
	public void setStudent(List<RecommendStuBean> student) {
		this.student = student;
	}
	
}
