package com.talveto.app.bean;

/**
 * Product groups of an enterprise. No screen calls that request yet, so no field is read.
 */
public class EnterpriseProductGroupBean {
}
