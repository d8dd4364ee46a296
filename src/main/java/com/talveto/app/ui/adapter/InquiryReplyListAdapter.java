/*
 * Renders a quote-reply form as a RecyclerView with one row per product in the shared list,
 * followed by a single contact row at the end. Each product row owns a nested property-list
 * adapter and a nested image-grid adapter. On a full bind it refills both from the product bean,
 * and it writes the typed quote price straight back into that bean. A partial bind with one of the
 * string payload keys refreshes only the property list, the image list or the video preview. The
 * contact row's watchers keep the contact name and phone in adapter fields, which callers read
 * through the getters. Clicks from rows and nested rows go to one OnListClickListener as integer
 * codes plus positions.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.InquiryProductBean;
import com.talveto.app.bean.InquiryProductFormBean;
import com.talveto.app.bean.InquiryProductImageBean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 报价列表
 */
public class InquiryReplyListAdapter extends RecyclerView.Adapter {
    private Context mContext;

    /**
     * The product list is held by reference, so quote prices and supply values typed into rows are
     * written into these same bean objects.
     */
    private List<InquiryProductBean> mList;

    /**
     * View type for product rows. It is used for every position below mList.size().
     */
    private static final int KEY_PRODUCT_LIST = 100;

    /**
     * View type for the trailing contact row.
     */
    private static final int KEY_CONTACT = 200;

    /**
     * Each product holder copies this value into its image adapter when the holder is constructed.
     * It must therefore be set before holders are created, or later holders and earlier ones will
     * disagree.
     */
    private int mPictureMaxSize = 3;

    /**
     * The product holder constructor copies this listener into the nested adapters, so set it
     * before the list is first laid out. The product and contact rows' own click handlers read
     * this field when the click happens.
     */
    private OnListClickListener mListClick;

    /**
     * Set by the caller to prefill the contact row, then overwritten on every keystroke in the
     * name field.
     */
    private String mContactName;

    /**
     * Set by the caller to prefill the contact row, then overwritten on every keystroke in the
     * phone field.
     */
    private String mContactPhone;

    /**
     * Payload for notifyItemChanged(position, payload) that rebinds only the product's property
     * rows.
     */
    public static final String KEY_REFRESH_VALUE = "key_refresh_value";

    /**
     * Payload that rebinds only the product's image grid.
     */
    public static final String KEY_REFRESH_IMAGES_LIST = "key_refresh_image_list";

    /**
     * Payload that rebinds only the video preview.
     */
    public static final String KEY_REFRESH_VIDEO = "key_refresh_video";

    public InquiryReplyListAdapter(Context context, List<InquiryProductBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setPictureMaxSize(int size) {
        this.mPictureMaxSize = size;
    }

    public void setListClick(OnListClickListener listClick) {
        this.mListClick = listClick;
    }

    public void setContactName(String contactName) {
        this.mContactName = contactName;
    }

    public String getContactName() {
        return mContactName;
    }

    public void setContactPhone(String contactPhone) {
        this.mContactPhone = contactPhone;
    }

    public String getContactPhone() {
        return mContactPhone;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than KEY_PRODUCT_LIST inflates the contact layout.
        if (viewType == KEY_PRODUCT_LIST)
            return new InquiryReplyListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_inquiry_reply_list, parent, false));
        return new InquiryReplyContactViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_inquiry_reply_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Passing null payloads makes the product holder treat this as a full bind, the same as an
        // empty payload list.
        onBindViewHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // The holder class, not the position, picks the bind path. This matches getItemViewType
        // because onCreateViewHolder maps each view type to exactly one holder class.
        if (holder instanceof InquiryReplyListViewHolder) {
            ((InquiryReplyListViewHolder) holder).bindView(position, payloads);
        } else {
            ((InquiryReplyContactViewHolder) holder).bindView();
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the contact row. For example, two products give three items: positions
        // 0 and 1 are products and position 2 is the contact row.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty product list, position 0 is the contact row and the only item.
        if (position < mList.size())
            return KEY_PRODUCT_LIST;
        return KEY_CONTACT;
    }

    /**
     * Holder for one product row. Because a recycled holder can be rebound to another product,
     * every bind refills its private lists and reattaches listeners.
     */
    public class InquiryReplyListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvProductName;

        private RecyclerView rvProductPropertyList;

        private EditText etYourQuotePrice;

        private RecyclerView rvProductImageList;

        private TextView tvSelectVideo;

        private ConstraintLayout clVideo;

        private ImageView ivVideo;

        private ImageView ivDelete;

        /**
         * The nested property adapter keeps a reference to this list object, so binds clear and
         * refill it in place instead of replacing it.
         */
        private List<InquiryProductFormBean> mPropertyList = new ArrayList<>();

        private InquiryReplyProductPropertyListAdapter mPropertyListAdapter =
                new InquiryReplyProductPropertyListAdapter(mContext, mPropertyList);

