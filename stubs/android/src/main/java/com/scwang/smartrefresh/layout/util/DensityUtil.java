// Stands in for SmartRefreshLayout's DensityUtil (com.scwang.smartrefresh.layout.util): pixel/dp conversion.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {
    public static float px2dp(int pxValue) {
        return pxValue / Resources.getSystem().getDisplayMetrics().density;
    }
}
