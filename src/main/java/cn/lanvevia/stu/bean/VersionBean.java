package cn.lanvevia.stu.bean;

/**
 * 最新版本信息：版本号 v 与安装包地址 app_path (WebTask 96)。
 */
public class VersionBean extends Bean {

	/**
	 * The version is text, so "10" compares below "9" as a string; parse it before comparing.
	 */
	private String v;
	private String app_path;

	public String getV() {
		return v;
	}

	public String getApp_path() {
		return app_path;
	}
}
