/*
 * One experience entry. The start and end timestamps stay strings and must be parsed before they
 * are formatted.
 */
package cn.lanvevia.stu.bean;

/**
 * 一段经历：起止时间为时间戳，info为经历内容
 */
public class OrgHomeExper {

	private String stime;
	private String etime;
	private String info;

	public String getStime() {
		return stime;
	}

	public String getEtime() {
		return etime;
	}

	public String getInfo() {
		return info;
	}
}
