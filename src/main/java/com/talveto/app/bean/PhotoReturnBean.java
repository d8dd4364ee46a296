package com.talveto.app.bean;

import java.util.List;

/**
 * Result of an enterprise picture upload: the URLs of the stored pictures.
 */
public class PhotoReturnBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The URL of one stored picture. An empty data list means nothing was returned.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
