/*
 * Lists sale product groups as name-and-image rows and, in the selectable mode, highlights the one
 * row whose index matches the stored selection. The adapter owns its own list and copies into it
 * on each reload. Any change to the data, the selection or both triggers a full rebind. Row clicks
 * only report the bound position to the listener. The adapter never moves the selection itself, so
 * the highlight changes only when the caller calls reloadItemSelected or reloadDataWithIndex.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.SaleProductGroupInfo;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoSaleProductGroupAdapter extends RecyclerView.Adapter<ProductInfoSaleProductGroupAdapter.SaleProductListViewHolder> {

    private Context mContext;
    public static final int normalType = 1;//普通状态类型
    public static final int selectedChangeType = 2;//可按钮选中状态可变
    private IOnListClickListener mListClick;
    private List<SaleProductGroupInfo> mList = new ArrayList<>();
    /**
     * Defaults to normal mode and is overwritten by the constructor; any value other than
     * selectedChangeType behaves as normal mode in bindView.
     */
    private int mItemType = normalType;
    /**
     * Index of the highlighted row, read only in selectable mode and never checked against the
     * list size, so an out-of-range value highlights no row.
     */
    private int mSelectedIndex = 0;

    public ProductInfoSaleProductGroupAdapter(Context mContext, int itemType) {
        this.mItemType = itemType;
        this.mContext = mContext;
    }

    /**
     * Copies the elements rather than keeping the list reference, so later changes to the caller's
     * list do not reach the adapter; the selection index is left as it was.
     */
    public void reloadData(List<SaleProductGroupInfo> list){
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so that both the previously highlighted row and the new one are redrawn.
     */
    public void reloadItemSelected(int selectedPosition){
        mSelectedIndex = selectedPosition;

        notifyDataSetChanged();
    }

    /**
     * A null list leaves both the data and the selection untouched, whereas reloadData does not
     * check for null.
     */
    public void reloadDataWithIndex(List<SaleProductGroupInfo> list,int selectedIndex){
        if(list != null)
        {
            mList.clear();
            mList.addAll(list);
            mSelectedIndex = selectedIndex;
            notifyDataSetChanged();
        }
    }

    public void setListClick(IOnListClickListener listClick) {
        this.mListClick = listClick;
    }

    @Override
    @NonNull
    public SaleProductListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SaleProductListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sale_product_group_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SaleProductListViewHolder holder, int position) {
        holder.bindView(position);
        // The listener is re-created on each bind and captures the bound position, so it reports
        // the index the row had when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListClick.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class SaleProductListViewHolder extends RecyclerView.ViewHolder {

        private TextView tvSaleProductName;
        private ImageView imSaleProduct;
        private LinearLayout itemContainer;

        public SaleProductListViewHolder(View itemView) {
            super(itemView);

            tvSaleProductName = itemView.findViewById(R.id.tvSaleProductName);
            imSaleProduct = itemView.findViewById(R.id.imSaleProduct);
            itemContainer = itemView.findViewById(R.id.itemContainer);
        }

        public void bindView(int pos) {
            // Resets the text to black first so a recycled row that was highlighted does not keep
            // the highlight colour.
            tvSaleProductName.setTextColor(Color.parseColor("#000000"));

            if(mItemType == selectedChangeType){
                // For example, with mSelectedIndex 2 only position 2 gets the selected state and
                // the highlight text colour, and every other row is cleared.
                if(pos == mSelectedIndex){
                    tvSaleProductName.setSelected(true);
                    itemContainer.setSelected(true);
                    tvSaleProductName.setTextColor(Color.parseColor("#FF8752"));
                }else{
                    tvSaleProductName.setSelected(false);
                    itemContainer.setSelected(false);
                }
            }else{
                tvSaleProductName.setSelected(false);
                itemContainer.setSelected(false);
            }

            SaleProductGroupInfo groupInfo = mList.get(pos);

            tvSaleProductName.setText(groupInfo.getProductName());

            // The image is loaded only when the group has an image bean, while the URL itself
            // comes from getImage(); otherwise the view keeps its previous content.
            if(groupInfo.getImagePictureBean() != null){
                ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, imSaleProduct, groupInfo.getImage(), R.drawable.placeholder, R.drawable.default_error);
            }
        }

    }
}
