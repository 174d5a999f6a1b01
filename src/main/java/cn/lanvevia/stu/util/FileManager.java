package cn.lanvevia.stu.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import cn.lanvevia.stu.core.ContextApplication;

/**
 * 文件与安装包管理：SD 卡目录、文件大小、删除、当前版本号、安装新版本
 */
public class FileManager {

	/** 是否有 SD 卡 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD 卡上的下载目录（以 "/" 结尾） */
	public static String getSdSavePath() {
		return Environment.getExternalStorageDirectory().getPath() + "/yixue/download/";
	}

	/** 创建目录（含上级目录） */
	public static void createFileDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** 目录 dir 下文件 name 的大小，文件不存在时为 0 */
	public static long getFileSize(String dir, String name) {
		File file = new File(dir, name);
		return file.exists() ? file.length() : 0;
	}

	/** 删除文件 */
	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/** 当前应用的版本名 */
	public static String getVersionname() {
		Context context = ContextApplication.appContext;
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 安装 SD 卡下载目录中的安装包 */
	public static void updateAPK(Context context, String apkName) {
		install(context, new File(getSdSavePath(), apkName));
	}

	/** 安装应用私有目录中的安装包（无 SD 卡时下载到这里） */
	public static void updateAPK2(Context context, String apkName) {
		install(context, new File(context.getFilesDir(), apkName));
	}

	private static void install(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
