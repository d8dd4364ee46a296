/*
 * Shows products with QR-code images in a three-column grid, where each product's name fills a
 * whole row and its images follow one per cell. initData flattens the static productList into
 * mItems and skips products without such images. The grid's span lookup, the adapter's view types
 * and showBigImage all read that one list by index. Tapping an image walks back to its product
 * header to find which product's images to open and at which index.
 */
package com.talveto.app.ui.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.OldProductInfoBean;
import com.talveto.app.ui.activity.center.BigImageActivity;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面功能：带二维码的产品图
 * Shows, per product, its name and then its QR-code images in a grid; tapping an image opens the
 * product's images full screen.
 */
public class ProductBarcodeImageActivity extends BaseAppCompatActivity {

    /**
     * Columns per grid row; a name row spans all of them.
     */
    private static final int SPAN_COUNT = 3;

    /**
     * Set by the caller before the screen starts; only products with QR-code images are passed.
     */
    public static List<OldProductInfoBean> productList;

    /**
     * One entry per grid cell: a product name (full row) or an image url.
     */
    private final List<Object> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_barcode_image);
        initData();
        initView();
    }

    private void initData() {
        if (productList == null) {
            return;
        }
        for (OldProductInfoBean bean : productList) {
            List<String> images = bean.getQrcodeProductImages();
            if (images == null || images.isEmpty()) {
                continue;
            }
            // The product object itself is the header entry, and the image URL strings follow it.
            mItems.add(bean);
            mItems.addAll(images);
        }
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("带二维码产品图");
        findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_empty).setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView rvImageList = findViewById(R.id.rv_image_list);
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, with three columns, a product with four images takes a name row, a
                // row of three images and a row holding one image.
                return mItems.get(position) instanceof OldProductInfoBean ? SPAN_COUNT : 1;
            }
        });
        rvImageList.setLayoutManager(layoutManager);
        rvImageList.setAdapter(new ImageAdapter());
    }

    /**
     * Opens the images of the product the tapped image belongs to, starting at that image.
     */
    private void showBigImage(int position) {
        int start = position;
        // Walks back to the nearest header; every image follows its product's header, so the loop
        // stops there.
        while (!(mItems.get(start) instanceof OldProductInfoBean)) {
            start--;
        }
        ArrayList<String> images = new ArrayList<>(((OldProductInfoBean) mItems.get(start)).getQrcodeProductImages());
        // The index within the product is the distance past the header minus one; for example, a
        // header at 4 and a tap at 6 opens image 1.
        BigImageActivity.show(this, images, position - start - 1);
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_PRODUCT = 0;
        private static final int TYPE_IMAGE = 1;

        @Override
        public int getItemViewType(int position) {
            return mItems.get(position) instanceof OldProductInfoBean ? TYPE_PRODUCT : TYPE_IMAGE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_PRODUCT) {
                // Anonymous holders suffice because views are looked up on each bind.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_barcode_product_name, parent, false)) {
                };
            }
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_barcode_product_image, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object item = mItems.get(position);
            if (item instanceof OldProductInfoBean) {
                TextView tvName = holder.itemView.findViewById(R.id.tv_product_name);
                tvName.setText(((OldProductInfoBean) item).getProductName());
                return;
            }
            ImageView ivImage = holder.itemView.findViewById(R.id.iv_image);
            ImageLoaderFactory.getLoader().loadImageCenterCrop(ProductBarcodeImageActivity.this, ivImage,
                    (String) item, R.drawable.placeholder, R.drawable.default_error);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position when tapped, not the position captured at bind
                    // time.
                    showBigImage(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
