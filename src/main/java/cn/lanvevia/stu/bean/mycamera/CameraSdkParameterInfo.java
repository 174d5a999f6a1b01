/*
 * Serializable picker options: single or multiple selection, whether the camera entry is shown,
 * and the chosen image paths.
 */
package cn.lanvevia.stu.bean.mycamera;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册选图的参数：随 extra_camerasdk_parameter 传给选图页，选完后由它带回所选图片的绝对路径。
 */
public class CameraSdkParameterInfo implements Serializable {

	private boolean single_mode = false; // 是否单选
	private boolean show_camera = true; // 是否显示拍照入口
	/**
	 * Stays null until setImage_list is called. The setter stores the caller's list reference
	 * without copying it, and the getter returns that same list.
	 */
	private ArrayList<String> image_list; // 已选中的图片路径

	public boolean isSingle_mode() {
		return single_mode;
	}

	public void setSingle_mode(boolean single_mode) {
		this.single_mode = single_mode;
	}

	public void setShow_camera(boolean show_camera) {
		this.show_camera = show_camera;
	}

	public ArrayList<String> getImage_list() {
		return image_list;
	}

	public void setImage_list(ArrayList<String> image_list) {
		this.image_list = image_list;
	}
}
