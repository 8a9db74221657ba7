// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils.CommonUtil): only getScreenHeight.
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;

/**
 * 工具
 */
public class CommonUtil {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
