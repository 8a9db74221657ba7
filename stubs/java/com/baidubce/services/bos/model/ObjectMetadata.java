// Stand-in for the Baidu BOS Android SDK (com.baidubce.services.bos.model.ObjectMetadata).
package com.baidubce.services.bos.model;

/**
 * 对象元数据
 */
public class ObjectMetadata {

    private String contentType;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
