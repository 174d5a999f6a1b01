/*
 * Response holding a code, a message and a NoticeData list that starts empty rather than null.
 */
package cn.lanvevia.stu.bean;

import java.util.ArrayList;

public class NoticeBean {

	public String code;
	public String msg;
	public ArrayList<NoticeData> data = new ArrayList<NoticeData>();
	
}
