// Stand-in for Umeng share (com.umeng.socialize.media.UMImage): a thumbnail address, as data.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享缩略图（网络地址）
 */
public class UMImage {

    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
