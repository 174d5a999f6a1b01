/*
 * One classroom device with an id, a name and a has-device flag. id can be set but not read; the
 * other two fields can be both read and set.
 */
package cn.lanvevia.stu.bean;

/**
 * 教室设备：is_device 为"1"表示教室有该设备
 */
public class ClsRoomDevice {

	private String id;
	private String name;
	/**
	 * Kept as a string, so compare it with "1".equals(...) rather than treating it as a boolean.
	 */
	private String is_device;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIs_device() {
		return is_device;
	}

	public void setIs_device(String is_device) {
		this.is_device = is_device;
	}
}
