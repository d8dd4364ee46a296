/*
 * Binds OldProductAttributeBean entries into one-line rows. Each row's text is built from the
 * name, the value range and the unit, following the same rules as the other attribute adapters in
 * this package. There is a single holder type, and its tv_name TextView is looked up once, when
 * the holder is created.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.OldProductAttributeBean;

import java.util.List;

public class ProductAttributeAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflater;
    private List<OldProductAttributeBean> mList;

    public ProductAttributeAdapter(Context context, List<OldProductAttributeBean> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one view type exists, so every holder is a ListViewHolder and onBindViewHolder can
        // cast without checking.
        RecyclerView.ViewHolder viewHolder = null;
        viewHolder = new ListViewHolder(mInflater.inflate(R.layout.item_product_attribute, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNoHeadItem((ListViewHolder) holder, position);
    }

    /**
     * 绑定没有标题的Item
     */
    private void bindNoHeadItem(ListViewHolder holder, int position) {
        OldProductAttributeBean bean = mList.get(position);
        String name = bean.getName();
        String v1 = bean.getV1();
        String v2 = bean.getV2();
        String dw = bean.getDw();

        StringBuilder stringBuilder = new StringBuilder();
        // With an empty name the text starts at the colon, as in "：5kg".
        if (!TextUtils.isEmpty(name)) {
            stringBuilder.append(name);
        } else {
            stringBuilder.append("");
        }
        stringBuilder.append("：");
        // Empty values, "&nbsp;" and "null" count as missing. Example: v1 "5", v2 "8", dw "kg"
        // gives "name：5~8kg".
        if (!TextUtils.isEmpty(v1) && !"&nbsp;".equals(v1) && !"null".equals(v1)) {
            stringBuilder.append(v1);
        }
        if (!TextUtils.isEmpty(v2) && !"&nbsp;".equals(v2) && !"null".equals(v2)) {
            // No tilde is added when nothing follows the colon. With v1 missing and v2 "8", the
            // text reads "name：8", not "name：~8".
            if (!stringBuilder.toString().endsWith("：")) {
                stringBuilder.append("~");
            }
            stringBuilder.append(v2);
        }
        // Units containing "[" are left out. With v1 "5", v2 missing and dw "[kg]", the text is
        // "name：5".
        if (!TextUtils.isEmpty(dw) && !dw.contains("[")) {
            stringBuilder.append(dw);
        }

        holder.tvName.setText(stringBuilder.toString());
    }

    @Override
    public int getItemCount() {
        // Reads the constructor's list directly on every call, so that list must not be null.
        return mList.size();
    }

    private class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        private ListViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

}
