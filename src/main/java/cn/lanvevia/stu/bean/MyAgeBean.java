/*
 * Exposes the age and birthday from the birth-date update response as read-only strings.
 */
package cn.lanvevia.stu.bean;

/**
 * 修改出生日期的返回：年龄与生日 (WebTask 84)。
 */
public class MyAgeBean extends Bean {

	private String age;
	private String birthday;

	public String getAge() {
		return age;
	}

	public String getBirthday() {
		return birthday;
	}
}
