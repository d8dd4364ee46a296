/*
 * Lists product attributes as single text rows, one AttrBean per row. Each row reads as the name,
 * a full-width colon, an optional value range and an optional unit. The row's root view is cast to
 * TextView, so the inflated layout must have a TextView as its root. The item count comes straight
 * from the constructor's list, which must not be null.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.ProductInfoBean;

import java.util.List;

public class ProductAttrListAdapter extends RecyclerView.Adapter<ProductAttrListAdapter.ProductAttrListViewHolder> {
    private Context mContext;
    private List<ProductInfoBean.AttrBean> mList;

    public ProductAttrListAdapter(Context context, List<ProductInfoBean.AttrBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ProductAttrListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ProductAttrListViewHolder holder = new ProductAttrListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_product_attributes_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductAttrListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ProductAttrListViewHolder extends RecyclerView.ViewHolder {

        public ProductAttrListViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The text is built from scratch on every bind, so a recycled row keeps no text from its
         * previous item.
         */
        public void bindView(int position) {
            ProductInfoBean.AttrBean bean = mList.get(position);
            String name = bean.getName();
            String v1 = bean.getV1();
            String v2 = bean.getV2();
            String dw = bean.getDw();

            StringBuilder stringBuilder = new StringBuilder();
            // An empty or null name still yields the colon, so v1 "5" alone gives "：5".
            if (!TextUtils.isEmpty(name)) {
                stringBuilder.append(name);
            } else {
                stringBuilder.append("");
            }
            stringBuilder.append("：");
            // Empty values, the literal "&nbsp;" and the literal "null" are all treated as
            // missing.
            if (!TextUtils.isEmpty(v1) && !"&nbsp;".equals(v1) && !"null".equals(v1)) {
                stringBuilder.append(v1);
            }
            if (!TextUtils.isEmpty(v2) && !"&nbsp;".equals(v2) && !"null".equals(v2)) {
                // The tilde goes in only when something already follows the colon. With v1 missing
                // and v2 "8", the text is "name：8".
                if (!stringBuilder.toString().endsWith("：")) {
                    stringBuilder.append("~");
                }
                stringBuilder.append(v2);
            }
            // A unit containing "[" is dropped. With v1 "2", v2 missing and dw "cm", the result is
            // "name：2cm".
            if (!TextUtils.isEmpty(dw) && !dw.contains("[")) {
                stringBuilder.append(dw);
            }
            TextView textView = (TextView) itemView;
            textView.setText(stringBuilder.toString());
        }
    }
}
