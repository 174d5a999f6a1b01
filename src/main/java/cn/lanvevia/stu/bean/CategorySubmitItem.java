/*
 * Pairs a parent category name with a subject name. Both are fixed by the constructor and have no
 * getters.
 */
package cn.lanvevia.stu.bean;

/**
 * 提交的专业：上级分类名称及科目名称
 */
public class CategorySubmitItem {

	private String p_cname;
	private String cname;

	public CategorySubmitItem(String p_cname, String cname) {
		this.p_cname = p_cname;
		this.cname = cname;
	}
}
