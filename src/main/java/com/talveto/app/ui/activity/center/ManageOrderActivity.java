/*
 * Shows the user's inquiries, deletes one after a long-press confirmation, and drives a category
 * pick that leads to ProductSecPageActivity. Every server call goes through requestHttpData, whose
 * int type selects the URL, the parameters and how the reply is handled; fields such as childId,
 * delIdStr and productDataStr carry values between the UI and those calls. On start the inquiry
 * list and the product categories are fetched. Picking a category stores its id and name, fetches
 * data for it and enables the confirm button; returning from the second page with "addother" set
 * to "yes" runs the pick again and then opens the second page directly.
 */
package com.talveto.app.ui.activity.center;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.ProductBean;
import com.talveto.app.bean.inquiryBean;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.ui.activity.search.MyInquiryDetailActivity;
import com.talveto.app.ui.activity.search.ProductSecPageActivity;
import com.talveto.app.ui.activity.search.ProductSelectListActivity;
import com.talveto.app.ui.adapter.InquiryAdapter;
import com.talveto.app.ui.dialog.DefaultAlertDialog;
import com.talveto.app.ui.widget.CustomListView;
import com.talveto.app.utils.Common;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.MemberUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ManageOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Product categories from the REQUEST_GETPRO reply, passed to ProductSelectListActivity; while
     * null it also marks that initView has not set up the screen yet.
     */
    private ArrayList<ProductBean> mList;
    private TextView mDElInfo;
    private Button proBtn, nextBtn;
    /**
     * Request types for requestHttpData, not activity request codes; any type other than 0, 2 or 3
     * falls through to the attribute-search URL, which is how REQUEST_GETDATA is served.
     */
    private int REQUEST_GETPRO = 0;
    private int REQUEST_GETDATA = 1;
    private int REQUEST_LIST = 2;
    private int REQUEST_DEL = 3;
    /**
     * True when the current pick started from the second page's add-other reply; the
     * REQUEST_GETDATA success then opens the second page without waiting for the confirm button.
     */
    private boolean isAddOtherCate = false;
    /**
     * Static, so the picked id and name are shared by every instance of this activity and outlive
     * it.
     */
    private static String childId;
    private static String childName;
    /**
     * Raw REQUEST_GETDATA reply; while it is null the confirm button does nothing.
     */
    private String productDataStr = null;
    /**
     * Id of the inquiry last long-pressed; it is read when the REQUEST_DEL parameters are built,
     * so it must be set before the delete is sent.
     */
    private String delIdStr = null;
    /**
     * Activity request codes that tell onActivityResult which step of the category flow returned.
     */
    public static final int REQUEST_CODE_ONE = 0x134;
    public static final int REQUEST_CODE_TWO = 0x135;
    public static final int REQUEST_CODE_THREE = 0x136;

    private LinearLayout mInquiryItemLayout;
    private InquiryAdapter mInquiryAdapter;
    private DefaultAlertDialog mAlertDialog;
    private CustomListView mInquiryListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_order);
        initView();
    }

    /**
     * The mList null check makes setup and the two start-up requests run only once per instance.
     */
    private void initView() {
        findViewById(R.id.navBack).setOnClickListener(this);
        if (mList == null) {
            mInquiryAdapter = new InquiryAdapter(this);
            mList = new ArrayList<>();
            mDElInfo = findViewById(R.id.inquiry_delete_info);
            proBtn = findViewById(R.id.btn_pro);
            nextBtn = findViewById(R.id.btn_sure);
            mInquiryItemLayout = findViewById(R.id.inquiry_item_layout);
            mInquiryListView = findViewById(R.id.inquiry_item_listivew);
            mDElInfo.setVisibility(View.GONE);
            proBtn.setOnClickListener(this);
            nextBtn.setOnClickListener(this);
            // The two requests do not wait for each other; if the categories have not arrived yet,
            // the selection screen receives an empty or partial list.
            requestHttpData(REQUEST_LIST);
            requestHttpData(REQUEST_GETPRO);
        }
    }

    /**
     * The anonymous IHttpProcess captures type, so each callback handles only the reply to the
     * request it started.
     */
    private void requestHttpData(int type) {
        requestHttp(new IHttpProcess() {
            @Override
            public String processUrl(int nextPage) {
                if (type == REQUEST_GETPRO) {
                    return "https://www.shop-api.example/app/product/pc1_2/";
                } else if (type == REQUEST_LIST) {
                    return "https://www.shop-api.example/app/inquiryref/index/";
                } else if (type == REQUEST_DEL) {
                    return "https://www.shop-api.example/app/Inquiry/delInquiry";
                }
                return "https://www.shop-api.example/app/index/getppAttrSearch/";
            }

            @Override
            public void processParams(Map<String, Object> params, int nextPage) {
                // The category request carries no parameters; every other type sends session and
                // member ids, plus parentClass for a data fetch or ids for a delete.
                if (type != REQUEST_GETPRO) {
                    params.put("sessionId", MemberUtils.getSessionId(ManageOrderActivity.this));
                    params.put("memberId", MemberUtils.getMemberId(ManageOrderActivity.this));
                    if (type == REQUEST_GETDATA) {
                        params.put("parentClass", childId);
                    } else if (type == REQUEST_DEL) {
                        params.put("ids", delIdStr);
                    }
                }
            }

            @Override
            public boolean processResponseSucceed(String response, int nextPage) throws Exception {
                // Categories are appended without clearing mList, which only the single start-up
                // request fills.
                if (type == REQUEST_GETPRO) {
                    JsonObject object = GsonJsonUtil.parse(response).getAsJsonObject();
                    JsonArray proarry = object.get("result").getAsJsonArray();
                    for (int i = 0; i < proarry.size(); i++) {
                        ProductBean bean = GsonJsonUtil.mGson.fromJson(proarry.get(i), ProductBean.class);
                        mList.add(bean);
                    }
                } else if (type == REQUEST_LIST) {
                    JsonObject object = GsonJsonUtil.parse(response).getAsJsonObject();
                    JsonArray array = object.get("result").getAsJsonArray();
                    FillData(array);
                } else if (type == REQUEST_DEL) {
                    // A successful delete reloads the whole inquiry list instead of removing the
                    // row locally.
                    requestHttpData(REQUEST_LIST);
                } else {
                    // The data reply is kept as a string; its presence is what the confirm button
                    // checks.
                    productDataStr = response;
                    if (isAddOtherCate) {
                        SureCategory();
                    }
                }
                return true;
            }

            @Override
            public boolean processResponseFailed(String response, int nextPage) throws Exception {
                // Only list failures are handled, and the reply must carry a msg member. When msg
                // equals the no-data text, the list area is cleared and hidden and the emptied
                // adapter is re-attached, for example when the reload after deleting the last
                // inquiry finds no data.
                if (type == REQUEST_LIST) {
                    JsonObject object = GsonJsonUtil.parse(response).getAsJsonObject();
                    if (object.get("msg").getAsString().equals("暂无数据!")) {
                        mDElInfo.setVisibility(View.GONE);
                        mInquiryItemLayout.removeAllViews();
                        mInquiryItemLayout.setVisibility(View.GONE);
                        mInquiryAdapter.remove();
                        mInquiryListView.setAdapter(mInquiryAdapter);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds rows from the JSON array: each element becomes an inquiryBean with id, title, qty
     * and a shortened createDate. The layout is shown and emptied first; an empty array leaves the
     * adapter and the delete hint as they were.
     */
    private void FillData(JsonArray array) {
        List<inquiryBean> beanList = new ArrayList<>();
        mInquiryItemLayout.setVisibility(View.VISIBLE);
        mInquiryItemLayout.removeAllViews();
        if (array.size() != 0) {
            mDElInfo.setVisibility(View.VISIBLE);
            for (int i = 0; i < array.size(); i++) {
                JsonObject listobj = array.get(i).getAsJsonObject();
                inquiryBean tempObj = new inquiryBean();
                tempObj.setId(Common.StringToAsString(listobj, "id"));
                tempObj.setTitle(Common.StringToAsString(listobj, "title"));
                // substring(2, 10) keeps the characters at indexes 2 through 9 and drops the first
                // two; a createDate shorter than 10 characters throws
                // StringIndexOutOfBoundsException.
                tempObj.setCreateDate(Common.StringToAsString(listobj, "createDate").substring(2,10));
                tempObj.setQty(Common.StringToAsString(listobj, "qty"));
                beanList.add(tempObj);
            }
            mInquiryAdapter.setData(beanList);
            // Listeners go on the adapter and on the ListView itself, and both lead to the same
            // detail and delete actions.
            mInquiryAdapter.setItemOnClickListener(new ItemOnClickListener());
            mInquiryAdapter.setItemOnLongClickListener(new ItemLongClickListener());
            ListViewItemClickListener();
            mInquiryListView.setAdapter(mInquiryAdapter);
        }
    }

    /**
     * A tap opens MyInquiryDetailActivity with the item's id as a string extra; a long press
     * stores the id and asks for confirmation, returning true so the press is consumed and no tap
     * follows.
     */
    private void ListViewItemClickListener() {
        mInquiryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                inquiryBean currentItem = (inquiryBean) mInquiryAdapter.getItem(position);
                Intent mIntent = new Intent(ManageOrderActivity.this, MyInquiryDetailActivity.class);
                mIntent.putExtra("id",  "" + currentItem.getId());
                startActivity(mIntent);
            }
        });
        mInquiryListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                inquiryBean currentItem = (inquiryBean) mInquiryAdapter.getItem(position);
                delIdStr = currentItem.getId();
                LongClickForDelete();
                return true;
            }
        });
    }

    /**
     * The dialog is built once; its confirm handler reads delIdStr when pressed, so it deletes
     * whichever item was long-pressed most recently.
     */
    private void LongClickForDelete() {
        if (mAlertDialog == null) {
            mAlertDialog = new DefaultAlertDialog(this);
            mAlertDialog.setMessage("确定删除被选中项?");
            mAlertDialog.setCancelButton("取消");
            mAlertDialog.setConfirmButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The list is reloaded once the delete request has succeeded.
                    requestHttpData(REQUEST_DEL);
                    // The dialog closes right after the request is queued; the list refreshes
                    // later, from the REQUEST_DEL success.
                    mAlertDialog.dismissDialog();
                }
            });
        }
        mAlertDialog.showDialog();
    }

    /**
     * Passes the category list and the current childId, which is null before the first pick, to
     * the selection screen; mSta becomes the request code that tells onActivityResult whether this
     * was a first pick or an add-other pick.
     */
    private void AddCategory(int mSta) {
        Intent mIntent = new Intent(ManageOrderActivity.this, ProductSelectListActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelableArrayList("list", mList);
        mBundle.putString("id", childId);
        mIntent.putExtras(mBundle);
        startActivityForResult(mIntent, mSta);
    }

    /**
     * Using REQUEST_CODE_TWO routes the second page's reply to the add-other check in
     * onActivityResult.
     */
    private void SureCategory() {
        ProductSecPageActivity.show(this, childId, childName, REQUEST_CODE_TWO);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navBack:
                ManageOrderActivity.this.finish();
                break;
            case R.id.btn_pro:
                AddCategory(REQUEST_CODE_ONE);
                break;
            case R.id.btn_sure:
                // Confirm works only after a category's data has loaded; before that the tap is
                // ignored.
                if (productDataStr != null) {
                    SureCategory();
                    break;
                }
                break;
        }
    }

    /**
     * isOther is false for a first pick and true for an add-other pick; the extras set childId and
     * childName, the button shows the name, and the data fetch starts.
     */
    private void RequestDataList(Intent data, boolean isOther) {
        isAddOtherCate = isOther;
        childId = data.getStringExtra("resultIdList");
        childName = data.getStringExtra("resultName");
        proBtn.setText(childName);
        requestHttpData(REQUEST_GETDATA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so an unfinished pick leaves the previous category in
        // place.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_ONE:
                    RequestDataList(data, false);
                    break;
                case REQUEST_CODE_TWO:
                    // Calling equals on the literal avoids a null check on the extra; any value
                    // other than "yes" ends the flow here.
                    if ("yes".equals(data.getStringExtra("addother"))) {
                        AddCategory(REQUEST_CODE_THREE);
                    }
                    break;
                case REQUEST_CODE_THREE:
                    RequestDataList(data, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same delete path as the ListView long click, for item views that the adapter wires up
     * itself.
     */
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            inquiryBean currentItem = (inquiryBean) mInquiryAdapter.getItem(position);
            delIdStr = currentItem.getId();
            LongClickForDelete();
            return true;
        }
    }

    /**
     * The clicked view's tag must be an inquiryBean; any other tag type throws ClassCastException.
     */
    class ItemOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            inquiryBean tag = (inquiryBean) v.getTag();
            Intent mIntent = new Intent(ManageOrderActivity.this, MyInquiryDetailActivity.class);
            mIntent.putExtra("id", "" + tag.getId());
            startActivity(mIntent);
        }
    }

    /**
     * Expects an Integer tag, unboxed to int; a null tag throws NullPointerException.
     */
    class InquiryClcikListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = (int) v.getTag();
            Intent mIntent = new Intent(ManageOrderActivity.this, MyInquiryDetailActivity.class);
            mIntent.putExtra("id", id + "");
            startActivity(mIntent);
        }
    }

}
