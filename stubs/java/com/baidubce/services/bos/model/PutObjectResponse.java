// Stand-in for the Baidu BOS Android SDK (com.baidubce.services.bos.model.PutObjectResponse).
package com.baidubce.services.bos.model;

/**
 * 上传结果
 */
public class PutObjectResponse {

    private final String eTag;

    public PutObjectResponse(String eTag) {
        this.eTag = eTag;
    }

    public String getETag() {
        return eTag;
    }
}
