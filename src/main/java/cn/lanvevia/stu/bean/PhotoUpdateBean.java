/*
 * Holds the new avatar address returned by the avatar update.
 */
package cn.lanvevia.stu.bean;

/**
 * 修改头像的返回：新头像地址 (WebTask 86)。
 */
public class PhotoUpdateBean extends Bean {

	private String url;

	public String getUrl() {
		return url;
	}
}
