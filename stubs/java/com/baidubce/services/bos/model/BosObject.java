// Stand-in for the Baidu BOS Android SDK (com.baidubce.services.bos.model.BosObject).
package com.baidubce.services.bos.model;

/**
 * 存储对象
 */
public class BosObject {

    private final String bucketName;
    private final String key;

    public BosObject(String bucketName, String key) {
        this.bucketName = bucketName;
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
