package com.talveto.app.bean;

/**
 * EventBus event asking a list to reload. The type is one of Constants.TYPE_TRANSACTION_LIST or
 * Constants.TYPE_APPCG_ORDER; subscribers switch on it, so it is never null.
 */
public class RefreshMessage {

    private final String type;

    public RefreshMessage(String type) {
        // A switch on a null String throws NullPointerException. "" matches no case instead.
        this.type = type == null ? "" : type;
    }

    public String getType() {
        return type;
    }
}
