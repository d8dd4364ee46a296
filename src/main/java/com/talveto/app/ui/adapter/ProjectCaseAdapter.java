/*
 * Lists project cases as a header row followed by one row per CaseBean, so adapter position 0 is
 * always the header and position p maps to data index p - 1. The header uses one of two layouts
 * picked by headerType and shows a record-count text built from totalRecords; the description
 * variant can also hide its title. Data rows load the case image and title, and the row whose data
 * index equals selectedIndex gets a red stroke. Grid and staggered-grid layout managers are
 * adjusted so the header spans the full width.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talveto.app.R;
import com.talveto.app.bean.CaseBean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 鲜花工程案例
 */

public class ProjectCaseAdapter extends RecyclerView.Adapter<ProjectCaseAdapter.BaseViewHolder> {
    public static final String DESCRIPTION_HEADER = "DESCRIPTION_HEADER";
    public static final String COUNTER_HEADER = "COUNTER_HEADER";
    private static final int HEADER_VIEW_TYPE = 0;

    private static final int DATA_VIEW_TYPE = 1;

    /**
     * Owned by the adapter: replaceAll and addData copy into it, and getData returns it without a
     * copy.
     */
    private ArrayList<CaseBean> dataList = new ArrayList<>();
    /**
     * Every inflated header and data view is appended here when a holder is created; nothing in
     * this class removes entries.
     */
    private List<View> itemView = new ArrayList<View>();

    OnItemClickListener onItemClickListener = null;

    private boolean descriptionHiddend = false;

    /**
     * Read in onCreateViewHolder to choose the header layout and in onBindViewHolder to choose
     * where the count text goes. The layout is fixed once the header holder has been created.
     */
    private String headerType = DESCRIPTION_HEADER;// 默认

    private int totalRecords = 0;

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public void setHeaderType(String type) {
        this.headerType = type;
    }

    public void setDescriptionHiddend(boolean descriptionHiddend) {
        this.descriptionHiddend = descriptionHiddend;
    }

     public void setOnItemClickListener(OnItemClickListener itemClickListener)
     {
            this.onItemClickListener = itemClickListener;
     }

    /**
     * Null or empty input leaves only the header row, since getItemCount still returns 1.
     */
    public void replaceAll(List<CaseBean> data) {
        dataList.clear();
        if (data != null && data.size() > 0)
            dataList.addAll(data);
        notifyDataSetChanged();
    }

    public List<CaseBean> getData() {
        return dataList;
    }

    public List<View> getItemView() {
        return itemView;
    }

    /**
     * A data index, not an adapter position; -1 means no row is selected.
     */
    int selectedIndex = -1;

    public int getSelectedIndex() {
        return selectedIndex;
    }
    int lastSelectedIndex = -1;
    /**
     * Both the new and the previous rows are refreshed so the old stroke is cleared and the new
     * one drawn. For example, moving from data index 2 to 4 notifies adapter positions 3 and 5; a
     * -1 on either side skips that notification.
     */
    public void setSelectedIndex(int selectedIndex) {
        lastSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        int currentPos = this.selectedIndex + 1;
        int lastPos = lastSelectedIndex + 1;
        if(this.selectedIndex!=-1)
            notifyItemChanged(currentPos);
        if(lastSelectedIndex!=-1)
            notifyItemChanged(lastPos);
    }

    /**
     * position is the adapter position of the first new row (data index plus one, for the header).
     */
    public void addData(int position, List<CaseBean> data) {
        // Converts back to a data index, so position 3 inserts the items at dataList index 2. An
        // empty list inserts nothing and notifies a range of zero.
        dataList.addAll(position - 1, data);
        notifyItemRangeInserted(position, data.size());
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvCount;

        public BaseViewHolder(View itemView) {
            super(itemView);
            // Either view can be missing from a given layout; setCount checks tvCount for null,
            // while setData uses tvTitle directly.
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCount = itemView.findViewById(R.id.tv_count);
        }

        /**
         * Writes obj's toString into the title; the counter header passes a String here.
         */
        void setData(Object obj, int position) {
            tvTitle.setText(obj.toString());
        }

        void setCount(String obj, int position) {
            if (tvCount != null) {
                tvCount.setText(obj);
            }
        }
    }

    @Override
    public ProjectCaseAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW_TYPE) {
            View view;
            if (DESCRIPTION_HEADER.equals(this.headerType)) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_project_case_description_header, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_project_case_counter_header, parent, false);
            }
            itemView.add(view);
            return new BaseViewHolder(view);
        } else { // 数据
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_case, parent, false);
            itemView.add(view);
            return new OneViewHolder(parent.getContext(), view);
        }
    }

    private class OneViewHolder extends BaseViewHolder {
        private Context mContext;
        private ImageView ivImage;
        TextView tvTitle;
        LinearLayout cl;
        View view;
        /**
         * Data index of the bound case, updated on every setData so the click listener, created
         * once per holder, reports the current row.
         */
        int position ;
        public OneViewHolder(Context context, View itemView) {
            super(itemView);
            view = itemView;
            mContext = context;
            ivImage = itemView.findViewById(R.id.iv_project);
            tvTitle = itemView.findViewById(R.id.tv_title);
            cl = itemView.findViewById(R.id.cl_item);
            cl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the data index, not the adapter position.
                    if(onItemClickListener!=null)
                        onItemClickListener.onItemClick(v,position);
                }
            });
        }

        @Override
        void setData(Object obj, int position) {
            if (obj != null) {
                this.position = position;
                CaseBean bean = (CaseBean) obj;
                String imagePath = bean.getPic();
                ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, ivImage,
                        imagePath, R.drawable.placeholder, R.drawable.placeholder);
                tvTitle.setText(bean.getTitle());

                // A new GradientDrawable is set on every bind, so a recycled view that was
                // selected loses its stroke when it shows another case. The selected row gets a
                // 3-pixel red stroke, the rest a zero-width one.
                if (selectedIndex == position) {
                    GradientDrawable gd = new GradientDrawable();
                    gd.setStroke(3,mContext.getResources().getColor(R.color.red));
                    view.setBackgroundDrawable(gd);
                } else {
                    GradientDrawable gd = new GradientDrawable();
                    gd.setStroke(0,mContext.getResources().getColor(R.color.red));
                    view.setBackgroundDrawable(gd);
                }

            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // In a StaggeredGridLayoutManager the header is made to span all columns; span there is
        // set on each view's layout params rather than through a lookup.
        if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) params;
            if (holder.getLayoutPosition() == 0) {
                p.setFullSpan(true);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Other layout managers are left untouched.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a plain grid, the header takes the full span count and data rows take one
                    // span.
                    return getItemViewType(position) == HEADER_VIEW_TYPE
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof OneViewHolder) {
            // Adapter position 1 binds dataList element 0, and so on.
            holder.setData(dataList.get(position - 1), position - 1);
        } else {
            // The counter header shows the count as its title. The description header keeps its
            // own title, only toggling its visibility, and puts the count in tvCount.
            if (COUNTER_HEADER.equals(this.headerType)) {
                holder.setData("共有"+ totalRecords +"条记录", 0);
            } else {
                if (descriptionHiddend) {
                    holder.tvTitle.setVisibility(View.GONE);
                } else {
                    holder.tvTitle.setVisibility(View.VISIBLE);
                }
                holder.setCount("共有"+ totalRecords +"条记录", 0);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; an empty list still yields a count of 1.
        return dataList != null ? dataList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER_VIEW_TYPE : DATA_VIEW_TYPE;
    }
}
