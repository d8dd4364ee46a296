/*
 * Manages the member's product groups: it lists them from the server, adds a new group from the
 * name field, moves groups up or down and opens one for editing. One requestHttpData method covers
 * reading, adding and renaming, and its anonymous IHttpProcess branches on the type constant for
 * the URL, the parameters and the reply handling. A read starts from initView when a member id
 * exists and again from every onResume. A successful add or sort starts another read, and
 * fillListData replaces the adapter contents and stores each group's raw JSON through
 * SetAttrUtils. Static fields carry the group count and the tapped group's details between calls.
 */
package com.talveto.app.ui.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.ProductGroupBean;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.service.http.HttpRequestFacade;
import com.talveto.app.ui.activity.more.ProManagerGroupActivity;
import com.talveto.app.ui.adapter.MtopListViewAdapter;
import com.talveto.app.utils.Common;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.SetAttrUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 产品分组管理
 */
public class ProductGroupActivity extends BaseActivity implements View.OnClickListener {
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

    private EditText mProGroupName;
    private ListView mGroupListView;
    private Button mProGroupAddBtn;
    /**
     * Created once in initView and reused; each read replaces its list through setData and
     * attaches it to the ListView again.
     */
    private MtopListViewAdapter mTopAdapter;
    /**
     * Request kinds for requestHttpData; any value other than ADD or RENAME, READ included, takes
     * the list-reading branch.
     */
    private static final int Request_Data_Type_ADD = 1;
    private static final int Request_Data_Type_READ = 2;
    private static final int Request_Data_Type_RENAME = 3;

