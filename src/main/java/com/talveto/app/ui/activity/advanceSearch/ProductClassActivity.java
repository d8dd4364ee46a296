package com.talveto.app.ui.activity.advanceSearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.ProductClassBean;
import com.talveto.app.db.ProductClassDBHelper;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.activity.search.SearchAdvancedPPAttrProActivity;
import com.talveto.app.ui.adapter.ProductClassAdapter;
import com.talveto.app.utils.ToastMaster;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：高级搜索，按产品分类逐级选择
 * Each level is its own instance; a class of the last level opens the advanced search.
 */
public class ProductClassActivity extends BaseAppCompatActivity {

    private static final String KEY_PARENT_CLASS = "key_parent_class";
    private static final String KEY_PARENT_NAME = "key_parent_name";
    private static final String KEY_CLASS_LEVEL = "key_class_level";
    private static final String KEY_IS_FLOWER = "key_is_flower";

    /**
     * The advanced search takes a second-level class (as ProductTypeSingleSelectActivity hands it
     * over), so level 2 is the last one listed here.
     */
    private static final int LAST_CLASS_LEVEL = 2;
    /**
     * The flower tree lists a class with this id that stands for all non-flower classes.
     */
    private static final String ID_NOT_FLOWER = "0";

    private String mParentClass;
    private String mParentName;
    private int mClassLevel;
    private boolean mIsFlower;
    private List<ProductClassBean> mList;
    private ProductClassAdapter mAdapter;

    public static void show(Activity activity, String parentClass, String parentName, int classLevel, boolean isFlower) {
        Intent intent = new Intent();
        intent.setClass(activity, ProductClassActivity.class);
        intent.putExtra(KEY_PARENT_CLASS, parentClass);
        intent.putExtra(KEY_PARENT_NAME, parentName);
        intent.putExtra(KEY_CLASS_LEVEL, classLevel);
        intent.putExtra(KEY_IS_FLOWER, isFlower);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_class);

        initData();
        initView();
        getProductClass();
    }

    private void initData() {
        mParentClass = getIntent().getStringExtra(KEY_PARENT_CLASS);
        mParentName = getIntent().getStringExtra(KEY_PARENT_NAME);
        // A launch without extras starts at level 1 of the flower tree.
        mClassLevel = getIntent().getIntExtra(KEY_CLASS_LEVEL, 1);
        mIsFlower = getIntent().getBooleanExtra(KEY_IS_FLOWER, true);
        // An empty parent means the root, which is parent "0".
        if (TextUtils.isEmpty(mParentClass)) mParentClass = "0";

        // mList is only cleared and refilled, never reassigned, because the adapter was built with
        // it.
        mList = new ArrayList<>();
        mAdapter = new ProductClassAdapter(this, mList);
        mAdapter.setmListener(mChooseListener);
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_toolbar_title);
        if (TextUtils.isEmpty(mParentName)) {
            tvTitle.setText(R.string.product_class_title);
        } else {
            tvTitle.setText(mParentName);
        }
        findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView rvProductClass = findViewById(R.id.rv_product_class);
        rvProductClass.setLayoutManager(new GridLayoutManager(this, 2));
        rvProductClass.setAdapter(mAdapter);
    }

    /**
     * Shows the cached classes first, then refreshes them from the server. Only the flower tree is
     * cached: the non-flower first level shares parent "0" with it and would mix into its rows.
     */
    private void getProductClass() {
        if (mIsFlower) {
            // Cached rows are shown at once, before the request.
            mList.addAll(ProductClassDBHelper.queryProductList(mParentClass));
            mAdapter.notifyDataSetChanged();
        }
        // With cached rows on screen, the progress dialog and the failure toasts are skipped and
        // the cache stays in place.
        final boolean hasCache = !mList.isEmpty();
        if (!hasCache) showProgress("加载中...");

        // The tree is chosen by "1" for flower and "0" for non-flower.
        ServiceClient.getService().getProductClass(mParentClass, mClassLevel, mIsFlower ? "1" : "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<List<ProductClassBean>>>() {
                    @Override
                    public void onSuccess(OldServiceResult<List<ProductClassBean>> value) {
                        hideProgress();
                        List<ProductClassBean> result = value.getResult();
                        // An empty reply leaves both the rows on screen and the stored cache
                        // untouched.
                        if (result == null || result.isEmpty()) {
                            if (!hasCache) ToastMaster.toast("暂无分类");
                            return;
                        }
                        if (mIsFlower) {
                            // The stored rows for this parent are replaced only by a non-empty
                            // reply.
                            ProductClassDBHelper.saveProductList(mParentClass, result);
                        }
                        mList.clear();
                        mList.addAll(result);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideProgress();
                        if (!hasCache) ToastMaster.toast("请求失败，请返回重试");
                    }
                });
    }

    /**
     * Assigned at construction, so it is set before initData hands it to the adapter.
     */
    private ProductClassAdapter.Listener mChooseListener = new ProductClassAdapter.Listener() {
        @Override
        public void chooseProductClass(ProductClassBean bean) {
            String id = bean.getId();
            String name = bean.getName();
            // The check on mIsFlower keeps a real class with id "0" in the non-flower tree from
            // reopening the same page.
            if (mIsFlower && ID_NOT_FLOWER.equals(id)) {
                // 非花卉类：the same level again, from the non-flower tree
                show(ProductClassActivity.this, ID_NOT_FLOWER, name, mClassLevel, false);
            } else if (mClassLevel < LAST_CLASS_LEVEL) {
                // A class below the last level opens the next level with itself as the parent;
                // level 1 leads to level 2.
                show(ProductClassActivity.this, id, name, mClassLevel + 1, mIsFlower);
            } else {
                // The type name reads "一级->二级" like the one ProductTypeSingleSelectActivity builds.
                String typeName = TextUtils.isEmpty(mParentName) ? name : mParentName + "->" + name;
                SearchAdvancedPPAttrProActivity.show(ProductClassActivity.this, "",
                        SearchAdvancedPPAttrProActivity.SearchTypeProduct, id, typeName, 0);
            }
        }
    };
}
