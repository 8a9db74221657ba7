// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils.GSYVideoType): the shared show type
// that the stand-in player reads when it starts.
package com.shuyu.gsyvideoplayer.utils;

/**
 * 视频显示比例类型
 */
public class GSYVideoType {

    //默认显示比例（按视频比例完整显示）
    public final static int SCREEN_TYPE_DEFAULT = 0;

    //全屏裁减显示（按视频比例铺满，超出部分裁掉）
    public final static int SCREEN_TYPE_FULL = 4;

    private static int sShowType = SCREEN_TYPE_DEFAULT;

    public static int getShowType() {
        return sShowType;
    }

    public static void setShowType(int type) {
        sShowType = type;
    }
}
