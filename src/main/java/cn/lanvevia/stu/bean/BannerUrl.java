/*
 * Holds one home-page carousel slide as three read-only strings: the image, the caption and the
 * click-through address.
 */
package cn.lanvevia.stu.bean;

/**
 * 首页轮播图：图片、标题与点击后打开的地址 (WebTask 2)。
 */
public class BannerUrl extends Bean {

	private String img;
	private String title;
	private String url;

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
