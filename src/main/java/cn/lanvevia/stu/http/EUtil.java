/*
 * Collects static Android helpers for screen metrics, launching install and dial intents, simple
 * file logging, list entry animation, copying a stream to a file, and memory sizes. The logging
 * methods write only while external storage is mounted, as checked by avaiableSDCard. Log wraps
 * LogL, which appends timestamped lines to Log.txt under Constants.TMP_PATH; deleteLogFile removes
 * that file. LogToSd appends untimestamped lines to log.txt in the same folder, and WriteLog
 * rewrites log.txt under getRootPath.
 */
package cn.lanvevia.stu.http;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import cn.lanvevia.stu.common.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具类
 * 
 */
public class EUtil {
	public static final int LOG_ON = 1;
	/**
	 * Bytes per megabyte (1,048,576); getAvaiableMemory divides by it.
	 */
	public static final int MEMORY_UNIT = 1024 * 1024;

	public static DisplayMetrics getScreenMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager winman = (WindowManager) context
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		// The DisplayMetrics object is filled in place by the default display; the application
		// context is used for the window service.
		winman.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * 安装apk
	 * 
	 * @param context
	 *            上下文
	 * @param filename
	 *            文件名
	 */
	public static void installApk(Context context, String filename) {
		if (context != null) {
			File file = new File(filename);
			// deleteOnExit only registers the file for deletion when the virtual machine exits, so
			// the installer can still read it now.
			file.deleteOnExit();
			Intent intent = new Intent();
			// NEW_TASK is set because the given context need not be an Activity, and starting an
			// activity from a non-activity context requires it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String type = "application/vnd.android.package-archive";
			intent.setDataAndType(Uri.fromFile(file), type);
			context.startActivity(intent);

		}
	}
	
	/** 拨打电话 */
	public static void Dial(Context context, String tel)
	{
		Intent intent = new Intent();
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + tel));
		context.startActivity(intent);
	}
	
	public static boolean deleteLogFile()
	{
		// Returns false when storage is not mounted or when delete fails, for example if the file
		// does not exist.
		boolean ok = false;
		//写到SD卡
		if (!avaiableSDCard())
		{
			ok = false;
		}
		else
		{
			File file = new File(Constants.TMP_PATH + "Log.txt");
			ok = file.delete();   
		}
		return ok;
	}

	/** 写日志 */
	public static void LogL(String s) throws IOException
	{
		// Gated by the boolean Constants.LOG_ON, not by this class's int LOG_ON.
		if (!Constants.LOG_ON) return;
		//写到SD卡
		if (!avaiableSDCard())
		{
			return;
		}
		File file = new File(Constants.TMP_PATH + "Log.txt");
		// Each line gets a prefix of the form year-month-day hour:minute:second followed by " > ".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss > ");
		Date curDate = new Date(System.currentTimeMillis());
		String datetime = formatter.format(curDate);
		//以追加方式写入文件
		FileOutputStream fos = new FileOutputStream(file, true);
		fos.write((datetime + s + "\r\n").getBytes());
		fos.close();
	}

	/** 写日志 */
	public static void Log(String s)
	{
		try
		{
			LogL(s);
		}
		catch (Exception e)
		{
			// Any exception from LogL, including missing storage paths, is only reported through
			// Log.d with tag "error".
			Log.d("error", "write file error! : " + e.toString());
		}
	}
	
	public static void WriteLogL(String s) throws IOException
	{
		String filePath = getRootPath();
		// No append flag is given, so each call truncates the file and it holds only the last line
		// written.
		FileOutputStream fos = new FileOutputStream(
				filePath + "/log.txt");
		
		fos.write((s + "\r\n").getBytes());
		fos.close();
	}

	/** 写日志 */
	public static void WriteLog(String s)
	{
		try
		{
			WriteLogL(s);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void addAnimation(ListView v) {

		AnimationSet set = new AnimationSet(true);// true表示共享插值器
        // 透明度渐变效果
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        // The fade lasts 100 ms while the slide below lasts 150 ms, so items finish fading before
        // they stop moving.
        animation.setDuration(100);  
        set.addAnimation(animation);  
        // 位移效果
        
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,  
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,  
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);  
        animation.setDuration(150);  
        set.addAnimation(animation);
        
        // The delay 0.5 is a fraction of the animation duration; with the set lasting 150 ms, each
        // row starts about 75 ms after the previous one.
        LayoutAnimationController controller = new LayoutAnimationController(set,  
                0.5f);
        v.setLayoutAnimation(controller);
        
	}
	
	public static String getRootPath()
	{
		// Returns the download cache directory, which WriteLogL uses as its folder.
		File tmp = Environment.getDownloadCacheDirectory();
		return tmp.toString();
	}
	
	/** 写日志到sd卡 */
	public static void LogToSd(String s)
	{
		//写到SD卡
		if (avaiableSDCard())
		{
			File file = new File(Constants.TMP_PATH + "log.txt");
			// A failed createNewFile is only printed; the FileOutputStream below still tries to
			// create the file itself.
			if (!file.exists()) {

				try {
					file.createNewFile();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			//以追加方式写入文件
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file, true);
				fos.write((s + "\r\n").getBytes());

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed in finally so a failed write does not leave it open.
				if (fos != null)
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

			}

		}

	}
	

	/**
	 * Returns 0 once the whole stream is written and -1 on any IOException. The input stream is
	 * not closed here, so it stays the caller's to close.
	 */
	public static int saveFile(String targetFileName, InputStream is) {
		int state = -1;

		File savefile = new File(targetFileName);
		// The old file is removed first because the output below opens in append mode and would
		// otherwise add to the previous content.
		if (savefile.exists()) {
			savefile.delete();
		}

		try {
			savefile.createNewFile();
			FileOutputStream fos = null;
			fos = new FileOutputStream(targetFileName, true);

			// Copies one byte per read until read returns -1 at end of stream.
			int data = is.read();
			while (data != -1) {
				fos.write(data);
				data = is.read();
			}

			fos.close();

			state = 0; // finish download

		} catch (IOException e) {
			e.printStackTrace();
		}

		return state;
	}

	public static boolean avaiableSDCard() {
		// Only MEDIA_MOUNTED counts as available; for example, a read-only mount returns false.
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 以M为单位返回可用内存值
	 */
	public static long getAvaiableMemory(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(mMemoryInfo);
		// Integer division floors, so 524,288,000 available bytes becomes 500 and anything under 1
		// MB becomes 0.
		return mMemoryInfo.availMem / MEMORY_UNIT;
	}

	private static long getEnvironmentSize() {
		File root = Environment.getDataDirectory();
		String sRoot = root.getPath();
		StatFs sf = new StatFs(sRoot);
		// Block size and count are held as longs before multiplying, so a large partition does not
		// overflow int; for example, 4,096 × 1,000,000 gives 4,096,000,000 bytes.
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		return blockSize * blockCount;
	}
}
