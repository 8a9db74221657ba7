/*
 * Holds one announcement history record: its id, its text and a timestamp kept as formatted text
 * rather than parsed. It has plain accessors and no validation.
 */
package com.dalridex.app.domain;

//公告历史记录
public class AnnounceHistoryItem {

    private String id;                  // 公告ID
    private String announcement;        // 公告内容
    private String time;                // 时间 yyyy-MM-dd HH:mm:ss

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
