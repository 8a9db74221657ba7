// Stand-in for the Baidu BOS Android SDK (com.baidubce.auth.DefaultBceCredentials): access key and
// secret key, as data (the storage stand-in does not sign requests).
package com.baidubce.auth;

/**
 * BOS 密钥
 */
public class DefaultBceCredentials {

    private final String accessKeyId;
    private final String secretKey;

    public DefaultBceCredentials(String accessKeyId, String secretKey) {
        this.accessKeyId = accessKeyId;
        this.secretKey = secretKey;
    }
}
