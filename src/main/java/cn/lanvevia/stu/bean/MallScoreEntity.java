/*
 * One points-detail row: a read-only name and value, both strings.
 */
package cn.lanvevia.stu.bean;

/**
 * 积分明细中的一条：名称和积分值
 */
public class MallScoreEntity {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
