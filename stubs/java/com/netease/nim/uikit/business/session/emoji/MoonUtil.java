// Stand-in for MoonUtil of the NetEase IM UI kit (com.netease.nim.uikit.business.session.emoji), not
// served here: the kit's emoji images are not here, so the text is shown as it is.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class MoonUtil {

    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        // Only sets the plain text in this stub; the kit's version turns emoji codes in it into
        // images.
        if (textView instanceof TextView) {
            ((TextView) textView).setText(value);
        }
    }
}
