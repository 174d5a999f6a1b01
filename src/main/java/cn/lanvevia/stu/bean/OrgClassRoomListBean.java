/*
 * One page of organisation classrooms. num is a string, so parse it before any numeric use.
 */
package cn.lanvevia.stu.bean;

/**
 * 机构教室列表的一页，num为教室总数
 */
public class OrgClassRoomListBean {

	private String num;
	private OrgClassRoomInfo[] info;

	public String getNum() {
		return num;
	}

	public OrgClassRoomInfo[] getInfo() {
		return info;
	}
}
