/*
 * Serializable course discount package: an id, a lesson count and a total price, all kept as
 * strings.
 */
package cn.lanvevia.stu.bean;

import java.io.Serializable;

/**
 * 课程优惠套餐：购买buy_period_num节课共total_price元
 */
public class CourseDiscount implements Serializable {

	private String id;
	private String buy_period_num;
	private String total_price;

	public String getId() {
		return id;
	}

	public String getBuy_period_num() {
		return buy_period_num;
	}

	public String getTotal_price() {
		return total_price;
	}
}
