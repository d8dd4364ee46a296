/*
 * Shows the products of one group and lets the user edit a product, move products into or out of
 * the group, and rename the group. Every request goes through requestHttpData, which chooses the
 * URL, the parameters and the reply handling by request type. The group list is fetched in
 * onResume and again after every batch of moves. Each reply replaces mGroupProducts, which the add
 * dialog reads to leave out products already in the group. Moves run as a queue: setProductsGroup
 * fills mPendingIds and mPendingGroupId, and each successful set-group reply sends the next id
 * until the queue is empty.
 */
package com.talveto.app.ui.activity.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.PPAttr;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.ui.adapter.ProGroupAdapter;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分组产品管理：查看一个分组内的产品，添加产品到分组、把产品移出分组、重命名分组。
 * Started by ProductGroupActivity with IntentAttrStr = {groupId, name, orderIndex}; that screen
 * reloads its groups on resume, so changes made here show up when returning.
 */
public class ProManagerGroupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for a String array; onCreate needs at least the id and name entries, and
     * the third entry is optional.
     */
    public static final String IntentAttrStr = "ProGroupAttrStr";

    /**
     * Request types read by requestHttpData; the group and all-product reads share one URL and
     * differ only in whether productPostGroup is sent.
     */
    private static final int Request_Type_Group_Product = 0;
    private static final int Request_Type_All_Product = 1;
    private static final int Request_Type_Set_Group = 2;
    private static final int Request_Type_Rename = 3;

    /**
     * Group id sent to move a product out of every group.
     */
    private static final String NO_GROUP_ID = "0";

    private TextView mTitle;
    private TextView mProductCount;
    private TextView mEmpty;
    private ListView mProductListView;
    private ProGroupAdapter mAdapter;

    /**
     * Group id and name from the intent; mGroupName changes only after a successful rename, so a
     * later rename dialog starts from the new name and an unchanged name is not sent.
     */
    private String mGroupId;
    private String mGroupName;
    /**
     * Starts empty so the adapter and the add dialog work before the first reply; each group reply
     * replaces it rather than merging into it.
     */
    private JsonArray mGroupProducts = new JsonArray();
    /**
     * Product ids still to be moved by the current add or remove, sent one request at a time.
     */
    private final List<String> mPendingIds = new ArrayList<>();
    /**
     * Target of the queued moves, sent as gid with each one and compared with NO_GROUP_ID to
     * choose the closing toast.
     */
    private String mPendingGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_manager_group);
        String[] groupAttr = getIntent().getStringArrayExtra(IntentAttrStr);
        // With fewer than two entries there is no id or name, so the screen closes at once;
        // mGroupId then stays null, which makes onResume skip the request.
        if (groupAttr == null || groupAttr.length < 2) {
            ToastMaster.toast("分组信息错误");
            finish();
            return;
        }
        mGroupId = groupAttr[0];
        mGroupName = groupAttr[1];
        // The optional third entry only fills the count text until the first reply replaces it
        // with the product count.
        initView(groupAttr.length > 2 ? groupAttr[2] : "");
    }

    /**
     * The product editor may have moved or deleted the product, so the group is read again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // mGroupId is null only when onCreate finished early.
        if (mGroupId != null) {
            requestHttpData(Request_Type_Group_Product, null);
        }
    }

    private void initView(String orderIndex) {
        findViewById(R.id.navBack).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.head_title);
        mTitle.setText(mGroupName);
        TextView rename = (TextView) findViewById(R.id.head_more);
        rename.setText("重命名");
        rename.setOnClickListener(this);
        mProductCount = (TextView) findViewById(R.id.pro_manager_count);
        mProductCount.setText(orderIndex);
        mEmpty = (TextView) findViewById(R.id.pro_manager_empty);
        findViewById(R.id.pro_manager_add_btn).setOnClickListener(this);
        mProductListView = (ListView) findViewById(R.id.pro_manager_listview);
        mAdapter = new ProGroupAdapter(this);
        // The adapter gets the initial empty array; fillGroupProducts later passes it each new
        // list through ReplaceProManage.
        mAdapter.setProManagerData(mGroupProducts);
        mProductListView.setAdapter(mAdapter);
        mProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's JSON object is the source for both edit and remove in the
                // dialog.
                showProductDialog((JsonObject) mAdapter.getItem(position));
            }
        });
    }

    /**
     * @param value the product id to move for Request_Type_Set_Group, the new name for
     *              Request_Type_Rename, otherwise unused
     */
    private void requestHttpData(final int type, final String value) {
        // Each call builds its own handler, which captures type and value, so overlapping requests
        // keep their own parameters.
        requestHttp(new IHttpProcess() {
            @Override
            public String processUrl(int method) {
                if (type == Request_Type_Set_Group) {
                    return "https://www.shop.example/app/productm/setgroup/";
                } else if (type == Request_Type_Rename) {
                    return "https://www.shop.example/app/productm/savegroup/";
                }
                return "https://www.shop.example/app/productm/index/";
            }

            @Override
            public void processParams(Map<String, Object> params, int method) {
                // Every request type sends the member's session id and member id.
                params.put("sessionId", MemberUtils.getSessionId(ProManagerGroupActivity.this));
                params.put("memberId", MemberUtils.getMemberId(ProManagerGroupActivity.this));
                if (type == Request_Type_Group_Product) {
                    params.put("productPostGroup", mGroupId);
                } else if (type == Request_Type_Set_Group) {
                    // id is the product being moved now, and gid is the pending target, which is
                    // NO_GROUP_ID for a removal.
                    params.put("id", value);
                    params.put("gid", mPendingGroupId);
                } else if (type == Request_Type_Rename) {
                    params.put("id", mGroupId);
                    params.put("name", value);
                }
            }

            @Override
            public boolean processResponseSucceed(String response, int method) throws Exception {
                if (type == Request_Type_Group_Product) {
                    fillGroupProducts(getProductList(response));
                } else if (type == Request_Type_All_Product) {
                    showAddProductDialog(getProductList(response));
                } else if (type == Request_Type_Set_Group) {
                    // Each success sends the next queued id, so moves run strictly one after
                    // another; the call that finds the queue empty reloads the group.
                    setNextProductGroup();
                } else if (type == Request_Type_Rename) {
                    // The name is kept only after the server accepts it; a failed rename leaves
                    // the title and mGroupName unchanged.
                    mGroupName = value;
                    mTitle.setText(value);
                    ToastMaster.toast("重命名成功");
                }
                return true;
            }

            @Override
            public boolean processResponseFailed(String response, int method) throws Exception {
                if (type == Request_Type_Set_Group) {
                    // The rest of the batch is dropped; the list shows what was moved so far.
                    mPendingIds.clear();
                    ToastMaster.toast("修改产品分组失败");
                    requestHttpData(Request_Type_Group_Product, null);
                } else if (type == Request_Type_Rename) {
                    ToastMaster.toast("重命名失败");
                } else {
                    ToastMaster.toast("获取产品列表失败");
                }
                return true;
            }
        });
    }

    private JsonArray getProductList(String response) {
        // Expects a top-level object holding a result object; only the product list inside it may
        // be absent.
        JsonObject result = GsonJsonUtil.parse(response).getAsJsonObject().get("result").getAsJsonObject();
        JsonElement productList = result.get("productlist");
        // A group without products may come back without a list or with null.
        return productList != null && productList.isJsonArray() ? productList.getAsJsonArray() : new JsonArray();
    }

    private void fillGroupProducts(JsonArray productList) {
        // Keeps the list so that showAddProductDialog can exclude its ids. For example, 3 products
        // show "[3个产品]" and hide the empty view, while 0 products show the empty view.
        mGroupProducts = productList;
        mAdapter.ReplaceProManage(productList);
        mProductCount.setText("[" + productList.size() + "个产品]");
        mEmpty.setVisibility(productList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Moves the given products to groupId one request at a time, then reloads the group.
     */
    private void setProductsGroup(List<String> ids, String groupId) {
        // A new batch replaces the remaining ids of any earlier batch, and its target group takes
        // over.
        mPendingIds.clear();
        mPendingIds.addAll(ids);
        mPendingGroupId = groupId;
        setNextProductGroup();
    }

    private void setNextProductGroup() {
        if (mPendingIds.isEmpty()) {
            // An empty queue means the batch is done: NO_GROUP_ID chooses the removed toast and
            // any other id the added toast, and then the group is reloaded.
            ToastMaster.toast(NO_GROUP_ID.equals(mPendingGroupId) ? "已移出分组" : "已添加到分组");
            requestHttpData(Request_Type_Group_Product, null);
        } else {
            // remove(0) sends the ids in the order given; for example, with [a, b], b is sent only
            // after a's success.
            requestHttpData(Request_Type_Set_Group, mPendingIds.remove(0));
        }
    }

    private void showProductDialog(final JsonObject product) {
        new AlertDialog.Builder(this)
                .setTitle(GsonJsonUtil.optString(product.get("productName"), ""))
                .setItems(new String[]{"编辑产品", "移出本分组"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // The product JSON goes to the editor as a string inside PPAttr;
                            // onResume reloads the group on return.
                            PPAttr attr = new PPAttr();
                            attr.setJsonObject(product.toString());
                            Intent intent = new Intent();
                            intent.setClass(ProManagerGroupActivity.this, ProductModActivity.class);
                            intent.putExtra(ProductModActivity.Intent_PPAttr, attr);
                            startActivity(intent);
                        } else {
                            List<String> ids = new ArrayList<>();
                            // A product without an id is still sent, as an empty string.
                            ids.add(GsonJsonUtil.optString(product.get("id"), ""));
                            // Removal is a one-item batch to NO_GROUP_ID, so it takes the same
                            // queue path as adding.
                            setProductsGroup(ids, NO_GROUP_ID);
                        }
                    }
                })
                .show();
    }

    /**
     * Offers every product of the member that is not in this group yet.
     */
    private void showAddProductDialog(JsonArray allProducts) {
        // Ids of the current group as of the last group reply.
        Set<String> groupIds = new HashSet<>();
        for (int i = 0; i < mGroupProducts.size(); i++) {
            groupIds.add(GsonJsonUtil.optString(mGroupProducts.get(i).getAsJsonObject().get("id"), ""));
        }
        final List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < allProducts.size(); i++) {
            JsonObject product = allProducts.get(i).getAsJsonObject();
            String id = GsonJsonUtil.optString(product.get("id"), "");
            // For example, all products a, b and c with b already in the group offers a and c,
            // with ids and names kept at matching indexes.
            if (!groupIds.contains(id)) {
                ids.add(id);
                names.add(GsonJsonUtil.optString(product.get("productName"), ""));
            }
        }
        if (ids.isEmpty()) {
            ToastMaster.toast("没有可添加的产品");
            return;
        }
        // No item starts ticked; this array records the ticks and is read by the confirm listener.
        final boolean[] checked = new boolean[ids.size()];
        new AlertDialog.Builder(this)
                .setTitle("添加产品到“" + mGroupName + "”")
                .setMultiChoiceItems(names.toArray(new String[0]), checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> selected = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                // Indexes in checked match ids because both come from the same
                                // filtering loop.
                                selected.add(ids.get(i));
                            }
                        }
                        if (selected.isEmpty()) {
                            ToastMaster.toast("请选择产品");
                        } else {
                            setProductsGroup(selected, mGroupId);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void showRenameDialog() {
        final EditText etName = new EditText(this);
        etName.setSingleLine(true);
        etName.setText(mGroupName);
        // Puts the cursor after the current name.
        etName.setSelection(etName.getText().length());
        new AlertDialog.Builder(this)
                .setTitle("重命名分组")
                .setView(etName)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = etName.getText().toString().trim();
                        // A blank name is refused with a toast; an unchanged name sends nothing.
                        if (TextUtils.isEmpty(name)) {
                            ToastMaster.toast("分组名称不得为空");
                        } else if (!name.equals(mGroupName)) {
                            requestHttpData(Request_Type_Rename, name);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBack:
                finish();
                break;
            case R.id.head_more:
                showRenameDialog();
                break;
            case R.id.pro_manager_add_btn:
                // The add button first loads all products, and the selection dialog opens from
                // that reply.
                requestHttpData(Request_Type_All_Product, null);
                break;
        }
    }
}
