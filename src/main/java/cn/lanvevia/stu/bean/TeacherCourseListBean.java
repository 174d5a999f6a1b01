/*
 * Wraps one page of a teacher's courses as a TechCourseInfo array.
 */
package cn.lanvevia.stu.bean;

/**
 * 教师课程列表的一页
 */
public class TeacherCourseListBean {

	private TechCourseInfo[] info;

	public TechCourseInfo[] getInfo() {
		return info;
	}
}
