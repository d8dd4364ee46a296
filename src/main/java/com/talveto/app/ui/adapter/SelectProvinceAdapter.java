/*
 * Feeds an AdapterView with province entries, one text row per entry, and highlights the row at
 * one selected position. The list passed to the constructor or setData is kept as it is, not
 * copied. appendData and addData add to that same list, but only addData refreshes the view.
 * setSelectItem only records the position, so the highlight moves on the next bind.
 */
package com.talveto.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.bean.SelectProvinceBean;

import java.util.ArrayList;
import java.util.List;

public class SelectProvinceAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context;
    private List<SelectProvinceBean.ResultEntity> ppAttrList = new ArrayList<>();
    /**
     * Index of the row to highlight; it starts at 0, so the first row is highlighted until
     * setSelectItem is called.
     */
    private int selectPosition;

    public SelectProvinceAdapter(Context context, List<SelectProvinceBean.ResultEntity> provinceList) {
        this.context = context;
        this.ppAttrList = provinceList;

    }

    public void setData(List<SelectProvinceBean.ResultEntity> provincelList) {
        this.ppAttrList = provincelList;
    }

    /**
     * Adds to whatever list the adapter holds now, which may be the caller's own list; nothing is
     * refreshed here, so the caller calls notifyDataSetChanged afterwards.
     */
    public void appendData(List<SelectProvinceBean.ResultEntity> appendProvinceList) {
        ppAttrList.addAll(appendProvinceList);
    }

    @Override
    public int getCount() {
        return ppAttrList.size();
    }

    @Override
    public Object getItem(int position) {
        return ppAttrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row carries its holder as a tag, so the TextView lookup runs only once per
        // row view rather than on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_province_list_item, null);
            holder = new ViewHolder();
            holder.item_title = (TextView) convertView.findViewById(R.id.select_province_list_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectProvinceBean.ResultEntity promoterAttrInfo = ppAttrList.get(position);
        holder.item_title.setText(promoterAttrInfo.getName());
        // Both branches set a background because rows are recycled; without the white branch, a
        // reused row would keep the green from an earlier selection.
        if (selectPosition == position) {//选中的时候，把背景设置为绿色
            holder.item_title.setBackgroundResource(R.color.green);
        } else {//未被选中
            holder.item_title.setBackgroundResource(R.color.white);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView item_title;
    }


    /**
     * Stores the index only; the highlight changes when rows are next bound, for example after
     * notifyDataSetChanged.
     */
    public void setSelectItem(int selectItem) {
        this.selectPosition = selectItem;
    }

    public void addData(SelectProvinceBean.ResultEntity resultEntity) {
        if (null != ppAttrList) {
            ppAttrList.add(resultEntity);
        }
        notifyDataSetChanged();
    }
}
