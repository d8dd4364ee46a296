/*
 * Shows a product's sale groups as swipeable image pages above a horizontal strip of group tabs,
 * with the current group's name, price and page index. showActivity packs the start page, image
 * URLs, the groups as Gson JSON and the product name into the intent; initData unpacks them with
 * empty-list fallbacks, and initView builds both views and shows the start page. Pages and groups
 * are matched by index: mPageChange updates the strip and the text for a page, and the strip's
 * item click turns the pager.
 */
package com.talveto.app.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.SaleProductGroupInfo;
import com.talveto.app.ui.adapter.IOnListClickListener;
import com.talveto.app.ui.adapter.ProductInfoSaleProductGroupAdapter;
import com.talveto.app.ui.adapter.SaleProductGroupPageImageAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：产品系列，一页一个系列产品
 * The pages and the group strip below stay in step: paging selects the group and tapping a group
 * turns to its page.
 */
public class SaleProductGroupActivity extends BaseAppCompatActivity {

    /**
     * Extra keys shared by showActivity, initData and initView.
     */
    private static final String KEY_POSITION = "key_position";
    private static final String KEY_IMAGE_URLS = "key_image_urls";
    private static final String KEY_SALE_GROUP_JSON = "key_sale_group_json";
    private static final String KEY_PRODUCT_NAME = "key_product_name";

    /**
     * Never null after initData; page index n shows group n.
     */
    private List<SaleProductGroupInfo> mGroupList;
    private ArrayList<String> mImageUrls;
    private ViewPager vpGroupImage;
    private RecyclerView rvSaleGroup;
    private TextView tvIndicate;
    private TextView tvGroupName;
    private TextView tvGroupPrice;
    private ProductInfoSaleProductGroupAdapter mGroupAdapter;

    /**
     * @param allImageUrls  one image URL per group, "" for a group without one
     * @param saleGroupJson Gson of the product's sale group list
     * @param imageCount    the product's own image count; the series pages show only the groups'
     *                      images, so it is not needed here
     */
    public static void showActivity(Activity activity, int position, ArrayList<String> allImageUrls, String saleGroupJson,
                                    String productName, int imageCount) {
        Intent intent = new Intent();
        intent.setClass(activity, SaleProductGroupActivity.class);
        intent.putExtra(KEY_POSITION, position);
        intent.putStringArrayListExtra(KEY_IMAGE_URLS, allImageUrls);
        intent.putExtra(KEY_SALE_GROUP_JSON, saleGroupJson);
        intent.putExtra(KEY_PRODUCT_NAME, productName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_product_group);

        initData();
        initView();
    }

    private void initData() {
        mImageUrls = getIntent().getStringArrayListExtra(KEY_IMAGE_URLS);
        if (mImageUrls == null) mImageUrls = new ArrayList<>();
        String json = getIntent().getStringExtra(KEY_SALE_GROUP_JSON);
        // A missing or empty string and a JSON null both end up as an empty list.
        mGroupList = TextUtils.isEmpty(json) ? null
                : new Gson().<List<SaleProductGroupInfo>>fromJson(json, new TypeToken<List<SaleProductGroupInfo>>() {}.getType());
        if (mGroupList == null) mGroupList = new ArrayList<>();

        mGroupAdapter = new ProductInfoSaleProductGroupAdapter(this, ProductInfoSaleProductGroupAdapter.selectedChangeType);
        mGroupAdapter.setListClick(new IOnListClickListener() {
            @Override
            public void onItemClick(Object obj) {
            }

            @Override
            public void onItemClick(int position) {
                // Turning the pager fires mPageChange, which then updates the strip highlight and
                // the text.
                vpGroupImage.setCurrentItem(position);
            }

            @Override
            public void onTagClick(int position, int type) {
            }

            @Override
            public void onTagClick(int position, int type, int view) {
            }
        });
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(getIntent().getStringExtra(KEY_PRODUCT_NAME));
        findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vpGroupImage = findViewById(R.id.vp_group_image);
        tvIndicate = findViewById(R.id.tv_indicate);
        tvGroupName = findViewById(R.id.tv_group_name);
        tvGroupPrice = findViewById(R.id.tv_group_price);
        rvSaleGroup = findViewById(R.id.rv_sale_group);

        rvSaleGroup.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvSaleGroup.setAdapter(mGroupAdapter);

        vpGroupImage.setAdapter(new SaleProductGroupPageImageAdapter(this, mImageUrls));
        vpGroupImage.addOnPageChangeListener(mPageChange);

        // The start index is checked against the image count; an out-of-range value falls back to
        // the first page.
        int position = getIntent().getIntExtra(KEY_POSITION, 0);
        if (position < 0 || position >= mImageUrls.size()) position = 0;
        mGroupAdapter.reloadDataWithIndex(mGroupList, position);
        vpGroupImage.setCurrentItem(position, false);
        // For page 0 the pager does not change page, so no onPageSelected arrives; showGroup is
        // called directly to fill the text.
        showGroup(position);
    }

    private void showGroup(int position) {
        // For example, page index 1 of 4 images shows "2/4", and with no images the indicator is
        // empty.
        tvIndicate.setText(mImageUrls.isEmpty() ? "" : (position + 1) + "/" + mImageUrls.size());
        // A page without a matching group shows only the index.
        if (position >= mGroupList.size()) return;
        SaleProductGroupInfo group = mGroupList.get(position);
        tvGroupName.setText(group.getProductName());
        // Boxed groups (isBox 1) use the box price and add a per-box suffix; for example, boxPrice
        // "30" shows "¥30/箱", while price "12" on an unboxed group shows "¥12".
        String price = group.getIsBox() == 1 ? group.getBoxPrice() : group.getPrice();
        // An empty price, or exactly "0", shows the price-on-request text instead.
        if (TextUtils.isEmpty(price) || "0".equals(price)) {
            tvGroupPrice.setText(R.string.product_list_item_price_talk);
        } else {
            tvGroupPrice.setText("¥" + price + (group.getIsBox() == 1 ? "/箱" : ""));
        }
    }

    private ViewPager.OnPageChangeListener mPageChange = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Keeps the strip's highlight and scroll position on the page just shown.
            mGroupAdapter.reloadItemSelected(position);
            rvSaleGroup.scrollToPosition(position);
            showGroup(position);
        }
    };
}
