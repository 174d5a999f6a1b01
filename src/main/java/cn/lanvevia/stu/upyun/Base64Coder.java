package cn.lanvevia.stu.upyun;

import java.nio.charset.Charset;

/**
 * 标准 Base64 编码，用于又拍云表单上传的 policy。
 */
public class Base64Coder {

	/** 以平台默认字符集编码字符串后做 Base64。 */
	public static String encodeString(String s) {
		return java.util.Base64.getEncoder().encodeToString(s.getBytes(Charset.defaultCharset()));
	}
}
