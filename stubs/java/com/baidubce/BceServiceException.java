// Stand-in for the Baidu BOS Android SDK (com.baidubce.BceServiceException): unchecked, thrown on
// IO errors and non-2xx replies of the storage stand-in.
package com.baidubce;

/**
 * BOS 服务异常
 */
public class BceServiceException extends RuntimeException {

    public BceServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