    /**
     * Static, so these values are shared by every instance of the screen and outlive it;
     * mProductID and mProductIndex are set when a row is tapped, and the rename path reads them
     * together with mProductName.
     */
    private static int mGroupCount;
    private static int mItemCount;
    private static String mProductName;
    private static int mProductID;
    private static int mProductIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_group);
        initView();
    }

    private void initView() {
        ImageView navBack = (ImageView) findViewById(R.id.navBack);
        navBack.setOnClickListener(this);

        mTopAdapter = new MtopListViewAdapter(this);
        // A read needs a member id from MemberUtils; without one, no request is made here, though
        // onResume still issues one.
        if(MemberUtils.getMemberId(this) != null){
            requestHttpData(Request_Data_Type_READ);
        }

        mGroupListView = (ListView) findViewById(R.id.pro_group_listview);

        mProGroupName = (EditText) findViewById(R.id.pro_group_name);
        mProGroupName.clearFocus();
        mProGroupAddBtn = (Button) findViewById(R.id.pro_group_add_btn);
        mProGroupAddBtn.setOnClickListener(this);
    }

    private void requestHttpData(final int type) {
        IHttpProcess iHttpProcess = new IHttpProcess() {
            @Override
            public String processUrl(int method) {
                // ADD and RENAME post to the same save URL; the id parameter tells them apart,
                // with 0 for a new group.
                if (type == Request_Data_Type_ADD) {
                    return "https://www.shop.example/app/productm/savegroup/";
                } else if(type == Request_Data_Type_RENAME){
                    return "https://www.shop.example/app/productm/savegroup/";
                } else {
                    return "https://www.shop.example/app/productm/group/";
                }
            }

            @Override
            public void processParams(Map<String, Object> params, int method) {
                // Every request carries the session and member id; only ADD and RENAME add a name
                // and an id.
                params.put("sessionId", MemberUtils.getSessionId(ProductGroupActivity.this));
                params.put("memberId", MemberUtils.getMemberId(ProductGroupActivity.this));
                if (type == Request_Data_Type_ADD) {
                    params.put("name", mProGroupName.getText().toString());
                    Log.d("Name", mProGroupName.getText().toString());
                    // id 0 asks for a new group; the server's reply supplies the real id used by
                    // AddFillData.
                    params.put("id", 0);
                } else if(type == Request_Data_Type_RENAME){
                    // Rename sends the static mProductName and mProductID, so both must already
                    // hold the target group's values before a RENAME request.
                    params.put("name", mProductName);
                    params.put("id", mProductID);
                }
            }

            @Override
            public boolean processResponseSucceed(String response, int method) throws Exception {
                // For ADD, the reply's result object is the created group. It is appended to the
                // adapter and stored through SetAttrUtils, the name field is cleared, and a full
                // READ then reloads the list from the server.
                if (type == Request_Data_Type_ADD) {
                    String result = response;
                    JsonElement jsonElement = GsonJsonUtil.parse(result);
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    JsonObject jsonResult = jsonObject.get("result").getAsJsonObject();
                    AddFillData(jsonResult);
                    ToastMaster.toast("添加分组成功");
                    mProGroupName.setText(null);
                    // The count goes up here and is then overwritten by fillListData when the
                    // following READ returns a non-empty list.
                    mGroupCount++;
                    requestHttpData(Request_Data_Type_READ);
                } else if(type == Request_Data_Type_RENAME){
                    ReNameFillData();
                } else {
                    String result = response;
                    JsonElement jsonElement = GsonJsonUtil.parse(result);
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    // For READ, result is an array of groups, each with id, name and orderIndex
                    // fields.
                    JsonArray jsonResult = jsonObject.get("result").getAsJsonArray();

                    fillListData(jsonResult);
                }
                return true;
            }

            @Override
            public boolean processResponseFailed(String response, int method) throws Exception {
                // A failed READ shows no toast; every failure path returns false.
                if (type == Request_Data_Type_ADD) {
                    ToastMaster.toast("添加失败");
                } else if(type == Request_Data_Type_RENAME){
                    ToastMaster.toast("重命名失败");
                }
                return false;
            }
        };
        HttpRequestFacade.requestHttp(this, iHttpProcess, 0, "POST", false);
    }

    private void AddFillData(JsonObject jsonObject) {
        // Builds the row for the new group with the order text [0], which shows until the
        // following READ replaces the list.
        ProductGroupBean.ResultEntity entity = new ProductGroupBean.ResultEntity();
        entity.setId("" + jsonObject.get("id").getAsString());
        entity.setName(jsonObject.get("name").getAsString());
        entity.setOrderIndex("[0]");
        mTopAdapter.AddFillItem(entity);

        // Also records the group as JSON with its id, name and an orderIndex of 0 in the set kept
        // by SetAttrUtils.
        SetAddHashAttr(jsonObject.get("id").getAsInt(), Common.GsonJsonString(jsonObject, "name"), "0");
    }

    private void ReNameFillData() {
        ProductGroupBean.ResultEntity entity = new ProductGroupBean.ResultEntity();
        entity.setId("" + mProductID);
        entity.setName(mProductName);
        entity.setOrderIndex("[" + entity.getOrderIndex() + "]");
        mTopAdapter.ReNameFillItem(mProductIndex, entity);
    }

    /**
     * Reads the stored set, adds one JSON string for the group and writes the whole set back; a
     * string already in the set is not added twice, since a Set holds each element once.
     */
    private void SetAddHashAttr(int id, String name, String orderIndex){
        Set<String> tree = SetAttrUtils.SysReadSetAttr(this);
        JsonObject nObject = new JsonObject();
        nObject.addProperty("id", id);
        nObject.addProperty("name", name);
        nObject.addProperty("orderIndex", orderIndex);
        tree.add(nObject.toString());
        SetAttrUtils.SysWriteTreeAttr(this, tree);
    }

    /**
     * 填充listview
     *
     * @param jsonArray 数据源
     */
    private void fillListData(JsonArray jsonArray) {
        // The string array is sized to the number of groups: for three groups, mGroupCount and
        // mItemCount both become 3 and strAttr receives three JSON strings.
        String[] strAttr = null;
        if (jsonArray.size() > 0) {
            mGroupCount = jsonArray.size();// 分组数量
            mItemCount = jsonArray.size();
            strAttr = new String[mItemCount];
        }
        List<ProductGroupBean.ResultEntity> datas = new ArrayList<>();

        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
            ProductGroupBean.ResultEntity entity = new ProductGroupBean.ResultEntity();
            entity.setId("" + jsonObject.get("id").getAsInt());
            entity.setName(jsonObject.get("name").getAsString());
            // orderIndex is shown in brackets followed by 个产品 (products), so 4 becomes [4个产品].
            entity.setOrderIndex("[" + jsonObject.get("orderIndex").getAsString() + "个产品]");

            // Each group's full JSON is kept at the same index as its row and written out in one
            // call after the loop.
            strAttr[i] = jsonObject.toString();

            datas.add(entity);
        }

        SetAttrUtils.SysWriteSetAttr(this, strAttr);

        mTopAdapter.setData(datas);
        // The listener is attached again on each fill; it reads rows through mTopAdapter.getItem,
        // so positions refer to the list just set.
        mTopAdapter.setListListener(mtopListListener);
        mGroupListView.setAdapter(mTopAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBack:
                // Hides the soft keyboard that the name field may have opened before the screen
                // closes.
                hideKeyboard();
                finish();
                break;
            case R.id.pro_group_add_btn:
                AddProductGroup();
                break;
        }
    }
    private void AddProductGroup(){
        // Only an exactly empty name is rejected with a toast saying the group name must not be
        // empty; a name made of spaces is sent as typed.
        if(!"".equals(mProGroupName.getText().toString())){
            requestHttpData(Request_Data_Type_ADD);
        } else {
            ToastMaster.toast("分组名称不得为空");
        }
    }

    private MtopListViewAdapter.MtopListListener mtopListListener = new MtopListViewAdapter.MtopListListener() {
        @Override
        public void onItemClick(int position) {
            // Records the tapped group's id and position in the static fields, then opens
            // ProManagerGroupActivity with a three-string array of id, name and order text.
            ProductGroupBean.ResultEntity entity = (ProductGroupBean.ResultEntity)mTopAdapter.getItem(position);
            mProductID = Integer.parseInt(entity.getId());
            mProductIndex = position;
            String[] proGroupItem = {mProductID + "", entity.getName(), entity.getOrderIndex()};
            Intent intent = new Intent();
            intent.setClass(ProductGroupActivity.this, ProManagerGroupActivity.class);
            intent.putExtra(ProManagerGroupActivity.IntentAttrStr, proGroupItem);
            startActivity(intent);
        }

        @Override
        public void onItemSort(int position, boolean positive) {
            // Sends the move to ServiceClient, up when positive is true and down otherwise,
            // subscribing on an IO thread; on success, back on the main thread, a READ reloads the
            // list in its new order.
            String sessionId = MemberUtils.getSessionId(ProductGroupActivity.this);
            ProductGroupBean.ResultEntity entity = (ProductGroupBean.ResultEntity)mTopAdapter.getItem(position);
            ServiceClient.getService()
                    .sortProductGroup(sessionId, entity.getId(), positive ? "up" : "down")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MyObserver<OldServiceResult<String>>() {
                        @Override
                        public void onSuccess(OldServiceResult<String> mResult) {
                            requestHttpData(Request_Data_Type_READ);
                        }
                    });
        }
    };

    private void dealDate(JsonObject jsonObject) {
        mTextCompany.setText(GsonJsonUtil.optString(jsonObject.get("enterpriseName")));
        mTextMemberLevel.setText(GsonJsonUtil.optString(jsonObject.get("memberLevelName")));
        mTextSignUpTime.setText(GsonJsonUtil.optString(jsonObject.get("createDate")));
        mTextValidTime.setText(GsonJsonUtil.optString(jsonObject.get("endDate")));
        mTextMemberType.setText(GsonJsonUtil.optString(jsonObject.get("type2Name")));
        mTextHomepageVisitCount.setText(GsonJsonUtil.optString(jsonObject.get("clickCount")));
        mTextProductVisitCount.setText(GsonJsonUtil.optString(jsonObject.get("productCicking")));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the groups each time the screen comes back to the foreground; on first launch
        // with a member id this makes a second read after the one started in initView, since
        // onResume follows onCreate.
        requestHttpData(Request_Data_Type_READ);
    }
}
