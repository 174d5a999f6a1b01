/*
 * Generic response envelope. success() is true only when code equals the string "0", so a null or
 * any other code counts as failure.
 */
package cn.lanvevia.stu.bean;

public class DataResp<T> {

	public String code;//0
	public String msg;
	public T data;
	
	public boolean success() {
		return "0".equals(code);
	}

	@Override
	public String toString() {
		return "DataResp [code=" + code + ", msg=" + msg + ", data=" + data
				+ "]";
	}
	
	
}
