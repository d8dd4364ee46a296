/*
 * Renders product records as RecyclerView rows, each showing a picture, name, red unit price,
 * quantity with total, an attribute grid, the update date and a strip of action buttons that can
 * be collapsed. Each row's holder reads the bean at its position from the shared list: a full bind
 * redraws the whole row, while a bind whose first payload is REFRESH_LINEARLAYOUT only animates
 * the action strip open or closed. Every clickable view in a row goes to one handler in the
 * holder, which reads the position from the view's tag and passes an action code to
 * OnListClickListener. isBarcodeImage picks the row layout when holders are created and makes the
 * picture show a barcode image on each full bind, so it should be set before the list is first
 * laid out. mExpirationTime decides whether a name gets a marker appended.
 */
package com.talveto.app.ui.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.OldProductAttributeBean;
import com.talveto.app.bean.OldProductInfoBean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.DateTimeUtils;
import com.talveto.app.utils.DisplayUtil;
import com.talveto.app.utils.NumberFormatUtil;
import com.talveto.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ManageProductListAdapter extends RecyclerView.Adapter<ManageProductListAdapter.ManageProductListViewHolder> {

    /**
     * Payload value that, as the first payload of a bind, makes bindView only animate the action
     * strip instead of redrawing the row.
     */
    public static final String REFRESH_LINEARLAYOUT = "refresh_linearlayout";

    private Context mContext;
    /**
     * Held by reference and indexed by adapter position in every holder; the default click handler
     * toggles isCheck on these beans directly.
     */
    private List<OldProductInfoBean> mList;
    /**
     * Threshold compared with each row's update stamp: rows stamped earlier than this get a marker
     * after the name. With the default 0, any non-negative stamp shows no marker.
     */
    private long mExpirationTime = 0;
    /**
     * Shows or hides both the set and remove buttons on every row at once.
     */
    private boolean mIsOpenPurship;

    /**
     * Receives every click; mClick calls it without a null check, so it must be set before rows
     * can be clicked.
     */
    private OnListClickListener mListClick;
    /**
     * Read in onCreateViewHolder to pick the layout and on every full bind to choose the picture
     * source and whether the picture is clickable.
     */
    public boolean isBarcodeImage=false;

    public ManageProductListAdapter(Context context, List<OldProductInfoBean> list,
                                    boolean isOpenPurship) {
        mContext = context;
        this.mList = list;
        mIsOpenPurship = isOpenPurship;
    }

    /**
     * Only affects rows bound after the call; rows already on screen keep their name until
     * rebound.
     */
    public void setExpirationTime(long expirationTime) {
        mExpirationTime = expirationTime;
    }

    public void setListClick(OnListClickListener listClick) {
        mListClick = listClick;
    }

    @NonNull
    @Override
    public ManageProductListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every holder created while the flag is set uses the second
        // layout, and holders created earlier keep the first one.
        if(!isBarcodeImage)
        return new ManageProductListViewHolder(LayoutInflater.
                from(mContext).inflate(R.layout.item_manage_product_list, parent, false));
        else
            return new ManageProductListViewHolder(LayoutInflater.
                    from(mContext).inflate(R.layout.item_manage_product_list2, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull ManageProductListViewHolder holder, int position) {
        // Delegates with null payloads, which bindView treats the same as an empty list, so this
        // path always does a full bind.
        onBindViewHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(@NonNull ManageProductListViewHolder holder, int position, @NonNull List<Object> payloads) {
        // All binding happens in the holder, which reaches the adapter's list, flags and listener
        // as an inner class.
        holder.bindView(position, payloads);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Holds one row's views and owns an attribute adapter whose backing list is refilled in place
     * on each full bind.
     */
    public class ManageProductListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCount;
        private ImageView ivPicture;
        private TextView tvRecommend;
        private TextView tvName;
        private TextView tvUnitPrice;
        private RecyclerView rvAttributeList;
        private TextView tvDate;
        private LinearLayout llProductOption;
        private TextView tvPurshipAdd;
        private TextView tvPurshipDelete;
        private TextView tvUpdateDate;
        private TextView tvDownShelf;
        private TextView tvUpShelf;
        private TextView tvCancel;
        private TextView tvDelete;
        private ImageView ivCheck;
        private TextView tvDownload;

        /**
         * Passed by reference to mAttributeAdapter, so it is cleared and refilled rather than
         * replaced, and the adapter keeps seeing it.
         */
        private List<OldProductAttributeBean> mAttributeList;
        private ProductAttributeAdapter mAttributeAdapter;

        public ManageProductListViewHolder(@NonNull View itemView) {
            super(itemView);

            tvCount = itemView.findViewById(R.id.tv_count);
            ivPicture = itemView.findViewById(R.id.iv_picture);
            tvRecommend = itemView.findViewById(R.id.tv_recommend);
            tvName = itemView.findViewById(R.id.tv_name);
            tvUnitPrice = itemView.findViewById(R.id.tv_unit_price);
            rvAttributeList = itemView.findViewById(R.id.rv_attribute_list);
            tvDate = itemView.findViewById(R.id.tv_date);
            llProductOption = itemView.findViewById(R.id.ll_product_option);
            tvPurshipAdd = itemView.findViewById(R.id.tv_purship_add);
            tvPurshipDelete = itemView.findViewById(R.id.tv_purship_delete);
            tvUpdateDate = itemView.findViewById(R.id.tv_update_date);
            tvDownShelf = itemView.findViewById(R.id.tv_down_shelf);
            tvUpShelf = itemView.findViewById(R.id.tv_up_shelf);
            tvCancel = itemView.findViewById(R.id.tv_cancel);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            ivCheck = itemView.findViewById(R.id.iv_check);
            // Null when the inflated layout lacks this view; bindView checks before wiring it.
            tvDownload=itemView.findViewById(R.id.tv_download_barcode_image);
            mAttributeList = new ArrayList<>();
            mAttributeAdapter = new ProductAttributeAdapter(mContext, mAttributeList);
            // Attributes show two per row; the settings below keep the grid from scrolling,
            // focusing or taking touches inside the product row.
            rvAttributeList.setLayoutManager(new GridLayoutManager(mContext, 2));
            rvAttributeList.setNestedScrollingEnabled(false);
            rvAttributeList.setHasFixedSize(true);
            rvAttributeList.setFocusable(false);
            rvAttributeList.setLayoutFrozen(true);
            rvAttributeList.setAdapter(mAttributeAdapter);
            rvAttributeList.addOnItemTouchListener(mItemTouch);
        }

        /**
         * Maps the clicked view to an action code: 0 update, 1 either shelf button, 2 cancel, 3
         * delete or barcode picture, 4 set, 5 remove, 6 download, and onItemClick for the row
         * itself. The position comes from the tag that bindView sets on each view before attaching
         * this listener.
         */
        private View.OnClickListener mClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                switch (v.getId()) {
                    case R.id.tv_download_barcode_image:
                        mListClick.onTagClick(6,position);
                        break;
                    case R.id.iv_picture:
                        // The picture reports a click only in barcode mode, and it uses code 3,
                        // the same code as delete.
                        if(isBarcodeImage){
                            mListClick.onTagClick(3,position);
                        }
                        break;
                    case R.id.tv_purship_delete: // 取消统供
                        mListClick.onTagClick(5, position);
                        break;
                    case R.id.tv_cancel: // 取消
                        mListClick.onTagClick(2, position);
                        break;
                    case R.id.tv_delete: //  删除
                        mListClick.onTagClick(3, position);
                        break;
                    case R.id.tv_purship_add: // 设为统供
                        mListClick.onTagClick(4, position);
                        break;
                    case R.id.tv_update_date: // 更新
                        mListClick.onTagClick(0, position);
                        break;
                    case R.id.tv_down_shelf:
                    case R.id.tv_up_shelf:
                        // Both shelf buttons send code 1; only one of them is visible, chosen by
                        // the row's status.
                        mListClick.onTagClick(1, position);
                        break;
                    // A tap on the row body: in check mode the bean's isCheck is flipped and the
                    // icon refreshed before the listener is told. For example, an unchecked bean
                    // becomes checked and shows ic_check.
                    default:
                        OldProductInfoBean bean = mList.get(position);
                        if (bean.isShowCheck()) {
                            bean.setCheck(!bean.isCheck());
                            checkStatus(bean);
                        }
                        mListClick.onItemClick(position);
                }
            }
        };

        /**
         * Returning true sends every touch on the grid to onTouchEvent below, which ignores it, so
         * the grid's items never react.
         */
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
         * Full bind when payloads are null or empty. Otherwise only the first payload is read, and
         * the action strip animates toward the bean's current isShowOption. The check icon is
         * updated in both cases.
         */
        public void bindView(int position, List<Object> payloads) {
            OldProductInfoBean bean = mList.get(position);
            boolean isShowOption = bean.isShowOption();
            boolean isShowCheck = bean.isShowCheck();

            if (isShowCheck) {
                ivCheck.setVisibility(View.VISIBLE);
                checkStatus(bean);
            } else {
                ivCheck.setVisibility(View.GONE);
            }

            if (payloads == null || payloads.isEmpty()) {
                String productImage = bean.getImages();
                String topImage = bean.getVideoImg();
                String recommend = bean.getRecommend();
                String productName = bean.getProductName();
                String price = bean.getPrice();
                String price2 = bean.getPrice2();
                List<OldProductAttributeBean> list = bean.getPpAttr();
                String updateData = bean.getUpdateDate();
                String status = bean.getStatus();
                // The stamp is compared with mExpirationTime below to decide the name marker.
                long timestamp = DateTimeUtils.longDateTimeToStamp(updateData);

                if (TextUtils.isEmpty(productName)) {
                    productName = "";
                }

                // Falls back to the video cover image when the product has no image string.
                if (TextUtils.isEmpty(productImage)) {
                    productImage = topImage;
                }

                boolean isSale = false;
                String languageMeasurement = "";
                float totalPrice = 0.00f;
                String quantity = "";

                ivPicture.setTag(position);
                // 如果需要显示条形码，则加载条形码图片
                if(isBarcodeImage){
                    // Barcode mode shows only the first barcode image, or the placeholder when
                    // there is none, and ignores productImage.
                    if(bean.getQrcodeProductImages()!=null&&bean.getQrcodeProductImages().size()>0){
                        productImage=bean.getQrcodeProductImages().get(0);
                        ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivPicture, productImage, R.drawable.placeholder,R.drawable.placeholder);
                    }else
                        ivPicture.setImageResource( R.drawable.placeholder);
                    // In barcode mode the picture is wired to mClick; the other branch clears the
                    // listener so a recycled holder does not keep it.
                    ivPicture.setClickable(true);
                    ivPicture.setOnClickListener(mClick);
                }
                else {
                    ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivPicture, productImage, R.drawable.placeholder,R.drawable.placeholder);
                    ivPicture.setClickable(false);
                    ivPicture.setOnClickListener(null);
                }
                // The badge shows only when recommend is exactly "1".
                tvRecommend.setVisibility("1".equals(recommend) ? View.VISIBLE : View.GONE);

                // For example, with mExpirationTime 1000 and a stamp of 900 the suffix is
                // appended; with a stamp of 1000 or more the name is unchanged.
                tvName.setText(productName + ((timestamp >= mExpirationTime) ? "" : "（被隐藏）"));

                // Holders are reused, so old attribute views and entries are removed before this
                // bean's attributes are added.
                rvAttributeList.removeAllViews();
                mAttributeList.clear();

                // Quantity attributes are read and left out of the grid. The unit attribute is
                // recorded and still listed if its values pass the filter. Any other attribute is
                // listed when v1 or v2 is non-empty and is neither "&nbsp;" nor "null".
                if (list != null && !list.isEmpty()) {
                    for (OldProductAttributeBean attrBean : list) {
                        if (attrBean == null) {
                            continue;
                        }

                        String name = attrBean.getName();

                        String v1 = attrBean.getV1();
                        String v2 = attrBean.getV2();

                        // 数量类属性只取值，不加入属性列表
                        if ("数量".equals(name) || "可售数量".equals(name)) {
                            // Keeps the first non-blank quantity. For example, a first quantity
                            // attribute with "5" and a later one with "3" leaves "5"; a null v1
                            // stores "".
                            quantity = TextUtils.isEmpty(quantity.trim()) ? (v1 == null ? "" : v1) : quantity;
                            continue;
                        } else if ("单位".equals(name)) {
                            languageMeasurement = v1;
                        }

                        if (((!TextUtils.isEmpty(v1) && !"&nbsp;".equals(v1) && !"null".equals(v1)) ||
                                (!TextUtils.isEmpty(v2) && !"&nbsp;".equals(v2) && !"null".equals(v2)))) {
                            mAttributeList.add(attrBean);
                        }
                    }
                }
                // One refresh after the whole list is rebuilt.
                mAttributeAdapter.notifyDataSetChanged();


                // Without a sale group, a numeric price that is not "0" and equals price2 is
                // sellable if a quantity exists. A non-numeric price is shown as it is. An empty
                // price, "0", or a price different from price2 becomes the negotiable label. With
                // a sale group, the price gets a "from" format and the name is replaced by the
                // group name.
                if (TextUtils.isEmpty(bean.getSaleGroupId())) {
                    if (!TextUtils.isEmpty(price) && !"0".equals(price) && price.equals(price2) && StringUtils.isDoubleOrFloat(price)) {
                        isSale = !TextUtils.isEmpty(quantity);
                        if (StringUtils.isDoubleOrFloat(quantity)) {
                            // For example, price "12.5" and quantity "4" give totalPrice 50.0f.
                            // The currency sign is added only in this numeric-quantity case.
                            totalPrice = NumberFormatUtil.
                                    mul(Double.valueOf(price), Double.
                                            valueOf(TextUtils.isEmpty(quantity) ? "0" : quantity)).floatValue();
                            price = Html.fromHtml("&yen") + price;
                        }
                    } else if (!TextUtils.isEmpty(price) && !StringUtils.isDoubleOrFloat(price)) {
                        isSale = false;
                    } else {
                        price = "面议";
                        isSale = false;
                    }
                } else {
                    price = "￥" + price + "起";
                    tvName.setText(bean.getGroupName());
                }

                // The whole price string is red; any unit appended next is outside this span.
                SpannableStringBuilder ssb = new SpannableStringBuilder(price);
                ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.red)), 0, price.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Appends "/unit" but colours only the slash black. For example, "¥12.5" (5 chars)
                // plus unit "kg" gives "¥12.5/kg" with the black span over index 5 to 6.
                if (!TextUtils.isEmpty(languageMeasurement)) {
                    ssb.append("/" + languageMeasurement);
                    ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)),
                            price.length(), price.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                tvUnitPrice.setText(ssb);

                tvDate.setText("更新：" + DateTimeUtils.getDate(updateData));
                // An empty quantity is shown as tabs to keep the width. The amount after the total
                // label appears only when isSale is true, for example "数量：4，合计：¥" followed by
                // subZeroAndDot("50.0").
                tvCount.setText("数量：" + (TextUtils.isEmpty(quantity) ? "\t\t\t\t" : quantity)
                        + (isSale ? "，合计：" + Html.fromHtml("&yen") + NumberFormatUtil.
                        subZeroAndDot(String.valueOf(totalPrice)) : "，合计："));

                // Sets the strip's height directly, 35dp open or 0 closed, with no animation on a
                // full bind.
                if (isShowOption) {
                    setLinearLayout(35, llProductOption);
                } else {
                    setLinearLayout(0, llProductOption);
                }

                // Status "1" shows the down-shelf button; any other value, including null, shows
                // the up-shelf button, so exactly one is visible.
                tvDownShelf.setVisibility("1".equals(status) ? View.VISIBLE : View.GONE);
                tvUpShelf.setVisibility("1".equals(status) ? View.GONE : View.VISIBLE);
                tvPurshipDelete.setVisibility(mIsOpenPurship ? View.VISIBLE : View.GONE);
                tvPurshipAdd.setVisibility(mIsOpenPurship ? View.VISIBLE : View.GONE);

                // Tags are reset on each full bind so that clicks after recycling report this
                // row's current position.
                tvPurshipAdd.setTag(position);
                tvPurshipDelete.setTag(position);
                tvUpdateDate.setTag(position);
                tvDownShelf.setTag(position);
                tvUpShelf.setTag(position);
                tvCancel.setTag(position);
                tvDelete.setTag(position);
                itemView.setTag(position);

                tvPurshipAdd.setOnClickListener(mClick);
                tvPurshipDelete.setOnClickListener(mClick);
                tvUpdateDate.setOnClickListener(mClick);
                tvDownShelf.setOnClickListener(mClick);
                tvUpShelf.setOnClickListener(mClick);
                tvCancel.setOnClickListener(mClick);
                tvDelete.setOnClickListener(mClick);
                itemView.setOnClickListener(mClick);
                if(tvDownload!=null) {
                    tvDownload.setTag(position);
                    tvDownload.setOnClickListener(mClick);
                }
            } else {
                // A payload other than the first, or any other value, leaves the row unchanged
                // apart from the check icon already set above.
                if (REFRESH_LINEARLAYOUT.equals((String) payloads.get(0))) {
                    if (isShowOption) {
                        setLinearLayoutAnimator(0, 35, llProductOption);
                    } else {
                        setLinearLayoutAnimator(35, 0, llProductOption);
                    }
                }
            }
        }

        /**
         * Converts value from dp to pixels and assumes the strip's layout params are
         * LinearLayout.LayoutParams.
         */
        private void setLinearLayout(int value, LinearLayout linearLayout) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            params.height = DisplayUtil.dip2px(value);
            linearLayout.setLayoutParams(params);
        }

        /**
         * Height and alpha change together over 50 ms. Collapsing (start > end) fades from 1 to 0,
         * and expanding fades from 0 to 1.
         */
        private void setLinearLayoutAnimator(int start, int end, LinearLayout linearLayout) {
            int duration = 50;

            ValueAnimator animator = ValueAnimator.ofInt(start, end);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();

                    // The params are reassigned on every frame so the new height triggers a layout
                    // pass.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
                    params.height = DisplayUtil.dip2px(value);
                    linearLayout.setLayoutParams(params);
                }
            });

            ObjectAnimator alpha = ObjectAnimator.ofFloat(linearLayout, "alpha", (start > end) ? 1f : 0f, (start > end) ? 0f : 1f);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animator, alpha);
            set.setDuration(duration);
            set.start();
        }

        /**
         * Only swaps the icon; the caller decides when isCheck changes.
         */
        private void checkStatus(OldProductInfoBean bean) {
            if (bean.isCheck()) {
                ivCheck.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_check));
            } else {
                ivCheck.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_unchek));
            }
        }
    }
}
