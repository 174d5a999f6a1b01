// Stand-in for com.muzhi.mtools.utils.DensityUtils (the MTools library, not served by Maven Central):
// dp to px by the screen density.
package com.muzhi.mtools.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics());
    }
}
