/*
 * Holds the reply of a version check: the newest and the lowest version codes, a title, the
 * message lines and a download address.
 */
package com.dalridex.app.domain;

import java.util.List;

//版本更新
public class UpdateVersionItem {

    /**
     * versionCode and versionMinCode are decimal integer texts; updateMessage holds one line each.
     */
    private String versionCode;
    /**
     * To decide on an update, parse both codes and compare with the installed code: with
     * versionMinCode 15 and versionCode 20, installed 12 is below the minimum, while installed 17
     * is only behind the newest.
     */
    private String versionMinCode;
    private String updateTitle;
    private List<String> updateMessage;
    private String updateUrl;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionMinCode() {
        return versionMinCode;
    }

    public void setVersionMinCode(String versionMinCode) {
        this.versionMinCode = versionMinCode;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public void setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
    }

    public List<String> getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(List<String> updateMessage) {
        this.updateMessage = updateMessage;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
