// Stand-in for the Baidu BOS Android SDK (com.baidubce.services.bos.model.PutObjectRequest).
package com.baidubce.services.bos.model;

import com.baidubce.services.bos.callback.BosProgressCallback;

import java.io.File;

/**
 * 上传请求：桶、键、文件、元数据、进度回调
 */
public class PutObjectRequest {

    private final String bucketName;
    private final String key;
    private final File file;
    private ObjectMetadata objectMetadata;
    private BosProgressCallback<PutObjectRequest> progressCallback;

    public PutObjectRequest(String bucketName, String key, File file) {
        this.bucketName = bucketName;
        this.key = key;
        this.file = file;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public File getFile() {
        return file;
    }

    public ObjectMetadata getObjectMetadata() {
        return objectMetadata;
    }

    public void setObjectMetadata(ObjectMetadata objectMetadata) {
        this.objectMetadata = objectMetadata;
    }

    public BosProgressCallback<PutObjectRequest> getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(BosProgressCallback<PutObjectRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }
}
