package com.talveto.app.bean;

import java.util.List;

/**
 * One page of recommended products. page and totalPage are text (possibly empty) and are parsed
 * by callers.
 */
public class RecommendListBean {

    /**
     * Text, unlike ProductStockListBean's int fields. Integer.parseInt throws on an empty or null
     * value, so callers must handle that first.
     */
    private String page;
    private String totalPage;
    private List<ListBean> list;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A recommended product: an OldProductInfoBean plus its view count.
     */
    public static class ListBean extends OldProductInfoBean {
        private String viewCount;

        public String getViewCount() {
            return viewCount;
        }

        public void setViewCount(String viewCount) {
            this.viewCount = viewCount;
        }
    }
}
