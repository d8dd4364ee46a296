/*
 * Presents a two-level product category picker whose tree is parsed from a JSON string cached in
 * preferences, and passes the chosen category on according to the select-type extra. Tapping a
 * top-level category that has children moves to level one and lists those children; tapping any
 * other item makes it the final choice. The adapter shares mCurrentTypeList, so every level change
 * clears and refills that list and then notifies the adapter. mCurrentLevel and mTypeNameList move
 * together: going down pushes a name, while going back, request errors and returning results pop
 * one. The final choice then either asks the server before opening the product editor, returns the
 * names and id to the caller, or opens a product page.
 */
package com.talveto.app.ui.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.CompanySimpleInfoBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.ProductTypeBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.bean.WarehouseBean;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.search.ProductListFilterActivity;
import com.talveto.app.ui.activity.search.ProductSecPageActivity;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.adapter.SelectProductTypeAdapter;
import com.talveto.app.ui.dialog.RemindDialog;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PreferencesUtil;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面功能：选择产品类型页面
 */
public class SelectProductTypeActivity extends BaseAppCompatActivity {

    /**
     * Both codes are passed to EditProductActivity; only REQUEST_CODE_CREATE_PRODUCT is checked in
     * onActivityResult, for the 10015 result.
     */
    public static final int REQUEST_CODE_EDIT_PRODUCT = 1000; //修改商品请求码
    public static final int REQUEST_CODE_CREATE_PRODUCT = 1001; //新建商品请求码
    /**
     * These three values are the only ones the item-click switch acts on when a final category is
     * picked.
     */
    public static final String TO_EDIT_PRODUCT = "to_edit_product"; //编辑产品
    public static final String TO_PRODUCT_LIST_FILTER = "to_product_list_filter"; //商品列表筛选
    public static final String TO_PRODUCT_SECPAGE = "toProductSecPage"; //商品类型页面

    private static final String KEY_COMPANY_INFORMATION = "key_company_information";
    private static final String KEY_WAREHOUSE_INFORMATION = "key_warehouse_information";
    /**
     * Read with a default of true, so launchers that never put this extra open the editor as if
     * publishing.
     */
    public static final String KEY_PUBLISH_TYPE = "key_publish_type";
    private static final String KEY_SELECT_TYPE = "key_select_type";
    private RecyclerView rvTypeList;
    private TextView tvToolbarTitle;
    private CompanySimpleInfoBean mCompanyInfo;
    private WarehouseBean mWarehouseInfo;
    /**
     * mTypeList keeps the whole parsed tree; mCurrentTypeList is the same list object the adapter
     * renders.
     */
    private List<ProductTypeBean> mTypeList, mCurrentTypeList; //商品类型列表，当前显示的列表
    private SelectProductTypeAdapter mTypeAdapter;
    /**
     * 0 shows top-level categories and 1 shows children; dropping below 0 finishes the screen.
     */
    private int mCurrentLevel = 0;
    private RemindDialog mDialog;
    /**
     * Used as a stack: the top-level name, if one was entered, then the final pick. For example,
     * choosing A and then its child B gives [A, B].
     */
    private ArrayList<String> mTypeNameList; //二级分类名称，选择分类使用
    private String mTypeId;
    private Boolean mIspublish;
    private String mSelectType;

