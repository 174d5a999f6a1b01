/*
 * Describes one classroom's detail page. It holds the owner's id and phone, images, area and
 * hourly price, and the equipment both as text and as a per-device list. It also holds the subject
 * functions, the rental flag, a description and one page of reviews. Price and area are strings,
 * so they must be parsed before any arithmetic.
 */
package cn.lanvevia.stu.bean;

import java.util.List;

/**
 * 教室详情
 */
public class ClassRoomDetailInfo extends Bean {

	private String id;// 教室ID
	private String uid;// 机构用户ID
	private String mobile;// 机构电话
	private String[] imgs_array;// 教室图片
	private String area;// 面积
	private String addr;// 地址
	private String price;// 每小时价格
	private String device_str;// 设备描述
	private List<ClsRoomDevice> new_device;// 设备列表
	private CourseMajor[] major;// 教室功能
	private String is_rent;// 是否可租 1可租
	private String info;// 教室详细信息
	private TechingMarkResp com;// 教室评价数据

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * Returns the internal array, not a copy.
	 */
	public String[] getImgs_array() {
		return imgs_array;
	}

	public String getArea() {
		return area;
	}

	public String getAddr() {
		return addr;
	}

	public String getPrice() {
		return price;
	}

	public String getDevice_str() {
		return device_str;
	}

	public List<ClsRoomDevice> getNew_device() {
		return new_device;
	}

	public CourseMajor[] getMajor() {
		return major;
	}

	public String getIs_rent() {
		return is_rent;
	}

	public String getInfo() {
		return info;
	}

	public TechingMarkResp getCom() {
		return com;
	}
}
