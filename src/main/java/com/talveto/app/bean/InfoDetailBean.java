/*
 * Extends InfoBean with body content and status strings. It decides two flags: whether media is
 * associated, and whether the IM entry should show for the logged-in member.
 */
package com.talveto.app.bean;

import android.text.TextUtils;

import com.talveto.app.app.FlowerApplication;
import com.talveto.app.utils.MemberUtils;

public class InfoDetailBean extends InfoBean{
    private String content;
    private String enterprisemember;
    private String isAssociated_media; //是否关联媒体，1是   0否
    private String im_status;

    public String getIm_status() {
        return im_status;
    }

    public void setIm_status(String im_status) {
        this.im_status = im_status;
    }

    public String getIsAssociated_media() {
        return isAssociated_media;
    }

    public void setIsAssociated_media(String isAssociated_media) {
        this.isAssociated_media = isAssociated_media;
    }

    public String getEnterprisemember() {
        return enterprisemember;
    }

    public void setEnterprisemember(String enterprisemember) {
        this.enterprisemember = enterprisemember;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * True only when isAssociated_media equals "1", ignoring case. Null or any other value gives
     * false.
     */
    public boolean isAssociatedMedia(){
        if ("1".equalsIgnoreCase(isAssociated_media)){
            return true;
        }
        return false;
    }

    /**
     * Shows IM only when im_status is "1". If no member id is stored, it shows. Otherwise it shows
     * only when the member id differs from the inherited owner, ignoring case, so members are not
     * offered IM on their own item.
     */
    public boolean isShowIM(){
        String ownerId = MemberUtils.getMemberId(FlowerApplication.getInstance());
        if ("1".equalsIgnoreCase(im_status)){
            if (TextUtils.isEmpty(ownerId)){
                return true;
            }
            return  !ownerId.equalsIgnoreCase(this.getOwner());
        }

        return false;
    }
}
