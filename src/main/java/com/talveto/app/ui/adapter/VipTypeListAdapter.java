/*
 * Builds a table of VIP types. The outer RecyclerView has one item per inner string list, and each
 * item hosts a vertical RecyclerView that shows that list's strings as rows. The constructor finds
 * the longest inner list and passes its size to every child adapter, which pads shorter lists with
 * blank rows so that all columns show the same number of rows. Each holder owns one child list and
 * one child adapter for its whole life, and rebinding refills that list in place.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.ui.widget.TopDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class VipTypeListAdapter extends RecyclerView.Adapter<VipTypeListAdapter.VipTypeListViewHolder> {

    private List<List<String>> mList;
    private Context mContext;

    /**
     * Size of the longest inner list. Null or empty inner lists are skipped, and a null or empty
     * outer list leaves it at 0; for inner sizes 3, 5 and 2 it becomes 5.
     */
    int mMaxCount = 0;

    public VipTypeListAdapter(Context context, List<List<String>> list) {
        mContext = context;
        mList = list;
        if (mList != null && !mList.isEmpty()) {
            for (List<String> childList : mList) {
                if (childList != null && !childList.isEmpty()) {
                    mMaxCount = Math.max(mMaxCount, childList.size());
                }
            }
        }
    }

    @NonNull
    @Override
    public VipTypeListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_type_list, parent, false);
        return new VipTypeListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VipTypeListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class VipTypeListViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView rvVipTypeList;

        private List<String> mChildList = new ArrayList<>();
        private VipChildTypeListAdapter mAdapter;

        public VipTypeListViewHolder(@NonNull View itemView) {
            super(itemView);
            // The child adapter is created with the still-empty mChildList and keeps that same
            // list object, so bindView must change the list's contents rather than replace the
            // list.
            mAdapter = new VipChildTypeListAdapter(mContext, mChildList, mMaxCount);
            rvVipTypeList = itemView.findViewById(R.id.rv_vip_type_list);
            rvVipTypeList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            rvVipTypeList.setAdapter(mAdapter);
            rvVipTypeList.addItemDecoration(new TopDividerItemDecoration(mContext, RecyclerView.VERTICAL, R.color.color_BFBFBF));
            // With nested scrolling off, scroll gestures go to the outer list, and the inner list
            // only lays out its rows inside the outer item.
            rvVipTypeList.setHasFixedSize(true);
            rvVipTypeList.setNestedScrollingEnabled(false);
            rvVipTypeList.setFocusable(false);
        }

        public void bindView(int position) {
            List<String> list= mList.get(position);
            rvVipTypeList.removeAllViews();
            // Clearing matters because, during the last bind, the child adapter appended padding
            // strings to this same list.
            mChildList.clear();
            if (list != null && !list.isEmpty()) {
                mChildList.addAll(list);
            }
            // A full refresh is needed because the list contents were replaced wholesale; the
            // child row count then becomes the larger of mMaxCount and the new size.
            mAdapter.notifyDataSetChanged();
        }

    }

}
