/*
 * Backs a ListView of cities, with a checkbox per row for picking several at once. Selection lives
 * in selectIdMap, keyed by list position with the city id as value. Tapping the row or the
 * checkbox updates the map, getView redraws each checkbox from it, and getSelectedIds turns it
 * into a Gson JsonArray of ids. setData replaces the list and clears the selection, while
 * selectAllCity marks every position.
 */
package com.talveto.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.bean.SelectCityBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectCityAdapter extends BaseAdapter {

    /**
     * Static, so one map is shared by every instance. Each new adapter replaces it with a map
     * holding false for each position of its own list.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private Context context = null;
    // 记录列表项被选中情况
    final private SparseArray<String> selectIdMap = new SparseArray<String>();
    // 布局填充器
    private LayoutInflater inflater = null;
    // 列表项数据集合
    private List<SelectCityBean.ResultEntity> ppAttrList = new ArrayList<>();

    public SelectCityAdapter(Context context, List<SelectCityBean.ResultEntity> list) {
        this.context = context;
        this.ppAttrList = list;
        isSelected = new HashMap<Integer, Boolean>();
        // 初始化数据
        initDate();
    }

    // 初始化isSelected的数据
    private void initDate() {
        for (int i = 0; i < ppAttrList.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        SelectCityAdapter.isSelected = isSelected;
    }

    /* 设置列表数据 */
    public void setData(List<SelectCityBean.ResultEntity> describeList) {
        // Replaces the list, clears selections kept by position and notifies the view.
        this.ppAttrList = describeList;
        selectIdMap.clear();
        notifyDataSetChanged();
    }

    /* 追加列表数据 */
    public void appendData(List<SelectCityBean.ResultEntity> describeList) {
        // Adds to the current list in place, so the list given to the constructor or setData must
        // support addAll. Existing selections keep their positions because the new items go at the
        // end.
        this.ppAttrList.addAll(describeList);
    }

    // 获取ListView的item数目
    @Override
    public int getCount() {
        return ppAttrList.size();
    }

    // 获取item对象
    @Override
    public Object getItem(int index) {
        return ppAttrList.get(index);
    }

    // 获取item的索引
    @Override
    public long getItemId(int position) {
        return position;
    }

    // 保证id稳定性，ID永远不会改变
    @Override
    public boolean hasStableIds() {
        return true;
    }

    // 获取View
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is supplied. The ViewHolder is stored
        // in the view's tag, so reused rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_city_list_item, null);
            holder = new ViewHolder();

            holder.item_title = (TextView) convertView.findViewById(R.id.select_city_list_item_tv);
            holder.item_cb = (CheckBox) convertView.findViewById(R.id.select_city_list_item_cb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SelectCityBean.ResultEntity resultEntity = ppAttrList.get(position);

        /** 设置每个列表的值 **/
        holder.item_title.setText(resultEntity.getName());
        holder.item_cb.setClickable(true);
        final ViewHolder h = holder;
        // A tap on the row flips the checkbox by hand and mirrors the change into selectIdMap. The
        // listener captures this call's position and entity and is replaced on each getView, so a
        // recycled view reports its current row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (h.item_cb.isChecked()) {
                    h.item_cb.setChecked(false);
                    selectIdMap.remove(position);
                } else {
                    h.item_cb.setChecked(true);
                    selectIdMap.put(position, resultEntity.getId());
                }
            }
        });

        // By the time this runs the CheckBox has already toggled itself, so its new checked state
        // decides whether the id is added or removed.
        holder.item_cb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    selectIdMap.put(position, resultEntity.getId());
                } else {
                    selectIdMap.remove(position);
                }
            }
        });

        // Restores the checkbox from selectIdMap last, after the listeners are set. setChecked
        // does not fire the click listeners, and without this step a recycled view would show the
        // previous row's state.
        if (-1 < selectIdMap.indexOfKey(position)) {
            holder.item_cb.setChecked(true);
        } else {
            holder.item_cb.setChecked(false);
        }

        return convertView;
    }

    /**
     * 获取选中Id列表
     **/
    public JsonArray getSelectedIds() {
        JsonArray jsonArray = new JsonArray();
        // SparseArray keeps its keys in ascending order, so ids come out in list order. For
        // example, selecting positions 4 and then 1 yields the id at 1 followed by the id at 4.
        for (int i = 0; i < selectIdMap.size(); i++) {
            jsonArray.add(new JsonPrimitive(selectIdMap.get(selectIdMap.keyAt(i))));
        }
        return jsonArray;
    }

    /**
     * 全选
     **/
    public void selectAllCity() {
        // Clearing first drops any leftover keys. Then each position from 0 to getCount()-1 maps
        // to its city id; for example, three cities give keys 0, 1 and 2.
        selectIdMap.clear();
        for (int i = 0; i < getCount(); i++) {
            selectIdMap.put(i, ppAttrList.get(i).getId());
        }
        notifyDataSetChanged();
    }

    public void addData(SelectCityBean.ResultEntity resultEntity) {
        // A null list is left unchanged, but the view is still notified.
        if (ppAttrList != null) { ppAttrList.add(resultEntity); }
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView item_title;
        public CheckBox item_cb;
    }
}