    /**
     * Uses startActivity, so no result from this screen comes back to the caller.
     */
    public static void show(Activity activity, CompanySimpleInfoBean companyInfo, WarehouseBean warehouseInfo, String selectType, Boolean publishType) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectProductTypeActivity.class);
        intent.putExtra(KEY_COMPANY_INFORMATION, companyInfo);
        intent.putExtra(KEY_WAREHOUSE_INFORMATION, warehouseInfo);
        intent.putExtra(KEY_PUBLISH_TYPE, publishType);
        intent.putExtra(KEY_SELECT_TYPE, selectType);
        activity.startActivity(intent);
    }

    /**
     * Started for a result with REQUEST_CODE_CREATE_PRODUCT; with no publish extra, mIspublish
     * falls back to true.
     */
    public static void show(Activity activity, CompanySimpleInfoBean companyInfo, WarehouseBean warehouseInfo, String selectType) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectProductTypeActivity.class);
        intent.putExtra(KEY_COMPANY_INFORMATION, companyInfo);
        intent.putExtra(KEY_WAREHOUSE_INFORMATION, warehouseInfo);
        intent.putExtra(KEY_SELECT_TYPE, selectType);
        activity.startActivityForResult(intent, REQUEST_CODE_CREATE_PRODUCT);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP lets an existing instance receive onNewIntent, which returns it to
     * the top level.
     */
    public static void showOnNewIntent(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectProductTypeActivity.class);
        intent.putExtra(KEY_SELECT_TYPE, TO_PRODUCT_SECPAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Carries no company or warehouse data, so mCompanyInfo and mWarehouseInfo are null here.
     */
    public static void show(Activity activity, String selectType, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectProductTypeActivity.class);
        intent.putExtra(KEY_SELECT_TYPE, selectType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_product_type);
        // initData must run first because initView attaches mTypeAdapter, which initData creates.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // From level 1 this returns to level 0 and pops the top-level name; from level 0 the level
        // becomes -1 and setTypeLevel finishes.
        mCurrentLevel--;
        if (!mTypeNameList.isEmpty()) {
            mTypeNameList.remove(mTypeNameList.size() - 1);
        }
        setTypeLevel();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (null != intent) {
            // Only the level is reset; the name list and mSelectType keep their earlier values.
            mCurrentLevel = 0;
            setTypeLevel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 10015 result from the product editor is passed on to this screen's caller, which is
        // then closed.
        if (requestCode == REQUEST_CODE_CREATE_PRODUCT && resultCode == 10015) {
            setResult(10015);
            finish();
        }
        // Pops the final-pick name pushed before the child screen opened, so picking again does
        // not stack a second name.
        if (!mTypeNameList.isEmpty())
            mTypeNameList.remove(mTypeNameList.size() - 1);
    }

    /**
     * 页面初始化赋值、取值
     */
    private void initData() {
        mIspublish = getIntent().getBooleanExtra(KEY_PUBLISH_TYPE, true);
        mCompanyInfo = getIntent().getParcelableExtra(KEY_COMPANY_INFORMATION);
        mWarehouseInfo = getIntent().getParcelableExtra(KEY_WAREHOUSE_INFORMATION);
        mSelectType = getIntent().getStringExtra(KEY_SELECT_TYPE);

        mTypeList = new ArrayList<>();
        mCurrentTypeList = new ArrayList<>();
        mTypeNameList = new ArrayList<>();
        // The adapter keeps this list, so later clear and addAll calls on mCurrentTypeList change
        // what it shows.
        mTypeAdapter = new SelectProductTypeAdapter(this, mCurrentTypeList);
        mTypeAdapter.setListClick(mListClick);
        // When the cached string is empty, only a toast is shown and the top level stays empty.
        String oldTypeListJson = PreferencesUtil.getString("app_setting", "key_old_product_type_list", "");
        if (!TextUtils.isEmpty(oldTypeListJson)) {
            Gson gson = new GsonBuilder().create();
            Type type = new TypeToken<OldServiceResult<List<ProductTypeBean>>>() {
            }.getType();
            OldServiceResult<List<ProductTypeBean>> bean = gson.fromJson(oldTypeListJson, type);
            if (null != bean) {
                List<ProductTypeBean> beanResult = bean.getResult();
                if (null != beanResult)
                    mTypeList.addAll(beanResult);
            }
        } else {
            ToastMaster.toast("获取产品类型失败，请关闭程序重试");
        }
    }

    /**
     * 页面控件初始化
     */
    private void initView() {
        initToolbar();
        rvTypeList = (RecyclerView) findViewById(R.id.rv_type_list);
        rvTypeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvTypeList.setAdapter(mTypeAdapter);
        // Fills the list for the starting level 0 once views and adapter exist.
        setTypeLevel();
    }

    /**
     * Toolbar初始化
     */
    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
    }

    private void setTypeLevel() {
        // Reached when back is pressed at the top level.
        if (mCurrentLevel < 0) {
            finish();
            return;
        }

        if (mCurrentLevel == 0) {
            tvToolbarTitle.setText("产品一级分类");
            mCurrentTypeList.clear();
            mCurrentTypeList.addAll(mTypeList);
            mTypeAdapter.notifyDataSetChanged();
        } else if (mCurrentLevel == 1) {
            tvToolbarTitle.setText("产品二级分类");
        }
    }

    private void showRemindDialog() {
        // Opens the editor with REQUEST_CODE_CREATE_PRODUCT and null where the other branch passes
        // "type_default", so only this path can end in the 10015 result.
        EditProductActivity.show(SelectProductTypeActivity.this, mCompanyInfo, mWarehouseInfo, mTypeId, mTypeNameList, null, REQUEST_CODE_CREATE_PRODUCT, mIspublish, null);
    }

    private void isSynchronization() {
        showProgress("加载中...");
        String memberId = MemberUtils.getMemberId(this);
        // Sends the final-pick name, which the item click has just pushed, so the list is never
        // empty here.
        String typeName = mTypeNameList.get(mTypeNameList.size() - 1);
        ServiceClient.getService().isSynchronization(memberId, typeName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<String>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<String> serviceResult) {
                        hideProgress();
                        if (null != serviceResult) {
                            // A result of "1" takes the create path; any other non-null response
                            // opens the editor with "type_default" under
                            // REQUEST_CODE_EDIT_PRODUCT.
                            if ("1".equals(serviceResult.getResult()))
                                showRemindDialog();
                            else{
                                EditProductActivity.show(SelectProductTypeActivity.this, mCompanyInfo, mWarehouseInfo, mTypeId, mTypeNameList, "type_default", REQUEST_CODE_EDIT_PRODUCT, mIspublish, null);
                            }
                        }

                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastMaster.toast("请求失败，请重试");
                        // Undoes the push from the item click so a retry starts from the same
                        // stack.
                        if (!mTypeNameList.isEmpty())
                            mTypeNameList.remove(mTypeNameList.size() - 1);
                        hideProgress();
                    }
                });
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_toolbar_back) {
                // Routes the toolbar back icon through the same level logic as the system back
                // key.
                onBackPressed();
            }
        }
    };


    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            ProductTypeBean bean = mCurrentTypeList.get(position);
            List<ProductTypeBean> list = bean.getChildren();
            // Only level 0 descends, and only into a non-empty child list; at level 1 every item
            // is final, even one with children.
            if (mCurrentLevel < 1 && null != list && !list.isEmpty()) {
                mCurrentLevel++;
                setTypeLevel();
                String typeName = bean.getName();
                mTypeNameList.add(typeName);
                mCurrentTypeList.clear();
                mCurrentTypeList.addAll(list);
                mTypeAdapter.notifyDataSetChanged();
            } else {
                // Final pick, for example the childless top-level item X: mTypeId becomes X's id
                // and the names become [X].
                mTypeId = bean.getId();
                String typeName = bean.getName();
                mTypeNameList.add(typeName);

                // An unknown value does nothing, but the name pushed above stays on the stack.
                switch (mSelectType) {
                    case TO_EDIT_PRODUCT://检查选择分类下是否有商品
                        isSynchronization();
                        break;
                    case TO_PRODUCT_LIST_FILTER://筛选已选择的商品分类
                        // Returns the whole name path with the id and closes this screen.
                        Intent intent = ProductListFilterActivity.returnIntent(mTypeNameList, mTypeId);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    case TO_PRODUCT_SECPAGE:
                        // Passes only the last name, the final pick, along with its id.
                        ProductSecPageActivity.show(SelectProductTypeActivity.this, mTypeId, mTypeNameList.get(mTypeNameList.size() - 1));
                        break;
                }
            }
        }
    };

}
