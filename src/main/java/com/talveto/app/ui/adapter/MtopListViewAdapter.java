/*
 * Lists product groups in a ListView, each row showing a group name and order index. Each row also
 * has up/down arrows for reordering and a manage button. Rows reuse cached views through a Holder
 * stored as the view tag. The Holder's shared click listener reports its current position to
 * MtopListListener: onItemSort with a direction for the arrows, onItemClick for manage. setData
 * and appendData change the data without notifying the view, while AddFillItem and ReNameFillItem
 * call notifyDataSetChanged themselves.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.bean.ProductGroupBean;

import java.util.ArrayList;
import java.util.List;

public class MtopListViewAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;

    private MtopListListener listListener;

    /**
     * Starts as an empty list so getCount works before setData; after setData this is the caller's
     * own list, which appendData then adds into.
     */
    private List<ProductGroupBean.ResultEntity> mModelList = new ArrayList<>();

    public MtopListViewAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListListener(MtopListListener listener) {
        listListener = listener;
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged afterwards.
     */
    public void setData(List<ProductGroupBean.ResultEntity> list) {
        mModelList = list;
    }

    public void appendData(List<ProductGroupBean.ResultEntity> list) {
        mModelList.addAll(list);
    }

    @Override
    public int getCount() {
        return mModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.member_top_list_view, null);
            holder = new Holder();
            /**得到各个控件的对象*/
            holder.holderTitle = (TextView) convertView.findViewById(R.id.mtop_listitem_title);
            holder.holderNumber = (TextView) convertView.findViewById(R.id.mtop_listitem_number);
            holder.ivDown = (ImageView) convertView.findViewById(R.id.iv_down);
            holder.ivUp = (ImageView) convertView.findViewById(R.id.iv_up);
            holder.tvManage = (TextView) convertView.findViewById(R.id.tv_manage);
            holder.vBottomLine = convertView.findViewById(R.id.v_bottom_line);
            convertView.setTag(holder);
        } else {

            holder = (Holder) convertView.getTag();
        }

        // A null entry is not bound, so setData is skipped for that row.
        ProductGroupBean.ResultEntity data = mModelList.get(position);
        if (data != null) {
            // Arrows appear only when there are two or more groups, since a single group has
            // nothing to swap with.
            holder.setData(data, position, mModelList.size() > 1);
        }

        // Only the last row shows the bottom line; with 3 groups it is visible at position 2 and
        // gone at 0 and 1.
        if (position == (mModelList.size() - 1)) {
            holder.vBottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.vBottomLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Fields data and position are overwritten on every setData, so the click listener, which
     * reads position at click time, reports the row the recycled view currently shows.
     */
    private class Holder {
        ProductGroupBean.ResultEntity data;
        int position;
        /**
         * 显示组标题的TextView
         */
        TextView holderTitle;

        /**
         * 内容项的TextView
         */
        TextView holderNumber;

        /**
         * 上移
         */
        ImageView ivUp;

        /**
         * 下移
         */
        ImageView ivDown;

        /**
         * 管理
         */
        TextView tvManage;

        /**
         * 底线
         */
        View vBottomLine;

        public void setData(ProductGroupBean.ResultEntity data, int position, boolean isShowArrow) {
            this.data = data;
            this.position = position;

            holderTitle.setText(data.getName());
            holderNumber.setText(data.getOrderIndex());
            // One listener instance serves all three views and tells them apart by view id.
            ivUp.setOnClickListener(onClickListener);
            ivDown.setOnClickListener(onClickListener);
            tvManage.setOnClickListener(onClickListener);

            if (isShowArrow) {
                ivUp.setVisibility(View.VISIBLE);
                ivDown.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the arrows' space, so the title and number stay
                // in the same place whether or not arrows are shown.
                ivUp.setVisibility(View.INVISIBLE);
                ivDown.setVisibility(View.INVISIBLE);
            }
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.iv_up:
                        if (listListener != null) {
                            listListener.onItemSort(position, true);
                        }
                        break;

                    case R.id.iv_down:
                        if (listListener != null) {
                            listListener.onItemSort(position, false);
                        }
                        break;

                    case R.id.tv_manage:
                        if (listListener != null) {
                            listListener.onItemClick(position);
                        }
                        break;
                }
            }
        };
    }

    /**
     * onItemSort receives isUp true for the up arrow and false for the down arrow.
     */
    public interface MtopListListener {
        void onItemClick(int position);

        void onItemSort(int position, boolean isUp);
    }

    /**
     * Appends to the end and refreshes the list immediately.
     */
    public void AddFillItem(ProductGroupBean.ResultEntity data) {
        if (null != mModelList) {
            mModelList.add(data);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the group at position in place; List.set throws IndexOutOfBoundsException for a
     * position outside the list.
     */
    public void ReNameFillItem(int position, ProductGroupBean.ResultEntity data) {
        if (null != mModelList) {
            mModelList.set(position, data);
        }
        this.notifyDataSetChanged();
    }
}
