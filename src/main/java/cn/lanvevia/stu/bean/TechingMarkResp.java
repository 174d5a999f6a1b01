/*
 * Wraps one page of reviews as a list of TechingMarkInfo.
 */
package cn.lanvevia.stu.bean;

import java.util.List;

/**
 * 一页评价
 */
public class TechingMarkResp {

	private List<TechingMarkInfo> info;

	public List<TechingMarkInfo> getInfo() {
		return info;
	}
}
