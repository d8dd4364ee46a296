/*
 * Shows the quotes received for one inquiry product. The product name and the asked attributes
 * come from the PPAttr extra, and a request keyed by the product id fetches the quotes. Each
 * element of the response's "result" array becomes an inflated row, appended to a LinearLayout
 * after the earlier rows are cleared. parsePPAttr formats both the asked attributes and the
 * attributes each quote offers. A failed response only changes the count text.
 */
package com.talveto.app.ui.activity.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.PPAttr;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.utils.Common;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.MemberUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The quotes received for one product of my purchase order. MyInquiryDetailActivity passes a
 * PPAttr holding the product id, its name and the asked attributes as a JSON string.
 */
public class InquiryReplyPriceActivity extends BaseActivity implements View.OnClickListener {

    public static final String Intent_Reply_Price = "Intent_Reply_Price";

    private PPAttr mPPAttr;
    private TextView mReplyCount;
    private LinearLayout mReplyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_reply_price);
        // The extra is required: initView and processParams call methods on mPPAttr without a null
        // check.
        mPPAttr = (PPAttr) getIntent().getSerializableExtra(Intent_Reply_Price);
        initView();
        requestHttpData();
    }

    protected void initView() {
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title)).setText("报价详情");
        mReplyCount = findViewById(R.id.reply_price_count);
        mReplyLayout = findViewById(R.id.reply_price_layout);
        ((TextView) findViewById(R.id.reply_price_product_name)).setText(mPPAttr.getProductName());
        // The asked attributes arrive as the JSON array written by PPAttr.JsonArrayToString.
        String ppAttr = "";
        // A null or empty object string leaves the attribute line blank instead of being parsed.
        if (!TextUtils.isEmpty(mPPAttr.getObjectString())) {
            ppAttr = parsePPAttr(GsonJsonUtil.parse(mPPAttr.getObjectString()).getAsJsonArray());
        }
        ((TextView) findViewById(R.id.reply_price_product_ppattr)).setText(ppAttr);
    }

    private void requestHttpData() {
        requestHttp(new IHttpProcess() {
            @Override
            public String processUrl(int page) {
                return "https://www.market.example/app/inquiryref/product2quote/";
            }

            @Override
            public void processParams(Map<String, Object> params, int page) {
                params.put("sessionId", MemberUtils.getSessionId(InquiryReplyPriceActivity.this));
                params.put("memberId", MemberUtils.getMemberId(InquiryReplyPriceActivity.this));
                // Only the product id identifies the quotes; the page number is not sent.
                params.put("inquiry_product", mPPAttr.getProNameId());
            }

            @Override
            public boolean processResponseSucceed(String result, int page) throws Exception {
                JsonArray resultArray = GsonJsonUtil.parse(result).getAsJsonObject().get("result").getAsJsonArray();
                // The count is the array size: two quotes give "共收到2条报价".
                mReplyCount.setText("共收到" + resultArray.size() + "条报价");
                // Clearing first means a repeated success shows only the newest quotes, not both
                // sets.
                mReplyLayout.removeAllViews();
                for (JsonElement element : resultArray) {
                    mReplyLayout.addView(createItemView(element.getAsJsonObject()));
                }
                return true;
            }

            @Override
            public boolean processResponseFailed(String result, int page) throws Exception {
                mReplyCount.setText("还没有商家报价");
                return false;
            }
        });
    }

    /**
     * One quote: the quoting company with its region and contact, the price, the offered
     * attributes and the note.
     */
    private View createItemView(JsonObject ref) {
        // Passing the parent with attachToRoot false gives the row LinearLayout params from the
        // layout file, while the loop below does the actual adding.
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_inquiry_reply_price, mReplyLayout, false);
        TextView company = itemView.findViewById(R.id.reply_price_item_company);
        TextView price = itemView.findViewById(R.id.reply_price_item_price);
        TextView address = itemView.findViewById(R.id.reply_price_item_address);
        TextView contact = itemView.findViewById(R.id.reply_price_item_contact);
        TextView ppAttr = itemView.findViewById(R.id.reply_price_item_ppattr);
        TextView memo = itemView.findViewById(R.id.reply_price_item_memo);

        price.setText(Common.StringToAsString(ref, "price"));
        // When info is null, the company, address and contact views keep whatever the layout gives
        // them.
        JsonObject info = GsonJsonUtil.optJsonObject(ref.get("ref_info"));
        if (info != null) {
            company.setText(Common.StringToAsString(info, "company"));
            // Province and city are joined by one space, so "A" and "B" give "A B".
            address.setText(Common.StringToAsString(info, "provinceName") + " " + Common.StringToAsString(info, "cityName"));
            contact.setText("联系人：" + Common.StringToAsString(info, "contact") + "  " + Common.StringToAsString(info, "mobile"));
        }
        JsonElement attrs = ref.get("ppAttr");
        // A missing or non-array "ppAttr" leaves the attribute view as inflated.
        if (attrs != null && attrs.isJsonArray()) {
            ppAttr.setText(parsePPAttr(attrs.getAsJsonArray()));
        }
        memo.setText("备注：" + Common.StringToAsString(ref, "memo"));
        return itemView;
    }

    /**
     * Same format as InquiryPriceMarkAdapter: "name:v1~v2 dw" for ranges, "name:v1" for single
     * values, joined by "、".
     */
    private String parsePPAttr(JsonArray array) {
        // Each entry appends its text plus a trailing "、". For example, name "width", v1 "1", v2
        // "5", dw "cm" gives "width:1~5 cm", and v1 "1" alone gives "width:1". An entry whose v1
        // PPAttr.isEmpty rejects adds nothing, even when v2 is set.
        StringBuilder builder = new StringBuilder();
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            String name = Common.StringToAsString(object, "name");
            String v1 = Common.StringToAsString(object, "v1");
            String v2 = Common.StringToAsString(object, "v2");
            String dw = Common.StringToAsString(object, "dw");
            if (!PPAttr.isEmpty(v1) && !PPAttr.isEmpty(v2)) {
                builder.append(name).append(":").append(v1).append("~").append(v2).append(" ").append(dw).append("、");
            } else if (!PPAttr.isEmpty(v1)) {
                builder.append(name).append(":").append(v1).append("、");
            }
        }
        // Drops the "、" left after the last entry. An array with no usable entries returns "".
        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
        }
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navBack) {
            finish();
        }
    }
}
