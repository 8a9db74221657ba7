// Stand-in for the Baidu BOS Android SDK (com.baidubce.services.bos.BosClient): objects are PUT
// and checked with GET (blocking, okhttp3) at <endpoint>/bos/<bucket>/<key>; the address goes
// through OkhttpUtil.toServer, so the cjjx.server setting sends it to the local server stand-in.
package com.baidubce.services.bos;

import com.baidubce.BceServiceException;
import com.baidubce.services.bos.model.BosObject;
import com.baidubce.services.bos.model.PutObjectRequest;
import com.baidubce.services.bos.model.PutObjectResponse;
import com.dalridex.app.utils.OkhttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * BOS 客户端：上传、查询对象
 */
public class BosClient {

    private final BosClientConfiguration config;

    public BosClient(BosClientConfiguration config) {
        this.config = config;
    }

    public PutObjectResponse putObject(String bucketName, String key, File file) {
        return put(bucketName, key, file, null);
    }

    public PutObjectResponse putObject(PutObjectRequest request) {
        String contentType = request.getObjectMetadata() == null ? null : request.getObjectMetadata().getContentType();
        PutObjectResponse response = put(request.getBucketName(), request.getKey(), request.getFile(), contentType);
        // 上传完成后报一次进度：已传 == 总数
        if (request.getProgressCallback() != null) {
            long total = request.getFile().length();
            request.getProgressCallback().onProgress(request, total, total);
        }
        return response;
    }

    /**
     * This only checks that the object exists, and the BosObject it returns carries no content.
     * The SDK's getObject returns the object's content and metadata.
     */
    public BosObject getObject(String bucketName, String key) {
        Request request = new Request.Builder().url(objectUrl(bucketName, key)).get().build();
        try (Response response = OkhttpUtil.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new BceServiceException("getObject " + key + ": HTTP " + response.code(), null);
            }
        } catch (IOException e) {
            throw new BceServiceException("getObject " + key + ": " + e.getMessage(), e);
        }
        return new BosObject(bucketName, key);
    }

    private PutObjectResponse put(String bucketName, String key, File file, String contentType) {
        MediaType mediaType = MediaType.parse(contentType == null ? "application/octet-stream" : contentType);
        // Requests go out unsigned, and the credentials set on the configuration are never read.
        // The SDK signs each request with them.
        Request request = new Request.Builder().url(objectUrl(bucketName, key))
                .put(RequestBody.create(mediaType, file)).build();
        try (Response response = OkhttpUtil.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new BceServiceException("putObject " + key + ": HTTP " + response.code(), null);
            }
            String eTag = response.header("ETag");
            if (eTag != null) {
                eTag = eTag.replace("\"", "").trim();
            }
            if (eTag == null || eTag.isEmpty()) {
                eTag = md5Hex(file);
            }
            return new PutObjectResponse(eTag);
        } catch (IOException e) {
            throw new BceServiceException("putObject " + key + ": " + e.getMessage(), e);
        }
    }

    // <endpoint>/bos/<bucket>/<key>
    private String objectUrl(String bucketName, String key) {
        HttpUrl endpoint = HttpUrl.parse(config.getEndpoint());
        if (endpoint == null) {
            throw new BceServiceException("bad endpoint: " + config.getEndpoint(), null);
        }
        HttpUrl url = endpoint.newBuilder()
                .addPathSegment("bos")
                .addPathSegment(bucketName)
                .addPathSegments(key)
                .build();
        return OkhttpUtil.toServer(url.toString());
    }

    private static String md5Hex(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
