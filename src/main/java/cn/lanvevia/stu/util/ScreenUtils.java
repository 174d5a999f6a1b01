/*
 * Reads the default display's pixel width and height from a WindowManager, and turns the longer
 * screen side into a font size.
 */
package cn.lanvevia.stu.util;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 *  提供 屏幕宽高度、字体大小
 *  
 *
 */
public class ScreenUtils {

     public static int  getWith(WindowManager windowManager){
        //获取屏幕宽度
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        Display mDisplay = windowManager.getDefaultDisplay();
        mDisplay.getMetrics(mDisplayMetrics);
        int w = mDisplayMetrics.widthPixels;
        return w;
    }

    public static int  getHeight(WindowManager windowManager){
        //获取屏幕高度
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        Display mDisplay = windowManager.getDefaultDisplay();
        mDisplay.getMetrics(mDisplayMetrics);
        int h = mDisplayMetrics.heightPixels;
        return h;

    }

    //按屏幕最长边计算字号（最长边/320*5），小于13时取14
    public static int  getFontSize(int w,int h){
        int fontsize = 14;
        int screenType = h>w?h:w;  // 屏幕最长的一边
        // For 1080x1920, the longer side 1920 gives 5*1920/320 = 30. For 320x480 it gives 7, which
        // is raised to 14. Results of 13 or more are kept as computed, so a longer side of 832
        // yields 13.
        fontsize = (int)(5.0F * screenType / 320.0F);
        if(fontsize<13){
            fontsize = 14;
        }
        return fontsize;

    }

}
