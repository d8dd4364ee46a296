/*
 * Binds the product rows of a stock-in or stock-out form in a RecyclerView. Each row shows the
 * image, the name, a grid of filtered attributes, a coloured unit price and a quantity/total line.
 * The constructor flags are fixed for the adapter's life: edit mode, inbound versus outbound
 * labels, and one or two attribute columns. In edit mode the count and price EditTexts get a fresh
 * pair of MyTextWatchers on every bind. These write the user's input back into the bean at the
 * bound position and ask the Listener to recalculate. Otherwise the row shows a read-only summary
 * built from the bean's own price and count.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.OldProductAttributeBean;
import com.talveto.app.bean.ProductStockProductbean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.MoneyValueFilter;
import com.talveto.app.utils.NumberFormatUtil;
import com.talveto.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 货品进销存
 */

public class ProductPurshipAdapter extends RecyclerView.Adapter<ProductPurshipAdapter.ProductPurshipViewHolder> {

    private Context mContext;
    private List<ProductStockProductbean> mList;
    private boolean mIsEdit;//是否是编辑
    private boolean mIsPurshipIn;//是否是入库
    private boolean mIsSingleAttr;//属性是否是单列
    private boolean priceEditable = true; // 单价文本框默认编辑状态

    /**
     * Read at the end of every bindView and applied to both the count and the price fields, not
     * only the price.
     */
    public boolean isPriceEditable(){
        return priceEditable;
    }
    /**
     * Takes effect only for rows bound after the call; rows already on screen keep their state
     * until they are rebound.
     */
    public void setPriceEditable(boolean priceEditable){
        this.priceEditable = priceEditable;
    }


    /**
     * Same as the five-argument constructor with singleAttr false, so the attribute grid has two
     * columns. The list is kept by reference, so the caller and the watchers share the same bean
     * objects.
     */
    public ProductPurshipAdapter(Context context, List<ProductStockProductbean> list, boolean isEdit, boolean isPurshipIn) {
        mContext = context;
        mList = list;
        mIsEdit = isEdit;
        mIsPurshipIn = isPurshipIn;
        mIsSingleAttr = false;
    }

    /**
     * singleAttr is read only when each view holder is created, where it picks one grid column
     * instead of two.
     */
    public ProductPurshipAdapter(Context context, List<ProductStockProductbean> list, boolean isEdit, boolean isPurshipIn, boolean singleAttr) {
        mContext = context;
        mList = list;
        mIsEdit = isEdit;
        mIsPurshipIn = isPurshipIn;
        mIsSingleAttr = singleAttr;
    }

