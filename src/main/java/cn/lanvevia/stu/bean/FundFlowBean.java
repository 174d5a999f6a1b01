/*
 * One fund flow entry, serializable through the Bean base, holding six string fields behind getter
 * and setter pairs.
 */
package cn.lanvevia.stu.bean;

public class FundFlowBean extends Bean {

	private String id;
	private String sn;
	private String node;
	/**
	 * The amount is text, so parse it before summing entries, and expect null when it is unset.
	 */
	private String money;
	/**
	 * The state and type are raw strings; no allowed values are checked or mapped here.
	 */
	private String daybook_state;
	private String daybook_type;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getNode() {
		return node;
	}
	public void setNode(String node) {
		this.node = node;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getDaybook_state() {
		return daybook_state;
	}
	public void setDaybook_state(String daybook_state) {
		this.daybook_state = daybook_state;
	}
	public String getDaybook_type() {
		return daybook_type;
	}
	public void setDaybook_type(String daybook_type) {
		this.daybook_type = daybook_type;
	}
	
	
}
