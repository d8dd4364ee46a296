/*
 * Edits a product's quantity-tiered unit prices and returns them to the caller. show copies the
 * current tiers into the intent and starts the screen for a result. initData pads the list to two
 * tiers and fixes the first start quantity at 1, and the adapter shows and edits the rows. The
 * buttons add or drop the last tier or clear everything. Confirm runs savePriceList, which links
 * each tier's start to the previous tier's end, validates the tiers and returns them as JSON
 * through setPriceResult.
 */
package com.talveto.app.ui.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.EditProductPriceBean;
import com.talveto.app.ui.adapter.EditProductPriceAdapter;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面功能：设置区间价格（按采购量分段的单价）
 * Returns RESULT_OK with "PRODUCT_PRICE_LIST", the Gson JSON of the tiers; an empty string means
 * the product has no tiers.
 */
public class EditProductPriceActivity extends BaseAppCompatActivity {

    /**
     * Request code used by show when starting this screen for a result.
     */
    private static final int REQUEST_CODE_EDIT_PRICE = 1020;
    private static final String KEY_PRICE_LIST = "key_price_list";
    private static final String KEY_UNIT = "key_unit";
    private static final String KEY_RESULT_PRICE_LIST = "PRODUCT_PRICE_LIST";
    private static final String FIRST_MIN_QUANTITY = "1";

    private ListView lvPriceList;
    private EditProductPriceAdapter mAdapter;

    public static void show(Activity activity, List<EditProductPriceBean> current, String unit) {
        Intent intent = new Intent();
        intent.setClass(activity, EditProductPriceActivity.class);
        // A null list is sent as empty, which initData then pads to two tiers.
        ArrayList<EditProductPriceBean> list = new ArrayList<>();
        if (current != null) {
            list.addAll(current);
        }
        intent.putParcelableArrayListExtra(KEY_PRICE_LIST, list);
        intent.putExtra(KEY_UNIT, unit);
        activity.startActivityForResult(intent, REQUEST_CODE_EDIT_PRICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_product_price);
        initData();
        initView();
    }

    private void initData() {
        List<EditProductPriceBean> list = getIntent().getParcelableArrayListExtra(KEY_PRICE_LIST);
        if (list == null) {
            list = new ArrayList<>();
        }
        // A new price table starts with two tiers, the least that makes a range.
        while (list.size() < 2) {
            list.add(new EditProductPriceBean());
        }
        // The first tier always starts at quantity 1, whatever was passed in.
        list.get(0).setMinQuantity(FIRST_MIN_QUANTITY);
        mAdapter = new EditProductPriceAdapter(this, list);
        String unit = getIntent().getStringExtra(KEY_UNIT);
        // A missing unit reaches the adapter as an empty string.
        mAdapter.setData(TextUtils.isEmpty(unit) ? "" : unit);
    }

    private void initView() {
        initToolbar();
        lvPriceList = findViewById(R.id.lv_price_list);
        lvPriceList.setAdapter(mAdapter);
        findViewById(R.id.tv_add_price).setOnClickListener(mClick);
        findViewById(R.id.tv_delete_price).setOnClickListener(mClick);
        findViewById(R.id.tv_clear_price).setOnClickListener(mClick);
    }

    private void initToolbar() {
        TextView tvTitle = findViewById(R.id.tv_toolbar_title);
        TextView tvAction = findViewById(R.id.tv_toolbar_action);
        tvTitle.setText("设置区间价格");
        tvAction.setText("确定");
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        tvAction.setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaving a quantity field copies it into the neighbouring tier, so focus is cleared
            // before the rows are read or changed.
            View focus = getCurrentFocus();
            if (focus != null) {
                focus.clearFocus();
            }
            hideKeyboard();
            List<EditProductPriceBean> data = mAdapter.getData();
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_toolbar_action:
                    savePriceList();
                    break;
                case R.id.tv_add_price:
                    EditProductPriceBean bean = new EditProductPriceBean();
                    // The new last tier starts at the previous last tier's upper quantity.
                    bean.setMinQuantity(data.get(data.size() - 1).getMaxQuantity());
                    data.add(bean);
                    mAdapter.notifyDataSetChanged();
                    break;
                case R.id.tv_delete_price:
                    // Deleting stops at two tiers.
                    if (data.size() <= 2) {
                        ToastMaster.toast("至少需要两个价格区间");
                    } else {
                        data.remove(data.size() - 1);
                        // The tier that is now last is open-ended, so its upper quantity is
                        // cleared.
                        data.get(data.size() - 1).setMaxQuantity("");
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.tv_clear_price:
                    // Clear returns an empty string at once, without any checks.
                    setPriceResult("");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks the tiers in order: every tier needs a price above 0, every tier but the last an
     * upper quantity above its lower one, and each tier starts where the previous one ends.
     */
    private void savePriceList() {
        List<EditProductPriceBean> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            EditProductPriceBean bean = data.get(i);
            if (i > 0) {
                // Later starts are rewritten from the previous tier's end, so edits to those start
                // fields are overwritten. For example, tiers ending at 10 and 50 give the second
                // tier a start of 10 and the third a start of 50.
                bean.setMinQuantity(data.get(i - 1).getMaxQuantity());
            }
            boolean isLast = i == data.size() - 1;
            if (isLast) {
                // The last tier has no upper bound, so its upper quantity is blanked and not
                // checked.
                bean.setMaxQuantity("");
            } else if (compare(bean.getMaxQuantity(), bean.getMinQuantity()) <= 0) {
                ToastMaster.toast("第" + (i + 1) + "个区间的采购量需大于起始数量");
                return;
            }
            // For example, a price of "0" or a blank price fails, and "2.5" passes.
            if (compare(bean.getPrice(), "0") <= 0) {
                ToastMaster.toast("请填写第" + (i + 1) + "个区间的单价");
                return;
            }
        }
        // Reached only when every tier passes; the list is serialised with the rewritten starts
        // and the blank last upper quantity.
        setPriceResult(new Gson().toJson(data));
    }

    /**
     * Compares two decimal strings; an empty or unreadable value counts as less than anything.
     */
    private int compare(String value, String other) {
        try {
            // BigDecimal compares by value, so "10" and "10.0" count as equal.
            return new BigDecimal(value).compareTo(new BigDecimal(other));
        } catch (NumberFormatException e) {
            // Returning -1 makes an unreadable first value fail every "must be above" check in
            // savePriceList.
            return -1;
        }
    }

    private void setPriceResult(String priceList) {
        Intent data = new Intent();
        data.putExtra(KEY_RESULT_PRICE_LIST, priceList);
        // Save and clear both report RESULT_OK; leaving by back sets no result here.
        setResult(RESULT_OK, data);
        finish();
    }
}
