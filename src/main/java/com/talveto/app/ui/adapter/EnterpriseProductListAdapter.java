/*
 * Binds a list of rows that show either product entries or case entries in one shared layout, with
 * the forProduct flag choosing which. The adapter starts in product mode over the constructor's
 * list. setProjectCaseList switches it to case mode, and from then on getItemCount and bindView
 * read projectCaseList. Each bound row stores its adapter position as the view tag, and the shared
 * mClick listener reads that tag back to report the position to the IOnListClickListener given to
 * setListClick. Product rows build the title, image URL and price label from the bean's
 * sale-group, box and price fields.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.CaseBean;
import com.talveto.app.bean.EnterpriseDetailBean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.List;

public class EnterpriseProductListAdapter extends RecyclerView.Adapter<EnterpriseProductListAdapter.EnterpriseProductListViewHolder> {
    private Context mContext;
    private List<EnterpriseDetailBean.ResultEntity.ProductsEntity> mList;
    private IOnListClickListener mListClick;
    private boolean forProduct = true;  //默认显示产品，否则显示案例
    private List<CaseBean> projectCaseList;

    public boolean isForProduct() {
        return forProduct;
    }

    public List<CaseBean> getProjectCaseList() {
        return projectCaseList;
    }

    /**
     * Switches the adapter into case mode, and no code here sets forProduct back to true. The
     * RecyclerView is not notified here, so visible rows keep their old binding until the caller
     * refreshes it.
     */
    public void setProjectCaseList(List<CaseBean> projectCaseList) {
        this.projectCaseList = projectCaseList;
        this.forProduct = false;
    }

    /**
     * One listener is shared by every row and takes the position from the Integer tag set in
     * bindView. It calls mListClick without a null check, so setListClick must be called before
     * any row can be clicked.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int positon = (int) v.getTag();
            mListClick.onItemClick(positon);
        }
    };

    public EnterpriseProductListAdapter(Context context, List<EnterpriseDetailBean.ResultEntity.ProductsEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setListClick(IOnListClickListener mListClick) {
        this.mListClick = mListClick;
    }

    @Override
    public EnterpriseProductListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Products and cases both use this one layout, so a holder can be bound in either mode.
        return new EnterpriseProductListViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_enterprise_product_list, parent, false));
    }

    @Override
    public void onBindViewHolder(EnterpriseProductListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        // Counts the list of the active mode, so in case mode projectCaseList must be non-null.
        return forProduct ? mList.size() : projectCaseList.size();
    }

    public class EnterpriseProductListViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivProductImg;
        private TextView tvProductName;
        private TextView tvProductPrice;
        private TextView tvProductParameter;

        public EnterpriseProductListViewHolder(View itemView) {
            super(itemView);
            ivProductImg = (ImageView) itemView.findViewById(R.id.iv_product_img);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
            tvProductParameter = (TextView) itemView.findViewById(R.id.tv_product_parameter);
        }

        public void bindView(int position) {
            if (forProduct) {
                EnterpriseDetailBean.ResultEntity.ProductsEntity productsBean = mList.get(position);
                String productName;
                // A non-empty sale group id marks a grouped product, and the group name then
                // replaces the product name. The same check later chooses the price format.
                if (TextUtils.isEmpty(productsBean.getSaleGroupId()))
                    productName = productsBean.getProductName();
                else
                    productName = productsBean.getGroupName();

                String fromPrice = productsBean.getPrice();
                String toPrice = productsBean.getPrice2();
                String images = productsBean.getImages();
                String videoImg = productsBean.getVideoImg();//短视频封面
                // Falls back to the short-video cover when images is null or empty. For example,
                // images "" and videoImg "v.jpg" loads "v.jpg".
                String url = TextUtils.isEmpty(images) ? videoImg : images;
                ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivProductImg, url,
                        R.drawable.placeholder, R.drawable.placeholder);
                // A null or empty name is shown as blank rather than as the text "null".
                tvProductName.setText(TextUtils.isEmpty(productName) ? "" : productName);
                //按每一箱子报价
                if (productsBean.getIsBox() == 1 && !TextUtils.isEmpty(productsBean.getSaleGroupId()))
                    tvProductPrice.setText("¥" + productsBean.getBoxPrice() + " - " + productsBean.getMaxBoxPrice() + "/箱");
                else {
                    // Reached for products that are not box-priced groups. For example, price "10"
                    // with price2 "20" shows "10~20 元", and price2 "10" or null shows "10 元".
                    if (TextUtils.isEmpty(productsBean.getSaleGroupId())) {
                        // An empty price or a price of "0" shows "面议".
                        // Two different prices show a range, otherwise a single price is shown.
                        if (TextUtils.isEmpty(fromPrice) || "0".equals(fromPrice)) {
                            tvProductPrice.setText("面议");
                        } else {
                            if (productsBean.getPrice2() != null && !fromPrice.equals(toPrice)) {
                                tvProductPrice.setText(productsBean.getPrice() + "~" + productsBean.getPrice2() + " 元");
                            } else {
                                tvProductPrice.setText(productsBean.getPrice() + " 元");
                            }
                        }
                    } else {
                        // A grouped product that is not box-priced shows the price through
                        // getMaxPrice with no unit, e.g. "¥10 - 30". An empty price is not turned
                        // into "面议" on this path.
                        tvProductPrice.setText("¥" + fromPrice + " - " + productsBean.getMaxPrice());
                    }
                }
                // The parameter text is set on every product bind, even when the description is
                // empty.
                tvProductParameter.setText(productsBean.getPPAttrDescription());
                // The tag and listener are reset on each bind, so a recycled view reports its
                // current position.
                itemView.setTag(position);
                itemView.setOnClickListener(mClick);
            } else {
                // Case rows write only the image and the name. tvProductPrice and
                // tvProductParameter are not set here, so they keep whatever the layout or an
                // earlier binding left in them.
                CaseBean projectCaseListBean = projectCaseList.get(position);
                String name = projectCaseListBean.getTitle();
                String imgurl = projectCaseListBean.getPic();
                ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivProductImg, imgurl,
                        R.drawable.placeholder, R.drawable.placeholder);
                tvProductName.setText(TextUtils.isEmpty(name) ? "" : name);
                itemView.setTag(position);
                itemView.setOnClickListener(mClick);
            }
        }
    }
}
