/*
 * Binds a scrolling list of product cards. Each card shows a picture, name, price, seller name
 * with a member-level badge, update date, and a two-column grid of product attributes. Each card
 * holder owns its attribute list and nested adapter, which are refilled from the product on every
 * bind. The nested grid is frozen and intercepts its touches. Card taps go through one shared
 * listener that reads the position stored in the card's tag and forwards it to the listener set by
 * setListClick. The product list is held by reference, so callers must notify the adapter after
 * changing it.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.OldProductAttributeBean;
import com.talveto.app.bean.OldProductInfoBean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.DateTimeUtils;
import com.talveto.app.utils.MemberLevelUtility;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductListHolder> {

    private Context mContext;
    private List<OldProductInfoBean> mList;
    private OnListClickListener mListClick;

    /**
     * Shared by every card; the position comes from the Integer tag that bindView stores on each
     * card, so any view given this listener needs such a tag.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            mListClick.onItemClick(position);
        }
    };

    // Intercepts every touch on the nested attribute list and does nothing with it
    private RecyclerView.OnItemTouchListener mItemTouch = new RecyclerView.OnItemTouchListener() {

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return true;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    /**
     * The list is kept by reference and read at bind time, and getItemCount calls size() on it
     * without a null check.
     */
    public ProductListAdapter(Context context, List<OldProductInfoBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setListClick(OnListClickListener listClick) {
        this.mListClick = listClick;
    }

    @Override
    public ProductListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_product_list, parent, false);
        return new ProductListHolder(v);
    }

    @Override
    public void onBindViewHolder(ProductListHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ProductListHolder extends RecyclerView.ViewHolder {

        private ImageView ivProductPicture;
        private TextView tvProductName;
        private TextView tvProductPrice;
        private TextView tvEnterpriseName;
        private ImageView ivEnterpriseType;
        private RecyclerView rvAttributeList;
        private TextView tvDate;

        private List<OldProductAttributeBean> mAttributeList;
        private ProductAttributeAdapter mAttributeAdapter;

        public ProductListHolder(View itemView) {
            super(itemView);
            ivProductPicture = itemView.findViewById(R.id.iv_product_picture);
            tvProductName = itemView.findViewById(R.id.tv_product_name);
            tvProductPrice = itemView.findViewById(R.id.tv_product_price);
            tvEnterpriseName = itemView.findViewById(R.id.tv_enterprise_name);
            ivEnterpriseType = itemView.findViewById(R.id.iv_enterprise_type);
            rvAttributeList = itemView.findViewById(R.id.rv_attribute_list);
            tvDate = itemView.findViewById(R.id.tv_date);

            // Created once per holder; the nested adapter keeps this same list instance, so
            // bindView refills it in place rather than replacing it.
            mAttributeList = new ArrayList<>();
            mAttributeAdapter = new ProductAttributeAdapter(mContext, mAttributeList);
            // Two attributes per row, with nested scrolling disabled and the layout frozen so the
            // grid stays static inside the card.
            rvAttributeList.setLayoutManager(new GridLayoutManager(mContext, 2));
            rvAttributeList.setNestedScrollingEnabled(false);
            rvAttributeList.setHasFixedSize(true);
            rvAttributeList.setFocusable(false);
            rvAttributeList.setLayoutFrozen(true);
            rvAttributeList.setAdapter(mAttributeAdapter);
            rvAttributeList.addOnItemTouchListener(mItemTouch);
        }

        public void bindView(int pos) {
            OldProductInfoBean info = mList.get(pos);
            info.getProvinceName();
            info.getCityName();
            List<OldProductAttributeBean> attributeList = info.getPpAttr();
            String date = info.getUpdateDate();
            String price = info.getPrice();
            String price2 = info.getPrice2();
            String enterpriseName = info.getEnterpriseName();
            String images = info.getImages();
            String videoImg = info.getVideoImg();
            String priceStr;

            // Items without a sale group id show their own product name and a conditional price;
            // items with one show the group name and always a price.
            if (TextUtils.isEmpty(info.getSaleGroupId())) {
                // A price is shown only when it is non-empty, not "0" and equal to price2. For
                // example, price "120" with price2 "120" gives "￥120" plus the suffix, while "120"
                // with "150", or a missing price, falls back to the string resource.
                if (!TextUtils.isEmpty(price) && !"0".equals(price) && price.equals(price2)) {
                    priceStr = "￥" + price + "起";
                } else {
                    priceStr = mContext.getString(R.string.product_list_item_price_talk);
                }
                tvProductName.setText(info.getProductName());
            } else {
                // Group items format the price without any check, so an empty price still gets the
                // currency sign and suffix.
                priceStr = "￥" + price + "起";
                tvProductName.setText(info.getGroupName());
            }

            // Falls back to the short name when the full enterprise name is empty; if both are
            // empty, the text view is set to "".
            if (TextUtils.isEmpty(enterpriseName)) {
                enterpriseName = info.getSimpleName();

            }

            // Uses the video thumbnail only when there is no image string.
            String image = TextUtils.isEmpty(images) ? videoImg : images;
            ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivProductPicture, image, R.drawable.placeholder, R.drawable.placeholder);

            tvProductPrice.setText(priceStr);

            tvEnterpriseName.setText(TextUtils.isEmpty(enterpriseName) ? "" : enterpriseName);

            // The badge drawable is chosen by MemberLevelUtility from the member level name.
            ivEnterpriseType.setImageResource(MemberLevelUtility.switchMemberName(info.getMemberLevelName()));

            // Clears the grid's current child views before the attribute list is refilled and the
            // nested adapter notified.
            rvAttributeList.removeAllViews();

            mAttributeList.clear();

            if (attributeList != null && !attributeList.isEmpty()) {
                for (OldProductAttributeBean attributeBean : attributeList) {
                    String v1 = attributeBean.getV1();
                    String v2 = attributeBean.getV2();
                    // An attribute is dropped only when both values are empty, "&nbsp;" or the
                    // string "null"; it is kept if either value has content.
                    if ((TextUtils.isEmpty(v1) || "&nbsp;".equals(v1) || "null".equals(v1))
                            && (TextUtils.isEmpty(v2) || "&nbsp;".equals(v2) || "null".equals(v2))) {
                    } else {
                        mAttributeList.add(attributeBean);
                    }
                }
            }
            // Notified after the filter loop so the grid redraws with only the kept attributes;
            // when there are none, it shows nothing.
            mAttributeAdapter.notifyDataSetChanged();
            tvDate.setText("更新：" +  DateTimeUtils.getDate(date));
            // The stored position is read back by mClick to tell which card was tapped.
            itemView.setTag(pos);
            itemView.setOnClickListener(mClick);
        }
    }
}
