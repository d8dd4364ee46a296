/*
 * Lists product class names and reports the tapped row's adapter position, not its bean, to a
 * Listener. Rapid repeat taps are filtered through FastClick. The caller maps the position back to
 * the list it passed to the constructor.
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

public class ProductAllClassAdapter extends RecyclerView.Adapter<ProductAllClassAdapter.ClassViewHolder>{

    private Context mContext;
    private List<ProductAllListBean> mList;
    private Listener mListener;

    public void setmListener(Listener listener) {
        this.mListener = listener;
    }

    public ProductAllClassAdapter(Context context, List<ProductAllListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ClassViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_product_all_class,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ClassViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ClassViewHolder extends RecyclerView.ViewHolder {
        private TextView tvClassName;

        public ClassViewHolder(View itemView) {
            super(itemView);
            tvClassName = itemView.findViewById(R.id.tv_class_name);
        }

        public void bindView(int position) {
            final ProductAllListBean bean = mList.get(position);
            // Shows the bean's class names as given; the adapter does no formatting or empty
            // check.
            tvClassName.setText(bean.getProductClassNames());
            // The position is stored on the tag and read back in onClick. bindView reruns whenever
            // a view is recycled, so the tag always matches the row being shown.
            itemView.setTag(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps stop here. A tap made while no listener is set is ignored
                    // by the null check below.
                    if (FastClick.isFastClick()){
                        return;
                    }
                    if (mListener!=null){
                        int positions= (int) v.getTag();
                        mListener.clickItem(positions);
                    }
                }
            });
        }
    }

    /**
     * This callback receives the adapter position of the tapped class row, which indexes the
     * constructor's list.
     */
    public interface Listener{
        void clickItem(int pos);
    }
}
