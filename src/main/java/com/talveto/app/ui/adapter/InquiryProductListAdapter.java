/*
 * Lists inquiry products grouped by product type, each row with a type header, name and type
 * names, plus a quote block with price and an image grid in the match-my-products mode. bindView
 * compares each row's type with its neighbours to decide whether to show the header and which
 * divider to draw, so rows must arrive ordered by type for groups to form. Each row holds its own
 * InquiryProductImageListAdapter over a private list that bindView refills. The mode and the two
 * inquiry-wide flags are plain fields read at bind time, so changing them needs a notify to redraw
 * rows.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.InquiryProductBean;

import java.util.ArrayList;
import java.util.List;

public class InquiryProductListAdapter extends RecyclerView.Adapter<InquiryProductListAdapter.InquiryProductListViewHolder> {

    public static final String TYPE_ALL_PRODUCT_LIST = "type_all_product_list";//全部产品
    public static final String TYPE_MATCH_MY_PRODUCT_LIST = "type_match_my_product_list";//匹配我的产品

    private Context mContext;
    private List<InquiryProductBean> mList;
    /**
     * Defaults to the match mode; any string other than the two constants leaves the quote views
     * as they were in the recycled row.
     */
    private String type = TYPE_MATCH_MY_PRODUCT_LIST;
    /**
     * Closed-inquiry flag; together with isHaveOneQuotePrice it decides whether the quote block
     * appears at all.
     */
    private boolean isClose = false;
    private boolean isHaveOneQuotePrice = false;

    public InquiryProductListAdapter(Context context, List<InquiryProductBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Must be set before rows are created: each ViewHolder copies this reference into its image
     * adapter in its constructor, so holders built earlier keep the old value for image taps,
     * while quote taps read this field at tap time.
     */
    private OnListClickListener mListClick;

    public void setListClick(OnListClickListener listClick) {
        this.mListClick = listClick;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setClose(boolean close) {
        this.isClose = close;
    }

    public void setHaveOneQuotePrice(boolean haveOneQuotePrice) {
        this.isHaveOneQuotePrice = haveOneQuotePrice;
    }

    @NonNull
    @Override
    public InquiryProductListAdapter.InquiryProductListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        InquiryProductListAdapter.InquiryProductListViewHolder viewHolder = new InquiryProductListAdapter.InquiryProductListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_inquiry_product_list, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull InquiryProductListAdapter.InquiryProductListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class InquiryProductListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvProductClass;
        private TextView tvProductName;
        private TextView tvProductType;
        private ConstraintLayout clQuote;
        private TextView tvQuote;
        private TextView tvProductQuoteType;
        private TextView tvQuotePrice;
        private RecyclerView rvProductImage;
        private View viewFilterTwo;
        private View viewFilterThree;
        private Group groupProductType;
        /**
         * Owned by this holder and shared by reference with mAdapter, so clearing and refilling it
         * here changes what the image grid shows.
         */
        private List<String> mImageList;
        private InquiryProductImageListAdapter mAdapter;

        public InquiryProductListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvProductClass = itemView.findViewById(R.id.tv_product_class);
            tvProductName = itemView.findViewById(R.id.tv_product_name);
            tvProductType = itemView.findViewById(R.id.tv_product_type);
            clQuote = itemView.findViewById(R.id.cl_quote);
            tvQuote = itemView.findViewById(R.id.tv_quote);
            tvProductQuoteType = itemView.findViewById(R.id.tv_product_quote_type);
            tvQuotePrice = itemView.findViewById(R.id.tv_quote_price);
            rvProductImage = itemView.findViewById(R.id.rv_product_image);
            viewFilterTwo = itemView.findViewById(R.id.view_filter_two);
            viewFilterThree = itemView.findViewById(R.id.view_filter_three);
            groupProductType = itemView.findViewById(R.id.group_product_type);
            mImageList = new ArrayList<>();
            mAdapter = new InquiryProductImageListAdapter(mContext, mImageList);
            mAdapter.setListClick(mListClick);
            // Three images per grid line; nested scrolling is off so the outer list does all the
            // scrolling.
            rvProductImage.setLayoutManager(new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false));
            rvProductImage.setAdapter(mAdapter);
            rvProductImage.setHasFixedSize(true);
            rvProductImage.setNestedScrollingEnabled(false);
            rvProductImage.setFocusable(false);
        }

        public void bindView(int position) {
            InquiryProductBean bean = mList.get(position);
            String productType = bean.getProductType();
            String productName = bean.getProductName();
            String productTypeNames = bean.getProductTypeNames();
            boolean hadQuotePrice = bean.isHadQuotePrice();
            String quoteProductTypeNames = bean.getQuoteProductTypeNames();
            String quotePrice = bean.getQuotePrice();
            String supplyWeight = bean.getSupplyWeight();
            String videoUrl = bean.getVideoUrl();
            String videoImg = bean.getVideoImg();
            List<String> quoteImages = bean.getQuoteImages();
            // Header rule: shown on the first row, when this type is empty, or when it differs
            // from the previous row's type. For types A, A, B, rows 0 and 2 show headers and row 1
            // hides it.
            if (position == 0) {
                tvProductClass.setText(TextUtils.isEmpty(productType) ? "" : productType);
                groupProductType.setVisibility(View.VISIBLE);
            } else {
                String lastType = mList.get(position - 1).getProductType();
                if (TextUtils.isEmpty(productType) || !productType.equals(lastType)) {
                    tvProductClass.setText(TextUtils.isEmpty(productType) ? "" : productType);
                    groupProductType.setVisibility(View.VISIBLE);
                } else {
                    groupProductType.setVisibility(View.GONE);
                }
            }
            tvProductName.setText(TextUtils.isEmpty(productName) ? "" : productName);
            tvProductType.setText(TextUtils.isEmpty(productTypeNames) ? "" : productTypeNames);
            if (type.equals(TYPE_MATCH_MY_PRODUCT_LIST)) {
                // The quote block is hidden only when the inquiry is closed and no product in it
                // has a quote; the quote button shows only while the inquiry is open and this
                // product is not yet quoted.
                clQuote.setVisibility(isClose && !isHaveOneQuotePrice ? View.GONE : View.VISIBLE);
                tvQuote.setVisibility(!isClose && !hadQuotePrice ? View.VISIBLE : View.GONE);
                if (hadQuotePrice) {
                    tvProductQuoteType.setText(TextUtils.isEmpty(quoteProductTypeNames) ? "" : quoteProductTypeNames);
                    // Example: price 12 and weight kg give ￥12/kg; an empty weight drops the slash
                    // to give ￥12, and an empty price leaves the currency sign before any weight.
                    tvQuotePrice.setText("￥" + (TextUtils.isEmpty(quotePrice) ? "" : quotePrice) + (TextUtils.isEmpty(supplyWeight) ? "" : "/" + supplyWeight));
                    // Cleared before refilling so a recycled row never keeps the previous
                    // product's images.
                    mImageList.clear();
                    if (quoteImages != null && !quoteImages.isEmpty()) {
                        mImageList.addAll(quoteImages);
                        rvProductImage.setVisibility(View.VISIBLE);
                    } else {
                        rvProductImage.setVisibility(View.GONE);
                    }
                    rvProductImage.removeAllViews();
                    if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(videoImg)) {
                    }
                    // Set before notifyDataSetChanged so the rebound image cells pick up the new
                    // row index and video flag; the flag is true only when both the video URL and
                    // its cover image are non-empty.
                    mAdapter.setParentPosition(position);
                    mAdapter.setHaveVideo(!(TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(videoImg)));
                    mAdapter.notifyDataSetChanged();
                    tvProductQuoteType.setVisibility(View.VISIBLE);
                    tvQuotePrice.setVisibility(View.VISIBLE);
                } else {
                    // Unquoted rows blank and hide the price and grid so recycled rows show no
                    // stale quote.
                    tvProductQuoteType.setText("");
                    tvQuotePrice.setText("");
                    rvProductImage.removeAllViews();
                    tvProductQuoteType.setVisibility(View.GONE);
                    tvQuotePrice.setVisibility(View.GONE);
                    rvProductImage.setVisibility(View.GONE);
                }
            } else if (type.equals(TYPE_ALL_PRODUCT_LIST)) {
                // All-products mode never shows quote details, whatever the product's quote state.
                clQuote.setVisibility(View.GONE);
                tvProductQuoteType.setVisibility(View.GONE);
                tvQuotePrice.setVisibility(View.GONE);
                rvProductImage.setVisibility(View.GONE);
            }
            // The divider rule mirrors the header rule looking forward: the last row of a type
            // group, or the last row overall, gets viewFilterThree, and the others get
            // viewFilterTwo. For A, A, B, row 0 gets two, and rows 1 and 2 get three.
            if (position == mList.size() - 1) {
                viewFilterTwo.setVisibility(View.GONE);
                viewFilterThree.setVisibility(View.VISIBLE);
            } else {
                String nextType = mList.get(position + 1).getProductType();
                if (TextUtils.isEmpty(nextType) || !nextType.equals(productType)) {
                    viewFilterTwo.setVisibility(View.GONE);
                    viewFilterThree.setVisibility(View.VISIBLE);
                } else {
                    viewFilterTwo.setVisibility(View.VISIBLE);
                    viewFilterThree.setVisibility(View.GONE);
                }
            }
            // The row index stored as the tag is what the click handler reports; the listener is
            // reattached on every bind.
            tvQuote.setTag(position);
            tvQuote.setOnClickListener(mClick);
        }

        private View.OnClickListener mClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                // Only the quote button is given this listener, so tv_quote is the one handled
                // case; it reports 0 and the row index.
                switch (v.getId()) {
                    case R.id.tv_quote:
                        mListClick.onTagClick(0, tag);
                        break;
                }
            }
        };
    }
}
