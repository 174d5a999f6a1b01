package cn.lanvevia.stu.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 创建拍照用的临时 JPEG 文件：有 SD 卡时放在公共图片目录，否则放在应用缓存目录
	 */
	public static File createTmpFile(Context context) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if (!dir.exists() && !dir.mkdirs()) {
				dir = context.getCacheDir();
			}
		} else {
			dir = context.getCacheDir();
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
		return new File(dir, "multi_image_" + timeStamp + ".jpg");
	}
}
