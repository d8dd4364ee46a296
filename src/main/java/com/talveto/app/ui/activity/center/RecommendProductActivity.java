/*
 * Lets a member mark up to nine of their products as recommended. setProperty hides the management
 * layout, shows the recommendation layout and requests the product list. fillDataItem then builds
 * a fresh ProGroupAdapter, counts rows whose recommend value is 1 into maxREID and shows that
 * count. Tapping a row sends a request that toggles the product's flag, and each successful toggle
 * resets the counter and reloads the list, so maxREID is counted again from server data.
 */
package com.talveto.app.ui.activity.center;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.ui.adapter.ProGroupAdapter;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

/**
 * 推荐产品
 */
public class RecommendProductActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTextPreview = null;
    private TextView mTextCompany = null;
    private Button mBtnSortManage = null;
    private TextView mTextMemberLevel = null;
    private TextView mTextSignUpTime = null;
    private TextView mTextValidTime = null;
    private TextView mTextMemberType = null;
    private TextView mTextHomepageVisitCount = null;
    private TextView mTextProductVisitCount = null;
    private Button mBtnPublishProduct = null;
    private TextView mTextHelper = null;

    private RelativeLayout mManagerLayout;
    private RelativeLayout mRecommonLayout;
    private PullToRefreshListView mProRecommonListView;
    private ProGroupAdapter proAdater;
    private TextView recNum;
    /**
     * Static, so the last tapped recommend button is shared across instances; ReCommonClicListener
     * sets it, and fillReCommend reads and rewrites its tag.
     */
    private static View mReCommonView;
    /**
     * Request kinds: 0 lists products and 1 sets one product's recommend flag; any other value
     * uses the member index URL with only the session and member id.
     */
    private static final int Request_Type_Product_List = 0;
    private static final int Request_Type_Product_Recommon = 1;
    /**
     * Overwritten for every row in fillDataItem, so after a fill they hold the last row's id and
     * flag.
     */
    private int reid;
    private int proid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_product);
        initView();
    }

    private void initView() {
        ImageView navBack = (ImageView) findViewById(R.id.navBack);
        navBack.setOnClickListener(this);
        mManagerLayout = (RelativeLayout) findViewById(R.id.pro_manager_main_layout);
        mRecommonLayout = (RelativeLayout) findViewById(R.id.pro_recommon_main_layout);
        mProRecommonListView = (PullToRefreshListView) findViewById(R.id.pro_mana_recomm_listview);
        recNum = (TextView) findViewById(R.id.pro_recommon_num);
        setProperty();
    }

    private void setProperty() {
        mManagerLayout.setVisibility(View.GONE);
        mRecommonLayout.setVisibility(View.VISIBLE);

        // 显示用户的产品列表，并且显示用户每个产品是否推荐
        requestHttpData(Request_Type_Product_List, 0, 0);
    }

    /**
     * Number of recommended products counted from the latest list; a new recommendation is allowed
     * only while it is below 9.
     */
    private int maxREID = 0;

    public void requestHttpData(final int type, final int proid, final int recommand) {
        IHttpProcess iHttpProcess = new IHttpProcess() {
            @Override
            public String processUrl(int method) {
                if (type == Request_Type_Product_List) {
                    return "https://www.shop.example/app/productm/index/";
                } else if (type == Request_Type_Product_Recommon) {
                    return "https://www.shop.example/app/productm/setrecomm/";
                } else {
                    return "https://www.shop.example/app/member/index/";
                }
            }

            @Override
            public void processParams(Map<String, Object> params, int method) {
                params.put("sessionId", MemberUtils.getSessionId(RecommendProductActivity.this));
                params.put("memberId", MemberUtils.getMemberId(RecommendProductActivity.this));
                if (type == Request_Type_Product_List) {
                    // 显示用户的产品列表
                    params.put("productPostGroup>0", 0);
                } else if (type == Request_Type_Product_Recommon) {
                    // 推荐产品数据
                    params.put("id", proid);
                    // recommand is 1 to recommend the product and 0 to withdraw it.
                    params.put("recommend", recommand);
                }

            }

            @Override
            public boolean processResponseSucceed(String response, int method) throws Exception {
                // The list reply nests the products under result.productlist.
                if (type == Request_Type_Product_List) {
                    JsonElement jsonElement = GsonJsonUtil.parse(response);
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    JsonObject innerObject = jsonObject.get("result").getAsJsonObject();
                    JsonArray ItemArr = innerObject.get("productlist").getAsJsonArray();
                    fillDataItem(ItemArr);
                } else if (type == Request_Type_Product_Recommon) {
                    // Refreshes the current adapter and asks for the list again; maxREID is reset
                    // to 0 because fillDataItem only increments it and never clears it.
                    proAdater.notifyDataSetChanged();
                    requestHttpData(Request_Type_Product_List, 0, 0);
                    maxREID = 0;
                }
                return true;
            }

            @Override
            public boolean processResponseFailed(String response, int method) throws Exception {
                // A failure for any request type is parsed as JSON, and its msg field is shown as
                // a toast.
                JsonElement jsonElement = GsonJsonUtil.parse(response);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                ToastMaster.toast(jsonObject.get("msg").toString());
                return false;
            }
        };
        super.requestHttp(iHttpProcess);
    }

    private void dealDate(JsonObject jsonObject) {
        mTextCompany.setText(GsonJsonUtil.optString(jsonObject.get("enterpriseName")));
        mTextMemberLevel.setText(GsonJsonUtil.optString(jsonObject.get("memberLevelName")));
        mTextSignUpTime.setText(GsonJsonUtil.optString(jsonObject.get("createDate")));
        mTextValidTime.setText(GsonJsonUtil.optString(jsonObject.get("endDate")));
        mTextMemberType.setText(GsonJsonUtil.optString(jsonObject.get("type2Name")));
        mTextHomepageVisitCount.setText(GsonJsonUtil.optString(jsonObject.get("clickCount")));
        mTextProductVisitCount.setText(GsonJsonUtil.optString(jsonObject.get("productCicking")));
    }

    private void fillDataItem(JsonArray jsonArray) {
        //设置初始数据
        proAdater = new ProGroupAdapter(RecommendProductActivity.this);
        // A new adapter is created on every fill, so proAdater always refers to the list last
        // received.
        proAdater.setRecommonData(jsonArray);
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
            proid = jsonObject.get("id").getAsInt();
            // toString gives the JSON text of the value, so a JSON null becomes the word null and
            // is skipped; a quoted "1" still counts, because getAsInt parses the string.
            String recommand = jsonObject.get("recommend").toString();
            if (recommand != null && !recommand.equals("null")) {
                reid = jsonObject.get("recommend").getAsInt();
                if (reid == 1) {
                    maxREID++;
                }
            }
            // Written on every pass, so after the loop the text holds the total: rows with
            // recommend 1, 0 and 1 show 2. With no rows the text is never set.
            recNum.setText("当前已经有" + maxREID + "个推荐产品");
        }
        mProRecommonListView.setAdapter(proAdater);
        mProRecommonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter's items are JsonObjects; recommend is compared by its JSON text, so
                // the string values "0" and "1" are matched with their quotes.
                JsonObject jsonObject = (JsonObject) adapterView.getAdapter().getItem(i);
                String recommand = jsonObject.get("recommend").toString();
                int proid = jsonObject.get("id").getAsInt();
                // An unset or "0" flag becomes a recommend request only while fewer than nine are
                // counted; with 9 counted, a toast says at most nine products can be recommended.
                // A "1" sends 0 to withdraw, with no limit check.
                if (recommand.equals("\"0\"") || recommand.equals("null")) {
                    if (maxREID < 9) {
                        requestHttpData(Request_Type_Product_Recommon, proid, 1);
                    } else {
                        ToastMaster.toast("最多只能推荐9个产品");
                    }
                } else if (recommand.equals("\"1\"")) {
                    requestHttpData(Request_Type_Product_Recommon, proid, 0);
                }
            }
        });
    }

    /**
     * Click handler for buttons whose tag is an int array of product id and the flag to send: 0
     * withdraws at once, while 1 first checks the nine-product limit. The button is kept in
     * mReCommonView.
     */
    class ReCommonClicListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int[] proTag = (int[]) v.getTag();
            mReCommonView = v;
            if (proTag[1] == 0) {
                requestHttpData(Request_Type_Product_Recommon, proTag[0], proTag[1]);
            } else if (proTag[1] == 1) {
                if (maxREID < 9) {
                    requestHttpData(Request_Type_Product_Recommon, proTag[0], proTag[1]);
                } else {
                    ToastMaster.toast("最多只能推荐9个产品");
                }
            }
        }
    }

    /**
     * Flips the remembered button after a request: one that sent 1 now holds 0 in its tag and
     * reads 取消 (cancel), and one that sent 0 now holds 1 and reads 推荐 (recommend).
     */
    private void fillReCommend() {
        if (mReCommonView != null) {
            Button recommonBtn = (Button) mReCommonView;
            int[] proTag = (int[]) mReCommonView.getTag();
            if (proTag[1] == 1) {
                mReCommonView.setTag(new int[]{proTag[0], 0});
                recommonBtn.setText("取消");
                ToastMaster.toast("推荐成功");
            } else {
                mReCommonView.setTag(new int[]{proTag[0], 1});
                recommonBtn.setText("推荐");
                ToastMaster.toast("取消推荐成功");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so any other id does nothing.
        switch (v.getId()) {
            case R.id.navBack:
                finish();
                break;
        }

    }
}
