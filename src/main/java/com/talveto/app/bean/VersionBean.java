/*
 * Plain holder of the latest-version data. Every value, including size and the force flag, is kept
 * as text, so callers compare or parse it themselves.
 */
package com.talveto.app.bean;

/**
 * Latest app version: name, package size and release notes as text, the download URL and the
 * force-update flag.
 */
public class VersionBean {

    private String versionName;
    private String size;
    private String information;
    private String downloadUrl;
    /**
     * isForce is text, not a boolean, so a check must compare it against a string. It is null
     * until it is set.
     */
    private String isForce;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }
}
