/*
 * Holds the id string of the newly registered user.
 */
package cn.lanvevia.stu.bean;

/**
 * 注册成功后返回的用户 id (WebTask 88)。
 */
public class UserRegisterBean extends Bean {

	private String id;

	public String getId() {
		return id;
	}
}
