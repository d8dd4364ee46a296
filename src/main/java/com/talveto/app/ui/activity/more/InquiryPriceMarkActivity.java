/*
 * Shows how many products are marked in one quotation and lists the quotation's data, based on the
 * "markID" extra. onCreate binds the views, then requestData sends that id through requestHttp
 * with an IHttpProcess callback. On success the response is parsed twice: once into
 * InquiryPriceMarkBean for the adapter, and once as a JSON tree walked result → data → ref to
 * count entries whose mark is "1". The count goes into the title, and the adapter is created only
 * while walking marked entries.
 */
package com.talveto.app.ui.activity.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.InquiryPriceMarkBean;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.ui.adapter.InquiryPriceMarkAdapter;
import com.talveto.app.utils.Common;
import com.talveto.app.utils.GsonJsonUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public class InquiryPriceMarkActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView = null;
    /**
     * Static, so every instance of this activity shares one value; it is read from the "markID"
     * extra before each request.
     */
    private static String markId;
    private InquiryPriceMarkBean priceMarkBean;
    private InquiryPriceMarkAdapter adapter;
    private TextView mTitle;
    /**
     * Counts marked refs across the whole walk; it starts at 0 for each new activity instance.
     */
    private int markNum = 0;
    private Activity mActivity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.inquiry_price_mark_page);
        initView();
        initLayout();
    }

    protected void initView() {
        markId = getIntent().getStringExtra("markID");
        ((ImageView) findViewById(R.id.navBack)).setOnClickListener(this);
        listView = findViewById(R.id.inquiry_price_mark_item_list);
        mTitle = findViewById(R.id.inquiry_price_mark_item_title);
        // No adapter has been built yet here, so the list starts empty until a successful reply
        // sets one.
        listView.setAdapter(adapter);
    }

    private void initLayout() {
        markId = getIntent().getStringExtra("markID");
        this.requestData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.navBack) {
            this.finish();
        }

    }

    private void requestData() {
        requestHttp(new IHttpProcess() {

            @Override
            public String processUrl(int urlTypeFlag) {
                return "https://www.app-host.example/app/Inquiryref/propose_detail_mark/";
            }

            @Override
            public void processParams(Map<String, Object> params, int urlTypeFlag) {
                // The quotation id is the only parameter sent.
                params.put("id", markId);
            }

            @Override
            public boolean processResponseSucceed(String jsonString, int urlTypeFlag) {
                // This bean supplies the adapter's rows; the raw tree below is used only for
                // counting.
                InquiryPriceMarkActivity.this.priceMarkBean = new GsonBuilder().create().fromJson(jsonString, InquiryPriceMarkBean.class);
                JsonObject info = GsonJsonUtil.parse(jsonString).getAsJsonObject();
                JsonArray resultArray = info.get("result").getAsJsonArray();
                // Example: two ref entries with mark "1" and one with "0" give markNum 2, and the
                // title shows 2.
                for (int i = 0; i < resultArray.size(); i++) {
                    JsonObject result = resultArray.get(i).getAsJsonObject();
                    JsonArray dataArray = result.get("data").getAsJsonArray();
                    for (int j = 0; j < dataArray.size(); j++) {
                        JsonObject data = dataArray.get(j).getAsJsonObject();
                        JsonArray refArray = data.get("ref").getAsJsonArray();
                        for (int k = 0; k < refArray.size(); k++) {
                            JsonObject ref = refArray.get(k).getAsJsonObject();
                            String mark = Common.StringToAsString(ref, "mark");
                            if (mark.equals("1")) {
                                markNum++;
                                // Every marked ref rebuilds the adapter from the same bean result
                                // and reattaches it, so the last one built stays on the list.
                                InquiryPriceMarkActivity.this.adapter = new InquiryPriceMarkAdapter(getApplicationContext(), priceMarkBean.getResult());
                                InquiryPriceMarkActivity.this.listView.setAdapter(adapter);
                            }
                        }
                    }
                }
                //头部统计标记单数
                mTitle.setText("共标记了" + markNum + "个产品");

                // the adapter only exists when at least one item is marked
                if (InquiryPriceMarkActivity.this.adapter != null) {
                    InquiryPriceMarkActivity.this.adapter.notifyDataSetChanged();
                }
                // Returning true reports the reply as handled; processResponseFailed returns false
                // and changes nothing on screen.
                return true;
            }

            @Override
            public boolean processResponseFailed(String jsonString, int urlTypeFlag) {
                return false;
            }
        });
    }
}
