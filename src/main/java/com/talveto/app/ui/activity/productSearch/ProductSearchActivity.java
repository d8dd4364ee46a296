/*
 * Hosts two product list fragments, the newest products and all products, and switches between
 * them with a segmented tab inside the fl_replace container. onCreate runs the empty initData and
 * then initView, which binds the toolbar and builds the fragments. The toolbar action opens the
 * product class screen.
 */
package com.talveto.app.ui.activity.productSearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.ui.activity.advanceSearch.ProductClassActivity;
import com.talveto.app.ui.fragment.ProductAllFragment;
import com.talveto.app.ui.fragment.ProductNewFragment;
import com.talveto.app.utils.FastClick;
import com.flyco.tablayout.SegmentTabLayout;

import java.util.ArrayList;

public class ProductSearchActivity extends BaseAppCompatActivity {

    private RelativeLayout toolbar;
    private ImageView ivToolbarBack;
    private SegmentTabLayout mSegmentTabLayout;
    private TextView tvToolbarAction;
    /**
     * The order must match mFragments: index 0 holds the newest products, index 1 holds all
     * products.
     */
    private String[] mSegmentTitles = {"最新产品", "全部产品"};
    private ArrayList<Fragment> mFragments;

    public ProductSearchActivity() {
    }

    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity , ProductSearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);
        initData();
        initView();
    }

    private void initView() {
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        ivToolbarBack = (ImageView) findViewById(R.id.iv_toolbar_back);
        mSegmentTabLayout = (SegmentTabLayout) findViewById(R.id.segmentTabLayout);
        tvToolbarAction = (TextView) findViewById(R.id.tv_toolbar_action);

        ivToolbarBack.setOnClickListener(mClick);
        tvToolbarAction.setOnClickListener(mClick);

        initFragments();
    }

    private void initFragments() {
        mFragments = new ArrayList<>();
        mFragments.add(ProductNewFragment.newInstance());
        mFragments.add(ProductAllFragment.newInstance());
        // setTabData pairs each title with the fragment at the same index and shows the selected
        // one inside fl_replace.
        mSegmentTabLayout.setTabData(mSegmentTitles, this, R.id.fl_replace, mFragments);
    }

    private void initData() {

    }


    /**
     * The keyboard is hidden on every tap, even one that FastClick then drops as a rapid repeat.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            if (FastClick.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_toolbar_action:
                    // Opens ProductClassActivity with fixed arguments, passed as they stand.
                    ProductClassActivity.show(ProductSearchActivity.this, "0", "", 1, true);
                    break;
            }
        }
    };
}
