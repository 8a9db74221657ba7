// Stand-in for Matisse (com.zhihu.matisse.internal.entity.CaptureStrategy): capture settings, as
// data (the app turns capture off).
package com.zhihu.matisse.internal.entity;

/**
 * 拍照设置：是否公共目录、FileProvider 授权名、目录
 */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
