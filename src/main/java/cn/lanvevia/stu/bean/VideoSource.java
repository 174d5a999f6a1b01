/*
 * Read-only video play address and cover image address.
 */
package cn.lanvevia.stu.bean;

/**
 * 主页视频：播放地址及封面
 */
public class VideoSource {

	private String url;
	private String thumb;

	public String getUrl() {
		return url;
	}

	public String getThumb() {
		return thumb;
	}
}
