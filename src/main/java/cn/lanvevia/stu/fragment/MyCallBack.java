/*
 * Callback that passes an integer flag and an untyped payload object.
 */
package cn.lanvevia.stu.fragment;

/**
 * 用于执行接口回调
 */
interface MyCallBack {
	void callBack(int flag, Object object);
}
