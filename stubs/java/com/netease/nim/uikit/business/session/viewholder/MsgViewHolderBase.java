// Stand-in for MsgViewHolderBase of the NetEase IM UI kit
// (com.netease.nim.uikit.business.session.viewholder), not served here: the members the app's message
// view holders use and override, and bind(), through which the stand-in's chat shows a message with a
// registered attachment.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {

    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected IMMessage message;
    /** The inflated content layout (getContentResId()). */
    protected View view;
    protected View.OnLongClickListener longClickListener;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /** Inflates the content layout and fills it from the message. */
    public View bind(Context context, IMMessage message, ViewGroup parent) {
        this.context = context;
        this.message = message;
        view = LayoutInflater.from(context).inflate(getContentResId(), parent, false);
        inflateContentView();
        bindContentView();
        return view;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /**
     * Returns 0 in this stub, for both sides; the kit's base returns its own left and right bubble
     * drawables.
     */
    protected int leftBackground() {
        return 0;
    }

    protected int rightBackground() {
        return 0;
    }

    protected void onItemClick() {
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    protected <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }
}
