package com.dalridex.app.domain;

//订单设置时间段
public class OrderSettingTimeItem {

    /**
     * Times are "HH:mm:ss" texts as received; id "-1" marks the whole-day default range.
     */
    private String id;
    private String time_start;
    private String time_end;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime_start() {
        return time_start;
    }

    public void setTime_start(String time_start) {
        this.time_start = time_start;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }
}
