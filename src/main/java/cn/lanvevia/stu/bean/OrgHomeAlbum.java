/*
 * Holds the path of one album picture behind a read-only getter.
 */
package cn.lanvevia.stu.bean;

/**
 * 相册中的一张图片
 */
public class OrgHomeAlbum {

	private String path;

	public String getPath() {
		return path;
	}
}
