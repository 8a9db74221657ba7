// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.model.VideoOptionModel): one player
// option (category, name, value), as data.
package com.shuyu.gsyvideoplayer.model;

/**
 * 播放器参数
 */
public class VideoOptionModel {

    private final int category;
    private final String name;
    private final int valueInt;

    public VideoOptionModel(int category, String name, int valueInt) {
        this.category = category;
        this.name = name;
        this.valueInt = valueInt;
    }
}
