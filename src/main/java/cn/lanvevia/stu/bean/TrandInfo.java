/*
 * Carries one feed post as string fields on top of Bean: ID, text, publish time, like state, and
 * the like, forward and comment counts. Every field has a getter, but only the like state and the
 * like count have setters.
 */
package cn.lanvevia.stu.bean;

/**
 * 老师 / 机构圈子中的一条动态；计数与状态都是字符串。
 */
public class TrandInfo extends Bean {

	private String id;// 动态ID
	private String trends;// 动态内容
	private String ctime;// 发布时间
	private String zanState;// 0 未赞 1 已赞
	private String zanNum;// 赞数
	private String assignNum;// 转发数
	private String commentNum;// 评论数

	public String getId() {
		return id;
	}
	public String getTrends() {
		return trends;
	}
	public String getCtime() {
		return ctime;
	}
	public String getZanState() {
		return zanState;
	}
	public void setZanState(String zanState) {
		this.zanState = zanState;
	}
	public String getZanNum() {
		return zanNum;
	}
	public void setZanNum(String zanNum) {
		this.zanNum = zanNum;
	}
	public String getAssignNum() {
		return assignNum;
	}
	public String getCommentNum() {
		return commentNum;
	}
}
