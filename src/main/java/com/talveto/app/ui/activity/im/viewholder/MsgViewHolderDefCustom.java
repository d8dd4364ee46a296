/*
 * Renders a custom message as plain text, reusing the product-message layout. getContentResId
 * names that layout. inflateContentView finds the text view and hides the product line, and
 * bindContentView copies the message content into the text view, falling back to a placeholder
 * when the content is empty.
 */
package com.talveto.app.ui.activity.im.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talveto.app.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 自定义消息（CustomAttachment）的默认显示：消息文字，没有文字时显示“[自定义消息]”。
 * Product messages have their own holder (MsgViewHolderProduct); this one reuses its layout with
 * the product line hidden.
 */
public class MsgViewHolderDefCustom extends MsgViewHolderBase {

    private TextView tvContent;

    public MsgViewHolderDefCustom(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_product_message;
    }

    @Override
    protected void inflateContentView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.tv_product_info).setVisibility(View.GONE);
    }

    @Override
    protected void bindContentView() {
        String content = message.getContent();
        tvContent.setText(TextUtils.isEmpty(content) ? "[自定义消息]" : content);
    }
}
