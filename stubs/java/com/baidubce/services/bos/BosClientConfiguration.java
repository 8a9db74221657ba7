// Stand-in for the Baidu BOS Android SDK (com.baidubce.services.bos.BosClientConfiguration):
// credentials and endpoint.
package com.baidubce.services.bos;

import com.baidubce.auth.DefaultBceCredentials;

/**
 * BOS 客户端配置
 */
public class BosClientConfiguration {

    private DefaultBceCredentials credentials;
    private String endpoint;

    public void setCredentials(DefaultBceCredentials credentials) {
        this.credentials = credentials;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
