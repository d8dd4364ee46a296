/*
 * Opens with the purchase-order id from the intent, builds the views, then sends one request
 * carrying the session, the member and that id. On success, the response's "result" array is
 * parsed with Gson into member entries. Those entries fill the list adapter and set the count
 * header. On failure, only the header text changes.
 */
package com.talveto.app.ui.activity.search;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.MemberListBean;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.ui.adapter.InquiryPriceMemberAdapter;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.MemberUtils;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Members that quoted on one of my purchase orders (extra "id"), from the same request that
 * MyInquiryDetailActivity uses to count them.
 */
public class InquiryPriceMemberActivity extends BaseActivity implements View.OnClickListener {

    private String mIntentId;
    private TextView mMemberCount;
    private InquiryPriceMemberAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_price_member);
        // Read before requestHttpData, because processParams puts this value into the request as
        // "id".
        mIntentId = getIntent().getStringExtra("id");
        // initView has to run before the request, so that mMemberCount and mAdapter exist when a
        // response callback uses them.
        initView();
        requestHttpData();
    }

    protected void initView() {
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title)).setText("报价商家");
        mMemberCount = findViewById(R.id.inquiry_price_member_count);
        ListView listView = findViewById(R.id.inquiry_price_member_list);
        mAdapter = new InquiryPriceMemberAdapter(this);
        listView.setAdapter(mAdapter);
    }

    private void requestHttpData() {
        // The page argument is ignored in each callback, so every call uses the same URL and
        // parameters.
        requestHttp(new IHttpProcess() {
            @Override
            public String processUrl(int page) {
                // 询价有多少家报价
                return "https://www.market.example/app/inquiryref/member/";
            }

            @Override
            public void processParams(Map<String, Object> params, int page) {
                params.put("sessionId", MemberUtils.getSessionId(InquiryPriceMemberActivity.this));
                params.put("memberId", MemberUtils.getMemberId(InquiryPriceMemberActivity.this));
                params.put("id", mIntentId);
            }

            @Override
            public boolean processResponseSucceed(String result, int page) throws Exception {
                // A body without a "result" array makes this chain throw, and the exception leaves
                // the method as it declares.
                JsonArray resultArray = GsonJsonUtil.parse(result).getAsJsonObject().get("result").getAsJsonArray();
                List<MemberListBean.ResultEntity> list = GsonJsonUtil.mGson.fromJson(resultArray,
                        new TypeToken<List<MemberListBean.ResultEntity>>() {
                        }.getType());
                // The count is the number of parsed entries: three entries give "有3家商家报价".
                mMemberCount.setText("有" + list.size() + "家商家报价");
                mAdapter.setData(list);
                mAdapter.notifyDataSetChanged();
                return true;
            }

            @Override
            public boolean processResponseFailed(String result, int page) throws Exception {
                // The adapter's data is left as it was; only the header changes.
                mMemberCount.setText("还没有商家报价");
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navBack) {
            finish();
        }
    }
}
