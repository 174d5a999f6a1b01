package cn.lanvevia.stu.util;

/**
 * 定位结果回调
 */
public interface MyLocListener {
	void onSendMyLoc(LocationUtil.MLocation mLoc);
}
