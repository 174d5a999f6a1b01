/*
 * Serializable notice with public title, creation time and body fields.
 */
package cn.lanvevia.stu.bean;

import java.io.Serializable;

/**
 * 一条公告
 */
public class NoticeData implements Serializable {
	public String title;
	public String ctime;
	public String info;
}
