/*
 * Holds three comment scores plus an overall score and its count. All are strings with plain
 * accessors.
 */
package cn.lanvevia.stu.bean;

public class HomePagePub {
	
	private String com_one;
	private String com_two;
	private String com_three;
	/**
	 * Nothing here links over_all to over_all_num or to the three scores, so callers must parse
	 * each value themselves before combining them.
	 */
	private String over_all;
	private String over_all_num;
	
	public String getOver_all_num() {
		return over_all_num;
	}
	public void setOver_all_num(String over_all_num) {
		this.over_all_num = over_all_num;
	}
	public String getOver_all() {
		return over_all;
	}
	public void setOver_all(String over_all) {
		this.over_all = over_all;
	}
	public String getCom_one() {
		return com_one;
	}
	public void setCom_one(String com_one) {
		this.com_one = com_one;
	}
	public String getCom_two() {
		return com_two;
	}
	public void setCom_two(String com_two) {
		this.com_two = com_two;
	}
	public String getCom_three() {
		return com_three;
	}
	public void setCom_three(String com_three) {
		this.com_three = com_three;
	}

}
