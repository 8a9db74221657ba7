// Stand-in for the Baidu BOS Android SDK (com.baidubce.services.bos.callback.BosProgressCallback).
package com.baidubce.services.bos.callback;

/**
 * 上传进度回调
 */
public abstract class BosProgressCallback<T> {

    public abstract void onProgress(T request, long currentSize, long totalSize);
}
