package com.talveto.app.bean;

/**
 * Product attribute of the old product API (pp, name, v1, v2, dw). It is the same entry as
 * PpAttrBean under another name, so it adds nothing; type and ctrl simply stay unset.
 */
public class OldProductAttributeBean extends PpAttrBean {

    /**
     * Has no fields of its own, so every value comes from PpAttrBean.
     */
    public OldProductAttributeBean() {
    }
}
