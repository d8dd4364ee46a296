// Stand-in for SessionCustomization of the NetEase IM UI kit (com.netease.nim.uikit.api.model.session),
// not served here: the stand-in's chat asks isAllowSendMessage before storing a message, passes
// activity results on, and shows the option buttons in its title bar.
package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

public class SessionCustomization {

    public ArrayList<OptionsButton> buttons;

    public boolean isAllowSendMessage(IMMessage message) {
        return true;
    }

    /** The stand-in's chat has no sticker panel, so it never asks for one. */
    public MsgAttachment createStickerAttachment(String category, String item) {
        return null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static abstract class OptionsButton {

        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }
}