    @NonNull
    @Override
    public ProductPurshipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductPurshipViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_purship_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductPurshipViewHolder holder, int position) {
        holder.bindView(position);
    }

    /**
     * Inner (non-static) class, so each holder reads the adapter's context, list and mode flags
     * directly.
     */
    public class ProductPurshipViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPicture;
        private LinearLayout llProduct;
        private TextView tvRecommend;
        private TextView tvName;
        private TextView tvUnitPrice;
        private TextView tvCount;
        private RecyclerView rvAttributeList;
        private TextView tvMsg;
        private TextView tvPurshipCount;
        private TextView tvPurshipType;
        private EditText etProductCount;
        private LinearLayout llEdit;
        private TextView tvPurshipPrice;
        private EditText etProductPrice;

        //属性列表
        private List<OldProductAttributeBean> mAttributeList;
        /**
         * The attribute adapter is built over mAttributeList. bindView clears and refills that
         * same instance rather than assigning a new list, then notifies this adapter.
         */
        private ProductAttributeAdapter mAttributeAdapter;
        /**
         * Kept per holder so the next bind can detach them. Otherwise a recycled holder would keep
         * writing into the bean of its old position, and the setText calls made while binding
         * would trigger them.
         */
        private MyTextWatcher mPriceWatcher;
        private MyTextWatcher mCountWatcher;

        public ProductPurshipViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPicture = itemView.findViewById(R.id.iv_picture);
            llProduct = itemView.findViewById(R.id.ll_product);
            tvRecommend = itemView.findViewById(R.id.tv_recommend);
            tvName = itemView.findViewById(R.id.tv_name);
            tvUnitPrice = itemView.findViewById(R.id.tv_unit_price);
            tvCount = itemView.findViewById(R.id.tv_count);
            rvAttributeList = itemView.findViewById(R.id.rv_attribute_list);
            tvMsg = itemView.findViewById(R.id.tv_msg);
            tvPurshipCount = itemView.findViewById(R.id.tv_purship_count);
            tvPurshipType = itemView.findViewById(R.id.tv_purship_type);
            etProductCount = itemView.findViewById(R.id.et_product_count);
            llEdit = itemView.findViewById(R.id.ll_edit);
            tvPurshipPrice = itemView.findViewById(R.id.tv_purship_price);
            etProductPrice = itemView.findViewById(R.id.et_product_price);

            mAttributeList = new ArrayList<>();
            mAttributeAdapter = new ProductAttributeAdapter(mContext, mAttributeList);
            int spanCount = 2;
            if (mIsSingleAttr) {
                spanCount = 1;
            }

            rvAttributeList.setLayoutManager(new GridLayoutManager(mContext, spanCount));
            // The attribute grid is display-only inside the outer list: no nested scrolling, no
            // focus, and its layout is frozen.
            rvAttributeList.setNestedScrollingEnabled(false);
            rvAttributeList.setHasFixedSize(true);
            rvAttributeList.setFocusable(false);
            rvAttributeList.setLayoutFrozen(true);
            rvAttributeList.setAdapter(mAttributeAdapter);
        }

        public void bindView(int position) {
            ProductStockProductbean productBean = mList.get(position);
            String name = productBean.getProductName();
            String picture = productBean.getImg();
            String price = productBean.getPrice();
            String count = productBean.getCount();
            // Null or empty values become "", so the numeric checks and the SpannableStringBuilder
            // below never receive null.
            String purshipPrice = TextUtils.isEmpty(productBean.getProductPrice()) ? "" : productBean.getProductPrice();
            String purshipCount = TextUtils.isEmpty(productBean.getProductCount()) ? "" : productBean.getProductCount();

            List<OldProductAttributeBean> attributeBeanList = productBean.getProductAttr();
            String attributeValue;
            String customValue2;
            tvName.setText(name);

            ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivPicture, picture, R.drawable.placeholder, R.drawable.placeholder);

            rvAttributeList.removeAllViews();
            mAttributeList.clear();
            String unit = "";
            purshipCount = TextUtils.isEmpty(purshipCount) ? "" : purshipCount;
            if (attributeBeanList != null && !attributeBeanList.isEmpty()) {
                for (OldProductAttributeBean attrBean : attributeBeanList) {
                    if (attrBean == null) {
                        continue;
                    }

                    String attrKey = attrBean.getName();
                    attributeValue = attrBean.getV1();
                    customValue2 = attrBean.getV2();

                    // A quantity attribute ("数量" or "可售数量") seeds the count only when the bean had
                    // no product count. For example, productCount "" with an attribute value of
                    // "3" gives purshipCount "3". These attributes are never added to the grid.
                    if ("数量".equals(attrKey) || "可售数量".equals(attrKey)) {
                        if (TextUtils.isEmpty(purshipCount.trim())) {
                            purshipCount = attributeValue;
                        }
                        //数量属性不在列表中展示
                        continue;
                    }

                    // The unit attribute can still be listed in the grid; its value is also used
                    // as the "/unit" suffix on the price.
                    if ("单位".equals(attrKey)) {
                        unit = attributeValue;
                    }

                    // An attribute is kept if either value is real; empty, "&nbsp;" and the
                    // literal "null" all count as no value.
                    if ((!TextUtils.isEmpty(attributeValue) && !"&nbsp;".equals(attributeValue) && !"null".equals(attributeValue)) ||
                            (!TextUtils.isEmpty(customValue2) && !"&nbsp;".equals(customValue2) && !"null".equals(customValue2))) {
                        mAttributeList.add(attrBean);
                    }
                }
            }

            // Written back only when a count was found, so an empty count leaves the bean's custom
            // amount unchanged.
            if (!TextUtils.isEmpty(purshipCount)) {
                mList.get(position).setCustomAmount(purshipCount);
            }

            mAttributeAdapter.notifyDataSetChanged();

            // Read-only subtotal from the bean's price and count. For example, price "12.5" and
            // count "4" give 50.0, and an empty count counts as 0. A price that
            // StringUtils.isDoubleOrFloat rejects gives 0, which blanks the subtotal in read-only
            // mode.
            float priceAll;
            if (StringUtils.isDoubleOrFloat(price)) {
                priceAll = NumberFormatUtil.mul(Double.valueOf(price), Double.valueOf(TextUtils.isEmpty(count) ? "0" : count)).floatValue();
            } else {
                priceAll = 0;
            }

            // The total is shown only when the form price is numeric, the count is non-empty, and
            // both parse.
            boolean isShowPrice = false;
            float priceSaleAll;
            if (StringUtils.isDoubleOrFloat(purshipPrice)) {
                isShowPrice = !TextUtils.isEmpty(purshipCount);
                // The count may come from an attribute value, so parsing can fail. In that case
                // the total is hidden and treated as 0.
                try {
                    priceSaleAll = NumberFormatUtil.mul(Double.valueOf(purshipPrice), Double.valueOf(TextUtils.isEmpty(purshipCount) ? "0" : purshipCount)).floatValue();
                } catch (NumberFormatException e) {
                    isShowPrice = false;
                    priceSaleAll = 0;
                }
                // The yen sign is prefixed after the total is computed, so the red span below
                // covers the symbol and the digits.
                purshipPrice = Html.fromHtml("&yen") + purshipPrice;
            } else if ("0".equalsIgnoreCase(purshipPrice)) {
                priceSaleAll = 0;
                purshipPrice = "面议";
            } else {
                priceSaleAll = 0;
            }

            // The whole price text is red. When a unit exists, "/unit" is appended and only the
            // slash gets the black span. For example, "¥8" plus "/kg" colours 0..2 red and 2..3
            // black.
            SpannableStringBuilder ss = new SpannableStringBuilder(purshipPrice);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.red)), 0, purshipPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(unit)) {
                ss.append("/" + unit);
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), purshipPrice.length(), purshipPrice.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tvUnitPrice.setText(ss);

            // An empty count shows four tabs as a blank. The "，合计：" label always appears, but the
            // amount only when isShowPrice is true. For example, count "3" at price "8" appends
            // the yen sign and subZeroAndDot of "24.0".
            String countStr = "数量：" + (TextUtils.isEmpty(purshipCount) ? "\t\t\t\t" : purshipCount) + (isShowPrice ? "，合计：" + Html.fromHtml("&yen") + NumberFormatUtil.subZeroAndDot(String.valueOf(priceSaleAll)) : "，合计：");
            tvCount.setText(countStr);

            if (mIsEdit) {
                tvMsg.setVisibility(View.GONE);
                llEdit.setVisibility(View.VISIBLE);
                tvMsg.setText("");
                // In edit mode the static count shows "0" instead of blank.
                purshipCount = TextUtils.isEmpty(purshipCount) ? "0" : purshipCount;
                tvPurshipCount.setText(purshipCount);
                if (mIsPurshipIn) {
                    tvPurshipType.setText("入库数量：");
                    tvPurshipPrice.setText("入库单价：");
                } else {
                    tvPurshipType.setText("出库数量：");
                    tvPurshipPrice.setText("出库单价：");
                }

                // Both old watchers are detached before setText. Otherwise filling the fields
                // would fire watchers still tied to the holder's previous position.
                if (mCountWatcher != null) {
                    etProductCount.removeTextChangedListener(mCountWatcher);
                }

                if (mPriceWatcher != null) {
                    etProductPrice.removeTextChangedListener(mPriceWatcher);
                }

                // The money filter is replaced on every bind and applies only to the price field;
                // the count field gets no filter here.
                etProductPrice.setFilters(new InputFilter[]{new MoneyValueFilter()});

                // The fields are restored from the bean's edit values, so typed text survives
                // scrolling and recycling.
                etProductCount.setText(productBean.getPurshipEditCount());
                etProductPrice.setText(productBean.getPurshipEditPrice());

                // The new watchers are attached after the text is set, so only later edits are
                // written back, to this bind's position.
                mCountWatcher = new MyTextWatcher(position, true);
                etProductCount.addTextChangedListener(mCountWatcher);

                mPriceWatcher = new MyTextWatcher(position, false);
                etProductPrice.addTextChangedListener(mPriceWatcher);

            } else {
                tvMsg.setVisibility(View.VISIBLE);
                llEdit.setVisibility(View.GONE);
                // Read-only mode uses the bean's price and count, not the form values. An empty
                // price and a subtotal of 0 or less both print as blank.
                String priceStr = TextUtils.isEmpty(price) ? "" : price + "元";
                String priceAllStr = priceAll <= 0 ? "" : NumberFormatUtil.subZeroAndDot(String.valueOf(priceAll)) + "元";
                if (mIsPurshipIn) {
                    tvMsg.setText("入库数量：" + count + "，入库单价：" + priceStr + "，小记：" + priceAllStr);
                } else {
                    tvMsg.setText("出库数量：" + count + "，出库单价：" + priceStr + "，小记：" + priceAllStr);
                }
            }

            // Applied in both modes; in read-only mode the edit fields sit in the hidden llEdit.
            etProductPrice.setEnabled(isPriceEditable());
            etProductCount.setEnabled(isPriceEditable());
        }
    }

    /**
     * Optional. When it is null, edits are still stored in the beans but nothing recalculates.
     */
    private Listener mListener;

    public void setmListener(Listener mListener) {
        this.mListener = mListener;
    }

    public interface Listener {
        /**
         * Called after every text change in either edit field of any row.
         */
        void caludateAmount();
    }

    /**
     * Ties one edit field to one list position. bindView creates a new pair on each bind and
     * detaches the old pair first.
     */
    private class MyTextWatcher implements TextWatcher {
        private int mPosition;
        /**
         * true means the watcher writes the edit count; false means it writes the edit price.
         */
        private Boolean mIsPurshipCount;

        public MyTextWatcher(int position, Boolean isPurshipCount) {
            mPosition = position;
            mIsPurshipCount = isPurshipCount;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String content = editable.toString();
            // The position is captured at bind time; the write is skipped if the list has since
            // shrunk below it.
            if (mPosition < mList.size()) {
                ProductStockProductbean purshipBean = mList.get(mPosition);
                if (mIsPurshipCount) {
                    // The raw text is stored unvalidated; the Listener does any parsing.
                    purshipBean.setPurshipEditCount(content);
                } else {
                    purshipBean.setPurshipEditPrice(content);
                }
                if (mListener != null) {
                    mListener.caludateAmount();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