        /**
         * Like mPropertyList, this list is refilled in place because the image adapter holds a
         * reference to it.
         */
        private List<InquiryProductImageBean> mImageList;

        private InquiryReplyProductImageListAdapter mImageListAdapter;

        public InquiryReplyListViewHolder(@NonNull View itemView) {
            super(itemView);
            // This copies the outer listener as it is at construction time. A listener set later
            // does not reach the nested adapters of existing holders.
            mPropertyListAdapter.setListClick(mListClick);
            mImageList = new ArrayList<>();
            mImageListAdapter =
                    new InquiryReplyProductImageListAdapter(mContext, mImageList);
            mImageListAdapter.setPictureMaxSize(mPictureMaxSize);
            mImageListAdapter.setListClick(mListClick);

            tvProductName = itemView.findViewById(R.id.tv_product_name);
            rvProductPropertyList = itemView.findViewById(R.id.rv_product_property_list);
            etYourQuotePrice = itemView.findViewById(R.id.et_your_quote_price);
            rvProductImageList = itemView.findViewById(R.id.rv_product_image_list);
            tvSelectVideo = itemView.findViewById(R.id.tv_select_video);
            clVideo = itemView.findViewById(R.id.cl_video);
            ivVideo = itemView.findViewById(R.id.iv_video);
            ivDelete = itemView.findViewById(R.id.iv_delete);

            rvProductPropertyList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            rvProductPropertyList.setAdapter(mPropertyListAdapter);
            rvProductPropertyList.setHasFixedSize(true);
            rvProductPropertyList.setNestedScrollingEnabled(false);
            rvProductPropertyList.setFocusable(false);

            // A three-column grid, so with the default maximum of three pictures the images and
            // the add tile fit in one row.
            rvProductImageList.setLayoutManager(new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false));
            rvProductImageList.setAdapter(mImageListAdapter);
            rvProductImageList.setHasFixedSize(true);
            rvProductImageList.setNestedScrollingEnabled(false);
            rvProductImageList.setFocusable(false);
        }

        public void bindView(int position, List payloads) {
            // A null payload (from the two-argument onBindViewHolder) or an empty list means a
            // full rebind of every part of the row.
            if (payloads == null || payloads.isEmpty()) {
                InquiryProductBean inquiryProductBean = mList.get(position);
                String productType = inquiryProductBean.getProductType();
                String productName = inquiryProductBean.getProductName();
                List<InquiryProductFormBean> productForm = inquiryProductBean.getProductForm();
                String quotePrice = inquiryProductBean.getQuotePrice();
                List<InquiryProductImageBean> imgs = inquiryProductBean.getImgs();
                String videoImg = inquiryProductBean.getVideoImg();
                String videoUrl = inquiryProductBean.getVideoUrl();

                // An empty type or name becomes an empty string around the separator. For example,
                // type "Rose" with no name shows "Rose —— ".
                tvProductName.setText((TextUtils.isEmpty(productType) ? "" : productType)
                        + " —— " + (TextUtils.isEmpty(productName) ? "" : productName));

                mPropertyList.clear();
                rvProductPropertyList.removeAllViews();
                if (productForm != null && !productForm.isEmpty()) {
                    mPropertyList.addAll(productForm);
                }
                // The nested adapter reports this position in its clicks, so the listener knows
                // which product a property or image belongs to.
                mPropertyListAdapter.setParentPosition(position);
                mPropertyListAdapter.notifyDataSetChanged();

                // The previous product's watcher must be removed before setText. Otherwise setText
                // would fire it and write this product's price into the bean this recycled holder
                // showed before.
                if (etYourQuotePrice.getTag() instanceof TextWatcher) {
                    etYourQuotePrice.removeTextChangedListener((TextWatcher) etYourQuotePrice.getTag());
                }
                // An empty price is displayed as "0". The watcher is attached only after this, so
                // the bean keeps its empty value until the user edits the field.
                etYourQuotePrice.setText(TextUtils.isEmpty(quotePrice) ? "0" : quotePrice);
                TextWatcher supplyWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The whole field text is copied into the bean captured for this bind on
                        // every change, including an empty string when the field is cleared.
                        inquiryProductBean.setQuotePrice(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                etYourQuotePrice.addTextChangedListener(supplyWatcher);
                // The watcher is stored in the view tag so the next bind of this holder can find
                // and remove it.
                etYourQuotePrice.setTag(supplyWatcher);

                mImageList.clear();
                rvProductImageList.removeAllViews();
                if (imgs != null && !imgs.isEmpty()) {
                    mImageList.addAll(imgs);
                }
                mImageListAdapter.setParentPosition(position);
                mImageListAdapter.notifyDataSetChanged();

                // The preview is shown only when both the thumbnail and the video URL are
                // non-empty. Otherwise the image is cleared so a recycled row does not show the
                // previous product's thumbnail.
                if (!TextUtils.isEmpty(videoImg) && !TextUtils.isEmpty(videoUrl)) {
                    ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivVideo, videoImg, R.drawable.placeholder, R.drawable.default_error);
                    clVideo.setVisibility(View.VISIBLE);
                } else {
                    ivVideo.setImageResource(0);
                    clVideo.setVisibility(View.GONE);
                }

                // The click handler reads these tags to report which product's video button or
                // delete icon was tapped.
                tvSelectVideo.setTag(position);
                ivDelete.setTag(position);
                tvSelectVideo.setOnClickListener(mClick);
                ivDelete.setOnClickListener(mClick);
            } else {
                InquiryProductBean inquiryProductBean = mList.get(position);
                // Only the first payload is read, and it must be a String. If several notifies
                // were merged into one bind, the other keys are ignored.
                String key = (String) payloads.get(0);
                // Refreshes only the property rows, leaving the quote price field and its watcher
                // untouched.
                if (KEY_REFRESH_VALUE.equals(key)) {
                    List<InquiryProductFormBean> productForm = inquiryProductBean.getProductForm();
                    mPropertyList.clear();
                    rvProductPropertyList.removeAllViews();
                    if (productForm != null && !productForm.isEmpty()) {
                        mPropertyList.addAll(productForm);
                    }
                    mPropertyListAdapter.setParentPosition(position);
                    mPropertyListAdapter.notifyDataSetChanged();
                } else if (KEY_REFRESH_IMAGES_LIST.equals(key)) {
                    List<InquiryProductImageBean> imgs = inquiryProductBean.getImgs();
                    mImageList.clear();
                    rvProductImageList.removeAllViews();
                    if (imgs != null && !imgs.isEmpty()) {
                        mImageList.addAll(imgs);
                    }
                    mImageListAdapter.setParentPosition(position);
                    mImageListAdapter.notifyDataSetChanged();
                } else if (KEY_REFRESH_VIDEO.equals(key)) {
                    String videoImg = inquiryProductBean.getVideoImg();
                    String videoUrl = inquiryProductBean.getVideoUrl();
                    if (!TextUtils.isEmpty(videoImg) && !TextUtils.isEmpty(videoUrl)) {
                        ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivVideo, videoImg, R.drawable.placeholder, R.drawable.default_error);
                        clVideo.setVisibility(View.VISIBLE);
                    } else {
                        ivVideo.setImageResource(0);
                        clVideo.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Code 0 means select video and code 1 means delete video, each paired with the product
         * position stored in the tapped view's tag.
         */
        private View.OnClickListener mClick = new View.OnClickListener() {
            public void onClick(View view) {
                int position = (int) view.getTag();
                switch (view.getId()) {
                    case R.id.tv_select_video: {
                        mListClick.onTagClick(0, position);
                    }
                    break;
                    case R.id.iv_delete: {
                        mListClick.onTagClick(1, position);
                    }
                    break;
                }
            }
        };
    }

    /**
     * Holder for the single trailing contact row. It reads and writes the adapter's contact fields
     * instead of a bean.
     */
    public class InquiryReplyContactViewHolder extends RecyclerView.ViewHolder {

        private EditText etContactName;

        private EditText etContactPhone;

        private TextView tvQuote;

        public InquiryReplyContactViewHolder(@NonNull View itemView) {
            super(itemView);
            etContactName = itemView.findViewById(R.id.et_contact_name);
            etContactPhone = itemView.findViewById(R.id.et_contact_phone);
            tvQuote = itemView.findViewById(R.id.tv_quote);
        }

        public void bindView() {
            // The old watcher is removed first so setText does not trigger it. Because setText
            // runs before the new watcher is attached, prefilling does not change mContactName.
            if (etContactName.getTag() instanceof TextWatcher) {
                etContactName.removeTextChangedListener((TextWatcher) etContactName.getTag());
            }
            etContactName.setText(TextUtils.isEmpty(mContactName) ? "" : mContactName);
            TextWatcher contactNameWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke replaces the adapter field, so getContactName returns the
                    // current text at any time.
                    mContactName = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            etContactName.addTextChangedListener(contactNameWatcher);
            etContactName.setTag(contactNameWatcher);

            if (etContactPhone.getTag() instanceof TextWatcher) {
                etContactPhone.removeTextChangedListener((TextWatcher) etContactPhone.getTag());
            }
            etContactPhone.setText(TextUtils.isEmpty(mContactPhone) ? "" : mContactPhone);
            TextWatcher contactPhoneWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps mContactPhone in step with the field, the same way the name watcher
                    // does.
                    mContactPhone = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            etContactPhone.addTextChangedListener(contactPhoneWatcher);
            etContactPhone.setTag(contactPhoneWatcher);

            tvQuote.setOnClickListener(mClick);
        }

        private View.OnClickListener mClick = new View.OnClickListener() {
            public void onClick(View view) {
                // The quote button reports code 2 with a fixed position of 0, because there is
                // only one contact row.
                mListClick.onTagClick(2, 0);
            }
        };
    }
}
