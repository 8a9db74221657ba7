/*
 * Holds a byte limit for chosen images: isTooLarge accepts a size equal to the limit, and
 * getMessage states the limit in whole megabytes.
 */
package com.dalridex.app.view;

/**
 * 图片选择大小限制：超过 maxSize 字节的图片不要
 */
public class GifSizeFilter {

    private int maxSize;

    public GifSizeFilter(int maxSize) {
        this.maxSize = maxSize;
    }

    //是否超过大小
    public boolean isTooLarge(long size) {
        return size > maxSize;
    }

    //超过时的提示
    public String getMessage() {
        // Integer division rounds down, so 5242880 shows 5 and any limit under 1048576 shows 0.
        return "请选择不超过" + (maxSize / (1024 * 1024)) + "M的图片";
    }
}
