/*
 * Serializable pair of a teaching-mode code and its display name, so it can be put into a Bundle
 * or Intent.
 */
package cn.lanvevia.stu.bean;

import java.io.Serializable;

/**
 * 授课方式：type为方式编号，name为显示名称
 */
public class ClassMode implements Serializable {

	private String type;
	private String name;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
