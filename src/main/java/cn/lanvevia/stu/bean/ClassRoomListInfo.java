/*
 * One classroom row in the search results: the owner's avatar and name, a background image, the
 * hourly price, distance text, area and subject functions.
 */
package cn.lanvevia.stu.bean;

/**
 * 教室搜索列表中的一项
 */
public class ClassRoomListInfo {

	private String id;// 教室ID
	private String headimg;// 机构头像
	private String imgs;// 教室背景图
	private String price;// 每小时价格
	private String dist_info;// 距离描述
	private CourseMajor[] major;// 教室功能（科目）
	private String area;// 面积
	private String realname;// 机构名称
	/**
	 * Holds function ids in one comma-separated string. For example, "2,5" split on "," gives "2"
	 * and "5".
	 */
	private String fn;// 功能ID，逗号分隔

	public String getId() {
		return id;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getImgs() {
		return imgs;
	}

	public String getPrice() {
		return price;
	}

	public String getDist_info() {
		return dist_info;
	}

	public CourseMajor[] getMajor() {
		return major;
	}

	public String getArea() {
		return area;
	}

	public String getRealname() {
		return realname;
	}

	public String getFn() {
		return fn;
	}
}
