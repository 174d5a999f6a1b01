/*
 * Read-only data for a recommended-student card: user id, background image, age and nickname, all
 * as strings.
 */
package cn.lanvevia.stu.bean;

/**
 * 首页“我是小明星”推荐学员：背景图、年龄、昵称与用户 id。
 */
public class RecommendStuBean extends Bean {

	private String uid;
	private String rec_img;
	private String age;
	private String nickname;

	public String getUid() {
		return uid;
	}

	public String getRec_img() {
		return rec_img;
	}

	public String getAge() {
		return age;
	}

	public String getNickname() {
		return nickname;
	}
}
