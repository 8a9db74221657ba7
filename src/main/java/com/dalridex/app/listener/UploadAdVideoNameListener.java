package com.dalridex.app.listener;

import java.util.List;

public interface UploadAdVideoNameListener {
    /**
     * names are the object keys to upload under; an object's URL is host + key.
     */
    void onUploadAdVideoNameSuccess(List<String> names, String host);
    void onUploadAdVideoNameTokenError();
}
