/*
 * Lets the user search their products by keyword and open a match for editing. onCreate builds the
 * result list and adapter first, then wires the views to them. Pressing the keyboard's search
 * action reads the field and calls searchProduct. That method queries the service on an io thread
 * and handles the reply on the main thread, refilling the shared list in place and updating the
 * count label. The delete icon resets the field, the list and the count. A tapped row opens
 * EditProductActivity with that product's id and sale group id.
 */
package com.talveto.app.ui.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.OldProductInfoBean;
import com.talveto.app.bean.OldProductListBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.ManageProductListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchProductActivity extends BaseAppCompatActivity {
    /**
     * Owned by this activity and handed to the adapter in initData, so it must be cleared and
     * refilled in place; assigning a new list would leave the adapter showing the old one.
     */
    private List<OldProductInfoBean> mProductList;
    private ManageProductListAdapter mProductAdapter;

    private EditText etSearchProduct;
    private ImageView ivDelete;
    private TextView tvTotalCount;
    private RecyclerView rvProductList;

    /**
     * Starts the screen with no extras; all state is built fresh in onCreate.
     */
    public static void show(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, SearchProductActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product);
        // initData must run first because initView passes mProductAdapter to the RecyclerView; in
        // the other order setAdapter would receive null.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the watcher that initView added to the field.
        etSearchProduct.removeTextChangedListener(mWatcher);
    }

    private void initData(){
        mProductList = new ArrayList<>();
        mProductAdapter = new ManageProductListAdapter(this, mProductList, false);
        mProductAdapter.setListClick(mListClick);
    }

    private void initView(){
        initToolbar();
        etSearchProduct = findViewById(R.id.et_search_product);
        tvTotalCount = findViewById(R.id.tv_total_count);
        rvProductList = findViewById(R.id.rv_product_list);
        ivDelete = findViewById(R.id.iv_delete);

        rvProductList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvProductList.setAdapter(mProductAdapter);
        rvProductList.addItemDecoration(new DividerItemDecoration(this,
                1, R.color.color_F3F3F3));
        rvProductList.setFocusable(false);

        etSearchProduct.addTextChangedListener(mWatcher);
        etSearchProduct.setOnEditorActionListener(mEditorAction);
        ivDelete.setOnClickListener(mClick);
    }

    private void initToolbar(){
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        findViewById(R.id.tv_toolbar_title).setVisibility(View.GONE);
    }

    /**
     * 监听事件
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.iv_delete:
                    // Clearing the text below also fires mWatcher, which hides this same icon
                    // because the field is now empty.
                    mProductList.clear();
                    etSearchProduct.setText("");
                    tvTotalCount.setText("共0个产品");
                    mProductAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Icon visibility tracks whether the field holds any text: typing the first character
            // shows it, deleting the last hides it.
            if (TextUtils.isEmpty(s)) {
                ivDelete.setVisibility(View.GONE);
            } else {
                ivDelete.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextView.OnEditorActionListener mEditorAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action starts a query; other editor actions such as done or next are
            // ignored.
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                String search = etSearchProduct.getText().toString();
                searchProduct(search);
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search starts.
            return false;
        }
    };

    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // The adapter was built on this same list, so a row position indexes straight into
            // mProductList.
            OldProductInfoBean infoBean = mProductList.get(position);
            EditProductActivity.show(SearchProductActivity.this, infoBean.getId(),
                    infoBean.getSaleGroupId());
        }

        @Override
        public void onTagClick(int position, int tag) {

        }
    };

    private void searchProduct(String search){
        // An empty query is rejected before the progress indicator is shown, so nothing is left to
        // hide. A query of only spaces still passes, since isEmpty checks length alone.
        if (TextUtils.isEmpty(search)) {
            ToastMaster.toast("搜索内容不能为空");
            return;
        }
        showProgress("搜索中...");
        // The search is scoped to the stored member id, which is passed with the query text.
        String memberId = MemberUtils.getMemberId(this);
        ServiceClient
                .getService()
                .searchProduct(memberId, search)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<OldProductListBean>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<OldProductListBean> result) {
                        // Clearing first means each successful reply replaces the previous
                        // results; a null result or a null product list leaves the list empty and
                        // the count at 0.
                        mProductList.clear();
                        OldProductListBean productList = result.getResult();
                        if (null != productList) {
                            List<OldProductInfoBean> pList = productList.getProductlist();
                            if (null != pList) {
                                mProductList.addAll(pList);
                            }
                        }
                        // The label is built from the refilled list, so a reply with 3 products
                        // shows 3 as the total.
                        tvTotalCount.setText("共" + mProductList.size() + "个产品");
                        mProductAdapter.notifyDataSetChanged();
                        // Progress is hidden only after the list and label are updated.
                        hideProgress();
                    }

                    @Override
                    public void onError(String message) {
                        // On failure the list, label and adapter are left unchanged, so the
                        // previous results stay on screen beneath the error toast.
                        super.onError(message);
                        hideProgress();
                        ToastMaster.toast("搜索失败，请重试");
                    }
                });
    }
}
