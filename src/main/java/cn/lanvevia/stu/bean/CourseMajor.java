/*
 * Read-only subject category: an id and its display name.
 */
package cn.lanvevia.stu.bean;

/**
 * 科目（专业类目）：ID和名称
 */
public class CourseMajor {

	private String id;
	private String cname;

	public String getId() {
		return id;
	}

	public String getCname() {
		return cname;
	}
}
