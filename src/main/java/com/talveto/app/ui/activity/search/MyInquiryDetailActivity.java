/*
 * Shows the detail page of one inquiry, whose id arrives as the "id" intent extra. Startup fires
 * two requests through requestHttpData. One fetches the quoting members and labels the member
 * button with their count; the other fetches the inquiry, fills the header text views and flattens
 * its nested product groups into PPAttr rows for an InquiryModelContentAdapter. Row clicks either
 * pop up a product's attribute array or open InquiryReplyPriceActivity with a trimmed PPAttr copy.
 * Category tabs built by cateItemView filter the adapter through RefreshData, keyed by the static
 * mViewSelected id, where 0 means all rows.
 */
package com.talveto.app.ui.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.PPAttr;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.ui.activity.more.InquiryPriceMarkActivity;
import com.talveto.app.ui.adapter.InquiryModelContentAdapter;
import com.talveto.app.ui.dialog.PopupAction;
import com.talveto.app.utils.Common;
import com.talveto.app.utils.DisplayUtil;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles the back, quoting-member and marked-quote buttons itself, while row and tab clicks go to
 * the inner listener classes.
 */
public class MyInquiryDetailActivity extends BaseActivity implements View.OnClickListener {

    private Activity mActivity;
    private InquiryModelContentAdapter mInquiryAdapter;
    /**
     * These fields belong to each page, so a second detail page opened on top keeps its own
     * id, inquiry id and product list apart from the one underneath.
     */
    private String mIntentId;
    private String mInquiryID;
    private TextView mInquiryTitle, mInquiryCreateDate, mInquiryBeiZhu, mInquiryArea, mInquiryContact, mInquiryMobile;
    private ListView mInquiryListView;
    private Button mInquiryMark, mInquiryPriceMember;
    /**
     * Flattened rows from the last inquiry response; fillData replaces the list and RefreshData
     * only reads from it, so it stays the unfiltered source for every filter.
     */
    private List<PPAttr> ppAttrList;
    /**
     * One "parentClass,,parentClassNames" entry per product group, in response order, split back
     * apart by cateItemView.
     */
    private String[] mTypeArray;
    /**
     * Static, so every instance of this page shares it; onCreate resets it to 0, the id of the all
     * tab, and newTextView compares each tab id with it to choose the highlight.
     */
    private static int mViewSelected;
    /**
     * Sent as the inquiry_product parameter for product requests.
     */
    private static int mProNameID;
    /**
     * Request type codes; the callbacks in requestHttpData branch on them to choose the url, the
     * parameters and the response handling.
     */
    private static int Request_Type_Price_Member_List = 0;
    private static int Request_Type_GET_Inquiry = 1;
    private static int Request_Type_Inquiry_Product = 2;
    private static int Request_Type_delInquiry = 3;
    /**
     * Separator that joins a group's class id and its name in mTypeArray; split reads it as a
     * regex, but it holds no special characters.
     */
    public static String StrDot = ",,";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        this.setContentView(R.layout.inquiry_defail_page);
        // Reset before the views are built, so the tabs start on the all tab even if another
        // instance left a different selection.
        mViewSelected = 0;
        initView();
        initLayout();
    }

    protected void initView() {
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title)).setText("询价详细页");
    }

    private void initLayout() {
        // Read before the two requests below, since both send it as their id parameter.
        mIntentId = getIntent().getStringExtra("id");

        mInquiryMark = (Button) findViewById(R.id.inquiry_price_mark);
        mInquiryBeiZhu = (TextView) findViewById(R.id.inquiry_beizhu);
        mInquiryArea = (TextView) findViewById(R.id.inquiry_area);

        mInquiryPriceMember = (Button) findViewById(R.id.inquiry_price_member);
        mInquiryTitle = (TextView) findViewById(R.id.inquiry_title);
        mInquiryContact = (TextView) findViewById(R.id.inquiry_contact);
        mInquiryMobile = (TextView) findViewById(R.id.inquiry_mobile);
        mInquiryCreateDate = (TextView) findViewById(R.id.inquiry_create_date);

        mInquiryListView = (ListView) findViewById(R.id.inquiry_list_view);
        mInquiryPriceMember.setOnClickListener(this);
        mInquiryMark.setOnClickListener(this);
        // These two requests fill different views, the member button and the inquiry header and
        // list.
        requestHttpData(Request_Type_Price_Member_List);
        requestHttpData(Request_Type_GET_Inquiry);
    }

    /**
     * Builds one IHttpProcess for the given type; each callback closes over type and checks it, so
     * one code path serves every request kind. A type with no branch of its own falls back to the
     * info url.
     */
    private void requestHttpData(final int type) {
        requestHttp(new IHttpProcess() {
            @Override
            public String processUrl(int page) {
                String url = "";
                if (type == Request_Type_Price_Member_List) {
                    // 询价有多少家报价
                    url = "https://www.market.example/app/inquiryref/member/";
                } else if (type == Request_Type_GET_Inquiry) {
                    url = "https://www.market.example/app/inquiryref/info/";
                } else if (type == Request_Type_Inquiry_Product) {
                    url = "https://www.market.example/app/inquiryref/product2quote/";
                } else if (type == Request_Type_delInquiry) {
                    url = "https://www.market.example/app/inquiryref/product2quote/";
                } else {
                    url = "https://www.market.example/app/inquiryref/info/";
                }
                return url;
            }

            @Override
            public void processParams(Map<String, Object> params, int page) {
                // Session and member ids are added for every request type, before any
                // type-specific parameter.
                params.put("sessionId", MemberUtils.getSessionId(mActivity));
                params.put("memberId", MemberUtils.getMemberId(mActivity));
                if (type == Request_Type_Price_Member_List) {
                    params.put("id", mIntentId);
                } else if (type == Request_Type_GET_Inquiry) {
                    params.put("id", mIntentId);
                } else if (type == Request_Type_Inquiry_Product) {
                    params.put("inquiry_product", mProNameID);
                }

            }

            @Override
            public boolean processResponseSucceed(String result, int page) throws Exception {
                // On success the member button is made visible first, then fillMemberData replaces
                // its text with the count.
                if (type == Request_Type_Price_Member_List) {
                    IsMemberForPrice(true);
                    JsonObject json = GsonJsonUtil.parse(result).getAsJsonObject();
                    fillMemberData(json);
                } else if (type == Request_Type_GET_Inquiry) {
                    JsonObject json = GsonJsonUtil.parse(result).getAsJsonObject();
                    fillData(json);
                } else if (type == Request_Type_Inquiry_Product) {

                }

                // Returns true for every type once parsing and filling finish without throwing.
                return true;
            }

            @Override
            public boolean processResponseFailed(String result, int page) throws Exception {
                // A failed member request still shows the button, with a no-quotes message in
                // place of a count.
                if (type == Request_Type_Price_Member_List) {
                    IsMemberForPrice(false);
                } else if (type == Request_Type_Inquiry_Product) {

                }
                return false;
            }
        });
    }

    /**
     * Rebuilds ppAttrList from scratch and always ends in fillListView; with null json the list
     * stays empty and an adapter with no rows is attached.
     */
    private void fillData(JsonObject json) {
        ppAttrList = new ArrayList<>();
        if (json != null) {
            JsonObject result = json.get("result").getAsJsonObject();
            mInquiryTitle.setText(Common.StringToAsString(result, "title"));
            mInquiryContact.setText("联系人:" + Common.StringToAsString(result, "contact"));
            mInquiryMobile.setText("手机:" + Common.StringToAsString(result, "mobile"));
            mInquiryCreateDate.setText("创建时间：" + Common.StringToAsString(result, "createDate"));
            mInquiryBeiZhu.setText("备注：" + Common.StringToAsString(result, "content"));
            mInquiryArea.setText("对供应商所在地要求：" + Common.StringToAsString(result, "areaName"));
            // Kept for the mark button, which refuses to open the mark page while this is empty.
            mInquiryID = Common.StringToAsString(result, "id");
            JsonArray productList = result.get("productlist").getAsJsonArray();
            String paName, paClass;
            if (productList != null) {
                mTypeArray = new String[productList.size()];
            }
            for (int i = 0; i < productList.size(); i++) {
                JsonObject product = productList.get(i).getAsJsonObject();
                JsonArray list = product.get("list").getAsJsonArray();
                paName = Common.StringToAsString(product, "parentClass");
                paClass = Common.StringToAsString(product, "parentClassNames");
                // Example: parentClass "12" with parentClassNames "Steel" gives "12,,Steel".
                mTypeArray[i] = paName + StrDot + paClass;
                // 品种列表
                for (int j = 0; j < list.size(); j++) {
                    JsonObject item = list.get(j).getAsJsonObject();
                    // Each item becomes one row, and the group fields are copied from the
                    // enclosing product so RefreshData can later filter rows by parent class.
                    PPAttr ppAttr = new PPAttr();
                    ppAttr.setProNameId(item.get("id").getAsInt());
                    ppAttr.setProductName(Common.StringToAsString(item, "productName"));
                    ppAttr.setParentClass(Common.StringToAsString(product, "parentClass"));
                    ppAttr.setProductClass(Common.StringToAsString(item, "productClass"));
                    ppAttr.setParentName(Common.StringToAsString(product, "parentClassNames"));
                    // refqty is stored as the row's reply value.
                    ppAttr.setReply(Common.StringToAsString(item, "refqty"));
                    JsonArray ppAttrArray = item.get("ppAttr").getAsJsonArray();
                    ppAttr.setPPAttrArray(ppAttrArray);
                    ppAttrList.add(ppAttr);
                }
            }
        }
        fillListView(ppAttrList);
    }

    private void fillMemberData(JsonObject json) {
        if (json != null) {
            JsonArray resultArray = json.get("result").getAsJsonArray();
            // The button shows how many entries the result array holds, not a count field read
            // from the response.
            int refunit = resultArray.size();
            mInquiryPriceMember.setText("有" + refunit + "家商家报价");
        }
    }

    private void IsMemberForPrice(boolean flag) {
        if (flag) {
            mInquiryPriceMember.setVisibility(View.VISIBLE);
        } else {
            mInquiryPriceMember.setVisibility(View.VISIBLE);
            mInquiryPriceMember.setText("还没有商家报价");
        }
    }

    /**
     * Rebuilds the tab strip: an all tab with id 0 comes first, then one tab per mTypeArray entry
     * whose view id is the parsed class id, each 34dp high.
     */
    private void cateItemView(LinearLayout ll, String[] typeArray) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtil.dip2px(34));
        ll.removeAllViews();
        String position, typeName;
        if (typeArray != null) {
            TextView mPaName = newTextView(0);
            mPaName.setText("全部");
            ll.addView(mPaName, lp);
        }
        if (typeArray != null) {
            String[] model_name;
            for (int i = 0; i < typeArray.length; i++) {
                // For "12,,Steel" this yields ["12","Steel"], so the tab gets id 12 and the label
                // Steel; a non-numeric class id makes parseInt throw.
                model_name = typeArray[i].split(StrDot);
                position = model_name[1];
                typeName = model_name[0];
                TextView mPaName = newTextView(Integer.parseInt(typeName));
                mPaName.setText(position);
                ll.addView(mPaName, lp);
            }

        }

    }

    /**
     * pid becomes the view id, which ItemOnclickListener reads back as the filter key; the tab
     * whose id equals mViewSelected gets white text on the highlight colour, and every other tab
     * gets black text on a transparent background.
     */
    private TextView newTextView(int pid) {
        TextView btn = new TextView(this);
        btn.setId(pid);
        btn.setTextSize(14);
        if (pid == mViewSelected) {
            btn.setTextColor(Color.WHITE);
            btn.setBackgroundColor(Color.parseColor("#f15f60"));
        } else {
            btn.setTextColor(Color.BLACK);
            btn.setBackgroundColor(Color.TRANSPARENT);
        }
        btn.setGravity(Gravity.CENTER);
        btn.setPadding(DisplayUtil.dip2px(5), 0, DisplayUtil.dip2px(5), DisplayUtil.dip2px(2));
        btn.setOnClickListener(new ItemOnclickListener());
        return btn;
    }


    /**
     * Stores the tapped tab's id as the shared selection and filters the list by it.
     */
    class ItemOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mViewSelected = v.getId();
            RefreshData(mViewSelected);
        }
    }

    /**
     * Creates a new adapter on each call and wires both row listeners before attaching it to the
     * list view.
     */
    private void fillListView(List<PPAttr> ppAttrList) {
        if (ppAttrList != null) {
            mInquiryAdapter = new InquiryModelContentAdapter(this);
            mInquiryAdapter.setMemberData(ppAttrList);
            mInquiryAdapter.setProNameClickListener(new ProNameClickListener());
            mInquiryAdapter.setReplyOnClickListener(new ReplyClickListener());
            mInquiryListView.setAdapter(mInquiryAdapter);
        }
    }

    /**
     * With id 0 every row is kept; otherwise only rows whose parentClass parses to id are kept, in
     * order. Example: rows with parents 12, 7 and 12 and id 12 keep the first and third rows. Each
     * row's parentClass is parsed even when id is 0, so a non-numeric value throws, and an empty
     * list leaves data empty.
     */
    private void RefreshData(int id) {
        List<PPAttr> data = new ArrayList<PPAttr>();
        for (int i = 0; i < ppAttrList.size(); i++) {
            int parentId = Integer.parseInt(ppAttrList.get(i).getParentClass());
            if (id == 0) {
                data = ppAttrList;
            } else {
                if (parentId == id) {
                    data.add(ppAttrList.get(i));
                }
            }
        }
        if (mInquiryAdapter != null) {
            // Hands the filtered rows to the current adapter; nothing happens before fillListView
            // has created one.
            mInquiryAdapter.AppendData(data);
        }

    }

    class ProNameClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TextView mView = (TextView) v;
            // Reads the row's PPAttr from the view tag and pops up its attribute array, anchored
            // on the clicked view.
            PPAttr mPPAttr = (PPAttr) v.getTag();
            ShowViewProduct(mView, mPPAttr.getPPAttrArray());
        }
    }

    private void ShowViewProduct(View mView, JsonArray jsonArray) {
        PopupAction mPopupAction = new PopupAction(mActivity, mView, 1);
        mPopupAction.setListData(jsonArray);
        mPopupAction.showPopupWindow();
    }

    class ReplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the id, the name and the attribute array turned into a string are copied into a
            // new PPAttr, which travels as the Intent_Reply_Price extra.
            PPAttr mPPAttr1 = new PPAttr();
            PPAttr mPPAttr = (PPAttr) v.getTag();
            mPPAttr1.setProNameId(mPPAttr.getProNameId());
            mPPAttr1.setProductName(mPPAttr.getProductName());
            mPPAttr1.setObjectString(PPAttr.JsonArrayToString(mPPAttr.getPPAttrArray()));
            Intent mIntent = new Intent();
            mIntent.setClass(mActivity, InquiryReplyPriceActivity.class);
            mIntent.putExtra(InquiryReplyPriceActivity.Intent_Reply_Price, mPPAttr1);
            startActivity(mIntent);
        }
    }

    @Override
    public void onClick(View v) {
        Intent mIntent = null;
        switch (v.getId()) {
            case R.id.navBack:
                finish();
                break;
            case R.id.inquiry_price_member:
                mIntent = new Intent(mActivity, InquiryPriceMemberActivity.class);
                // The concatenation turns a missing id into the string "null" rather than a null
                // extra.
                mIntent.putExtra("id", "" + mIntentId);
                startActivity(mIntent);
                break;
            case R.id.inquiry_price_mark:
                // mInquiryID stays empty until the inquiry response has been filled in.
                if (TextUtils.isEmpty(mInquiryID)) {
                    ToastMaster.toast("暂无已标记报价单");
                } else {
                    mIntent = new Intent(mActivity, InquiryPriceMarkActivity.class);
                    mIntent.putExtra("markID", mInquiryID);
                    startActivity(mIntent);
                }
                break;
            default:
                break;
        }
    }

}
