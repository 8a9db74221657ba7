package com.dalridex.app.listener;

import java.util.List;

public interface UploadVideoNameListener {
    /**
     * names are the object keys to upload under; an object's URL is host + key.
     */
    void onUploadVideoNameSuccess(List<String> names, String host);
    void onUploadVideoNameTokenError();
}
