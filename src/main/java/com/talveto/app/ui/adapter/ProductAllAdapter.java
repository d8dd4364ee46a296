/*
 * Lists products as their name followed by a count in parentheses. A tap hands the bound bean
 * itself to the Listener. Taps are ignored while no listener is set and whenever
 * FastClick.isFastClick() returns true.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.ProductAllListBean;
import com.talveto.app.utils.FastClick;

import java.util.List;

public class ProductAllAdapter extends RecyclerView.Adapter<ProductAllAdapter.ProductNameViewHolder> {

    private Context mContext;
    private List<ProductAllListBean.ProductBean.ListBean> mList;
    private Listener mListener;

    public void setmListener(Listener listener) {
        this.mListener = listener;
    }

    public ProductAllAdapter(Context context, List<ProductAllListBean.ProductBean.ListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ProductNameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductNameViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_product_all_name, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProductNameViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ProductNameViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        public ProductNameViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }

        public void bindView(int position){
            // The bean is final and captured by a new listener created on each bind, so a tap
            // delivers the item bound at that moment with no position lookup.
            final ProductAllListBean.ProductBean.ListBean bean = mList.get(position);
            // The name and count are joined by string concatenation, so a name "Apples" with count
            // 3 shows "Apples(3)". A null in either part shows as "null".
            tvName.setText(bean.getName()+"("+bean.getNum()+")");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A rapid repeat tap is dropped here before the listener null check, so taps
                    // before setmListener is called are simply ignored.
                    if(FastClick.isFastClick()) return;
                    if (mListener!=null){
                        mListener.clickItem(bean);
                    }
                }
            });
        }
    }

    /**
     * This callback receives the tapped product bean rather than its position.
     */
    public interface Listener{
        void clickItem(ProductAllListBean.ProductBean.ListBean bean);
    }
}
