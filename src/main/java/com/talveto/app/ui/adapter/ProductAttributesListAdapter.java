/*
 * Shows ProductAttributesBean entries as TextView rows, formatting the name, value range and unit
 * as the other attribute adapters do. One addition: when nothing at all follows the colon, the
 * plain value v is shown instead. The inflated root view is cast to TextView, so
 * item_product_attributes_list must have a TextView as its root. The list passed in must not be
 * null, because the item count reads it directly.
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
import com.talveto.app.bean.ProductAttributesBean;

import java.util.List;

public class ProductAttributesListAdapter extends RecyclerView.Adapter<ProductAttributesListAdapter.ProductAttributesListViewHolder> {
    private Context mContext;
    private List<ProductAttributesBean> mList;

    public ProductAttributesListAdapter(Context context, List<ProductAttributesBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ProductAttributesListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ProductAttributesListViewHolder holder = new ProductAttributesListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_product_attributes_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductAttributesListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ProductAttributesListViewHolder extends RecyclerView.ViewHolder {

        public ProductAttributesListViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The text is built anew on every bind, so recycled rows keep nothing from earlier items.
         */
        public void bindView(int position) {
            ProductAttributesBean bean = mList.get(position);
            String name = bean.getName();
            String v1 = bean.getV1();
            String v2 = bean.getV2();
            String dw = bean.getDw();
            String v = bean.getV();

            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(name)) {
                stringBuilder.append(name);
            } else {
                stringBuilder.append("");
            }
            stringBuilder.append("：");
            // Empty values, "&nbsp;" and "null" are skipped. Example: v1 "3", v2 "6", dw "m" gives
            // "name：3~6m".
            if (!TextUtils.isEmpty(v1) && !"&nbsp;".equals(v1) && !"null".equals(v1)) {
                stringBuilder.append(v1);
            }
            if (!TextUtils.isEmpty(v2) && !"&nbsp;".equals(v2) && !"null".equals(v2)) {
                // The tilde is added only when a value already follows the colon. With v1 missing
                // and v2 "6", the text is "name：6".
                if (!stringBuilder.toString().endsWith("：")) {
                    stringBuilder.append("~");
                }
                stringBuilder.append(v2);
            }
            // A unit containing "[" is dropped, so it never blocks the fallback below.
            if (!TextUtils.isEmpty(dw) && !dw.contains("[")) {
                stringBuilder.append(dw);
            }
            // This fallback runs only when v1, v2 and dw all added nothing. Example: v1 "null", v2
            // "&nbsp;", dw empty and v "Red" give "name：Red". With dw "m" instead, the text is
            // "name：m" and v is skipped.
            if (stringBuilder.toString().endsWith("：") && !TextUtils.isEmpty(v)) {
                stringBuilder.append(v);
            }
            TextView textView = (TextView) itemView;
            textView.setText(stringBuilder.toString());
        }
    }
}
