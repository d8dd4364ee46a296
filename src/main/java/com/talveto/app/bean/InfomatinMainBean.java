/*
 * Groups three lists into one object: InfoBean items under infoTop, InfoNewTypeBean categories and
 * InfoListBean items. The getters return the stored references, so a list that was never set comes
 * back null.
 */
package com.talveto.app.bean;

import java.util.List;

public class InfomatinMainBean {
    private List<InfoBean> infoTop;
    private List<InfoNewTypeBean> infoNewType;
    private List<InfoListBean> infoList;

    public List<InfoBean> getInfoTop() {
        return infoTop;
    }

    public void setInfoTop(List<InfoBean> infoTop) {
        this.infoTop = infoTop;
    }

    public List<InfoNewTypeBean> getInfoNewType() {
        return infoNewType;
    }

    public void setInfoNewType(List<InfoNewTypeBean> infoNewType) {
        this.infoNewType = infoNewType;
    }

    public List<InfoListBean> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<InfoListBean> infoList) {
        this.infoList = infoList;
    }
}
