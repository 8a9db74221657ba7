package com.dalridex.app.domain;

import java.util.List;

//服务器视频列表
/**
 * Filled by fastjson from the reply's "data" object (ServerVideoListModelImpl), so each field has a
 * setter named after its key and both classes keep the no-argument constructor.
 */
public class ServerVideoBean {

    private int current_page;           // 当前页
    private List<DataBean> data;        // 视频列表

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String file;            // 视频地址

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }
    }
}
