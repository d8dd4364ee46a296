/*
 * Shows a list of sort options, each a display title paired with a sort key at the same index, and
 * marks the selected row with a check icon. The options come either from the fixed set built in
 * initSortList or from title and key lists the caller supplies. A row click stores the new index
 * in mDidSelIndex and reports the title, the key and whether the index changed to the Listener.
 * bindView reads mDidSelIndex, so the check mark follows it whenever rows are rebound.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.utils.FastClick;

import java.util.ArrayList;
import java.util.List;

public class IndependentProcedureSortAdapter extends RecyclerView.Adapter<IndependentProcedureSortAdapter.ListViewHolder> {
    private Context mContext;
    private Listener mListener;
    /**
     * Index into both mList and mSortType of the selected option; bindView compares it with each
     * row position.
     */
    private int mDidSelIndex;
    private List<String> mList;
    private List<String> mSortType;
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (FastClick.isFastClick()) {
                return;
            }
            // The tag is the adapter position stored by bindView, so it indexes both lists.
            int position = (int) v.getTag();
            // isChange is computed before mDidSelIndex is overwritten, so tapping the row that is
            // already selected gives false.
            Boolean isChange = position != mDidSelIndex;
            mDidSelIndex = position;
            if (mListener != null) {
                mListener.chooseSortType(mList.get(position), mSortType.get(position), isChange);
            }
        }
    };

    public void setmListener(Listener mListener) {
        this.mListener = mListener;
    }

    /**
     * Builds the fixed options with index 0 selected; when showLastLogin is false only one option
     * exists.
     */
    private void initSortList(Boolean showLastLogin) {
        mList = new ArrayList<>();
        mSortType = new ArrayList<>();
        mList.add("按注册日期");
        mSortType.add("bindtime");
        if (showLastLogin) {
            mList.add("按最近登录");
            mSortType.add("lastLoginDate");

        }
        mDidSelIndex = 0;
    }

    public IndependentProcedureSortAdapter(Context context, boolean showLastLogin) {
        mContext = context;
        initSortList(showLastLogin);
    }

    public IndependentProcedureSortAdapter(Context context, List<String> titles, List<String> type, int currentRecommendSex) {
        mContext = context;
        mList = new ArrayList<>();
        mSortType = new ArrayList<>();
        // On a size mismatch both lists stay empty, so getItemCount returns 0 and mDidSelIndex
        // keeps its default of 0.
        if (titles.size() != type.size()) {
            return;
        }
        mList.addAll(titles);
        mSortType.addAll(type);
        mDidSelIndex = currentRecommendSex;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_independent_procedure_sort, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Changes the selection without calling the Listener and without redrawing any rows.
     */
    public void didSelected(int index) {
        mDidSelIndex = index;
    }

    public interface Listener {
        void chooseSortType(String title, String type, Boolean isChange);
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSortDes;
        private ImageView ivCheck;

        public ListViewHolder(View itemView) {
            super(itemView);
            tvSortDes = itemView.findViewById(R.id.tv_sort_des);
            ivCheck = itemView.findViewById(R.id.iv_check);
        }

        public void bindView(int position) {
            String title = mList.get(position);
            boolean isSelected = mDidSelIndex == position;
            tvSortDes.setText(title);
            ivCheck.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            // Stores the position for mClick, which every row shares.
            itemView.setTag(position);
            itemView.setOnClickListener(mClick);
        }
    }

}
