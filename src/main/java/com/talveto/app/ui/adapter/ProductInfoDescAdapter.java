/*
 * Displays a product's description as a vertical run of rows, each either a text paragraph or an
 * image with an optional caption, chosen by the item's type string. The adapter keeps the caller's
 * list by reference and reads it only at bind time, so the caller must notify the adapter after
 * changing that list. A null list simply yields no rows. Each holder looks up its three views once
 * and then only toggles their visibility and content on each bind.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.ProductDescBean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.List;

public class ProductInfoDescAdapter extends RecyclerView.Adapter<ProductInfoDescAdapter.ProductInfoDescHolder> {
    Context context;
    List<ProductDescBean> data;

    public ProductInfoDescAdapter(Context context, List<ProductDescBean> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ProductInfoDescHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_info_desc, parent, false);
        return new ProductInfoDescHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductInfoDescHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be created before any description
        // data has arrived.
        if(data == null)return 0;
        return data.size();
    }

    public class ProductInfoDescHolder extends RecyclerView.ViewHolder{

        TextView tvDesc;
        ImageView ivDesc;
        TextView tvTitle;

        public ProductInfoDescHolder(View itemView) {
            super(itemView);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            ivDesc = itemView.findViewById(R.id.iv_desc);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

        public void bindView(int pos){
            // Reads from the outer adapter's list; the local variable shadows that field, hence
            // the qualified access.
            ProductDescBean data = ProductInfoDescAdapter.this.data.get(pos);
            // A type other than "txt" or "img" sets nothing, so a recycled row keeps whatever it
            // showed for its previous item.
            if("txt".equals(data.getType())){
                // Text rows use the title field as their body text, prefixed with spaces to indent
                // the first line.
                tvDesc.setText("      "+data.getCon().getTitle());
                tvDesc.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                ivDesc.setVisibility(View.GONE);
            }else if("img".equals(data.getType())){
                tvTitle.setText(data.getCon().getTitle());
                // The caption is hidden when the title is empty; for example, a title of "" gives
                // length 0 and so GONE.
                tvTitle.setVisibility(tvTitle.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
                tvDesc.setVisibility(View.GONE);
                ivDesc.setVisibility(View.VISIBLE);
                ImageLoaderFactory.getLoader().loadImageFitCenter(context, ivDesc, data.getCon().getImg(), R.drawable.placeholder, R.drawable.placeholder);
            }

        }
    }
}
