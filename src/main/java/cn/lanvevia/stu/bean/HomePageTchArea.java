/*
 * Read-only teaching area: an address and its distance text.
 */
package cn.lanvevia.stu.bean;

/**
 * 授课区域：地址及与当前位置的距离说明
 */
public class HomePageTchArea {

	private String addr;
	private String dist_info;

	public String getAddr() {
		return addr;
	}

	public String getDist_info() {
		return dist_info;
	}
}
