package com.dalridex.app.domain;

//EventBus消息
public class EventItem {

    /**
     * msg names the event and is fixed by the constructor. The other fields are optional payload:
     * pos is a list position, and hint, id, duration, width and height are texts whose meaning
     * depends on the message.
     */
    private String msg;
    private int pos;
    private String hint;
    private String id;
    private String duration;
    private String width;
    private String height;

    public EventItem(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
