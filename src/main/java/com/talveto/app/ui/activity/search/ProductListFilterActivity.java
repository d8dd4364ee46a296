/*
 * Lets the user pick a product type and a province-and-city area, each on its own picker page
 * started for a result, then opens the advanced product search with those choices.
 * onActivityResult tells the two pickers apart by request code and keeps the chosen names and ids
 * in fields. The confirm button checks those fields before launching the search.
 */
package com.talveto.app.ui.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.ui.activity.product.SelectProductTypeActivity;
import com.talveto.app.utils.ToastMaster;
import com.talveto.app.utils.helper.GoProvinceCitySelectPage;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 产品列表筛选
 */
public class ProductListFilterActivity extends BaseAppCompatActivity {

    /**
     * Extra keys shared by returnIntent and the product-type branch of onActivityResult.
     */
    private static final String KEY_TYPE_NAME_LIST = "key_type_name_list";
    private static final String KEY_TYPE_ID = "key_type_id";

    /**
     * Request codes that onActivityResult switches on; they must differ from each other.
     */
    private static final int RESULT_SELECT_PRODUCT_TYPE = 100;
    private static final int RESULT_SELECT_AREA = 200;

    private TextView tvProductType;
    private TextView tvArea;
    private TextView tvConfirm;

    private String mTypeName;
    private String mTypeId;
    private String mProvinceId;
    private String mCityId;

    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ProductListFilterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Builds a result Intent with the same extra keys that the product-type branch of
     * onActivityResult reads, so a picker can send its choice back to this page.
     */
    public static Intent returnIntent(ArrayList<String> typeNameList, String typeId) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(KEY_TYPE_NAME_LIST, typeNameList);
        intent.putExtra(KEY_TYPE_ID, typeId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list_filter);

        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a missing Intent leaves earlier selections unchanged.
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case RESULT_SELECT_PRODUCT_TYPE:
                    List<String> typeNameList = data.getStringArrayListExtra(KEY_TYPE_NAME_LIST);
                    mTypeId = data.getStringExtra(KEY_TYPE_ID);
                    // Reset first, so a result with no names clears the previous type name and the
                    // placeholder text is shown instead.
                    mTypeName = "";
                    if (typeNameList != null && !typeNameList.isEmpty()) {
                        for (String name : typeNameList) {
                            mTypeName += name + "->";
                        }
                        // Drops the trailing arrow: names A and B build A->B-> and become A->B.
                        mTypeName = mTypeName.substring(0, mTypeName.length() - 2);
                    }
                    tvProductType.setText(TextUtils.isEmpty(mTypeName) ? "点击选择" : mTypeName);
                    break;
                case RESULT_SELECT_AREA:
                    // The area picker's result is read with its own keys, distinct from the
                    // product-type keys.
                    ArrayList<String> nameList = data.getStringArrayListExtra("resultNameList");
                    ArrayList<String> idList = data.getStringArrayListExtra("resultIdList");
                    // Needs at least two names and two ids; the first pair is taken as province
                    // and the second as city, and a shorter result keeps the previous area.
                    if (nameList != null && nameList.size() > 1 && idList != null && idList.size() > 1) {
                        mProvinceId = idList.get(0);
                        mCityId = idList.get(1);
                        tvArea.setText(nameList.get(0) + " " + nameList.get(1));
                    }
                    break;
            }
        }
    }

    private void initView() {
        initToolbar();

        tvProductType = findViewById(R.id.tv_product_type);
        tvArea = findViewById(R.id.tv_area);
        tvConfirm = findViewById(R.id.tv_confirm);

        tvProductType.setOnClickListener(mClick);
        tvArea.setOnClickListener(mClick);
        tvConfirm.setOnClickListener(mClick);
    }

    private void initToolbar() {
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.product_filter);

        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_product_type:
                    SelectProductTypeActivity.show(ProductListFilterActivity.this, "to_product_list_filter", RESULT_SELECT_PRODUCT_TYPE);
                    break;
                case R.id.tv_area:
                    GoProvinceCitySelectPage.startSingleSelect(ProductListFilterActivity.this, RESULT_SELECT_AREA);
                    break;
                case R.id.tv_confirm:
                    // 检查筛选项是否都已选择
                    if (!TextUtils.isEmpty(mTypeName) && !TextUtils.isEmpty(mProvinceId) &&
                            !TextUtils.isEmpty(mCityId)) {
                        // The two empty strings and the key_filter tag are passed to the search
                        // page as given.
                        AdvancedSearchProductListActivity.show(ProductListFilterActivity.this, mTypeName, mTypeId, mProvinceId,
                                mCityId, "", "", "key_filter");
                    } else {
                        ToastMaster.toast("请选择筛选项！");
                    }
                    break;
            }
        }
    };
}
