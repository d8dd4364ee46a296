/*
 * Binds a list of HomeRecommendBean entries to RecyclerView rows that show a logo, a name and the
 * keyword text, and can cap how many entries are shown. onCreateViewHolder inflates a row and
 * caches its views in ListViewHolder. onBindViewHolder fills those views and stores the row
 * position as the view's tag. One shared click listener reads that tag back and reports the
 * position to the registered OnListClickListener.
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
import com.talveto.app.bean.HomeRecommendBean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.List;

public class CompanyListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<HomeRecommendBean> mList;
    /**
     * Upper bound on the rows reported by getItemCount; the default of 100000 only limits lists
     * longer than that.
     */
    private int mMaxSize = 100000;

    private OnListClickListener mOnListClick;

    public CompanyListAdapter(Context context, List<HomeRecommendBean> list) {
        mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListViewHolder(mInflater.inflate(R.layout.item_company_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindNoHeadItem((ListViewHolder) holder, position);
    }

    private void bindNoHeadItem(ListViewHolder holder, int position) {
        HomeRecommendBean bean = mList.get(position);
        ImageLoaderFactory.getLoader().loadImageFitCenter(mContext, holder.ivIcon,
                bean.getLogo(), R.drawable.placeholder, R.drawable.placeholder);
        holder.tvName.setText(bean.getName());
        holder.tvDescription.setText(bean.getKeyword());
        // The tag carries the bound position for mClick, and it is rewritten on every bind because
        // holders are recycled across positions.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnListClick != null) {
                // Clicks are ignored while no listener is set.
                int position = (Integer) view.getTag();
                mOnListClick.onItemClick(position);
            }
        }
    };

    @Override
    public int getItemCount() {
        int size = mList.size();
        int maxSize = mMaxSize;
        // Returns the smaller of list size and cap: 30 entries with setMaxSize(5) give 5 rows,
        // while with the default cap they give 30.
        return size >= maxSize ? maxSize : size;
    }

    public void setMaxSize(int maxSize) {
        this.mMaxSize = maxSize;
    }

    public void setOnListClick(OnListClickListener onListClick) {
        this.mOnListClick = onListClick;
    }

    private class ListViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvDescription;

        private ListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDescription = itemView.findViewById(R.id.tv_description);
        }
    }

}
