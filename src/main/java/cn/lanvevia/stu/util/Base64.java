package cn.lanvevia.stu.util;

/**
 * 标准 Base64 编码（签名串用）。
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
