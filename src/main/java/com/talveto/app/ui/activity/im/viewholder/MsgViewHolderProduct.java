/*
 * Renders a chat message that carries a product attachment. The message text appears in a bubble,
 * and for received messages a line naming the product appears under it and opens the product page
 * when tapped. bindContentView reads the attachment into fields each time a row is bound. It then
 * places the two text views at the start or end of the row, depending on message direction, and
 * sets the bubble background and padding. onItemClick later reads productId and saleGroupId from
 * those fields, so it depends on bindContentView having run for the current message.
 */
package com.talveto.app.ui.activity.im.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.ui.activity.more.ProductInfoActivity;
import com.talveto.app.utils.DisplayUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.session.extension.Productttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;

public class MsgViewHolderProduct extends MsgViewHolderBase {

    private TextView tvContent;
    private TextView tvProductInfo;

    /**
     * These fields are reassigned from the message attachment on every bind, so in a reused holder
     * they hold the values of the last bound message.
     */
    private Productttachment attachment;
    private String content, productName, productId, saleGroupId;

    public MsgViewHolderProduct(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_product_message;
    }

    @Override
    protected void inflateContentView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvProductInfo = (TextView)findViewById(R.id.tv_product_info);
    }

    @Override
    protected void bindContentView() {


        // The cast requires this holder to be bound only to messages whose attachment is a
        // Productttachment; any other attachment type throws ClassCastException here.
        attachment= (Productttachment) message.getAttachment();

        content = attachment.getContent();
        productName = attachment.getProductName();
        productId = attachment.getProductId();
        saleGroupId = attachment.getSaleGroupId();

        // Two wrap-content params are built, one pinned to the start edge and one to the end. Each
        // branch gives one to the bubble and gives the other to the product line, adding a
        // below-the-bubble rule and a 10 dp top margin. Fresh objects are made on each bind so
        // rules added for an earlier message do not carry over.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_END);

        // Received messages use the left bubble background. Sent ones use the right background and
        // hide the product line with GONE, so it takes no space.
        if (isReceivedMessage()){
            tvContent.setLayoutParams(layoutParams);
            tvContent.setPaddingRelative(DisplayUtil.dip2px(15),DisplayUtil.dip2px(10),DisplayUtil.dip2px(10),DisplayUtil.dip2px(10));
            tvContent.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            // setPadding runs after setPaddingRelative, so the padding in effect is left 15, top
            // 8, right 10, bottom 8 dp.
            tvContent.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
            tvContent.setTextColor(Color.BLACK);

            layoutParams2.addRule(RelativeLayout.BELOW, R.id.tv_content);
            layoutParams2.topMargin = DisplayUtil.dip2px(10);

            tvProductInfo.setLayoutParams(layoutParams2);
            tvProductInfo.setVisibility(View.VISIBLE);
        }else {
            tvContent.setLayoutParams(layoutParams2);
            tvContent.setPaddingRelative(DisplayUtil.dip2px(10),DisplayUtil.dip2px(10),DisplayUtil.dip2px(15),DisplayUtil.dip2px(10));
            tvContent.setBackgroundResource(NimUIKitImpl.getOptions().messageRightBackground);
            // As in the received branch, this later call sets the final padding: left 10, top 8,
            // right 15, bottom 8 dp.
            tvContent.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
            tvContent.setTextColor(Color.BLACK);

            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_content);
            layoutParams.topMargin = DisplayUtil.dip2px(10);

            tvProductInfo.setLayoutParams(layoutParams);
            tvProductInfo.setVisibility(View.GONE);
        }

        // Emoji codes in the content are turned into inline images aligned to the text bottom, and
        // the link movement method lets links in the text respond to taps.
        MoonUtil.identifyFaceExpression(NimUIKit.getContext(), tvContent, content,
                ImageSpan.ALIGN_BOTTOM);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // An empty or null product name leaves only the fixed prefix, which reads "The above
        // message comes from product:".
        String name = new StringBuilder()
                .append("以上消息来自产品：")
                .append(TextUtils.isEmpty(productName) ? "" : productName)
                .toString();
        tvProductInfo.setText(name);
        tvProductInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });

        // Both views share the base holder's long-click listener, so a long press on either one is
        // handled the same way.
        tvContent.setOnLongClickListener(longClickListener);
        tvProductInfo.setOnLongClickListener(longClickListener);
    }

    /**
     * Returns 0 here; the bubble background for this message type is set directly on tvContent in
     * bindContentView.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    /**
     * Only received messages with a non-empty productId open the product page. Taps on sent
     * messages, or on messages with no id, do nothing, and saleGroupId is passed on as stored,
     * even if null.
     */
    @Override
    protected void onItemClick() {
        if(isReceivedMessage()) {
            if(!TextUtils.isEmpty(productId))
                ProductInfoActivity.show(context,productId,saleGroupId);
        }
    }
}
