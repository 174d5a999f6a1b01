/*
 * Holds the text of one syllabus entry behind a read-only getter.
 */
package cn.lanvevia.stu.bean;

/**
 * 课程大纲中的一项
 */
public class CoursePlan {

	private String info;

	public String getInfo() {
		return info;
	}
}
