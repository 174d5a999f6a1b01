/*
 * Static helpers used across the app: dp conversion, joining major and course names, phone and
 * number checks, date and age formatting, decoding bitmaps from files, MIME types by file suffix,
 * routing to profile pages by role, background chat account registration and building a request
 * signature. The methods do not depend on each other beyond getSign calling getRandom and
 * timeStamp. Some read app-wide state: the stored user id, the token from Constants and the
 * logged-in user.
 */
package cn.lanvevia.stu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ArrayAdapter;

import cn.lanvevia.stu.R;
import cn.lanvevia.stu.bean.CourseMajor;
import cn.lanvevia.stu.bean.MajorInfo;
import cn.lanvevia.stu.common.Constants;
import cn.lanvevia.stu.core.ContextApplication;
import cn.lanvevia.stu.fragment.ClassMateHomeActivity;
import cn.lanvevia.stu.fragment.OrgHomePageActivity;
import cn.lanvevia.stu.fragment.TechHomePageActivity;
import cn.lanvevia.stu.widget.refreash.PullToRefreshBase;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.squareup.okhttp.MediaType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	/**
	 * 把dp换算成px
	 * 
	 * @param res
	 * @param dp
	 */
	public static int dpToPx(Resources res, int dp) {
		// applyDimension multiplies by the display density and the cast truncates. For example, 10
		// dp at density 1.5 gives 15, and 3 dp gives 4 (4.5 truncated).
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				res.getDisplayMetrics());
	}

	public static void noEmptyRec(Context context,
			PullToRefreshListView pullToRefreshListView, String desc) {
		// Swaps in a one-row adapter showing desc as the list's only item, and limits the list to
		// pull-down refresh.
		List<String> listStr = new ArrayList<String>();
		listStr.add(desc);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.list_item_simple, R.id.tv, listStr);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

	}

	/**
	 * Joins every major name with single spaces and trims the ends. A null name is appended as the
	 * text null and a null element throws, whereas getMajorName skips both.
	 */
	public static String getSubjectName(MajorInfo[] majorInfos) {
		String subjectName = "";
		if (majorInfos == null || majorInfos.length == 0) {
			return subjectName;
		}

		StringBuffer subjectSB = new StringBuffer();
		if (majorInfos != null && majorInfos.length > 0) {
			for (int i = 0; i < majorInfos.length; i++) {
				String major_name = majorInfos[i].getMajor_name();
				subjectSB.append(major_name);
				subjectSB.append(" ");
			}
		}
		subjectName = subjectSB.toString().trim();
		return subjectName;
	}

	/**
	 * List form of getSubjectName, with the same joining and null handling.
	 */
	public static String getSubjectName2(List<MajorInfo> majorInfos) {
		String subjectName = "";
		if (majorInfos == null || majorInfos.size() == 0) {
			return subjectName;
		}

		StringBuffer subjectSB = new StringBuffer();
		if (majorInfos != null && majorInfos.size() > 0) {
			for (int i = 0; i < majorInfos.size(); i++) {
				String major_name = majorInfos.get(i).getMajor_name();
				subjectSB.append(major_name);
				subjectSB.append(" ");
			}
		}
		subjectName = subjectSB.toString().trim();
		return subjectName;
	}

	/**
	 * 验证手机号码是否合法，正则表达式
	 * ^(13[0-9]|15[0-9]|153|15[6-9]|180|18[23]|18[5-9])\d{8}$
	 * 
	 * @param phoneNumber
	 * @return true表示合法 false表示不合法
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;
		// Accepts exactly 11 digits: a three-digit prefix from the listed 13x, 15x and 18x groups,
		// then eight digits. matches() requires the whole string to fit, and a null input throws
		// from Pattern.matcher.
		String expression = "^(13[0-9]|15[0-9]|153|15[6-9]|180|18[23]|18[5-9])\\d{8}$";
		CharSequence inputStr = phoneNumber;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 注册环信用户
	 * 
	 * @param username
	 */
	public static void registerHuanxin(final String username) {
		// Null or empty names are ignored. The account is created on a pool thread with the
		// username as both name and password. The caller receives no result, and an
		// EaseMobException is caught and dropped.
		if (!TextUtils.isEmpty(username)) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						EMChatManager.getInstance().createAccountOnServer(username, username);
					} catch (EaseMobException e) {

					}
				}
			};
			ThreadPoolManager.getInstance().addTask(runnable);
		}

	}
	
	
	public static String getCourseName(CourseMajor[] courseMajors,String subject_ids){
		String subjectName = "";
		// subject_ids must not be null, since it is split before any check. Names are concatenated
		// with no separator in id order. For example, courses {1→A, 2→B} and ids "2,3,1" give
		// "BA", with unknown id 3 skipped. A repeated course id keeps the last name.
		String[] subjectArr=subject_ids.split(",");
		HashMap<String, String> map = new HashMap<String, String>();
		if(courseMajors==null||courseMajors.length==0){
			return subjectName;
		}
		
		if(subjectArr==null||subjectArr.length==0){
			return subjectName;
		}
		
		if (courseMajors != null && courseMajors.length > 0) {
			for (int i = 0; i < courseMajors.length; i++) {
				map.put(courseMajors[i].getId(), courseMajors[i].getCname());
			}
		}

		StringBuffer subjectSB = new StringBuffer();
		if (subjectArr != null && subjectArr.length > 0) {
			for (int i = 0; i < subjectArr.length; i++) {
				String subject_id = subjectArr[i];
				boolean contain=map.containsKey(subject_id);
				if(contain){
					subjectSB.append(map.get(subject_id));
				}
			}
		}
		subjectName = subjectSB.toString();
		return subjectName;
	}
	
	/**
	 * Skips null courses and null or empty names, joins the rest with single spaces and trims;
	 * returns empty when nothing qualifies.
	 */
	public static String getCourseName(CourseMajor[] courseMajors){
		String courseName = "";
		HashMap<String, String> map = new HashMap<String, String>();
		if(courseMajors==null||courseMajors.length==0){
			return courseName;
		}
		
		StringBuffer courseSB = new StringBuffer();
		if (courseMajors != null && courseMajors.length > 0) {
			for (int i = 0; i < courseMajors.length; i++) {
				CourseMajor courseMajor=courseMajors[i];
				if(courseMajor!=null && courseMajor.getCname()!=null && !"".equals(courseMajor.getCname())){
					courseSB.append(courseMajor.getCname()).append(" ");
				}
			}
		}
		courseName = courseSB.toString().trim();
		return courseName;
	}

	/**
	 * Same filtering as getCourseName, applied to major names; the array overload below behaves
	 * identically.
	 */
	public static String getMajorName(List<MajorInfo> majorInfos){
		String majorName = "";
		HashMap<String, String> map = new HashMap<String, String>();
		if(majorInfos==null||majorInfos.size()==0){
			return majorName;
		}
		
		StringBuffer subjectSB = new StringBuffer();
		if (majorInfos != null && majorInfos.size() > 0) {
			for (int i = 0; i < majorInfos.size(); i++) {
				MajorInfo majorInfo=majorInfos.get(i);
				if(majorInfo!=null && majorInfo.getMajor_name()!=null && !"".equals(majorInfo.getMajor_name())){
					subjectSB.append(majorInfo.getMajor_name()).append(" ");
				}
			}
		}
		majorName = subjectSB.toString().trim();
		return majorName;
	}

	
	public static String getMajorName(MajorInfo[] majorInfos){
		String majorName = "";
		HashMap<String, String> map = new HashMap<String, String>();
		if(majorInfos==null||majorInfos.length==0){
			return majorName;
		}
		
		StringBuffer subjectSB = new StringBuffer();
		if (majorInfos != null && majorInfos.length > 0) {
			for (int i = 0; i < majorInfos.length; i++) {
				MajorInfo majorInfo=majorInfos[i];
				if(majorInfo!=null && majorInfo.getMajor_name()!=null && !"".equals(majorInfo.getMajor_name())){
					subjectSB.append(majorInfo.getMajor_name()).append(" ");
				}
			}
		}
		majorName = subjectSB.toString().trim();
		return majorName;
	}
	//从本地路径读取图片
	
	public static Bitmap getLoacalBitmap(String url) {
		// A missing file returns null, and a file that cannot be decoded also yields null from
		// decodeStream.
		Bitmap bitmap=null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap  = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		return bitmap;
	}
	

	/**
	 * Downsamples by the smallest power of two that brings both sides to 1000 pixels or less.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {  
	    BufferedInputStream in = new BufferedInputStream(  
	            new FileInputStream(new File(path)));  
	    BitmapFactory.Options options = new BitmapFactory.Options();  
	    // The first pass reads only the dimensions, which is why the file is reopened below for
	    // the real decode.
	    options.inJustDecodeBounds = true;  
	    BitmapFactory.decodeStream(in, null, options);  
	    in.close();  
	    int i = 0;  
	    Bitmap bitmap = null;  
	    while (true) {  
	        // For 3000x2000, i reaches 2 (3000>>2 = 750, 2000>>2 = 500), so inSampleSize is 4. An
	        // image already within 1000x1000 decodes at full size.
	        if ((options.outWidth >> i <= 1000)  
	                && (options.outHeight >> i <= 1000)) {  
	            in = new BufferedInputStream(  
	                    new FileInputStream(new File(path)));  
	            options.inSampleSize = (int) Math.pow(2.0D, i);  
	            options.inJustDecodeBounds = false;  
	            bitmap = BitmapFactory.decodeStream(in, null, options);  
	            break;  
	        }  
	        i += 1;  
	    }  
	    return bitmap;  
	}  

	/**
	 * The result is Date.toString output, not text in str_format, which only guides parsing. Empty
	 * input or any parse error gives an empty string.
	 */
	public static String parseDate(String str_date,String str_format) {
		if(str_date==null || "".equals(str_date)){
			return "";
		}
		
		String dateStr = "";

		try {
			SimpleDateFormat sdf = new SimpleDateFormat(str_format);
			java.util.Date date = sdf.parse(str_date);
			dateStr = date.toString();

		} catch (Exception ex) {

		}
		return dateStr;
	}
	
	
	/**   
	 * 根据用户生日计算年龄
	 *   
	 */   
	public static int getAge(String str_date) {
		// Empty input gives -1, while unparsable input prints the exception and gives 0.
		if(str_date==null || "".equals(str_date)){
			return -1;
		}
		
	   try {   
	    Date birthDay = new SimpleDateFormat("yyyy-MM-dd")
	    .parse(str_date);
	    Date today=new Date();
	    
	    String str_format_y="yyyy";
	    String str_format_M="MM";
	    SimpleDateFormat BIRTH_YEAR = new SimpleDateFormat(str_format_y);   
	    SimpleDateFormat THIS_YEAR = new SimpleDateFormat(str_format_y);   
	    SimpleDateFormat BIRTH_M = new SimpleDateFormat(str_format_M);   
	    SimpleDateFormat THIS_M = new SimpleDateFormat(str_format_M);   
	   
	    String str_birth_year=BIRTH_YEAR.format(birthDay);   
	    String str_this_year=THIS_YEAR.format(today);   

	    String str_birth_month=BIRTH_M.format(birthDay);   
	    String str_this_month=THIS_M.format(today);   
	    
	    
	    
	    // Takes the year difference, minus one if the current month is earlier than the birth
	    // month; the two-digit MM strings compare correctly as text. The day is ignored, so a
	    // birth month of 05 counts the extra year from the first day of month 05. Negative results
	    // become 0.
	    int age=Integer.parseInt(str_this_year)-Integer.parseInt(str_birth_year);
	    if(str_this_month.compareTo(str_birth_month)<0){
	    	age=age-1;
	    }
	   return age>=0?age:0;   
	   } catch (Exception e) {                  
	   System.out.println(e.toString());   
	  }
	return 0;   
	}
	
	  /**
     * 判断字符串是否为数字
     * @param str
     * @return
     */
    public static boolean isNumber(String str) {
        if (str == null || "".equals(str)) {
            return false;
        }
        // Accepts only ASCII digits, with no sign or decimal point. Empty input is rejected above
        // because this pattern would match it.
        Pattern pattern = Pattern.compile("[0-9]*"); 
        Matcher match = pattern.matcher(str);
        if (match.matches() == false) {
            return false;
        } else {
            return true;
        }
    }

    /**
    　　 * 时间戳转换成字符窜
    　　 * @param seconds   时间戳,单位秒
    　　 * @param format    时间格式,例如:yyyy-MM-dd HH:mm:ss
    　　 * @return
    	 */
    public static String timeStamp2Date(String seconds, String format) {
    	// The literal text null is treated as a missing value.
    	if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
    		return "";
    	}
    	if (format == null || format.isEmpty()) {
    	format = "yyyy-MM-dd";
    	}
    	SimpleDateFormat sdf = new SimpleDateFormat(format);
    	// Appending three zeros turns seconds into milliseconds, so "1700" becomes 1700000 ms.
    	// Non-numeric input throws NumberFormatException.
    	return sdf.format(new Date(Long.valueOf(seconds+"000")));
	} 
    
	public static void forwardPage(Activity activity, String role, String objId) {
		String uID = SPUtils.getUID(ContextApplication.appContext);
		if (uID == null || "".equals(uID) || !"".equals(uID)) {
			// Role 1 opens a classmate page and role 2 a teacher page. Any other value, including
			// null, opens an organization page. objId goes under a role-specific extra key.
			if ("1".equals(role)) {
				Intent intent = new Intent(activity, ClassMateHomeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("classmate_id", objId);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} else if ("2".equals(role)) {
				Intent intent2 = new Intent(activity, TechHomePageActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("teacher_id", objId);
				intent2.putExtras(bundle2);
				activity.startActivity(intent2);
			} else {
				Intent intent3 = new Intent(activity, OrgHomePageActivity.class);
				Bundle bundle3 = new Bundle();
				bundle3.putString("org_id", objId);
				intent3.putExtras(bundle3);
				activity.startActivity(intent3);
			}
		}
	}
    
    
    
    public static com.squareup.okhttp.MediaType getImageType(final String name){
        MediaType type=null;
        // The suffix keeps its dot and is lower-cased, so "photo.JPG" maps to image/jpeg. A name
        // with no dot, or whose only dot is its first character, falls back to the octet-stream
        // string. A null name throws.
        int index=name.lastIndexOf('.');
        if(index>0&& index<name.length()){
            String suffix=name.substring(index).toLowerCase();
            if(".png".equals(suffix)) return MediaType.parse("image/png");
            else if(".jpg".equals(suffix)||".jpeg".equals(suffix)) return MediaType.parse("image/jpeg");
            else if(".gif".equals(suffix)) return MediaType.parse("image/gif");
        }
        if(type==null) type=MediaType.parse("application/oct-stream");
        return type;

    }
    
    /**
     * Same mapping as getImageType, returned as a plain string.
     */
    public static String getImageType2(final String name){
        String type=null;
        int index=name.lastIndexOf('.');
        if(index>0&& index<name.length()){
            String suffix=name.substring(index).toLowerCase();
            if(".png".equals(suffix)) type="image/png";
            else if(".jpg".equals(suffix)||".jpeg".equals(suffix)) type="image/jpeg";
            else if(".gif".equals(suffix)) type="image/gif";
        }
        if(type==null) type="application/oct-stream";
        return type;

    }
	
	/**
	 * 生成1000，9999之间 随机数
	 * @return
	 */
	public static int getRandom() {
		SecureRandom random = new SecureRandom();
		// nextInt(9000) yields 0..8999, so the result always lies in 1000..9999.
		int x = random.nextInt(9000) + 1000;
		return x;
	}
	
	/**
	 * 时间戳
	 * @return
	 */
	public static String timeStamp() {
		// Unix time in whole seconds, the same unit timeStamp2Date takes.
		long timest = System.currentTimeMillis() / 1000; // 时间戳
		String t = String.valueOf(timest);
		return t;
	}

	public static String getSign() {
		String token = Constants.getToken();
		String uid = ContextApplication.mContextApp.getLoginUserInfo().getId();
		String rand_num = "" + getRandom();
		String timestamp = timeStamp();
		
		StringBuffer sb = new StringBuffer();
		// The hash input is the token, random number, user id and timestamp with no separators.
		// The same random number, id and timestamp then travel in clear as md5-rand-uid-timestamp,
		// so a holder of the token can rebuild the hash to compare. getBytes uses the platform
		// default charset.
		sb.append(token).append(rand_num).append(uid).append(timestamp);
		String mingwen=sb.toString();

		String md5_str = MD5Util.MD5(mingwen);
		StringBuilder sb_mingwen = new StringBuilder();
		sb_mingwen.append(md5_str).append("-").append(rand_num).append("-").append(uid).append("-").append(timestamp);
        String base64_str = Base64.encode(sb_mingwen.toString().getBytes()); 
		return base64_str;
	}
}
