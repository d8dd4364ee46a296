package com.talveto.app.bean;

import java.util.List;

/**
 * City list response, parsed by hand with Gson. Only result is read.
 */
public class SelectCityBean {

    private List<ResultEntity> result;

    /**
     * Null when the response has no result key, since Gson leaves an unmatched field unset.
     */
    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    /**
     * One city: id and name, the same entry as AddressBean.
     */
    public static class ResultEntity extends AddressBean {
    }
}
