/*
 * One organisation classroom row: id, subject array, area, price and hire string, all read-only.
 * getCourse returns the internal array.
 */
package cn.lanvevia.stu.bean;

/**
 * 机构教室列表中的一间教室：适用科目、面积、价格、出租方式
 */
public class OrgClassRoomInfo {

	private String id;
	private CourseMajor[] course;
	private String area;
	private String price;
	private String hire;

	public String getId() {
		return id;
	}

	public CourseMajor[] getCourse() {
		return course;
	}

	public String getArea() {
		return area;
	}

	public String getPrice() {
		return price;
	}

	public String getHire() {
		return hire;
	}
}
