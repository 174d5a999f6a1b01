/*
 * Holds the unread count as an int, which is 0 when no value was set.
 */
package cn.lanvevia.stu.bean;

/**
 * 未读系统消息的返回 (WebTask 112)：未读条数。
 */
public class UnReadSysMsgBean extends Bean {

	private int num;

	public int getNum() {
		return num;
	}
}
