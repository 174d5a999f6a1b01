/*
 * Paged list result holding TrandInfo entries, along with the total count, page count, page size
 * and an unread-message count. All counts are Strings stored and returned unchanged, so callers
 * must parse them before doing arithmetic such as checking whether a page index is less than
 * totalPage.
 */
package cn.lanvevia.stu.bean;

import java.util.List;

public class TrandResBean  extends Bean {

	/**
	 * Carried with the page but independent of the list; setting one does not change the other.
	 */
	private String unreadMessagesNum ;
	private String dataNum ;
	private String totalPage ;
	private String perPage;
	/**
	 * Null until set; getList returns this same reference.
	 */
	private List<TrandInfo> list;
	public List<TrandInfo> getList() {
		return list;
	}
	public void setList(List<TrandInfo> list) {
		this.list = list;
	}
	public String getDataNum() {
		return dataNum;
	}
	public void setDataNum(String dataNum) {
		this.dataNum = dataNum;
	}
	public String getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
	public String getPerPage() {
		return perPage;
	}
	public void setPerPage(String perPage) {
		this.perPage = perPage;
	}
	public String getUnreadMessagesNum() {
		return unreadMessagesNum;
	}
	public void setUnreadMessagesNum(String unreadMessagesNum) {
		this.unreadMessagesNum = unreadMessagesNum;
	}
	
	
}
